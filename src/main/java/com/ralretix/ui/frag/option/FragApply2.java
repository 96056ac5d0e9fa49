/*
 * Wraps FragApply as a child fragment, gives it the intent's bundle_data Bundle as its arguments,
 * and forwards activity results to it.
 */
package com.ralretix.ui.frag.option;

import android.content.Intent;

import com.ralretix.app.R;
import com.ralretix.ui.base.FragBase;

/**
 * 申购 in ActCommon: FragApply's form for the stock passed under "bundle_data", hosted as a child
 * fragment; ActCommon's results go on to it.
 */
public class FragApply2 extends FragBase {

    private FragApply apply;

    @Override
    public int getLayoutId() {
        return R.layout.frag_apply2;
    }

    @Override
    protected void initData() {
        apply = new FragApply();
        apply.setArguments(getActivity().getIntent().getBundleExtra("bundle_data"));
        getChildFragmentManager().beginTransaction().add(R.id.apply_content, apply).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach this host fragment rather than the child, so they are passed on for the
        // form's stock pick.
        apply.onActivityResult(requestCode, resultCode, data);
    }
}
