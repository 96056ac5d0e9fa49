/*
 * Connects a FragBrokerApply to its layout: the constructor finds tv_commit in the source view,
 * stores it in the fragment's tvCommit field and sends its clicks to onViewClicked; unbind undoes
 * both and may run only once.
 */
package com.ralretix.ui.frag.mine.broker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralretix.app.R;

public class FragBrokerApply_ViewBinding implements Unbinder {
  private FragBrokerApply target;

  private View commitView;

  @UiThread
  public FragBrokerApply_ViewBinding(final FragBrokerApply target, View source) {
    this.target = target;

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
    FragBrokerApply target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommit = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
