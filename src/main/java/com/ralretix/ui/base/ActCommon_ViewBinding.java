/*
 * ButterKnife binding for ActCommon: the constructor finds titlebar in the source view and assigns
 * it, and unbind clears it.
 */
package com.ralretix.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralretix.app.R;
import com.ralretix.view.TitleBar;

public class ActCommon_ViewBinding implements Unbinder {
  private ActCommon target;

  @UiThread
  public ActCommon_ViewBinding(ActCommon target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActCommon target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
  }
}
