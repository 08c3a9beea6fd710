/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.zaltetia.library_base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "YxLog";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
