/*
 * Base for support-library fragments. onCreateView inflates the layout from getLayoutId, binds
 * ButterKnife views to it and runs initData, initView and initListener before returning the root
 * view; onDestroyView unbinds them. findView searches the root view kept from that step, so it
 * works only after onCreateView. Other helpers check the server's JSON reply, show a cached
 * confirmation dialog and start activities from the hosting activity.
 */
package com.ralretix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.model.ResultModel;
import com.ralretix.view.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFargment extends Fragment implements OnClickListener {
    /**
     * Set in onCreateView; findView called before then dereferences null.
     */
    private View rootView;
    protected Unbinder unbinder;
    protected DialogBuilder dialog;

    /**
     * The unchecked cast lets a caller assign the result to any View subtype. If the type is
     * wrong, a ClassCastException is thrown at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Uses the same check as ApiClient.parseResult. On malformed JSON, though, no message is set,
     * so the caller gets the model as constructed.
     */
    public ResultModel parseResult(String string) {
        ResultModel resultModel = new ResultModel();
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                resultModel.setDone(true);
            } else {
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
        // The dialog is built on the first call only and kept in the field. Later calls show that
        // same dialog, so their title, message and listener arguments have no effect.
        if (dialog == null) {
            dialog = new DialogBuilder(context).builder().setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(negativeMessage, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton(positiveMessage, positiveClickListener);
        }
        dialog.show();
    }

    /**
     * Starts the intent from the hosting activity and, when isClose is true, finishes that
     * activity. A null intent does nothing.
     */
    public void jumpTo(Intent intent, boolean isClose) {
        if (intent != null) {
            Activity activity = getActivity();
            activity.startActivity(intent);
            if (isClose) {
                activity.finish();
            }
        }
    }

    public void openActivity(Class<? extends Activity> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Returns silently while getActivity is null. Otherwise it starts from the host's parent when
     * there is one, like the activity base classes.
     */
    public void openActivity(Class<? extends Activity> pClass, Bundle pBundle) {
        if (getActivity() != null) {
            Activity mIntentActivity = getActivity();
            Activity mParentActivity = mIntentActivity.getParent();
            if (mParentActivity != null) {
                mIntentActivity = mParentActivity;
            } else {
                mIntentActivity = getActivity();
            }

            Intent mIntent = new Intent(mIntentActivity, pClass);

            if (pBundle != null) {
                mIntent.putExtras(pBundle);
            }

            mIntentActivity.startActivity(mIntent);
        }
    }

    /**
     * The result goes to the activity that made the call, which is the parent when there is one,
     * not to this fragment.
     */
    public void openActivityForResult(Class<? extends Activity> pClass, Bundle pBundle,
            final int requestCode) {
        if (getActivity() != null) {
            Activity mIntentActivity = getActivity();
            Activity mParentActivity = mIntentActivity.getParent();
            if (mParentActivity != null) {
                mIntentActivity = mParentActivity;
            } else {
                mIntentActivity = getActivity();
            }

            Intent mIntent = new Intent(mIntentActivity, pClass);

            if (pBundle != null) {
                mIntent.putExtras(pBundle);
            }

            mIntentActivity.startActivityForResult(mIntent, requestCode);
        }
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    protected abstract void initListener();

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Enables options-menu callbacks for this fragment.
        setHasOptionsMenu(true);
        int layoutId = getLayoutId();
        // Inflated with no parent, so the root element's layout params are not applied against the
        // container.
        rootView = getLayoutInflater(savedInstanceState).inflate(layoutId,
                null);
        // Binding happens before the init hooks so that bound fields are already set when those
        // hooks run.
        unbinder = ButterKnife.bind(this, rootView);
        initData();
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinds here, not in onDestroy, because the fragment can outlive its view; the null
        // check covers a view that was never created.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }
}
