/*
 * Builds a home screen around a pull-to-refresh list. A header holds a banner carousel, a
 * scrolling notice line and three index tiles above a recommendation list, and a top bar fades in
 * as the list scrolls. initData inflates the header and wires the adapter, initListener attaches
 * clicks, and initView starts the scroll listener and the three network loads; onRefresh repeats
 * those loads. Each load's callback parses JSON and pushes it into the views, and showIndices also
 * rebuilds stockCheckList, which the tile clicks then mark and pass to the chart screen. A
 * connectivity receiver registered in initData and unregistered in onDestroyView shows or hides
 * the no-network layout.
 */
package com.ralretix.ui.empty;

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
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.Banner;
import com.ralretix.model.ExponentModel;
import com.ralretix.model.HomeListModel;
import com.ralretix.model.HomeModel;
import com.ralretix.model.NoticeModel;
import com.ralretix.model.StringCheckModel;
import com.ralretix.util.NetworkUtils;
import com.ralretix.view.EBannerM;
import com.ralretix.view.MarqueTextView;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's item-click listener and its pull-to-refresh listener, and receives view
 * clicks through onClick once initListener registers it on each clickable layout.
 */
public class EHomeFragment extends BaseFargment implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private MarqueTextView noticeView;
    private LinearLayout topView;
    private EBannerM banner;
    private TextView exchangeName1, exchangeName2, exchangeName3;//交易所
    private TextView lastPrice1, lastPrice2, lastPrice3;//最新价格
    private TextView upDropView1, upDropView2, upDropView3;//涨跌
    private ImageView grailImg1, grailImg2, grailImg3;//涨跌图标
    private LinearLayout exchangeLayout1, exchangeLayout2, exchangeLayout3;//交易所
    private LinearLayout kfLayout;
    private LinearLayout homeSeekLayout;
    private LinearLayout noNetworkLayout;
    private XListView listView;
    private RecommendAdapter listAdapter;
    /**
     * Replaced wholesale by loadHomeList and handed to the adapter each time, so onItemClick
     * indexes the same list the rows were built from.
     */
    private List<HomeListModel> homeList;
    private List<Banner> bannerList;
    /**
     * Rewritten from the banner's height on every scroll event; it is the scroll distance over
     * which the top bar goes from transparent to opaque.
     */
    private int headerHeight;
    /**
     * Holds the last parsed home payload; only its notice list and index list are read.
     */
    private HomeModel homeModel;
    /**
     * 指数选择列表
     */
    ArrayList<StringCheckModel> stockCheckList = new ArrayList<StringCheckModel>();

    /**
     * The Broadcast Receiver implementation
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // Only connectivity changes are handled, and the no-network layout follows whatever
            // state NetworkUtils reports at that moment.
            if (actionName.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ehome;
    }

    @Override
    protected void initData() {
        // Header widgets are looked up in this separately inflated layout, while the top bar,
        // service, search, no-network and list views come from the fragment's own layout through
        // findView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.e_head_view, null);
        noticeView = (MarqueTextView) headerView.findViewById(R.id.noto_text);
        topView = (LinearLayout) findView(R.id.top_view);
        banner = (EBannerM) headerView.findViewById(R.id.bm_banner);
        exchangeName1 = (TextView) headerView.findViewById(R.id.exchange1);
        kfLayout = (LinearLayout) findView(R.id.kf_layout);
        exchangeName2 = (TextView) headerView.findViewById(R.id.exchange2);
        exchangeName3 = (TextView) headerView.findViewById(R.id.exchange3);
        exchangeLayout1 = (LinearLayout) headerView.findViewById(R.id.layout_exchange1);
        exchangeLayout2 = (LinearLayout) headerView.findViewById(R.id.layout_exchange2);
        exchangeLayout3 = (LinearLayout) headerView.findViewById(R.id.layout_exchange3);
        lastPrice1 = (TextView) headerView.findViewById(R.id.number1);
        lastPrice2 = (TextView) headerView.findViewById(R.id.number2);
        lastPrice3 = (TextView) headerView.findViewById(R.id.number3);
        grailImg1 = (ImageView) headerView.findViewById(R.id.grail_img1);
        grailImg2 = (ImageView) headerView.findViewById(R.id.grail_img2);
        grailImg3 = (ImageView) headerView.findViewById(R.id.grail_img3);
        upDropView1 = (TextView) headerView.findViewById(R.id.up_number1);
        upDropView2 = (TextView) headerView.findViewById(R.id.up_number2);
        upDropView3 = (TextView) headerView.findViewById(R.id.up_number3);
        homeSeekLayout = (LinearLayout) findView(R.id.homeseek);
        noNetworkLayout = (LinearLayout) findView(R.id.ll_no_network);
        listView = (XListView) findView(R.id.listview);
        homeList = new ArrayList<>();
        // The adapter starts on an empty list; loadHomeList supplies the rows later.
        listAdapter = new RecommendAdapter(getActivity(), homeList);
        listView.setAdapter(listAdapter);
        listView.addHeaderView(headerView);
        // Paired with the unregister in onDestroyView.
        registerConnectivityReceiver();
    }

    @Override
    protected void initListener() {
        // Every view click goes to the fragment itself, and onClick routes it by view id.
        homeSeekLayout.setOnClickListener(this);
        kfLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        exchangeLayout1.setOnClickListener(this);
        exchangeLayout2.setOnClickListener(this);
        exchangeLayout3.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        listView.setXListViewListener(this);
        // Pull-up loading is off, so onLoadMore is never needed and only the first page of
        // recommendations is shown.
        listView.setPullLoadEnable(false);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        topView.setClickable(true);
        setupScrollListener();//滑动监听
        // The three loads run independently and may finish in any order; each data callback
        // updates only its own part of the screen.
        loadBanners();//banner轮播
        loadUserData();//公告指数
        loadHomeList();//股票列表
    }

    @Override
    public void onRefresh() {
        // The message paths of all three reloads stop the refresh, but on the data paths only
        // loadUserData always does, and loadBanners does so only when it replaces existing
        // banners.
        loadBanners();
        loadHomeList();
        loadUserData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    private void dialPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    /**
     * banner滑动监听
     */
    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Records one row's height and top, keyed by adapter position in itemInfos.
            class ItemInfo {
                int height = 0;
                int top = 0;
            }

            private SparseArray itemInfos = new SparseArray(0);
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Read each time because the banner may not be laid out yet; while its height is
                // 0, any positive offset fails the middle test and takes the opaque branch, so the
                // division never sees a zero divisor.
                headerHeight = banner.getHeight();
                this.firstVisibleItem = firstVisibleItem;
                // Child 0 is the first visible row, whose adapter position is firstVisibleItem.
                View itemView = view.getChildAt(0);
                if (itemView != null) {
                    ItemInfo item = (ItemInfo) itemInfos.get(firstVisibleItem);
                    if (item == null)
                        item = new ItemInfo();
                    item.height = itemView.getHeight();
                    item.top = itemView.getTop();
                    itemInfos.append(firstVisibleItem, item);
                    // Entries are only recorded here, when an item is the first visible one, so
                    // items a fast fling skipped have none and add 0 to the sum in getScrollOffset.
                    int scrollOffset = getScrollOffset();
                    // Worked example with a banner 300 px tall: offset 150 gives scale 0.5 and
                    // alpha 127.5, truncated to 127, so the bar is half opaque; offset 300 or more
                    // gives full opacity, and 0 or less keeps it transparent.
                    if (scrollOffset <= 0) {
                        topView.setBackgroundColor(Color.argb(0, 0x3e, 0x59, 0xa7));
                    } else if (scrollOffset > 0 && scrollOffset <= headerHeight) {
                        float scale = (float) scrollOffset / headerHeight;
                        float alpha = 255 * scale;
                        topView.setBackgroundColor(Color.argb((int) alpha, 0x3e, 0x59, 0xa7));
                    } else {
                        topView.setBackgroundColor(Color.argb(0xff, 0x3e, 0x59, 0xa7));
                    }
                }
            }

            // 由已记录的各项高度累加出列表的滚动距离
            private int getScrollOffset() {
                // Sums the recorded heights of the rows above the first visible one. For example,
                // heights 400 and 120 for positions 0 and 1 with position 2 at top -30 give 520 -
                // (-30) = 550.
                int offset = 0;
                for (int i = 0; i < firstVisibleItem; i++) {
                    ItemInfo item = (ItemInfo) itemInfos.get(i);
                    if (item != null)
                        offset += item.height;
                }
                ItemInfo item = (ItemInfo) itemInfos.get(firstVisibleItem);
                if (item == null)
                    item = new ItemInfo();
                // A row's top is zero or negative once it is partly scrolled off, so subtracting
                // it adds the hidden part; an unrecorded row counts as top 0.
                return offset - item.top;
            }

        });
    }

    /**
     * 注册网络监听
     */
    public void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity, so the unregister has to go to the activity as well, as
        // onDestroyView does.
        getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * 显示新闻公告
     */
    private void showNotices(List<NoticeModel> noticeList) {
        // Each notice's content is followed by five spaces so entries stay apart as the marquee
        // scrolls; an empty list sets empty text.
        String str = "";
        for (int i = 0; i < noticeList.size(); i++) {
            str += noticeList.get(i).getContent() + "     ";
        }
        noticeView.setText(str);
    }

    /**
     * 显示指数信息
     */
    public void showIndices(ArrayList<ExponentModel> exponentList) {
        // Fewer than three entries leaves both the tiles and stockCheckList as they were; entries
        // past the third are ignored.
        if (exponentList == null || exponentList.size() < 3) {
            return;
        }

        // Each call replaces the three entries. The exchange tiles pick entries 0, 1 and 2 by
        // position.
        stockCheckList.clear();
        for (int i = 0; i < 3; i++) {
            StringCheckModel stockModel = new StringCheckModel();
            stockModel.setName(exponentList.get(i).getName());
            stockModel.setCode(exponentList.get(i).getCode());
            // All entries start unchecked; onClick checks exactly one before opening the chart.
            stockModel.setChecked(false);
            stockCheckList.add(stockModel);
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00%");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        exchangeName1.setText(exponentList.get(0).getName());
        exchangeName2.setText(exponentList.get(1).getName());
        exchangeName3.setText(exponentList.get(2).getName());
        lastPrice1.setText(exponentList.get(0).getLastPrice());
        lastPrice2.setText(exponentList.get(1).getLastPrice());
        lastPrice3.setText(exponentList.get(2).getLastPrice());
        // The percent pattern multiplies by 100, so a speed of 0.0123 shows as 1.23%; the change
        // amount is printed before it, two spaces apart.
        upDropView1.setText(exponentList.get(0).getUpDropPrice() + "  " + decimalFormat.format(exponentList.get(0).getUpDropSpeed()));
        upDropView2.setText(exponentList.get(1).getUpDropPrice() + "  " + decimalFormat.format(exponentList.get(1).getUpDropSpeed()));
        upDropView3.setText(exponentList.get(2).getUpDropPrice() + "  " + decimalFormat.format(exponentList.get(2).getUpDropSpeed()));
        // Only a change strictly above zero gets the up icon and red; a zero or negative change
        // gets the down icon and green. The same test repeats for tiles two and three.
        if (exponentList.get(0).getUpDropPrice().compareTo(new BigDecimal("0")) > 0) {
            grailImg1.setBackgroundResource(R.drawable.scokd_up);
            lastPrice1.setTextColor(getResources().getColor(R.color.red));
            upDropView1.setTextColor(getResources().getColor(R.color.red));
        }else {
            grailImg1.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice1.setTextColor(getResources().getColor(R.color.green));
            upDropView1.setTextColor(getResources().getColor(R.color.green));
        }
        if (exponentList.get(1).getUpDropPrice().compareTo(new BigDecimal("0")) > 0) {
            grailImg2.setBackgroundResource(R.drawable.scokd_up);
            lastPrice2.setTextColor(getResources().getColor(R.color.red));
            upDropView2.setTextColor(getResources().getColor(R.color.red));
        }else {
            grailImg2.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice2.setTextColor(getResources().getColor(R.color.green));
            upDropView2.setTextColor(getResources().getColor(R.color.green));
        }
        if (exponentList.get(2).getUpDropPrice().compareTo(new BigDecimal("0")) > 0) {
            grailImg3.setBackgroundResource(R.drawable.scokd_up);
            lastPrice3.setTextColor(getResources().getColor(R.color.red));
            upDropView3.setTextColor(getResources().getColor(R.color.red));
        }else {
            grailImg3.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice3.setTextColor(getResources().getColor(R.color.green));
            upDropView3.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * 显示banner信息
     */
    public void onBannersLoaded(List<Banner> bannerList) {
        // Reached only when banners already exist; setupBanner configured and started the carousel
        // on the first load, so here only the list is swapped and the refresh ends.
        this.bannerList = bannerList;
        // Banner对象组成的集合通过setBannerList()传给BannerM
        banner.setBannerList(this.bannerList);
        stopRefresh();
    }

    /**
     * 保存banner数据并设置banner
     */
    private void updateBanners(List<Banner> bannerList) {
        // Used for the first non-empty banner load; later loads go through onBannersLoaded
        // instead.
        this.bannerList = bannerList;
        setupBanner();// 设置banner
    }

    /**
     * 停止刷新，复原组件
     */
    private void stopRefresh() {
        // Resets both the pull-down header and the load-more footer, then sets the time label the
        // header shows.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * 进入行情
     */
    private void openStockChart() {
        //进入K线
        if (stockCheckList != null || !stockCheckList.isEmpty()) {
            // Hands the index list to openActivity under the key codeList, with the tapped tile's
            // entry checked.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("codeList", stockCheckList);
            openActivity(EActStockChart.class, bundle);
        }
    }


    /**
     * 设置banner
     */
    private void setupBanner() {
        // banner is only assigned in initData; before that there is nothing to configure.
        if (banner == null) {
            return;
        }
        // Placeholder, size limit, indicator colour, a three-second interval and an empty click
        // handler are set once here, then start begins cycling.
        banner
                .setBannerList(this.bannerList)// 设置banner数据集合
                .setPlaceholderResId(R.drawable.home_def)// 设置占位图
                .setMaxImageSize(257)// 设置图片最大尺寸
                .setIndicatorColor(getResources().getColor(R.color.colorPrimary))// 设置指示点颜色
                .setIntervalSeconds(3)// 设置轮播间隔
                .setOnBannerClickListener(new EBannerM.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                    }
                })
                .start();// 开始轮播
    }

    /**
     * 加载首页所有内容
     */
    public void loadUserData() {
        ApiClient client = ApiClient.getInstance(getActivity());
        // The onError callback receives the response JSON and fills notices and indices; onSuccess
        // receives a message that is shown as a toast after the refresh stops.
        client.request(ApiUrls.appHomeTopDataPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress 0 sends the user to login; progress 1 first clears the saved user and
                // shows a toast.
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {//账号已在另一台设备上登录
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                // homeModel keeps the whole parsed result; the index list is cast to ArrayList
                // because showIndices takes that type.
                homeModel = ResponseParser.parseHome(json);
                showNotices(homeModel.getCircularsList());
                showIndices((ArrayList<ExponentModel>) homeModel.getStockMarketIndexList());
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
     * 加载轮播所有内容
     */
    public void loadBanners() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "3");
        ApiClient client = ApiClient.getInstance(getActivity());
        // Sends type set to 3 and uses the silent GET type code, whereas the other two loads use
        // the plain GET code.
        client.request(ApiUrls.bannerListPath, TypeCodes.typeSilentGet, paramMap, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {//账号已在另一台设备上登录
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                // A null or empty parse result leaves the current banners untouched, and this path
                // does not stop the refresh.
                List<Banner> bannerList = ResponseParser.parseBannerList(json);
                // A null or empty result keeps the current carousel.
                if (bannerList == null || bannerList.isEmpty()) {
                    return;
                }
                // The first load configures the carousel through updateBanners; later loads clear
                // the held list and swap in the new one.
                if (EHomeFragment.this.bannerList == null) {
                    updateBanners(bannerList);
                } else {
                    EHomeFragment.this.bannerList.clear();
                    onBannersLoaded(bannerList);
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
     * 加载推荐所有内容
     */
    public void loadHomeList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("page", "0");
        // Always asks for page 0 with size 10.
        paramMap.put("size", "10");
        ApiClient client = ApiClient.getInstance(getActivity());
        client.request(ApiUrls.stockRecommendPath, TypeCodes.typeGet, paramMap, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {//账号已在另一台设备上登录
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                // The parsed list replaces homeList and goes to the adapter together, keeping the
                // two in step; this path leaves the refresh running.
                homeList = ResponseParser.parseHomeList(json);
                listAdapter.setData(homeList);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String msg) {
                stopRefresh();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Search opens the stock search screen, the service layout opens the dialer, and each
        // exchange tile opens the chart for its index.
        switch (v.getId()) {
            case R.id.homeseek:
                openActivity(EStockSeekActivity.class);
                break;
            case R.id.kf_layout:
                dialPhone("000-00000000");
                break;
            case R.id.layout_exchange1:
                // Each tile checks only its own entry and unchecks the rest, so the chart receives
                // exactly one selected index. Tiles two and three also need enough entries, though
                // showIndices only ever leaves zero or three.
                if (stockCheckList == null || stockCheckList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < stockCheckList.size(); i++) {
                    if (i == 0) {
                        stockCheckList.get(i).setChecked(true);
                    } else {
                        stockCheckList.get(i).setChecked(false);
                    }
                }
                openStockChart();
                break;
            case R.id.layout_exchange2:
                if (stockCheckList == null || stockCheckList.isEmpty()) {
                    return;
                }
                if (stockCheckList.size() >= 2) {
                    for (int i = 0; i < stockCheckList.size(); i++) {
                        if (i == 1) {
                            stockCheckList.get(i).setChecked(true);
                        } else {
                            stockCheckList.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
            case R.id.layout_exchange3:
                if (stockCheckList == null || stockCheckList.isEmpty()) {
                    return;
                }
                if (stockCheckList.size() >= 3) {
                    for (int i = 0; i < stockCheckList.size(); i++) {
                        if (i == 2) {
                            stockCheckList.get(i).setChecked(true);
                        } else {
                            stockCheckList.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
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
        // Balances the registration made in initData, on the same activity.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id, not the raw position, serves as the homeList index; a negative id, which
        // the ListView's header wrapper reports for header rows, opens nothing.
        int index = (int) (parent.getAdapter().getItemId(position));
        if (index > -1) {
            // The chosen code is put in a static field of RalreTixLocation rather than in the
            // intent.
            RalreTixLocation.orgCode = homeList.get(index).getCode();
            openActivity(EKlineChartActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 界面handler刷新
     */
    Handler messageHandler = new Handler() {
        // Bound to the looper of the thread that constructs the fragment, so messages run there;
        // only what 5 is handled.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                /** 指数实时数据 */
                case 5:
                    // Expects the JSON as a String under the key json; a null parse result is
                    // dropped, and showIndices enforces the three-entry minimum.
                    String json = (String) msg.getData().get("json");
                    ArrayList<ExponentModel> exponentList = ResponseParser.parseExponentArrayList(json);
                    if (exponentList == null) {
                        return;
                    }
                    showIndices(exponentList);
                    break;

            }
        }
    };
}
