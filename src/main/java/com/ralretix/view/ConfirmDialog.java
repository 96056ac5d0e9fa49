/*
 * The calls must run in the order create(), initViews(), show(). create inflates dialog_confirm
 * into a Dialog without a title, and initViews wires the cancel button. getView gives the inflated
 * view so that the caller can find and wire bt_ok.
 */
package com.ralretix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralretix.app.R;

/**
 * A confirmation dialog: the caller sets what its "确定" button (bt_ok) does; "取消" closes it.
 */
public class ConfirmDialog {
    private final Context context;
    private Dialog dialog;
    private View view;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog create() {
        // Inflated with no parent, so the layout root's own layout params are not applied.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public void initViews() {
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public View getView() {
        return view;
    }

    /**
     * Also used by the cancel button wired in initViews.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
