/*
 * Generic host screen that shows one fragment under a title bar. newIntent stores a title, a
 * fragment class name and an optional bundle as extras. When the screen is created, initData reads
 * that intent, sets up the title bar, creates the fragment by reflection and adds it to
 * common_content. Activity results are passed on to that fragment. A switch to landscape asks for
 * portrait again.
 */
package com.ralretix.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.app.R;
import com.ralretix.view.TitleBar;

public class ActCommon extends ActBase {

    /**
     * The support fragment manager is assigned in initData and used by both addFragment and
     * onActivityResult.
     */
    protected FragmentManager fragmentManager;

    @BindView(R.id.titlebar)
    TitleBar titlebar;

    /**
     * The title is stored as a String under "bundle_title"; initTitleBar shows it.
     */
    public static Intent newIntent(Context context, Class clazz, String title, Bundle bundle) {

        // The intent always targets ActCommon. clazz is kept only by its name so that
        // createFragment can create it later.
        Intent intent = new Intent(context, ActCommon.class);
        intent.putExtra("bundle_title", title);
        intent.putExtra("bundle_class", clazz.getName());

        if (bundle != null) {
            // The bundle is stored as one nested Bundle extra and is not merged into the intent's
            // own extras.
            intent.putExtra("bundle_data", bundle);
        }

        return intent;
    }

    /**
     * 设置标题
     *
     * @param intent
     */
    private void initTitleBar(Intent intent) {
        try {

            // "bundle_title" is first read as an int. Bundle.getInt returns 0 when the key is
            // missing or holds a String, so the title "Settings" from newIntent falls into case 0
            // and is then read as a String. A 1 hides the bar, and any other int is treated as a
            // string resource id.
            int resId = intent.getExtras().getInt("bundle_title");
            switch (resId) {
                case 0:
                    // 动态设置title
                    String title = intent.getExtras().getString("bundle_title");
                    if (!TextUtils.isEmpty(title)) {
                        titlebar.setTitle(title);
                    } else {
                        titlebar.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // 有title 但是设置GONE
                    titlebar.setVisibility(View.GONE);
                    break;
                default:
                    // resId
                    titlebar.setTitleRes(resId);
                    break;
            }

        }catch (Exception e){}

    }

    /**
     * 添加Fragment
     *
     * @param intent
     */
    private void addFragment(Intent intent) {
        FragBase fragment = null;
        if (intent != null) {
            fragment = createFragment(intent);
        }

        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            transaction.add(R.id.common_content, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 反射创建Fragment
     *
     * @param intent
     * @return
     */
    private FragBase createFragment(Intent intent) {
        if (intent.getStringExtra("bundle_class") != null) {
            try {
                // newInstance needs a public no-argument constructor. A class that is missing,
                // cannot be instantiated or is not a FragBase gives null, and then no fragment is
                // added.
                Object obj = Class.forName(intent.getStringExtra("bundle_class")).newInstance();
                if (obj instanceof FragBase) {
                    return (FragBase) obj;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        // The manager has to be set before addFragment begins a transaction with it.
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        initTitleBar(intent);
        addFragment(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_common;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to whichever fragment currently sits in common_content.
        // FragBase.gotoActivityForResult sends results to the activity, so they reach the fragment
        // through this method.
        fragmentManager.findFragmentById(R.id.common_content).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (newConfig != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Only landscape triggers the request. Any exception thrown here is swallowed.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {

        }
    }
}
