/*
 * Keeps the running application in a static field for getAppContext, which returns null until
 * onCreate runs, and initializes MMKV storage and ToastUtils there.
 */
package com.zaltetia.gamecenter;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.zaltetia.library_base.utils.ToastUtils;

public class TgyApplication extends Application {
    private static TgyApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        MMKV.initialize(this);
        ToastUtils.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
