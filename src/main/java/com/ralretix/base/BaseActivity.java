/*
 * Base for plain activities that fixes the startup order. onCreate hides the title, makes the
 * status bar transparent and sets the subclass's content view if one is given, then calls
 * initData, initView and initListener in that order. It also offers a two-button dialog helper and
 * launch helpers that start from the parent activity when there is one. The back key finishes the
 * activity through exit.
 */
package com.ralretix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.ralretix.view.DialogBuilder;

public abstract class BaseActivity extends Activity implements OnClickListener {
    protected abstract void initData();

    public void showDialog(Context context, String title, String message,
            String negativeMessage, String positiveMessage,
            OnClickListener positiveClickListener) {
        // The negative button gets an empty listener, so tapping it runs no code of its own.
        new DialogBuilder(context).builder().setTitle(title).setMessage(message)
                .setNegativeButton(negativeMessage, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(positiveMessage, positiveClickListener).show();
    }

    public void openActivity(Class<? extends Activity> pClass) {
        openActivity(pClass, null);
    }

    /**
     * When this activity is embedded in a parent, the new activity is started from the parent.
     * Extras are attached only for a non-null bundle.
     */
    public void openActivity(Class<? extends Activity> pClass, Bundle pBundle) {
        Activity mIntentActivity = getSelf();
        Activity mParentActivity = mIntentActivity.getParent();
        if (mParentActivity != null) {
            mIntentActivity = mParentActivity;
        }

        Intent mIntent = new Intent(mIntentActivity, pClass);

        if (pBundle != null) {
            mIntent.putExtras(pBundle);
        }

        mIntentActivity.startActivity(mIntent);
    }

    protected abstract View getContentView();

    protected abstract void initView();

    protected abstract void initListener();

    // 设置透明状态栏
    public void setStatusBar() {
        final Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // From Lollipop on, the translucent status flag set above is cleared again. The layout
        // then extends under a transparent status bar whose background the window draws itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView()
                  .setSystemUiVisibility(
                          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public Activity getSelf() {
        return this;
    }

    protected void exit() {
        getSelf().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBar();
        View mContentView = getContentView();

        // A subclass may return null here and set its content some other way; the three init hooks
        // still run.
        if (mContentView != null) {
            setContentView(mContentView);
        }
        this.initData();
        this.initView();
        this.initListener();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            // Back always finishes this activity and is consumed; every other key falls through to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                exit();
                flag = true;
                break;
        }

        if (!flag) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
