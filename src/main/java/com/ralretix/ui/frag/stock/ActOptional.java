/*
 * An activity with no layout of its own, whose only content is an EOptionalFragment placed in the
 * window's content frame.
 */
package com.ralretix.ui.frag.stock;

import android.view.View;

import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.ui.empty.EOptionalFragment;

/** 自选, opened from FragStock's tv_optional: shows EOptionalFragment, the one favourites screen. */
public class ActOptional extends BaseFragmentActivity {

    @Override
    protected View getContentView() {
        // No view is supplied here; the content comes from the fragment added in
        // onAttachedToWindow.
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    /** Added once the window is there, so that the fragment's onResume finds it visible and starts its refresh, as when a tab shows it. */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EOptionalFragment()).commit();
    }
}
