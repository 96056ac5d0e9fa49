/*
 * Shows a swipeable guide of local images, then opens the app's main screen chosen by the app
 * channel and closes itself. initData builds the banner, registers the enter/skip delegate and
 * loads the images, in that order. A non-root launch is finished at once in onCreate, and Umeng
 * analytics gets the pause and resume events.
 */
package com.ralretix.ui.empty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseActivity;
import com.ralretix.util.DensityUtil;

/**
 * 导航页
 */

public class EGuidanceActivity extends BaseActivity {
    private static final String TAG = EGuidanceActivity.class.getSimpleName();

    private BGABanner banner;

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.e_activity_guidance, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initComponents();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, for example when it is relaunched while
        // the app is already running, it closes itself rather than stacking a second guide on top.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The banner must be found before its delegate or data are set, so these three calls keep this
     * order.
     */
    private void initComponents() {
        initBanner();
        setupBannerDelegate();
        loadBannerData();
    }

    private void initBanner() {
        banner = (BGABanner) findViewById(R.id.banner_guide_foreground);
    }

    private void setupBannerDelegate() {
        // Both the enter button and the skip text, looked up by these ids inside the banner,
        // trigger the same navigation.
        banner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip,
                new BGABanner.GuideDelegate() {
                    @Override
                    public void onClickEnterOrSkip() {
                        navigateNext();
                    }
                });
    }

    private void loadBannerData() {
        // Bounds the decoded image size in pixels, so the dp values are converted for the current
        // screen density first.
        BGALocalImageSize sizes = new BGALocalImageSize(
                DensityUtil.dpToPx(this, 230),
                DensityUtil.dpToPx(this, 430),
                DensityUtil.dpToPx(this, 230),
                DensityUtil.dpToPx(this, 430)
        );
        // The same drawable is passed three times, so the guide shows three identical pages, each
        // scaled to fit inside its page without cropping.
        banner.setData(sizes, ImageView.ScaleType.CENTER_INSIDE,
                R.drawable.welcome_e_1,
                R.drawable.welcome_e_1,
                R.drawable.welcome_e_1
        );
    }

    private void navigateNext() {
        // Putting the constant first keeps a null appChannel from throwing. Only "ralretix" leads
        // to MainActivity; every other value, null included, leads to EMainActivity.
        if ("ralretix".equals(RalreTixLocation.appChannel)) {
            openActivity(MainActivity.class);
        } else if ("baidu".equals(RalreTixLocation.appChannel)) {
            openActivity(EMainActivity.class);
        } else if ("x360".equals(RalreTixLocation.appChannel)) {
            openActivity(com.ralretix.ui.empty.EMainActivity.class);
        } else if ("yingyongbao".equals(RalreTixLocation.appChannel)) {
            openActivity(com.ralretix.ui.empty.EMainActivity.class);
        } else {
            openActivity(EMainActivity.class);
        }
        // Finishing removes the guide from the back stack, so pressing Back on the next screen
        // does not return here.
        finish();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
