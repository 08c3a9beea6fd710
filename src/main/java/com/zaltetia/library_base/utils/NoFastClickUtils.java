package com.zaltetia.library_base.utils;

import android.os.SystemClock;

/**
 * @desc 防止快速重复点击
 */
public class NoFastClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * @return true for a tap within MIN_INTERVAL_MS of the last one that was let through
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
