/*
 * An EditText that watches its own text and calls the listener whenever a change leaves exactly
 * six characters.
 */
package com.ralretix.pay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The 6-digit pay-password field: once six digits are in, its listener gets the password.
 */
public class PayPwdView extends EditText {
    private OnPasswordInputListener listener;

    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit, so deleting a digit and typing it again reports
                // the password a second time. Any other length, or no listener yet, reports
                // nothing.
                if (s.length() == 6 && listener != null) {
                    listener.onPasswordInput(s.toString());
                }
            }
        });
    }

    /**
     * Can be set at any time, because the watcher reads this field on each change.
     */
    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }
}
