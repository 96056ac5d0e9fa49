/*
 * Base for FragmentActivity screens that ties ButterKnife to the lifecycle. onCreate hides the
 * title, sets the subclass's content view and binds views to it, then runs initData, initView and
 * initListener; onDestroy unbinds. onCreate does not call setStatusBar, which requests the
 * no-title feature itself and so has to run before any content is set. The class also carries the
 * JSON reply check, a dialog helper and launch helpers, and the back key finishes the activity.
 */
package com.ralretix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.model.ResultModel;
import com.ralretix.view.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity implements OnClickListener {
    /**
     * Set only when getContentView returned a view; otherwise it stays null, which onDestroy
     * checks.
     */
    private Unbinder unbinder;

    /**
     * Only a code of "200" marks the reply done; any other code copies the server's message.
     * Unparseable JSON, or a missing code, leaves the model as constructed.
     */
    public ResultModel parseResult(String string) {
        ResultModel resultModel = new ResultModel();
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                resultModel.setDone(true);
            }else {
                resultModel.setDone(false);
                resultModel.setMessage(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return resultModel;
    }

    protected abstract void initData();

    public void showDialog(Context context, String title, String message,
            String negativeMessage, String positiveMessage,
            OnClickListener positiveClickListener) {
        // Builds a new dialog on every call, unlike the cached one in BaseFargment.
        new DialogBuilder(context)
                .builder().setTitle(title).setMessage(message)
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
     * Starts from the parent activity when this one is embedded, otherwise from itself. The bundle
     * is attached only if it is non-null.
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

    protected abstract void initView();

    protected abstract View getContentView();

    protected abstract void initListener();

    // 去掉标题栏并设置透明状态栏
    public void setStatusBar() {
        // requestFeature throws once content has been set, so this method has to run before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // From Lollipop on, the translucent status flag is cleared again and the layout extends
        // under a transparent, window-drawn status bar.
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
        // Requested before setContentView, for the same reason as in setStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mContentView = getContentView();
        if (mContentView != null) {
            setContentView(mContentView);
            // Bound after setContentView so that ButterKnife finds the views in this layout. A
            // null content view means nothing is bound.
            unbinder = ButterKnife.bind(this);
        }

        this.initData();
        this.initView();
        this.initListener();

    }

    @Override
    protected void onDestroy() {
        // The null check covers screens that set no content view and so never bound.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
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
