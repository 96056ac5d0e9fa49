/*
 * A themed Dialog on dialog_confirm whose text starts as the clear-cache question. The
 * three-argument constructor also stores days. The two show methods only replace the text with the
 * exercise question, so the caller still calls show(). bt_ok is left for the caller to wire.
 */
package com.ralretix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralretix.app.R;

/**
 * A confirmation dialog: the caller sets what "确定" (bt_ok) does; "取消" closes it. Without days
 * it asks to clear the cache; with days it is the option exercise question.
 */
public class CommonDialog extends Dialog {
    /**
     * Days left to expiry, used only in the exercise text; it stays 0 with the two-argument
     * constructor.
     */
    private int days;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm);
        text("确定要清除缓存吗？");
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CommonDialog(Context context, int themeResId, int days) {
        this(context, themeResId);
        this.days = days;
    }

    private void text(String text) {
        ((TextView) findViewById(R.id.tv_content)).setText(text);
    }

    public void showBeforeCutoff() {
        // Before 10:00 the exercise sells at today's market price.
        text("距到期还有" + days + "天。10:00前申请行权，按今日市价行权卖出，确定行权吗？");
    }

    public void showAfterCutoff() {
        // After 10:00 it sells at the next trading day's market price.
        text("距到期还有" + days + "天。10:00后申请行权，按下一交易日市价行权卖出，确定行权吗？");
    }
}
