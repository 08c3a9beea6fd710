/*
 * Shows short toasts through the application context stored by init. init must run before show, as
 * TgyApplication's onCreate does.
 */
package com.zaltetia.library_base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    /**
     * Called once by the application at start.
     */
    public static void init(Context context) {
        // Only the application context is kept, so no activity is held by this static field.
        appContext = context.getApplicationContext();
    }

    public static void show(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
