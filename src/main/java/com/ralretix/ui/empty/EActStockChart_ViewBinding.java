/*
 * Binds the views of an EActStockChart to its layout and wires its clickable views to a single
 * handler. The constructor looks up every required id in the source view, assigns each result to a
 * field on the target, and attaches a debounced click listener to six of them. Each listener calls
 * target.onViewClicked(v), so the target tells the clicks apart by the view passed in. The six
 * clickable views are also kept in this object's fields, because unbind() detaches their listeners
 * and nulls every target field, and it may run only once.
 */
package com.ralretix.ui.empty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralretix.app.R;
import com.ralretix.opensource.scroller.ScrollableLayout;
import com.ralretix.view.NoScrollViewPager;
import com.ralretix.view.TitleBar;
import com.ralretix.view.XListView;

public class EActStockChart_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value is how unbind() detects that the
   * bindings were already cleared.
   */
  private EActStockChart target;

  /**
   * The viewXxx fields hold the raw clickable views only so unbind() can detach their listeners.
   * The target's own fields for these views are nulled first and cannot be used for that.
   */
  private View viewTopBtn01;

  private View viewTopBtn02;

  private View viewTopBtn03;

  private View viewTopBtn04;

  private View viewNewprice;

  private View viewStockrank;

  /**
   * Must run on the main thread, since it touches views. Each findRequiredViewAsType or
   * findRequiredView call throws if the id is missing from the layout or the view has the wrong
   * type, so a bad layout fails here rather than later in the target.
   */
  @UiThread
  public EActStockChart_ViewBinding(final EActStockChart target, View source) {
    this.target = target;

    // Shared scratch reference for the clickable lookups. Each one is read as a plain View, cast
    // for the target field, then kept for its listener.
    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.ivUpDown = Utils.findRequiredViewAsType(source, R.id.iv_updown, "field 'ivUpDown'", ImageView.class);
    target.tvUppercent = Utils.findRequiredViewAsType(source, R.id.tv_uppercent, "field 'tvUppercent'", TextView.class);
    target.tvUpnum = Utils.findRequiredViewAsType(source, R.id.tv_upnum, "field 'tvUpnum'", TextView.class);
    target.tvOpenprice = Utils.findRequiredViewAsType(source, R.id.tv_openprice, "field 'tvOpenprice'", TextView.class);
    target.tvHightprice = Utils.findRequiredViewAsType(source, R.id.tv_hightprice, "field 'tvHightprice'", TextView.class);
    target.tvPreprice = Utils.findRequiredViewAsType(source, R.id.tv_preprice, "field 'tvPreprice'", TextView.class);
    target.tvLowprice = Utils.findRequiredViewAsType(source, R.id.tv_lowprice, "field 'tvLowprice'", TextView.class);
    target.tvTotalprice = Utils.findRequiredViewAsType(source, R.id.tv_totalprice, "field 'tvTotalprice'", TextView.class);
    target.tvTotalvolume = Utils.findRequiredViewAsType(source, R.id.tv_totalvolume, "field 'tvTotalvolume'", TextView.class);
    target.topText1 = Utils.findRequiredViewAsType(source, R.id.top_text1, "field 'topText1'", TextView.class);
    target.terLins = Utils.findRequiredViewAsType(source, R.id.ter_lins, "field 'terLins'", TextView.class);
    // The description string also names onViewClicked, so a lookup failure reports both the field
    // and the method that depend on this id.
    view = Utils.findRequiredView(source, R.id.dcphGroup_topBtn01, "field 'dcphGroupTopBtn01' and method 'onViewClicked'");
    target.dcphGroupTopBtn01 = Utils.castView(view, R.id.dcphGroup_topBtn01, "field 'dcphGroupTopBtn01'", LinearLayout.class);
    viewTopBtn01 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending. Fast taps on any of these six views therefore fire onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the target, so the view holds a reference to the
        // activity until unbind() clears the listener.
        target.onViewClicked(v);
      }
    });
    target.topText2 = Utils.findRequiredViewAsType(source, R.id.top_text2, "field 'topText2'", TextView.class);
    target.terLins2 = Utils.findRequiredViewAsType(source, R.id.ter_lins2, "field 'terLins2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dcphGroup_topBtn02, "field 'dcphGroupTopBtn02' and method 'onViewClicked'");
    target.dcphGroupTopBtn02 = Utils.castView(view, R.id.dcphGroup_topBtn02, "field 'dcphGroupTopBtn02'", LinearLayout.class);
    viewTopBtn02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topText3 = Utils.findRequiredViewAsType(source, R.id.top_text3, "field 'topText3'", TextView.class);
    target.terLins3 = Utils.findRequiredViewAsType(source, R.id.ter_lins3, "field 'terLins3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dcphGroup_topBtn03, "field 'dcphGroupTopBtn03' and method 'onViewClicked'");
    target.dcphGroupTopBtn03 = Utils.castView(view, R.id.dcphGroup_topBtn03, "field 'dcphGroupTopBtn03'", LinearLayout.class);
    viewTopBtn03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topText4 = Utils.findRequiredViewAsType(source, R.id.top_text4, "field 'topText4'", TextView.class);
    target.terLins4 = Utils.findRequiredViewAsType(source, R.id.ter_lins4, "field 'terLins4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dcphGroup_topBtn04, "field 'dcphGroupTopBtn04' and method 'onViewClicked'");
    target.dcphGroupTopBtn04 = Utils.castView(view, R.id.dcphGroup_topBtn04, "field 'dcphGroupTopBtn04'", LinearLayout.class);
    viewTopBtn04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain lookups with no listener: the container, pager and the views below only fill target
    // fields.
    target.topBtnContainer = Utils.findRequiredViewAsType(source, R.id.topBtn_container, "field 'topBtnContainer'", LinearLayout.class);
    target.generViewPager = Utils.findRequiredViewAsType(source, R.id.gener_viewPager, "field 'generViewPager'", NoScrollViewPager.class);
    // tvNewprice and tvStockrank are text views but take clicks too, and go to the same
    // onViewClicked as the four top buttons.
    view = Utils.findRequiredView(source, R.id.tv_newprice, "field 'tvNewprice' and method 'onViewClicked'");
    target.tvNewprice = Utils.castView(view, R.id.tv_newprice, "field 'tvNewprice'", TextView.class);
    viewNewprice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stockrank, "field 'tvStockrank' and method 'onViewClicked'");
    target.tvStockrank = Utils.castView(view, R.id.tv_stockrank, "field 'tvStockrank'", TextView.class);
    viewStockrank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.actStockXlv = Utils.findRequiredViewAsType(source, R.id.act_stock_xlv, "field 'actStockXlv'", XListView.class);
    target.homeSlayout = Utils.findRequiredViewAsType(source, R.id.home_slayout, "field 'homeSlayout'", ScrollableLayout.class);
    target.tvHightpriceLeft = Utils.findRequiredViewAsType(source, R.id.tv_hightprice_left, "field 'tvHightpriceLeft'", TextView.class);
    target.layoutToday = Utils.findRequiredViewAsType(source, R.id.layout_today, "field 'layoutToday'", LinearLayout.class);
    target.tvLowpriceLeft = Utils.findRequiredViewAsType(source, R.id.tv_lowprice_left, "field 'tvLowpriceLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local before clearing it, so the rest of the method can still reach
    // the target. A second call finds null and throws instead of failing on nulled fields.
    EActStockChart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so a call that fails partway still counts as unbound.
    this.target = null;

    // Nulls every field the constructor assigned, so the target no longer holds views from a
    // destroyed layout.
    target.titlebar = null;
    target.tvStatus = null;
    target.tvDate = null;
    target.tvNum = null;
    target.ivUpDown = null;
    target.tvUppercent = null;
    target.tvUpnum = null;
    target.tvOpenprice = null;
    target.tvHightprice = null;
    target.tvPreprice = null;
    target.tvLowprice = null;
    target.tvTotalprice = null;
    target.tvTotalvolume = null;
    target.topText1 = null;
    target.terLins = null;
    target.dcphGroupTopBtn01 = null;
    target.topText2 = null;
    target.terLins2 = null;
    target.dcphGroupTopBtn02 = null;
    target.topText3 = null;
    target.terLins3 = null;
    target.dcphGroupTopBtn03 = null;
    target.topText4 = null;
    target.terLins4 = null;
    target.dcphGroupTopBtn04 = null;
    target.topBtnContainer = null;
    target.generViewPager = null;
    target.tvNewprice = null;
    target.tvStockrank = null;
    target.actStockXlv = null;
    target.homeSlayout = null;
    target.tvHightpriceLeft = null;
    target.layoutToday = null;
    target.tvLowpriceLeft = null;

    // Removing each listener drops the view's reference to the captured target. Each saved view is
    // then nulled.
    viewTopBtn01.setOnClickListener(null);
    viewTopBtn01 = null;
    viewTopBtn02.setOnClickListener(null);
    viewTopBtn02 = null;
    viewTopBtn03.setOnClickListener(null);
    viewTopBtn03 = null;
    viewTopBtn04.setOnClickListener(null);
    viewTopBtn04 = null;
    viewNewprice.setOnClickListener(null);
    viewNewprice = null;
    viewStockrank.setOnClickListener(null);
    viewStockrank = null;
  }
}
