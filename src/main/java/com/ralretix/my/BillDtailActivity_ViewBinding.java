/*
 * Butter Knife binding for BillDtailActivity. It looks up each annotated view in the source view,
 * assigns it to the matching field, and attaches a debouncing click listener to the back row that
 * calls onViewClicked. unbind nulls every field and removes that listener, and may be called once
 * only.
 */
package com.ralretix.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralretix.app.R;

public class BillDtailActivity_ViewBinding implements Unbinder {
  private BillDtailActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View titelBreakView;

  @UiThread
  public BillDtailActivity_ViewBinding(final BillDtailActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the view is missing, so every bound id must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.rl_titel_break, "field 'rlTitelBreak' and method 'onViewClicked'");
    target.rlTitelBreak = Utils.castView(view, R.id.rl_titel_break, "field 'rlTitelBreak'", RelativeLayout.class);
    titelBreakView = view;
    // The debouncing listener drops a click that comes right after another, so one double tap
    // calls exit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Each lookup also checks the view's type, so a layout view of another class fails here rather
    // than at first use.
    target.titleLe = Utils.findRequiredViewAsType(source, R.id.title_le, "field 'titleLe'", TextView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.rlTitleRight = Utils.findRequiredViewAsType(source, R.id.rl_title_right, "field 'rlTitleRight'", RelativeLayout.class);
    target.imgTopTight = Utils.findRequiredViewAsType(source, R.id.img_top_tight, "field 'imgTopTight'", ImageView.class);
    target.seekRight = Utils.findRequiredViewAsType(source, R.id.seek_right, "field 'seekRight'", RelativeLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tvSerialNumber'", TextView.class);
    target.tvStrategy = Utils.findRequiredViewAsType(source, R.id.tv_strategy, "field 'tvStrategy'", TextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRemainMoney = Utils.findRequiredViewAsType(source, R.id.tv_remain_money, "field 'tvRemainMoney'", TextView.class);
    target.tvBankCode = Utils.findRequiredViewAsType(source, R.id.tv_bank_code, "field 'tvBankCode'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    target.tv_stock_name = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'tv_stock_name'", TextView.class);
    target.rl_stock_name = Utils.findRequiredViewAsType(source, R.id.rl_stock_name, "field 'rl_stock_name'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDtailActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the bindings count as released even if a later step throws.
    this.target = null;

    target.rlTitelBreak = null;
    target.titleLe = null;
    target.titleRight = null;
    target.rlTitleRight = null;
    target.imgTopTight = null;
    target.seekRight = null;
    target.titlebar = null;
    target.tvSerialNumber = null;
    target.tvStrategy = null;
    target.tvIncome = null;
    target.tvTime = null;
    target.tvRemainMoney = null;
    target.tvBankCode = null;
    target.tvBankName = null;
    target.tv_stock_name = null;
    target.rl_stock_name = null;

    // Removes the listener so the view no longer calls into the activity through this binding.
    titelBreakView.setOnClickListener(null);
    titelBreakView = null;
  }
}
