/*
 * A CountDownTimer drives it: each tick disables the given button and shows the whole seconds
 * left, and the finish enables it again with the retry label.
 */
package com.ralretix.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The send-code button's countdown: disabled and showing the seconds left, then enabled again to
 * send another code.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView button;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors, so 59,400 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
