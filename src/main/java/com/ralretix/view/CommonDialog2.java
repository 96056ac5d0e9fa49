/*
 * Wraps an AlertDialog.Builder. builder() must be called first, because every other method uses
 * the builder it creates. The setters then fill that builder.
 */
package com.ralretix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * An information alert: a title, a text and one "确定" button that closes it and runs the
 * confirm listener.
 */
public class CommonDialog2 {
    private final Context context;
    private AlertDialog.Builder builder;

    public CommonDialog2(Context context) {
        this.context = context;
    }

    public CommonDialog2 builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public CommonDialog2 setConfirmListener(final View.OnClickListener listener) {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The listener receives a null View, so it must not read its argument; the alert
                // closes itself after the button is pressed.
                listener.onClick(null);
            }
        });
        return this;
    }

    public void setContent(String title, String msg) {
        builder.setTitle(title).setMessage(msg);
    }

    public void show() {
        // Each call creates a new dialog from the builder.
        builder.create().show();
    }
}
