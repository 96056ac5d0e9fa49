/*
 * Base fragment built on the support Fragment. onCreateView inflates getLayoutId, binds
 * ButterKnife views against the root, and keeps both the root view and the unbinder.
 * onActivityCreated then calls initData, after the views are bound, and onDestroyView releases the
 * bindings. The navigation helpers start activities from the parent activity when there is one,
 * and otherwise from the fragment's own activity.
 */
package com.ralretix.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 *Fragment基类:
 *      1.ButterKnife黄油刀的绑定与解绑
 *      2.页面跳转
 */
public abstract class FragBase extends Fragment{

     protected abstract void initData();
     public abstract int getLayoutId();

    //黄油刀的保证机制
    public Unbinder unbinder;
    /**
     * onAttach sets this field by casting the host, so the fragment has to be hosted in an
     * ActBase.
     */
    private ActBase hostActivity;
    public View rootView;

    //启动intent，可选择同时关闭当前activity
    public void startIntent(Intent intent, boolean needFinish) {

        // A null intent is ignored. When needFinish is true, the current activity closes after the
        // new one has been started.
        if (intent != null) {
            Activity activity = getActivity();
            activity.startActivity(intent);
            if (needFinish) {
                activity.finish();
            }
        }
    }

    /**
     * 跳转到指定 activity
     */
    public void gotoActivity(Class<? extends Activity> activityClass) {
        gotoActivity(activityClass, null);
    }

    public void gotoActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        // Nothing happens while the fragment is not attached to an activity.
        if (null != getActivity()) {
            // getParent is non-null only for an activity embedded in another one. In that case the
            // outer activity starts the new screen.
            Activity activity = getActivity().getParent();
            if (activity == null)
                activity = getActivity();
            Intent intent = new Intent(activity, activityClass);

            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
        }
    }

    public void gotoActivityForResult(Class<? extends Activity> acty, Bundle bundle,
                                      int requestCode) {
        if (null != getActivity()) {
            Activity activity = getActivity().getParent();
            if (activity == null)
                activity = getActivity();
            Intent intent = new Intent(activity, acty);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // The request goes through the activity, so the result arrives in that activity's
            // onActivityResult and not in this fragment's.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // initData runs after super, when onCreateView has already bound the views.
        initData();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (ActBase) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null only if onCreateView never ran.
        if(unbinder!=null){
            unbinder.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
