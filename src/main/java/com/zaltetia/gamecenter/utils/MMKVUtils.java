package com.zaltetia.gamecenter.utils;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {

    /**
     * The app's one store; TgyApplication initializes MMKV at start.
     */
    public static MMKV getMmkv() {
        return MMKV.defaultMMKV();
    }
}
