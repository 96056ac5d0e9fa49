/*
 * Drives a home screen: a list whose header holds a banner carousel, a scrolling notice line,
 * three market-index tiles and a two-tab switch between a recommended-stock list and an
 * option-trade list. A java.util.Timer calls loadHomeData, loadHomeList and loadOptionList every
 * 3000 ms; it is started in initView, onResume and onHiddenChanged and cancelled in onPause or
 * when the fragment is hidden. Each request callback parses the response text in onError and
 * pushes it into the banner, index tiles or list data, while onSuccess only shows msg as a toast.
 * The static currentTab decides which adapter the list shows and which loader may refresh it. A
 * scroll listener fades in the top bar over the banner and shows a copy of the tab row once the
 * real row scrolls under that bar.
 */
package com.ralretix.ui.frag.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.adapter.HomeListAdapter;
import com.ralretix.adapter.OptionListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.IndexCodes;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.NetworkUtils;
import com.ralretix.home.CommonQuestionActivity;
import com.ralretix.home.SpeciaActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.ui.empty.EActStockChart;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.BannerBean;
import com.ralretix.model.BannerModel;
import com.ralretix.model.EnabledCircularsListModel;
import com.ralretix.model.ExponentModel;
import com.ralretix.model.HomeListModel;
import com.ralretix.model.HomeModel;
import com.ralretix.model.OptionListModel;
import com.ralretix.model.StringCheckModel;
import com.ralretix.my.GeneralizeActivity;
import com.ralretix.ui.frag.option.optionGuize.OptionGuizeActivity;
import com.ralretix.view.BannerM;
import com.ralretix.view.MarqueTextView;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */

public class FragHome extends BaseFargment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * Header views: the two per-tab indicator views that switchTab toggles between VISIBLE and
     * INVISIBLE, and the name, last price and change text of the three index tiles filled by
     * updateIndexes.
     */
    private TextView terLins, terLins2, exchangeName1, exchangeName2, exchangeName3, priceText1, priceText2, priceText3, upNumber1, upNumber2, upNumber3;
    /**
     * Static, so all instances share the selected tab and it is kept across fragment recreation;
     * initView selects its header. The list load callbacks read it to decide which adapter gets
     * fresh data.
     */
    private static int currentTab = 0;
    /**
     * Views with the Fake suffix are a second tab row found in the fragment layout rather than in
     * the list header. The scroll listener shows it in place of the real row, and switchTab styles
     * both rows alike so they always look the same.
     */
    private LinearLayout dcphTopBtn01, dcphTopBtn02, exchangeLayout1, exchangeLayout2, exchangeLayout3, homeSeekLayout, guizesLayout,noNetworkLayout, kfLayout, topBtnContainer,topBtnContainerFake,dcphTopBtn01Fake,dcphTopBtn02Fake;
    private TextView terLinsFake,terLins2Fake,topText1Fake,topText2Fake;
    /**
     * Pull-down refresh calls onRefresh; pull-up loading is turned off in initView.
     */
    private XListView listView;
    private HomeListAdapter homeListAdapter;
    private OptionListAdapter optionListAdapter;
    /**
     * optionList and homeList are replaced, not refilled, by each load, so onItemClick and
     * switchTab always read the newest parsed list.
     */
    private List<OptionListModel> optionList;
    private List<HomeListModel> homeList;
    private ImageView grailImg1, grailImg2, grailImg3;
    private MarqueTextView notoText;
    private LinearLayout topView;
    private BannerM banner;
    private View headView;
    private TextView topText1, topText2;
    private List<BannerBean> bannerBeans;
    private HomeModel homeModel;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Written on every scroll event from banner.getHeight() and used as the distance over which
     * the top bar fades in.
     */
    private int bannerHeight;
    /**
     * The first three index entries from the latest updateIndexes call; a tile tap marks one of
     * them checked and passes the whole list to the chart screen.
     */
    ArrayList<StringCheckModel> selectedModels = new ArrayList<>();
    /**
     * Shows the no-network layout whenever a connectivity change leaves no usable network and
     * hides it again when one returns. It is registered in initData and unregistered in
     * onDestroyView, so those two calls must stay paired.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }


    @Override
    protected void initData() {
        // The header is inflated with a null parent and added to the list only after the adapter
        // is set; all header widgets are looked up on headView, not through findView.
        headView = getActivity().getLayoutInflater().inflate(R.layout.head_view, null);
        notoText = headView.findViewById(R.id.noto_text);
        topView = findView(R.id.top_view);
        banner = headView.findViewById(R.id.bm_banner);
        topText1 = headView.findViewById(R.id.top_text1);
        topText2 = headView.findViewById(R.id.top_text2);

        dcphTopBtn01 = headView.findViewById(R.id.dcphGroup_topBtn01);
        dcphTopBtn02 = headView.findViewById(R.id.dcphGroup_topBtn02);
        terLins = headView.findViewById(R.id.ter_lins);
        terLins2 = headView.findViewById(R.id.ter_lins2);

        exchangeName1 = headView.findViewById(R.id.exchange1);
        exchangeName2 = headView.findViewById(R.id.exchange2);
        exchangeName3 = headView.findViewById(R.id.exchange3);
        exchangeLayout1 = headView.findViewById(R.id.layout_exchange1);
        exchangeLayout2 = headView.findViewById(R.id.layout_exchange2);
        exchangeLayout3 = headView.findViewById(R.id.layout_exchange3);

        priceText1 = headView.findViewById(R.id.number1);
        priceText2 = headView.findViewById(R.id.number2);
        priceText3 = headView.findViewById(R.id.number3);
        grailImg1 = headView.findViewById(R.id.grail_img1);
        grailImg2 = headView.findViewById(R.id.grail_img2);
        grailImg3 = headView.findViewById(R.id.grail_img3);
        upNumber1 = headView.findViewById(R.id.up_number1);
        upNumber2 = headView.findViewById(R.id.up_number2);
        upNumber3 = headView.findViewById(R.id.up_number3);
        homeSeekLayout = findView(R.id.homeseek);
        guizesLayout = findView(R.id.guizes);
        noNetworkLayout = findView(R.id.ll_no_network);
        kfLayout = findView(R.id.kf_layout);

        topBtnContainer = headView.findViewById(R.id.topBtn_container);

        topBtnContainerFake = findView(R.id.topBtn_container_fake);
        dcphTopBtn01Fake = findView(R.id.dcphGroup_topBtn01_fake);
        topText1Fake = findView(R.id.top_text1_fake);
        terLinsFake = findView(R.id.ter_lins_fake);
        dcphTopBtn02Fake = findView(R.id.dcphGroup_topBtn02_fake);
        topText2Fake = findView(R.id.top_text2_fake);
        terLins2Fake = findView(R.id.ter_lins2_fake);





        // List, adapters and backing lists are created here, before the receiver is registered and
        // before initView or the request callbacks touch them; initView, initListener and the
        // callbacks need these objects, so this method has to run first.
        listView = findView(R.id.listview);

        optionList = new ArrayList<>();
        homeList = new ArrayList<>();
        homeListAdapter = new HomeListAdapter(getActivity(), homeList);
        optionListAdapter = new OptionListAdapter(getActivity(), optionList);
        listView.setAdapter(homeListAdapter);
        // addHeaderView makes the header list position 0, so every data row is offset by one
        // position; onItemClick relies on getItemId to undo this.
        listView.addHeaderView(headView);

        registerNetworkReceiver();
    }

    @Override
    protected void initListener() {

        // Both the header tab buttons and their fake copies route to onClick, which maps each pair
        // to the same switchTab call.
        dcphTopBtn01.setOnClickListener(this);
        dcphTopBtn02.setOnClickListener(this);
        homeSeekLayout.setOnClickListener(this);
        guizesLayout.setOnClickListener(this);
        kfLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        exchangeLayout1.setOnClickListener(this);
        exchangeLayout2.setOnClickListener(this);
        exchangeLayout3.setOnClickListener(this);

        dcphTopBtn01Fake.setOnClickListener(this);
        dcphTopBtn02Fake.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    protected void initView() {
        /**
         *上下拉刷新 已处理
         */
        listView.setXListViewListener(this);
        // With pull-up loading disabled, the empty onLoadMore is never needed and each list load
        // fetches only page 0 of size 20.
        listView.setPullLoadEnable(false);
        // Re-selects the tab kept in the static currentTab, so a recreated fragment opens on the
        // tab last chosen.
        switchTab(currentTab);
        /**
         *处理listview跟banner 滑动冲突  已解决
         */
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        topView.setClickable(true);
        // Notices are loaded once here; the timer below does not refresh them.
        setupScrollListener();
        /**
         *底部检查通知
         */
        loadNotices();
        /**
         *每3秒进行数据刷新部分
         */
        refreshTimer = new Timer();
        // The task body runs on the Timer's own background thread, so all three requests are
        // issued from that thread rather than from the UI thread.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                loadHomeData();
                loadHomeList();
                loadOptionList();
            }
        };
        // A delay of 0 fires the first load immediately; later runs follow every 3000 ms until the
        // timer is cancelled.
        refreshTimer.schedule(refreshTask, 0, 3000);
    }
    /**
     * 电话
     *
     * @param num
     */
    private void dial(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /*
     *首页底部通知滚动
     */
    private void showNotice(List<EnabledCircularsListModel> circularsListModels) {
        // Joins every notice with five spaces so they scroll as one line; an empty list leaves the
        // text empty.
        String content = "";
        for (int i = 0; i < circularsListModels.size(); i++) {

            content += circularsListModels.get(i).getContent() + "     ";
        }
        notoText.setText(content);
    }

    /**
     * The parameter shadows the static field, so this.currentTab is written explicitly; values
     * other than 0 and 1 change nothing. Both the header tab row and its fake copy are restyled so
     * the two stay identical.
     */
    private void switchTab(int currentTab) {
        if (currentTab == 0) {
            this.currentTab = currentTab;
            topText1.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            topText1Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));

            topText2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            topText2Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));

            terLins.setVisibility(View.VISIBLE);
            terLins2.setVisibility(View.INVISIBLE);

            terLinsFake.setVisibility(View.VISIBLE);
            terLins2Fake.setVisibility(View.INVISIBLE);

            // Attaching the adapter again is what swaps the visible list; homeListAdapter already
            // receives fresh data from loadHomeList even while tab 1 is shown.
            listView.setAdapter(homeListAdapter);
        } else if (currentTab == 1) {
            this.currentTab = currentTab;
            topText1.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            topText1Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));

            topText2.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            topText2Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));

            terLins2.setVisibility(View.VISIBLE);
            terLins.setVisibility(View.INVISIBLE);

            terLinsFake.setVisibility(View.INVISIBLE);
            terLins2Fake.setVisibility(View.VISIBLE);

            // loadOptionList only pushes data into the adapter while tab 1 is active, so the
            // latest optionList, which may have been replaced meanwhile, is handed over here
            // before redrawing.
            listView.setAdapter(optionListAdapter);
            optionListAdapter.setModels(optionList);
            optionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used only for the first banner data, when bannerBeans is still null; later data goes through
     * updateBanners, which swaps the list without calling setupBanner again.
     */
    private void initBanners(List<BannerModel> bannerModels) {
        bannerBeans = new ArrayList<>();
        for (int i = 0; i < bannerModels.size(); i++) {
            BannerBean bean = new BannerBean(bannerModels.get(i).getLink(), "", bannerModels.get(i).getForward());

            bannerBeans.add(bean);

        }
        setupBanner();
    }

    /**
     * 加载首页通知
     */
    private void loadNotices() {

        // The request carries no parameters, and the parsed notices are shown once per call.
        ApiClient.getInstance(getActivity()).request(ApiUrls.enabledCircularsListPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // onProgress codes: 0 opens the login screen; 1 also clears the saved user and
                // shows a toast saying the account was signed in on another device. The same
                // handling is repeated in every request below.
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String str) {
                // The response text is parsed here and the notice line is filled from it.
                List<EnabledCircularsListModel> circularsListModels = ResponseParser.parseEnabledCircularsList(str);
                showNotice(circularsListModels);
            }

            @Override
            public void onSuccess(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 刷新停止
     */
    private void stopRefresh() {

        // Ends both the pull-down and the pull-up indicator and sets the refresh-time label to
        // "just now" (刚刚).
        listView.stopRefresh();//刷新
        listView.stopLoadMore();//加载更多
        listView.setRefreshTime("刚刚");
    }

    /**
     * 图片滚动
     */

    private void setupBanner() {
        // Banner setup is skipped when the banner view was not found in the header.
        if (banner != null) {
            banner.setBanners(bannerBeans)
                    .setPlaceholderResId(R.drawable.home_def)
                    .setPageSize(257)
                    .setIndicatorColor(getResources().getColor(R.color.colorPrimary))
                    .setInterval(3)
                    .setListener(position -> {
                        // The banner's type picks the target: "AppBuy" and "None" both set the
                        // shared orgCode to IndexCodes.indexCode and open the K-line chart,
                        // "AppGuide", "AppPromotion" and "AppExperience" each open their own
                        // screen, a null type shows a "data error" toast, and any other type does
                        // nothing.
                        if (bannerBeans.get(position).getType() != null) {
                            if (bannerBeans.get(position).getType().equals("AppBuy")) {
                                RalreTixLocation.orgCode = IndexCodes.indexCode;
                                openActivity(KlineChartActivity.class);
                            } else if (bannerBeans.get(position).getType().equals("AppGuide")) {//新手指南
                                openActivity(OptionGuizeActivity.class);
                            } else if (bannerBeans.get(position).getType().equals("None")) {
                                RalreTixLocation.orgCode = IndexCodes.indexCode;
                                openActivity(KlineChartActivity.class);
                            } else if (bannerBeans.get(position).getType().equals("AppPromotion")) {//推广
                                openActivity(GeneralizeActivity.class);
                            } else if (bannerBeans.get(position).getType().equals("AppExperience")) {
                                openActivity(SpeciaActivity.class);
                            }
                        } else {
                            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        }
    }

    /**
     * 锁拉打开图表的界面
     */
    private void openStockChart() {

        if (selectedModels != null) {
        } else if (selectedModels.isEmpty()) {
            return;
        }

        // The chart screen receives all three index entries under "codeList"; the checked flag set
        // in onClick tells it which tile was tapped.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("codeList", selectedModels);
        openActivity(EActStockChart.class, bundle);
    }

    /**
     * banner 滑动导航栏颜色
     */
    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by list position, each entry keeps the last seen height and top of that row,
            // recorded whenever the row was the first visible child. Rows that never appeared
            // first have no entry and count as zero height.
            private SparseArray itemMetrics = new SparseArray(0);
            private int firstVisible = 0;

            class ItemMetrics {
                int height = 0;
                int top = 0;
            }

            // Scroll offset equals the summed heights of all rows above the first visible one,
            // minus that row's top. Example: header row 0 is 600 px tall and has scrolled to top
            // -150, so the offset is 0 - (-150) = 150; once row 1 is first with top -20, it is 600
            // + 20 = 620.
            private int computeScrollOffset() {
                int height = 0;
                for (int i = 0; i < firstVisible; i++) {
                    ItemMetrics metrics = (ItemMetrics) itemMetrics.get(i);
                    if (metrics != null) {
                        height += metrics.height;
                    }
                }

                ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisible);
                if (metrics == null) {
                    metrics = new ItemMetrics();
                }

                return height - metrics.top;
            }


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                //banner的高度
                bannerHeight = banner.getHeight();
                firstVisible = firstVisibleItem;
                // getChildAt(0) is the first visible row, which matches firstVisibleItem; with no
                // children nothing is recorded and the colors stay as they are.
                View child = view.getChildAt(0);
                if (child != null) {
                    ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisibleItem);
                    if (metrics == null) {
                        metrics = new ItemMetrics();
                    }
                    metrics.height = child.getHeight();
                    metrics.top = child.getTop();

                    // append overwrites an existing key, so each position keeps only its latest
                    // measurement.
                    itemMetrics.append(firstVisibleItem, metrics);
                    int scrollDistance = computeScrollOffset();
                    //滚动距离小于等于0时的标题栏颜色
                    if (scrollDistance <= 0) {
                        topView.setBackgroundColor(Color.argb(0, 62, 89, 167));
                    }
                    //滚动距离大于0小于广告栏高度，标题栏颜色渐变过渡
                    else if (scrollDistance > 0 && scrollDistance <= bannerHeight) {
                        // Alpha grows linearly with the offset up to the banner height. Example:
                        // offset 150 with a 300 px banner gives scale 0.5, alpha 127.5, cast to
                        // 127; from 300 px on the bar is fully opaque.
                        float scale = (float) scrollDistance / bannerHeight;
                        float alpha = (255 * scale);
                        topView.setBackgroundColor(Color.argb((int) alpha, 62, 89, 167));
                    }
                    //否则显示主题色
                    else {
                        topView.setBackgroundColor(Color.argb(255, 62, 89, 167));
                    }
                    /**
                     *listview 悬浮
                     */
                    if (computeScrollOffset() >= headView.getHeight() - topBtnContainer.getHeight() - topView.getHeight()) {
                        topBtnContainerFake.setVisibility(View.VISIBLE);
                    } else {
                        topBtnContainerFake.setVisibility(View.INVISIBLE);
                    }
                }

            }


        });
    }

    /**
     * 指数显示的顺序 以及他的设置事件
     *
     * @param exponentModelList
     */
    public void updateIndexes(ArrayList<ExponentModel> exponentModelList) {

        // Fewer than three entries, or null, leave every tile and selectedModels unchanged,
        // because the three tiles are filled by fixed indexes 0 to 2.
        if (exponentModelList == null || exponentModelList.size() < 3) {
            return;
        }
        if (selectedModels != null) {
            // Rebuilt on every update so the tiles and the chart list always hold the same three
            // entries, all unchecked until a tile is tapped.
            selectedModels.clear();
        }
        for (int i = 0; i < 3; i++) {
            StringCheckModel stringCheckModel = new StringCheckModel();

            stringCheckModel.setName(exponentModelList.get(i).getName());
            stringCheckModel.setCode(exponentModelList.get(i).getCode());
            stringCheckModel.setChecked(false);
            selectedModels.add(stringCheckModel);

        }

        // The "0.00%" pattern multiplies by 100 and keeps two decimals, so a speed of 0.0123 shows
        // as "1.23%".
        DecimalFormat df = new DecimalFormat("0.00%");
        exchangeName1.setText(exponentModelList.get(0).getName());
        exchangeName2.setText(exponentModelList.get(1).getName());
        exchangeName3.setText(exponentModelList.get(2).getName());

        priceText1.setText(exponentModelList.get(0).getLastPrice());
        priceText2.setText(exponentModelList.get(1).getLastPrice());
        priceText3.setText(exponentModelList.get(2).getLastPrice());


        upNumber1.setText(exponentModelList.get(0).getUpDropPrice() + "  " + df.format(exponentModelList.get(0).getUpDropSpeed()));
        upNumber2.setText(exponentModelList.get(1).getUpDropPrice() + "  " + df.format(exponentModelList.get(1).getUpDropSpeed()));
        upNumber3.setText(exponentModelList.get(2).getUpDropPrice() + "  " + df.format(exponentModelList.get(2).getUpDropSpeed()));
        /**
         *上下波动
         */
        if (exponentModelList.get(0).getUpDropPrice().compareTo(BigDecimal.ZERO) > 0) {
            grailImg1.setBackgroundResource(R.drawable.scokd_up);
            priceText1.setTextColor(getResources().getColor(R.color.red));
            upNumber1.setTextColor(getResources().getColor(R.color.red));
        } else {
            grailImg1.setBackgroundResource(R.drawable.scokd_dow);
            priceText1.setTextColor(getResources().getColor(R.color.green));
            upNumber1.setTextColor((getResources().getColor(R.color.green)));
        }
        if (exponentModelList.get(1).getUpDropPrice().compareTo(BigDecimal.ZERO) > 0) {
            grailImg2.setBackgroundResource(R.drawable.scokd_up);
            priceText2.setTextColor(getResources().getColor(R.color.red));
            upNumber2.setTextColor(getResources().getColor(R.color.red));
        } else {
            grailImg2.setBackgroundResource(R.drawable.scokd_dow);
            priceText2.setTextColor(getResources().getColor(R.color.green));
            upNumber2.setTextColor(getResources().getColor(R.color.green));
        }
        if (exponentModelList.get(2).getUpDropPrice().compareTo(BigDecimal.ZERO) > 0) {
            grailImg3.setBackgroundResource(R.drawable.scokd_up);
            priceText3.setTextColor(getResources().getColor(R.color.red));
            upNumber3.setTextColor(getResources().getColor(R.color.red));
        } else {
            grailImg3.setBackgroundResource(R.drawable.scokd_dow);
            priceText3.setTextColor(getResources().getColor(R.color.green));
            upNumber3.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * 更新轮播图
     *
     * @param bannerModels 轮播图数据
     */
    public void updateBanners(List<BannerModel> bannerModels) {
        // A fresh list replaces the beans the banner click listener reads, so that listener
        // resolves positions against the newest data.
        bannerBeans = new ArrayList<>();
        for (int i = 0; i < bannerModels.size(); i++) {
            BannerBean bean = new BannerBean(bannerModels.get(i).getLink(), "", bannerModels.get(i).getForward());
            bannerBeans.add(bean);
        }
        banner.setBanners(bannerBeans);
        stopRefresh();
    }

    /**
     * 上下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down refresh runs the same three loads as the timer; the refresh indicator is
        // stopped from their callbacks.
        loadHomeList();
        loadOptionList();
        loadHomeData();
    }

    /**
     * 注册广播接受者
     */
    public void registerNetworkReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the hosting activity, so the receiver outlives this fragment's views until
        // onDestroyView unregisters it.
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 请求首页数据(http)
     */
    public void loadHomeData() {

        ApiClient.getInstance(getActivity()).request(ApiUrls.appHomeTopDataPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String str) {
                // The response text is parsed here: the first response builds the banner, later
                // ones only replace its beans.
                homeModel = ResponseParser.parseHome(str);
                if (bannerBeans == null) {
                    initBanners(homeModel.getBannerList());
                } else {
                    bannerBeans.clear();
                    updateBanners(homeModel.getBannerList());
                }
                // The cast requires the parser to return an ArrayList for the index list; another
                // List type would throw ClassCastException here.
                updateIndexes((ArrayList<ExponentModel>) homeModel.getStockMarketIndexList());
                stopRefresh();
            }

            @Override
            public void onSuccess(String msg) {
                stopRefresh();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 加载首页列表推荐股详情(http)
     */
    public void loadHomeList() {
        HashMap<String, String> params = new HashMap<>();
        // Always requests page 0 with 20 rows, so each refresh replaces the list instead of
        // extending it.
        params.put("page", "0");
        params.put("size", "20");
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockRecommendPath, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String str) {
                // homeList is replaced even while tab 1 is shown, but the adapter is only told to
                // redraw when tab 0 is active.
                homeList = ResponseParser.parseHomeList(str);
                if (currentTab == 0) {
                    homeListAdapter.updateData(homeList, currentTab);
                    homeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String msg) {
                stopRefresh();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 加载期权交易动态列表(http)
     */
    public void loadOptionList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "0");
        params.put("size", "20");
        ApiClient.getInstance(getActivity()).request(ApiUrls.optionTradeDynamicPath, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String str) {
                // As with homeList, the reference is replaced on every load; the adapter only gets
                // it now if tab 1 is active, otherwise switchTab hands it over later.
                optionList = ResponseParser.parseOptionList(str);
                if (currentTab == 1) {
                    optionListAdapter.setModels(optionList);
                    optionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String msg) {
                stopRefresh();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dcphGroup_topBtn01:
                switchTab(0);
                break;
            case R.id.dcphGroup_topBtn01_fake:
                switchTab(0);
                break;
            case R.id.dcphGroup_topBtn02:
                switchTab(1);
                break;
            case R.id.dcphGroup_topBtn02_fake:
                switchTab(1);
                break;
            // Each tile marks only its own entry checked and clears the rest, then opens the
            // chart; the size check makes sure that entry exists, for example tile three needs at
            // least three entries.
            case R.id.layout_exchange1:
                if (selectedModels != null && !selectedModels.isEmpty()) {
                    for (int i = 0; i < selectedModels.size(); i++) {
                        if (i == 0) {
                            selectedModels.get(i).setChecked(true);
                        } else {
                            selectedModels.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
            case R.id.layout_exchange2:
                if (selectedModels != null && selectedModels.size() >= 2) {
                    for (int i = 0; i < selectedModels.size(); i++) {
                        if (i == 1) {
                            selectedModels.get(i).setChecked(true);
                        } else {
                            selectedModels.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
            case R.id.layout_exchange3:
                if (selectedModels != null && selectedModels.size() >= 3) {
                    for (int i = 0; i < selectedModels.size(); i++) {
                        if (i == 2) {
                            selectedModels.get(i).setChecked(true);
                        } else {
                            selectedModels.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
            case R.id.kf_layout://客服
                // Dials the fixed service number.
                dial("0755-00000000");
                break;
            case R.id.homeseek:
                openActivity(EStockSeekActivity.class);
                break;
            case R.id.guizes://常见问题
                openActivity(CommonQuestionActivity.class);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        //销毁网络监听
        getActivity().unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {


            // Showing the fragment starts a new timer at delay 0; hiding it cancels and clears
            // both the timer and its task.
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    loadHomeData();
                    loadHomeList();
                    loadOptionList();
                }
            };
            refreshTimer.schedule(refreshTask, 0, 3000);
        } else {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adapter wraps the header, and for the header row getItemId returns -1, so the
        // check skips it; for data rows the id from the tab's adapter is used as the index into
        // the tab's list.
        int index = (int) parent.getAdapter().getItemId(position);
        if (index > -1) {
            if (currentTab == 0) {
                // orgCode is a shared static that KlineChartActivity is opened right after
                // setting, so the code must be written before the screen starts.
                RalreTixLocation.orgCode = homeList.get(index).getStockCode();
                openActivity(KlineChartActivity.class);
            } else if (currentTab == 1) {
                RalreTixLocation.orgCode = optionList.get(index).getStockCode();
                openActivity(KlineChartActivity.class);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timer.cancel stops future runs but lets a run already in progress finish; nulling both
        // fields lets onResume and onHiddenChanged start a fresh timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while this fragment is hidden, so the timer starts only when visible
        // and not already started by initView. onHiddenChanged starts it when the fragment is shown
        // later. Keep this in step with onPause, which always cancels.
        if (isVisible() && refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    loadHomeData();
                    loadHomeList();
                    loadOptionList();
                }
            };
            refreshTimer.schedule(refreshTask, 0, 3000);

        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Built with the no-arg constructor, so it handles messages on the looper of the thread that
     * creates this fragment. Message code 5 carries index JSON under the bundle key "json", which
     * is parsed and passed to updateIndexes; other codes are ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    Bundle bundle = msg.getData();
                    String content = (String) bundle.get("json");
                    ArrayList<ExponentModel> exponentModelArrayList = (ArrayList<ExponentModel>) ResponseParser.parseExponentList(content);
                    updateIndexes(exponentModelArrayList);
                    break;
                default:
                    break;
            }
        }
    };

}
