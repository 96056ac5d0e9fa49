/*
 * Shows a fixed withdrawal-complete screen whose title bar, confirm button and back key all close
 * it with exit().
 */
package com.ralretix.my;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

/**
 * 提现成功
 */
public class WithdrawSucceedActivity extends BaseActivity {

    private RelativeLayout titleBar;
    private TextView titleText;
    private Button successButton;

    @Override
    protected void initData() {
        titleText = (TextView) findViewById(R.id.title_le);
        titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);
        successButton = (Button) findViewById(R.id.success_bt);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_withdraw_succeed, null);
    }

    @Override
    protected void initView() {
        // The title reads as the withdrawal label, and the title bar is made visible so it can be
        // tapped to leave.
        titleText.setText("提现");
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        successButton.setOnClickListener(this);
    }

    /**
     * Both clicks lead to exit(); no other navigation starts from this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.success_bt:
                exit();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls exit() and then still hands the event to the superclass, so the
        // default back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
