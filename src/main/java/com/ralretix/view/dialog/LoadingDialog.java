/*
 * Keeps the single progress dialog in a static field, non-cancellable and shown with a fixed
 * message.
 */
package com.ralretix.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading overlay shown while a request runs; one at a time. Dismissing when none is shown
 * does nothing.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        // Closes any earlier dialog first, so the field never holds two.
        dismiss(context);
        // A finishing activity gets no dialog, and the field stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
