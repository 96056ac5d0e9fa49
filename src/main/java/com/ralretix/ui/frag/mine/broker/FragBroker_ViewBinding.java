/*
 * Connects a FragBroker to its layout: the constructor looks up the four EditTexts and the commit
 * TextView by id in source, assigns them to the fragment's fields and sends commit taps to
 * onViewClicked; unbind nulls every field, removes the listener and clears target, so a second
 * call throws.
 */
package com.ralretix.ui.frag.mine.broker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralretix.app.R;

public class FragBroker_ViewBinding implements Unbinder {
  private FragBroker target;

  private View commitView;

  @UiThread
  public FragBroker_ViewBinding(final FragBroker target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type; the quoted string
    // names the field in that error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", EditText.class);
    target.etCardnum = Utils.findRequiredViewAsType(source, R.id.et_cardnum, "field 'etCardnum'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    // The commit view is also kept in commitView so unbind can detach its listener after the
    // fragment's field is cleared.
    View view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragBroker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etIdcard = null;
    target.etCardnum = null;
    target.etPhone = null;
    target.tvCommit = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
