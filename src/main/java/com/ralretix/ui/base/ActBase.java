/*
 * Base activity that prepares each screen in onCreate: it removes the title, makes the status bar
 * transparent, inflates the layout given by getLayoutId, binds ButterKnife views, and only then
 * calls initData, so initData can use the bound fields. onDestroy releases the bindings. The
 * gotoActivity helpers start another activity, with optional extras.
 */
package com.ralretix.ui.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 *此类主要实现:
 *      1.ButterKnife黄油刀的绑定与解绑
 *      2.沉浸式状态栏
 *      3.页面跳转
 */
public abstract class ActBase extends AppCompatActivity{

    //黄油刀的保证机制
    private Unbinder unbinder;
    //获取布局文件的ID
    protected abstract int getLayoutId();
    //数据初始化的抽象方法
    protected abstract void initData();

    /**
     * 跳转到指定 activity
     */
    public void gotoActivity(Class<? extends Activity> activityClass) {
        // Passing a null bundle starts the activity with no extras.
        gotoActivity(activityClass,null);
    }

    public void gotoActivity(Class<? extends Activity> activityClass,Bundle bundle) {
        Intent in = new Intent(this, activityClass);
        if (bundle != null) {
            in.putExtras(bundle);
        }
        startActivity(in);
    }

    /**
     * 状态栏颜色设置
     */
    public void initStatusBar(){

        //去掉标题栏
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        //Android 4.4 开启半透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //Android 5.0 开启全透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content extend behind the status bar, and LAYOUT_STABLE
            // keeps the insets from shifting when the bars change.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call and
        // initStatusBar come before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initStatusBar();

        // A layout id of 0 skips inflation and binding and leaves unbinder null. onDestroy checks
        // for that case.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            unbinder= ButterKnife.bind(this);
        }

        // initData runs last, after the views are bound.
        initData();
    }


    @Override
    protected void onDestroy() {
        if (unbinder != null){
            // The view references are cleared before super.onDestroy runs.
            unbinder.unbind();
        }
        super.onDestroy();
    }

}
