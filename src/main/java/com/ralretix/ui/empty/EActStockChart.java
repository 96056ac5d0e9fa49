/*
 * Shows one market index at a time: a quote header, four K-line chart pages (hour, day, week,
 * month) behind tab buttons, and a ranking list sortable by rank or by price. initView runs
 * initTitleBar first to pick the checked code from the intent's "codeList", builds the pages with
 * that code as their argument, then calls loadQuote and loadRanking. Both requests go through
 * ApiClient; their responses are parsed and passed to showQuote and to the list adapter.
 * currentCode, rankType and stockList are shared by the click handlers, the code popup and the
 * network callbacks. Picking another code in the popup refetches the quote and the ranking and
 * reloads every chart page that already has a view.
 */
package com.ralretix.ui.empty;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.NewmarketListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.DensityUtil;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.DayKLineFragment;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.kline.FragKLineBase;
import com.ralretix.kline.HourKlineFragment;
import com.ralretix.kline.MonthKLineFragment;
import com.ralretix.kline.WeekKLineFragment;
import com.ralretix.model.NewmarketModel;
import com.ralretix.model.StringCheckModel;
import com.ralretix.opensource.scroller.ScrollHelper;
import com.ralretix.opensource.scroller.ScrollableLayout;
import com.ralretix.view.CodeSelectPopup;
import com.ralretix.view.NoScrollViewPager;
import com.ralretix.view.TitleBar;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements ScrollHelper.ScrollableFragment so the ScrollableLayout can ask this activity,
 * through getScrollableView, for the inner list it scrolls.
 */
public class EActStockChart extends BaseFragmentActivity implements
        ScrollHelper.ScrollableFragment {

    /**
     * Quote header views. showQuote writes every one of them except the two *_left labels.
     */
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_up_down)
    ImageView ivUpDown;
    @BindView(R.id.tv_upnum)
    TextView tvUpnum;
    @BindView(R.id.tv_uppercent)
    TextView tvUppercent;
    @BindView(R.id.tv_openprice)
    TextView tvOpenprice;
    @BindView(R.id.tv_preprice)
    TextView tvPreprice;
    @BindView(R.id.tv_hightprice)
    TextView tvHightprice;
    @BindView(R.id.tv_hightprice_left)
    TextView tvHightpriceLeft;
    @BindView(R.id.tv_lowprice)
    TextView tvLowprice;
    @BindView(R.id.tv_lowprice_left)
    TextView tvLowpriceLeft;
    @BindView(R.id.tv_totalprice)
    TextView tvTotalprice;
    @BindView(R.id.tv_totalvolume)
    TextView tvTotalvolume;
    @BindView(R.id.layout_today)
    LinearLayout layoutToday;
    @BindView(R.id.tv_newprice)
    TextView tvNewprice;
    @BindView(R.id.tv_stockrank)
    TextView tvStockrank;
    @BindView(R.id.actStock_xlv)
    XListView actStockXlv;
    @BindView(R.id.home_slayout)
    ScrollableLayout homeSlayout;
    /**
     * topText1..4 and terLins..terLins4 are the tab labels and their underline marks for pages
     * 0..3; only updateTabHighlight changes them.
     */
    @BindView(R.id.topText1)
    TextView topText1;
    @BindView(R.id.terLins)
    TextView terLins;

    @BindView(R.id.topText2)
    TextView topText2;
    @BindView(R.id.terLins2)
    TextView terLins2;

    @BindView(R.id.topText3)
    TextView topText3;
    @BindView(R.id.terLins3)
    TextView terLins3;

    @BindView(R.id.topText4)
    TextView topText4;
    @BindView(R.id.terLins4)
    TextView terLins4;

    /**
     * Tab buttons 01..04 select pages 0..3 in onViewClicked.
     */
    @BindView(R.id.dcphGroup_topBtn01)
    LinearLayout dcphGroupTopBtn01;
    @BindView(R.id.dcphGroup_topBtn02)
    LinearLayout dcphGroupTopBtn02;
    @BindView(R.id.dcphGroup_topBtn03)
    LinearLayout dcphGroupTopBtn03;
    @BindView(R.id.dcphGroup_topBtn04)
    LinearLayout dcphGroupTopBtn04;
    @BindView(R.id.topBtnContainer)
    LinearLayout topBtnContainer;
    @BindView(R.id.generViewPager)
    NoScrollViewPager generViewPager;
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    private ChartPagerAdapter pagerAdapter;
    /**
     * The page order here is the pager index: 0 hour, 1 day, 2 week, 3 month. ChartPagerAdapter
     * keeps this same list, so the popup loop reaches the instances the pager shows.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The last quote parsed by loadQuote.
     */
    private NewmarketModel currentModel;
    /**
     * Code of the checked entry in codeList. It is used in every request path and page argument,
     * and it stays null if no entry is checked.
     */
    private String currentCode;

    CodeSelectPopup codePopup;
    /**
     * Read from the intent extra "codeList". The popup listener rewrites its checked flags in
     * place, so the list always marks the current selection.
     */
    private ArrayList<StringCheckModel> codeList;
    private int pageIndex;
    /**
     * Sort mode sent to the ranking request. 1 or 2 sorts by the rank column (up or down arrow), 3
     * or 4 by the price column (down or up arrow). It starts at 1.
     */
    private int rankType = 1;
    /**
     * The one list instance handed to the adapter; loadRanking refills it in place rather than
     * replacing it.
     */
    ArrayList<NewmarketModel> stockList;
    NewmarketListAdapter adapter;

    /**
     * Colours exactly one label orange and shows only its underline for positions 0..3. Any other
     * position leaves the tabs unchanged.
     */
    private void updateTabHighlight(int position){
        if (position == 0) {
            topText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            topText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins.setVisibility(View.VISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            topText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            topText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.VISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            topText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            topText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.VISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (position == 3) {
            topText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            topText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            terLins.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The change amount and percent are shown as given, and the colour follows the sign of
     * getUpDropPrice.
     */
    private void showQuote(NewmarketModel model) {
        if (model.isTradeTime()) {
            tvStatus.setText("交易中");
        }else {
            tvStatus.setText("休市中");
        }

        tvDate.setText(model.getTradeDay());
        tvNum.setText(""+model.getLastPrice());
        // DecimalFormat's percent pattern multiplies by 100, so a speed of 0.0123 is shown as
        // "1.23%".
        DecimalFormat format = new DecimalFormat("0.00%");
        tvUpnum.setText(""+model.getUpDropPrice());
        tvUppercent.setText(format.format(model.getUpDropSpeed()));
        tvOpenprice.setText(model.getOpenPrice());
        tvPreprice.setText(model.getPreClsPrice());
        tvHightprice.setText(model.getHighestPrice());
        tvLowprice.setText(model.getLowestPrice());
        // Turnover gets the yuan suffix and volume the lot suffix after AmountFormatter scales the
        // number.
        tvTotalprice.setText(AmountFormatter.format(model.getTurnover())+"元");
        tvTotalvolume.setText(AmountFormatter.format(model.getVolume())+"手");

        // Only a strictly positive change is red with the up icon. Zero and negative changes both
        // take green with the down icon.
        if (model.getUpDropPrice().compareTo(new BigDecimal(0)) > 0) {
            // 是增长的
            tvNum.setTextColor(getResources().getColor(R.color.red));
            ivUpDown.setImageResource(R.drawable.icon_stock_up);
            tvUpnum.setTextColor(getResources().getColor(R.color.red));
            tvUppercent.setTextColor(getResources().getColor(R.color.red));
            tvOpenprice.setTextColor(getResources().getColor(R.color.red));
            tvHightprice.setTextColor(getResources().getColor(R.color.red));
            tvLowprice.setTextColor(getResources().getColor(R.color.red));
        } else{
            // 不是增长或是没有变化时
            tvNum.setTextColor(getResources().getColor(R.color.green));
            ivUpDown.setImageResource(R.drawable.icon_stock_down);
            tvUpnum.setTextColor(getResources().getColor(R.color.green));
            tvUppercent.setTextColor(getResources().getColor(R.color.green));
            tvOpenprice.setTextColor(getResources().getColor(R.color.green));
            tvHightprice.setTextColor(getResources().getColor(R.color.green));
            tvLowprice.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Fetches the ranking for one code as a GET to "/stock/<code>/ranking". For example, code X
     * with rankType 3 and size 20 sends rankType=3&size=20 to /stock/X/ranking.
     */
    private void loadRanking(String code, int rankType, int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rankType", ""+rankType);
        params.put("size", ""+size);
        String path = "/stock/"+code+"/ranking";
        ApiClient.getInstance(getSelf()).request(path, TypeCodes.typeGet,
                params,
                new DownloadCallback() {

                    @Override
                    public void onError(String json) {
                        // The response body arrives in this callback and is parsed into rows. If
                        // parsing yields null, the old rows stay, but setData still runs with
                        // them.
                        ArrayList<NewmarketModel> list = (ArrayList<NewmarketModel>) ResponseParser.parseNewmarketList(json);
                        // 清空现有缓存
                        if (list != null) {
                            stockList.clear();
                            stockList.addAll(list);
                        }
                        adapter.setData(stockList);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // This branch only receives a message, which is shown as a toast.
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onProgress(int actionCode) {
                        // Code 0 sends the user to login. Code 1 also clears the saved user and
                        // warns that the account signed in on another device. Other codes are
                        // ignored.
                        if (actionCode == 0) {
                            openActivity(LoginActivity.class);
                        } else if (actionCode == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(EActStockChart.this.getSelf(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }

                    }
                });
    }

    /**
     * Places a sort arrow on each of the two column headers, 5dp from the text, to match rankType.
     */
    private void updateSortArrows(int rankType) {
        tvNewprice.setCompoundDrawablePadding(DensityUtil.dpToPx(getSelf(), 5));
        tvStockrank.setCompoundDrawablePadding(DensityUtil.dpToPx(getSelf(), 5));
        Drawable downIcon = ContextCompat.getDrawable(getSelf(), R.drawable.icon_updown_down);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets its minimum
        // size as bounds or it would not show.
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
        Drawable upIcon = ContextCompat.getDrawable(getSelf(), R.drawable.icon_updown_up);
        upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
        Drawable noneIcon = ContextCompat.getDrawable(getSelf(), R.drawable.icon_updown_none);
        noneIcon.setBounds(0, 0, noneIcon.getMinimumWidth(), noneIcon.getMinimumHeight());

        // The column not in use gets the neutral icon. For example, rankType 2 gives price none
        // and rank down, while rankType 4 gives rank none and price up.
        if (rankType == 1 || rankType == 2) {
            // 市场排行根据这两个变化
            tvNewprice.setCompoundDrawables(null, null, noneIcon, null);
            if (rankType == 1) {
                tvStockrank.setCompoundDrawables(null, null, upIcon, null);
            } else {
                tvStockrank.setCompoundDrawables(null, null, downIcon, null);
            }
        } else {
            // 市场排行根据这两个变化
            tvStockrank.setCompoundDrawables(null, null, noneIcon, null);
            if (rankType == 3) {
                tvNewprice.setCompoundDrawables(null, null, downIcon, null);
            } else {
                tvNewprice.setCompoundDrawables(null, null, upIcon, null);
            }
        }
    }
    /**
     * Reads the code list from the intent, selects the checked entry and wires the popup that
     * switches codes.
     */
    private void initTitleBar() {
        codeList = getIntent().getParcelableArrayListExtra("codeList");
        if (codeList != null && !codeList.isEmpty()) {
            // The loop does not stop at the first match, so if several entries are checked the
            // last one sets currentCode and the title.
            for (StringCheckModel code : codeList) {
                if (code.isChecked()) {
                    currentCode = code.getCode();
                    titlebar.setTitleImage(code.getName(), R.drawable.icon_arrow_down);
                }
            }
        }

        // 列表弹窗
        codePopup = new CodeSelectPopup(getSelf(), codeList);
        // Handles a popup pick: it retitles the bar, leaves only the picked entry checked, then
        // refetches everything for the new code.
        codePopup.setListener(new CodeSelectPopup.CodeSelectListener() {

            @Override
            public void onSelected(int codeIndex) {
                titlebar.setTitle(codeList.get(codeIndex).getName());
                for (int i = 0; i < codeList.size(); i++) {
                    if (codeIndex == i) {
                        codeList.get(i).setChecked(true);
                        currentCode = codeList.get(codeIndex).getCode();
                    } else {
                        codeList.get(i).setChecked(false);
                    }
                }

                loadQuote(currentCode);
                // The ranking keeps the current rankType and a size of 20, so the sort arrows stay
                // valid.
                loadRanking(currentCode, rankType, 20);
                // Every page charts the checked index: a page not made yet reads it from its
                // argument, a made one (the minute line among them) reloads its line for it and
                // today's date, from the device clock in the default time zone, in yyyy-MM-dd form.
                String strTime = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date());
                for (Fragment page : fragments) {
                    // The argument Bundle exists because initView gave every page one before the
                    // pager was set up.
                    page.getArguments().putString("bundle_data", currentCode);
                    if (page.getView() != null) {
                        ((FragKLineBase) page).loadKLine(currentCode, strTime);
                    }
                }
            }
        });

        titlebar.setTitleClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (codePopup == null) {
                    new CodeSelectPopup(getSelf(), codeList);
                    codePopup.show(titlebar);
                } else {
                    // Shows the popup anchored to the title bar and passes it codeList, whose
                    // flags reflect the last selection.
                    codePopup.show(titlebar);
                    codePopup.setData(codeList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Registers this activity with the layout's helper, which then uses getScrollableView to
        // find the ranking list.
        homeSlayout.getHelper().setScrollableContainer(this);
    }

    @Override
    public View getScrollableView() {
        // The ranking list is the view the ScrollableLayout treats as its inner scroller.
        return actStockXlv;
    }

    /**
     * Fetches the quote for one code with no query parameters; the path is ApiUrls.stockMarketPath
     * with the code appended.
     */
    public void loadQuote(String code) {
        ApiClient.getInstance(getSelf()).request(ApiUrls.stockMarketPath + code,
                TypeCodes.typeGet,
                null,
                new DownloadCallback() {

                    @Override
                    public void onError(String json) {
                        // The parsed model is stored in currentModel and then drawn. showQuote
                        // reads the model's fields with no null check.
                        currentModel = ResponseParser.parseNewmarket(json);
                        showQuote(currentModel);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onProgress(int actionCode) {
                        if (actionCode == 0) {
                            openActivity(LoginActivity.class);
                        } else if (actionCode == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(EActStockChart.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }

                    }
                });
    }

    @Override
    protected void initView() {
        // Must run first: it sets currentCode, which the page arguments and the initial requests
        // below depend on.
        initTitleBar();

        HourKlineFragment hourFragment = new HourKlineFragment();
        DayKLineFragment dayFramgent = new DayKLineFragment();

        WeekKLineFragment weekFragment = new WeekKLineFragment();
        MonthKLineFragment monthFragment = new MonthKLineFragment();

        fragments.add(hourFragment);
        fragments.add(dayFramgent);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        // The pages chart the checked index, passed as their "bundle_data" argument.
        for (Fragment fragment : fragments) {
            // Each page gets a fresh Bundle so the popup listener can later update "bundle_data"
            // through getArguments().
            fragment.setArguments(new Bundle());
            fragment.getArguments().putString("bundle_data", currentCode);
        }

        // The adapter registers itself as the pager's page-change listener, so page changes also
        // update the tabs.
        pagerAdapter = new ChartPagerAdapter(getSupportFragmentManager(), fragments);
        generViewPager.setAdapter(pagerAdapter);
        generViewPager.invalidate();
        pagerAdapter.notifyDataSetChanged();

        // The ranking list turns off both pull-to-refresh and load-more; new rows come only from
        // loadRanking.
        actStockXlv.setPullRefreshEnable(false);
        actStockXlv.setPullLoadEnable(false);

        // stockList must exist before loadRanking runs, because its callback clears and refills
        // this instance.
        stockList = new ArrayList<>();
        adapter = new NewmarketListAdapter(getSelf(), stockList);
        actStockXlv.setAdapter(adapter);
        actStockXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is never a ranking row, so rows map to stockList at position - 1
                // (position 1 opens stockList[0]). The range check ignores any position without a
                // matching model.
                if (position > 0 && position <= stockList.size()) {
                    NewmarketModel model = stockList.get(position - 1);
                    // Passes the row's instrument id through the static RalreTixLocation.orgCode.
                    // The comparison is written as "ralretix".equals, so a null appChannel simply
                    // selects EKlineChartActivity unless enabled is set.
                    RalreTixLocation.orgCode = model.getInstrumentId();
                    openActivity("ralretix".equals(RalreTixLocation.appChannel) || RalreTixLocation.enabled
                            ? KlineChartActivity.class : EKlineChartActivity.class);
                }
            }
        });

        // Initial load with the code chosen in initTitleBar and rankType 1, whose arrows are not
        // drawn until the first header tap.
        loadQuote(currentCode);
        loadRanking(currentCode, rankType, 20);
    }

    /**
     * Serves the stored page instances from the shared list and keeps the tab highlight in step
     * with the visible page.
     */
    private class ChartPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private ArrayList<Fragment> fragments;

        public ChartPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            // Registers the adapter as the pager's single page-change listener, so onPageSelected
            // fires on swipes and on setCurrentItem alike.
            generViewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            // Four pages, one per entry added in initView.
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so the argument and loadKLine
            // updates reach the pages being shown.
            return this.fragments.get(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 切换标题效果
            updateTabHighlight(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected View getContentView() {
        // The status bar is set up before the layout is inflated. The layout is inflated with no
        // parent, and the base class attaches it.
        setStatusBar();
        return getLayoutInflater().inflate(R.layout.act_stock_chart, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent; it is paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to the Umeng analytics agent.
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.dcphGroup_topBtn01, R.id.dcphGroup_topBtn02, R.id.dcphGroup_topBtn03,
            R.id.dcphGroup_topBtn04, R.id.tv_newprice, R.id.tv_stockrank})
    public void onViewClicked(View view) {
        // A header tap toggles between that column's two modes, entering at its first mode when
        // coming from the other column. From rankType 1, tapping price gives 3, tapping it again
        // gives 4, and tapping rank then gives 1.
        switch (view.getId()) {
            case R.id.tv_newprice:
                if (rankType == 3) {
                    rankType = 4;
                } else {
                    rankType = 3;
                }
                updateSortArrows(rankType);
                loadRanking(currentCode, rankType, 20);
                break;
            case R.id.tv_stockrank:
                if (rankType == 1) {
                    rankType = 2;
                } else {
                    rankType = 1;
                }
                updateSortArrows(rankType);
                loadRanking(currentCode, rankType, 20);
                break;
            // A tab button highlights its tab at once, then moves the pager. onPageSelected
            // repeats the same highlight when the page actually changes.
            case R.id.dcphGroup_topBtn01:
                updateTabHighlight(0);
                pageIndex = 0;
                generViewPager.setCurrentItem(pageIndex);
                break;
            case R.id.dcphGroup_topBtn02:
                updateTabHighlight(1);
                pageIndex = 1;
                generViewPager.setCurrentItem(pageIndex);
                break;
            case R.id.dcphGroup_topBtn03:
                updateTabHighlight(2);
                pageIndex = 2;
                generViewPager.setCurrentItem(pageIndex);
                break;
            case R.id.dcphGroup_topBtn04:
                updateTabHighlight(3);
                pageIndex = 3;
                generViewPager.setCurrentItem(pageIndex);
                break;
        }
    }

}
