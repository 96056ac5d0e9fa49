/*
 * Shows an about screen with a title, a back row, and two rows that open the feedback and service
 * agreement screens. initData finds the views and initListener registers click listeners on them,
 * so it relies on initData having run first. The activity handles every click itself, and pause
 * and resume are reported to the Umeng analytics agent.
 */
package com.ralretix.ui.empty;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;
import com.ralretix.my.FeedBackActivity;

public class EAboutUsActivity extends BaseActivity {

    private RelativeLayout backRow;

    private RelativeLayout feedbackRow, serviceAgreementRow;
    private TextView titleView;

    /**
     * Only the back row is made visible here. onClick treats that row as the way to leave the
     * screen.
     */
    @Override
    protected void initData() {
        feedbackRow = findViewById(R.id.feedback);
        serviceAgreementRow = findViewById(R.id.service_agreement);
        titleView = findViewById(R.id.title_le);
        backRow = findViewById(R.id.rl_titel_break);
        titleView.setText("关于我们");
        backRow.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_about_us, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        feedbackRow.setOnClickListener(this);
        serviceAgreementRow.setOnClickListener(this);
        backRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. A click from any other view falls through and does nothing.
        switch (v.getId()) {
            case R.id.feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.service_agreement:
                openActivity(EAgreementActivity.class);
                break;
            case R.id.rl_titel_break:
                exit();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
