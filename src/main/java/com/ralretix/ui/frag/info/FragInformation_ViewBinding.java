/*
 * Binds the three views that FragInformation uses from its inflated layout and clears them again
 * on unbind; the constructor fills the fields, and unbind may succeed only once per binding.
 */
package com.ralretix.ui.frag.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralretix.app.R;

public class FragInformation_ViewBinding implements Unbinder {
  private FragInformation fragment;

  @UiThread
  public FragInformation_ViewBinding(FragInformation fragment, View source) {
    this.fragment = fragment;

    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // fails at bind time rather than on first use.
    fragment.rbHour = Utils.findRequiredViewAsType(source, R.id.rb_hour, "field 'rbHour'", RadioButton.class);
    fragment.rbNews = Utils.findRequiredViewAsType(source, R.id.rb_news, "field 'rbNews'", RadioButton.class);
    fragment.vpInfo = Utils.findRequiredViewAsType(source, R.id.vp_info, "field 'vpInfo'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragInformation fragment = this.fragment;
    // Dropping the fragment reference before clearing the fields makes a second unbind call fail
    // here instead of silently running twice.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rbHour = null;
    fragment.rbNews = null;
    fragment.vpInfo = null;
  }
}
