/*
 * A title-less DialogFragment that lays out a text and a PayPwdView and hands its stored listener
 * to the view when the view is made. dismiss is routed through a main-thread post.
 */
package com.ralretix.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralretix.app.R;

/**
 * The pay-password dialog: shows the argument "extra_content" (what is paid) above a
 * PayPwdView, and hands the six digits to the listener.
 */
public class PayFragment extends DialogFragment {
    private PayPwdView.OnPasswordInputListener listener;

    public void setOnPasswordInputListener(PayPwdView.OnPasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before the layout is set, the order that Window feature
        // requests need.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(getArguments().getString("extra_content"));
        ((PayPwdView) view.findViewById(R.id.pay_pwd)).setOnPasswordInputListener(listener);
        return view;
    }

    /**
     * Closes on the main thread, and only while still shown: WithdrawActivity calls this from a
     * worker thread a second after the input, when its screen may already be gone.
     */
    @Override
    public void dismiss() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
                    // the activity has saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
