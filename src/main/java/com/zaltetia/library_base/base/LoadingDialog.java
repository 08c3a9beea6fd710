/*
 * Keeps at most one loading dialog in a static field. show first dismisses any earlier dialog, and
 * dismiss does nothing when none is showing.
 */
package com.zaltetia.library_base.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * @desc 请求中的加载框, one at a time
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Neither back nor a tap outside closes it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
