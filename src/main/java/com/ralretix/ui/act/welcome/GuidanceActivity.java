/*
 * Shows a swipeable guide built from three local drawables and leaves for MainActivity when the
 * user taps the banner's enter button or its skip text. initData wires the banner through
 * setupViews, and onCreate closes the screen straight away when it is not the root of its task.
 * The analytics agent is told of every pause and resume.
 */
package com.ralretix.ui.act.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;
import com.ralretix.util.DensityUtil;

public class GuidanceActivity extends BaseActivity {

    private static final String TAG = GuidanceActivity.class.getSimpleName();
    private BGABanner banner;

    @Override
    protected View getContentView() {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // resolved against any container.
        return getLayoutInflater().inflate(R.layout.activity_guidance, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // setupViews must look up the banner before it registers the skip views and sets the data,
        // because both of those steps call methods on the banner field.
        setupViews();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果当前activity不是此应用程序在android任务堆栈中的第一个activity，finish当前的activity
        if (!isTaskRoot()) {
            // finish() only asks for the activity to close, so the method still returns normally
            // and the later lifecycle steps still run.
            finish();
        }
    }

    private void setupViews() {
        // 找到Banner
        findBanner();
        // 初始化跳转和立即体验按钮
        initSkipViews();
        // 设置Banner数据
        initBannerData();
    }

    /**
     * 跳转到主页面并关闭引导页
     */
    private void gotoMainActivity() {
        openActivity(MainActivity.class);
        // Finishing after the start removes the guide from the back stack, so pressing Back on the
        // main screen does not return here.
        finish();
    }

    /**
     * 找到Banner
     */
    private void findBanner() {
        banner = (BGABanner) findViewById(R.id.banner_guide_foreground);
    }

    /**
     * 初始化跳转和立即体验按钮
     */
    private void initSkipViews() {
        // The banner calls this one delegate for a tap on either the enter button or the skip
        // text, so both of them end up in gotoMainActivity.
        banner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                gotoMainActivity();
            }
        });
    }

    /**
     * 设置引导页面的数据
     */
    private void initBannerData() {
        // 设置轮播数据
        BGALocalImageSize padding = new BGALocalImageSize(DensityUtil.dpToPx(this, 230), DensityUtil.dpToPx(this, 430),
                DensityUtil.dpToPx(this, 230), DensityUtil.dpToPx(this, 430));
        // The 230 and 430 dp values are turned into pixels for the current density before they are
        // passed. CENTER_INSIDE shrinks each image to fit without cropping.
        banner.setData(padding, ImageView.ScaleType.CENTER_INSIDE,
                R.drawable.icon_welcom1, R.drawable.icon_welcom2, R.drawable.icon_welcom3);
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
