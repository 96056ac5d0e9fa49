/*
 * Shows one stock's quote screen: a header with price fields filled from a quote request, a
 * four-page K-line pager (hour, day, week, month) switched by top buttons or swiping, and a
 * three-page news pager inside a scrollable layout. initData finds every view and builds the news
 * pager; initView and onNewIntent read the "from_SpeciaActivity" flag and call setupFromIntent,
 * which rebuilds the K-line pages and calls loadQuote. The last parsed quote is kept in a field
 * and decides whether the favourite button adds or removes. Its refresh is driven by the add and
 * remove callbacks. The stock code for every request comes from RalreTixLocation.orgCode.
 */
package com.ralretix.ui.empty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.FragmentListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.home.FreeEventActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.BuyActivity;
import com.ralretix.kline.DayKLineFragment;
import com.ralretix.kline.FragFinance;
import com.ralretix.kline.FragInfo;
import com.ralretix.kline.FragNews;
import com.ralretix.kline.FragNewsBase;
import com.ralretix.kline.HourKlineFragment;
import com.ralretix.kline.MonthKLineFragment;
import com.ralretix.kline.WeekKLineFragment;
import com.ralretix.model.InfoModel;
import com.ralretix.model.NewmarketModel;
import com.ralretix.opensource.scroller.APSTSViewPager;
import com.ralretix.opensource.scroller.AdvancedPagerSlidingTabStrip;
import com.ralretix.opensource.scroller.ScrollableLayout;
import com.ralretix.view.ToastUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 时K、日K、周K、月K图表
 */

public class EKlineChartActivity extends BaseFragmentActivity {

    private LinearLayout topBtnContainer;

    private LinearLayout dcphGroup_topBtn01;
    private LinearLayout dcphGroup_topBtn02;
    private LinearLayout dcphGroup_topBtn03;
    private LinearLayout dcphGroup_topBtn04;
    private TextView terLins1;
    private TextView terLins2;
    private TextView terLins3;
    private TextView terLins4;
    private TextView top_text1;
    private TextView top_text2;
    private TextView top_text3;
    private TextView top_text4;
    private ImageView collect_img;
    private LinearLayout collect;
    private ViewPager gener_viewPager;
    private TextView click_Buy;
    private TextView click_change;
    private ScrollableLayout home_slayout;
    private APSTSViewPager home_vp_main;
    private AdvancedPagerSlidingTabStrip home_vp_tabs;
    private KlinePagerAdapter pagerAdapter;
    /**
     * Backing list for the K-line pager. Package-private and shared by reference with each
     * KlinePagerAdapter, so setupFromIntent clears and refills this same object rather than making
     * a new one.
     */
    ArrayList<Fragment> klineFragments = new ArrayList<Fragment>();
    private RelativeLayout rl_titel_break;

    private TextView title_le;

    private TextView name;
    private TextView code;
    private TextView numbers;
    private TextView increase;
    private TextView fall;
    private TextView tv_openprice;
    private TextView tv_preprice;
    private TextView tv_hightprice;
    private TextView tv_lowprice;
    private TextView tv_upprice;
    private TextView tv_downprice;

    /**
     * The three news pages. The selected one is handed to the ScrollableLayout as its scroll
     * container, so this list's order must match the tab order.
     */
    private ArrayList<FragNewsBase> newsFragments;
    /**
     * Last quote parsed by loadQuote. Null until the first response arrives; the favourite click
     * checks for null before reading its flag.
     */
    private NewmarketModel quote;

    @Override
    protected void initData() {
        // Finds every view used later. setupFromIntent and loadQuote write to these fields without
        // null checks, so this lookup must have run before initView or onNewIntent reach
        // setupFromIntent.
        title_le = (TextView) findViewById(R.id.title_le);

        rl_titel_break = (RelativeLayout) findViewById(R.id.rl_titel_break);
        topBtnContainer = (LinearLayout) findViewById(R.id.topBtn_container);
        dcphGroup_topBtn01 = (LinearLayout) findViewById(R.id.dcphGroup_topBtn01);
        dcphGroup_topBtn02 = (LinearLayout) findViewById(R.id.dcphGroup_topBtn02);
        dcphGroup_topBtn03 = (LinearLayout) findViewById(R.id.dcphGroup_topBtn03);
        dcphGroup_topBtn04 = (LinearLayout) findViewById(R.id.dcphGroup_topBtn04);

        terLins1 = (TextView) findViewById(R.id.ter_lins);
        terLins2 = (TextView) findViewById(R.id.ter_lins2);
        terLins3 = (TextView) findViewById(R.id.ter_lins3);
        terLins4 = (TextView) findViewById(R.id.ter_lins4);

        top_text1 = (TextView) findViewById(R.id.top_text1);
        top_text2 = (TextView) findViewById(R.id.top_text2);
        top_text3 = (TextView) findViewById(R.id.top_text3);
        top_text4 = (TextView) findViewById(R.id.top_text4);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        gener_viewPager = (ViewPager) findViewById(R.id.gener_viewPager);
        click_Buy = (TextView) findViewById(R.id.click_Buy);
        click_change = (TextView) findViewById(R.id.click_change);


        name = (TextView) findViewById(R.id.name);
        code = (TextView) findViewById(R.id.code);
        numbers = (TextView) findViewById(R.id.numbers);
        increase = (TextView) findViewById(R.id.increase);
        fall = (TextView) findViewById(R.id.fall);

        tv_openprice = (TextView) findViewById(R.id.tv_openprice);
        tv_preprice = (TextView) findViewById(R.id.tv_preprice);
        tv_hightprice = (TextView) findViewById(R.id.tv_hightprice);
        tv_lowprice = (TextView) findViewById(R.id.tv_lowprice);
        tv_upprice = (TextView) findViewById(R.id.tv_upprice);
        tv_downprice = (TextView) findViewById(R.id.tv_downprice);

        collect = (LinearLayout) findViewById(R.id.collect);

        home_slayout = (ScrollableLayout) findViewById(R.id.home_slayout);
        home_slayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                // scroll position is not used here
            }
        });
        home_vp_main = (APSTSViewPager) findViewById(R.id.home_vp_main);
        home_vp_tabs = (AdvancedPagerSlidingTabStrip) findViewById(R.id.home_vp_tabs);
        // Builds the news pager now; the K-line pager is only built later in setupFromIntent, once
        // the intent flag is known.
        setupPager(home_vp_main, home_vp_tabs, home_slayout);

    }

    /**
     * Wires the news fragments into the pager and tab strip. It also keeps the ScrollableLayout's
     * scroll container pointing at the visible page. The container starts as page 0 to match
     * setCurrentItem(0) below; otherwise the header would scroll against the wrong list until the
     * first page change.
     */
    public void setupPager(APSTSViewPager viewPager, AdvancedPagerSlidingTabStrip tabStrip, final ScrollableLayout scrollableLayout) {
        newsFragments = new ArrayList<FragNewsBase>();
        newsFragments.add(FragNews.newInstance());
        newsFragments.add(FragInfo.newInstance());
        newsFragments.add(FragFinance.newInstance());


        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), newsFragments);
        viewPager.setAdapter(adapter);
        scrollableLayout.getHelper().setScrollableContainer(newsFragments.get(0));
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The position indexes newsFragments directly, so any page added to the adapter
                // must also be in this list at the same index.
                scrollableLayout.getHelper().setScrollableContainer(newsFragments.get(position));
            }
        });

        // With the limit equal to the page count (3), the ViewPager keeps all three news pages in
        // memory. The fragment given to the ScrollableLayout is then never torn down while off
        // screen.
        viewPager.setOffscreenPageLimit(newsFragments.size());
        viewPager.setCurrentItem(0);
    }


    /**
     * Posts the code under the key "stockCode" to add it to favourites. The removal request below
     * uses the plural key "stockCodes".
     */
    public void addToFavorites(String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("stockCode", code);
        ApiClient.getInstance(getSelf()).request(ApiUrls.addFavoriteStockPath,
                TypeCodes.typePost, params, new DownloadCallback() {

                    @Override
                    public void onProgress(int progress) {
                        // Progress 0 sends the user to login. Progress 1 also clears the saved
                        // user and shows a toast before opening login. Any other value is ignored.
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(EKlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String json) {

                        // In this callback the request has gone through: the quote is reloaded so
                        // the favourite flag and icon refresh, then the add confirmation is shown.
                        // It reloads orgCode, not the code argument.
                        loadQuote(RalreTixLocation.orgCode);
                        ToastUtil.show("添加成功");
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // The message from onSuccess is only shown as a toast; no state changes
                        // here.
                        ToastUtil.show(msg);

                    }
                });
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // The extra key is spelt "from_SpeciaActivity"; a caller has to use exactly this key, or
        // the flag stays false and the normal buy layout is shown.
        fromSpecialActivity = intent.getBooleanExtra("from_SpeciaActivity", false);
        setupFromIntent(intent);
    }

    /**
     * True when opened with the special flag. It hides the favourite button, shows the
     * change-stock button and sends the buy click to FreeEventActivity instead of BuyActivity.
     */
    private boolean fromSpecialActivity;


    /**
     * Fetches the quote by appending the code to the market path, then fills the header from the
     * parsed model in onError. Every favourite add or remove ends here, so this is the single
     * place where the header and favourite icon are refreshed.
     */
    public void loadQuote(String code) {
        ApiClient.getInstance(getSelf()).request(ApiUrls.stockMarketPath + code,
                TypeCodes.typeGet, null, new DownloadCallback() {

                    @Override
                    public void onProgress(int progress) {
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(EKlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String json) {

                        // The quote JSON is parsed here, and the result replaces the field the
                        // favourite click reads.
                        quote = ResponseParser.parseNewmarket(json);

                        name.setText(quote.getName());
                        EKlineChartActivity.this.code.setText(quote.getInstrumentId());
                        // Concatenating with "" turns the numeric price into text before setText.
                        numbers.setText("" + quote.getLastPrice());
                        // The percent pattern multiplies by 100 and keeps two decimals, e.g. a
                        // speed of 0.0123 is shown as "1.23%".
                        DecimalFormat df = new DecimalFormat("0.00%");
                        increase.setText("" + quote.getUpDropPrice());
                        fall.setText(df.format(quote.getUpDropSpeed()));
                        tv_openprice.setText(quote.getOpenPrice());
                        tv_preprice.setText(quote.getPreClsPrice());
                        tv_hightprice.setText(quote.getHighestPrice());
                        tv_lowprice.setText(quote.getLowestPrice());
                        tv_upprice.setText(quote.getUpLimitPrice());
                        tv_downprice.setText(quote.getDownLimitPrice());
                        // Only a strictly positive change turns the fields red. A change of
                        // exactly 0 compares as 0 and takes the green branch, as does any fall.
                        // The up and down limit fields are never recoloured.
                        if (quote.getUpDropPrice().compareTo(new BigDecimal(0)) > 0) {
                            numbers.setTextColor(getResources().getColor(R.color.red));
                            increase.setTextColor(getResources().getColor(R.color.red));
                            fall.setTextColor(getResources().getColor(R.color.red));
                            tv_openprice.setTextColor(getResources().getColor(R.color.red));
                            tv_preprice.setTextColor(getResources().getColor(R.color.red));
                            tv_hightprice.setTextColor(getResources().getColor(R.color.red));
                            tv_lowprice.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            numbers.setTextColor(getResources().getColor(R.color.green));
                            increase.setTextColor(getResources().getColor(R.color.green));
                            fall.setTextColor(getResources().getColor(R.color.green));
                            tv_openprice.setTextColor(getResources().getColor(R.color.green));
                            tv_preprice.setTextColor(getResources().getColor(R.color.green));
                            tv_hightprice.setTextColor(getResources().getColor(R.color.green));
                            tv_lowprice.setTextColor(getResources().getColor(R.color.green));
                        }
                        //根据是否收藏设置背景
                        if (quote.getFavorite()) {
                            collect_img.setBackgroundResource(R.drawable.jian);
                        } else {
                            collect_img.setBackgroundResource(R.drawable.add_op);

                        }

                    }

                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(msg);

                    }
                });
    }

    @Override
    protected View getContentView() {
        // The status bar is set up before the layout is inflated. Inflating with a null root
        // leaves the layout parameters to whatever container the base class places it in.
        setStatusBar();
        return getLayoutInflater().inflate(R.layout.e_activity_kline_chart, null);
    }

    /**
     * Mirrors addToFavorites: same progress handling, then a confirmation and a quote reload in
     * onError so the icon flips back to "add".
     */
    public void removeFromFavorites(String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("stockCodes", code);
        ApiClient.getInstance(getSelf()).request(ApiUrls.removeFavoriteStockPath,
                TypeCodes.typePost, params, new DownloadCallback() {

                    @Override
                    public void onProgress(int progress) {
                        if (progress == 0) {
                            openActivity(LoginActivity.class);
                        } else if (progress == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(EKlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String json) {
                        ToastUtil.show("取消成功");
                        loadQuote(RalreTixLocation.orgCode);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(msg);

                    }
                });
    }


    @Override
    protected void initListener() {
        // One listener, this activity, serves all eight views; onClick tells them apart by view
        // id.
        rl_titel_break.setOnClickListener(this);
        dcphGroup_topBtn01.setOnClickListener(this);
        dcphGroup_topBtn02.setOnClickListener(this);
        dcphGroup_topBtn03.setOnClickListener(this);
        dcphGroup_topBtn04.setOnClickListener(this);
        click_Buy.setOnClickListener(this);
        click_change.setOnClickListener(this);
        collect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            // Each top button highlights its tab and then moves the pager. If the page actually
            // changes, the pager's onPageSelected calls selectTab again with the same index, which
            // is harmless.
            case R.id.dcphGroup_topBtn01:
                selectTab(0);
                gener_viewPager.setCurrentItem(0);
                break;
            case R.id.dcphGroup_topBtn02:
                selectTab(1);
                gener_viewPager.setCurrentItem(1);
                break;
            case R.id.dcphGroup_topBtn03:
                selectTab(2);
                gener_viewPager.setCurrentItem(2);
                break;
            case R.id.dcphGroup_topBtn04:
                selectTab(3);
                gener_viewPager.setCurrentItem(3);
                break;
            case R.id.click_Buy:
                // In special mode the buy click passes stockCode under "code" to
                // FreeEventActivity. In normal mode BuyActivity opens with no extras.
                if (fromSpecialActivity) {

                    Bundle bundle = new Bundle();
                    bundle.putString("code", stockCode);
                    openActivity(FreeEventActivity.class, bundle);

                } else {
                    openActivity(BuyActivity.class);
                }
                break;
            case R.id.click_change:
                // Opens the stock search with "isTry" set to true. This button is only visible in
                // special mode, as set in setupFromIntent.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTry", true);
                openActivity(EStockSeekActivity.class, bundle);
                break;
            case R.id.collect:
                // Favourites need a logged-in user, which means a non-null info model. Without one
                // the tap only opens login. The add or remove choice comes from the current
                // quote's flag; before the first quote arrives the icon shows "add", and a tap adds.
                InfoModel infoModel = RalreTixLocation.getInstance().getInfoModel();
                if (infoModel != null) {
                    if (quote != null && quote.getFavorite()) {
                        removeFromFavorites(RalreTixLocation.orgCode);
                    } else {
                        addToFavorites(RalreTixLocation.orgCode);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }


                break;


        }
    }

    /**
     * Highlights the chosen title in orange and shows only its underline. The other three are
     * greyed and their underlines made invisible, not gone, so the row keeps its layout. An index
     * outside 0 to 3 changes nothing.
     */
    private void selectTab(int index) {
        if (index == 0) {
            top_text1.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            top_text2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins1.setVisibility(View.VISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            top_text1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text2.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            top_text3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins1.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.VISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (index == 2) {
            top_text1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text3.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            top_text4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            terLins1.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.VISIBLE);
            terLins4.setVisibility(View.INVISIBLE);
        } else if (index == 3) {
            top_text1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
            top_text4.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
            terLins1.setVisibility(View.INVISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins3.setVisibility(View.INVISIBLE);
            terLins4.setVisibility(View.VISIBLE);
        }
    }

    private String stockCode;

    /**
     * Applies the mode from fromSpecialActivity, rebuilds the K-line pager and starts a quote
     * load. The fromSpecialActivity field must already be set, which initView and onNewIntent both
     * do first; the intent argument itself is not read here.
     */
    private void setupFromIntent(Intent intent) {

        if (fromSpecialActivity) {
            collect.setVisibility(View.GONE);
            click_change.setVisibility(View.VISIBLE);
            click_Buy.setText(" 发布 ");
            title_le.setText("免费体验");
            // In both branches the buy button ends up gone, even though its label is set just
            // before.
            click_Buy.setVisibility(View.GONE);
        } else {
            collect.setVisibility(View.VISIBLE);
            click_change.setVisibility(View.GONE);
            click_Buy.setText(" 点买 ");
            title_le.setText("点买");
            click_Buy.setVisibility(View.GONE);
        }

        rl_titel_break.setVisibility(View.VISIBLE);

        HourKlineFragment kLineFragment = new HourKlineFragment();
        DayKLineFragment dLineFragment = new DayKLineFragment();
        WeekKLineFragment wLineFragment = new WeekKLineFragment();
        MonthKLineFragment mLineFragment = new MonthKLineFragment();
        // A new intent sets the pager up again, with four new pages in place of the old ones.
        klineFragments.clear();
        klineFragments.add(kLineFragment);
        klineFragments.add(dLineFragment);
        klineFragments.add(wLineFragment);
        klineFragments.add(mLineFragment);

        // Each call creates a new adapter over the refilled list. Its constructor registers it as
        // the pager's page listener, replacing the one from the previous call.
        pagerAdapter = new KlinePagerAdapter(getSupportFragmentManager(), klineFragments);
        gener_viewPager.setAdapter(pagerAdapter);
        gener_viewPager.invalidate();
        // The adapter was just created over the full list, so this notify call and the invalidate
        // above have no pending change to report. The pager learns the four pages from setAdapter.
        pagerAdapter.notifyDataSetChanged();

        // The stock code comes from RalreTixLocation.orgCode, not from the intent. The same code
        // is later passed to FreeEventActivity and used for favourites.
        stockCode = RalreTixLocation.orgCode;
        loadQuote(stockCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the flag from the new intent before rebuilding, so one activity instance can
        // switch between special and normal mode.
        fromSpecialActivity = intent.getBooleanExtra("from_SpeciaActivity", false);
        setupFromIntent(intent);
    }

    /**
     * Serves the four K-line fragments and also acts as the pager's page-change listener, keeping
     * the top buttons in step when the user swipes.
     */
    private class KlinePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        private ArrayList<Fragment> fragments;

        /**
         * Keeps the given list by reference. Registering the listener here reads gener_viewPager,
         * so the adapter must be built only after initData has found that view.
         */
        public KlinePagerAdapter(FragmentManager fm, ArrayList<Fragment> frgs) {
            super(fm);
            fragments = frgs;
            gener_viewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            // Follows the live list size, so pages added to or removed from klineFragments change
            // the count. The pager still has to be told of the change.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating a new fragment, so the same four
            // fragments are reused while this list holds them.
            return fragments.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and for setCurrentItem calls from the top buttons, keeping the
            // highlight on the visible chart.
            selectTab(position);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the Umeng analytics session for this screen; onResume below restarts it, so the
        // two calls stay paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
