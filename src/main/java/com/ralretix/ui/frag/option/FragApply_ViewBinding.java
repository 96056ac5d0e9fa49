/*
 * Binds FragApply in the Butter Knife style: the constructor assigns twelve view fields from the
 * source view and wires the six ids in CLICKS to one shared listener that calls onViewClicked.
 * unbind runs once, clearing the fields and listeners so the views can be released.
 */
package com.ralretix.ui.frag.option;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.ralretix.app.R;
import com.ralretix.view.NoGridView;

/**
 * Binds FragApply's twelve views and sends the clicks of its six rows and buttons to
 * onViewClicked; unbind undoes both.
 */
public class FragApply_ViewBinding implements Unbinder {
  /**
   * The order matters only because clickViews is filled by the same index, which keeps both arrays
   * parallel.
   */
  private static final int[] CLICKS = {R.id.layout_name, R.id.layout_stock, R.id.layout_time,
      R.id.tv_commit, R.id.tv_stock_detail, R.id.layout_type};

  /**
   * Null after unbind, which is how a repeat call is detected.
   */
  private FragApply target;

  private View[] clickViews = new View[CLICKS.length];

  @UiThread
  public FragApply_ViewBinding(final FragApply target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the message.
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.layoutStock = Utils.findRequiredViewAsType(source, R.id.layout_stock, "field 'layoutStock'", LinearLayout.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
    target.timeGridView = Utils.findRequiredViewAsType(source, R.id.time_gridView, "field 'timeGridView'", NoGridView.class);
    target.moneyGridView = Utils.findRequiredViewAsType(source, R.id.money_gridView, "field 'moneyGridView'", NoGridView.class);
    target.etStockMoney = Utils.findRequiredViewAsType(source, R.id.et_stock_money, "field 'etStockMoney'", EditText.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.tvStockDetail = Utils.findRequiredViewAsType(source, R.id.tv_stock_detail, "field 'tvStockDetail'", TextView.class);
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'layoutName'", LinearLayout.class);
    target.layoutType = Utils.findRequiredViewAsType(source, R.id.layout_type, "field 'layoutType'", RelativeLayout.class);

    // A single debouncing listener serves all six views, so a click on one blocks clicks on the
    // others until its re-enable runs.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    for (int i = 0; i < CLICKS.length; i++) {
      // layout_stock is also bound as a field above, so that view gets both the field and the
      // listener.
      clickViews[i] = Utils.findRequiredView(source, CLICKS[i], "method 'onViewClicked'");
      clickViews[i].setOnClickListener(click);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    FragApply target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCode = null;
    target.tvName = null;
    target.tvPrice = null;
    target.layoutStock = null;
    target.layoutTime = null;
    target.timeGridView = null;
    target.moneyGridView = null;
    target.etStockMoney = null;
    target.tvCommit = null;
    target.tvStockDetail = null;
    target.layoutName = null;
    target.layoutType = null;

    for (int i = 0; i < clickViews.length; i++) {
      // Dropping the listener also drops its reference to target.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
