/*
 * builder() must come first, and the setters then fill the AlertDialog.Builder. show() creates the
 * dialog only once and reuses it after that. As a result, setters called after the first show do
 * not change what is shown.
 */
package com.ralretix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Alert with a title, a message and two buttons, built once and shown as often as needed. Each
 * button closes the alert and then runs its listener.
 */
public class DialogBuilder {
    private final Context context;
    private AlertDialog.Builder builder;
    /**
     * Created on the first show and kept for every later one.
     */
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
    }

    /**
     * Adapts a View listener to a dialog button. The listener receives a null View, and a null
     * listener leaves the button doing nothing but closing the alert.
     */
    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        };
    }
}
