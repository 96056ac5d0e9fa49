/*
 * Drives a home screen: a pull-to-refresh list whose header holds a banner carousel, a scrolling
 * notice line, three market-index tiles and two tabs of ranked rows. A repeating timer, started in
 * initView and stopped or rebuilt by onPause, onResume and onHiddenChanged, fetches the banner and
 * index data and both tab lists every three seconds. Each request callback parses its response
 * into fields and pushes it into the header views or the list adapter. The static currentTab
 * decides which list the adapter shows. A scroll listener fades in the top bar and shows a pinned
 * copy of the tab row once the header's own row scrolls under it.
 */
package com.ralretix.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.NetworkUtils;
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
 * Acts as its own row-click and pull-refresh listener; view clicks from initListener are routed to
 * onClick below.
 */
public class HomeFragment extends BaseFargment  implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;
    private HomeListAdapter listAdapter;

    private LinearLayout topBar;

    private LinearLayout homeSeekLayout;
    private LinearLayout guizesLayout;
    private LinearLayout noNetworkLayout;

    private TextView tabText1;
    private TextView terLins1;
    private LinearLayout dcphGroupTopBtn01;
    private TextView tabText2;
    private TextView terLins2;
    private LinearLayout dcphGroupTopBtn02;
    private MarqueTextView notoText;
    private BannerM bannerView;
    private List<BannerBean> bannerList;
    /**
     * Banner height in pixels, re-read on every scroll event; the top bar becomes fully opaque
     * once the scroll distance passes it.
     */
    private int bannerHeight;

    private TextView upNumber3,exchangeName1,exchangeName2,exchangeName3;
    private ImageView grailImage1,grailImage2,grailImage3;
    private TextView changeText1,changeText2,lastPrice1,lastPrice2,lastPrice3;
    private LinearLayout exchangeLayout1,exchangeLayout2,exchangeLayout3;
    private LinearLayout kfLayout;

    private View headView;

    /**
     * Last parsed top-data response, replaced on every market-index result.
     */
    private HomeModel homeModel;

    /**
     * Rows for tab 1 (this field) and tab 0 (the next). Each load replaces the whole list object
     * rather than filling it, and row clicks index into whichever list matches currentTab.
     */
    private List<HomeListModel> secondTabList;
    private List<HomeListModel> firstTabList;

    /**
     * Static, so the selected tab is shared by every instance of this fragment in the process; it
     * only ever holds 0 or 1, because switchTab ignores other values.
     */
    private static int currentTab = 0;

    /**
     * Timer and task are cancelled and nulled together on pause or hide and rebuilt on resume or
     * show, because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Pinned copy of the tab row, outside the list. It mirrors the header row's selection, and its
     * buttons switch tabs the same way.
     */
    private LinearLayout fakeTopBtnContainer;
    private LinearLayout topBtnContainer;
    private LinearLayout dcphGroupTopBtn01Fake;
    private TextView tabText1Fake;
    private TextView terLins1Fake;
    private LinearLayout dcphGroupTopBtn02Fake;
    private TextView tabText2Fake;
    private TextView terLins2Fake;

    //定义一个广播的接收者，动态注册的广播
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connectivity action is handled; it is the only action registered in
            // registerNetworkReceiver, and the receiver is unregistered in onDestroyView.
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                //判断有无网络
                if (NetworkUtils.isNetworkConnected(context)) {
                    //可用
                    noNetworkLayout.setVisibility(View.GONE);
                } else {
                    //不可用
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * NEW_TASK lets the dialer start in its own task.
     */
    private void dialPhone(String number){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*重写主线程消息返回*/
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 5 is handled. The message's data bundle must carry the raw index JSON
            // under the key json, which is parsed and shown through updateIndexes on the thread
            // that created this handler.
            switch (msg.what) {
                case 5:
                    String json = (String) msg.getData().get("json");
                    ArrayList<ExponentModel> exponentModelList = ResponseParser.parseExponentArrayList(json);
                    updateIndexes(exponentModelList);
                    break;
            }
        }
    };

    /**依据标签展示公示*/
    private void showNotices(List<EnabledCircularsListModel> circularsListModels) {

        // Joins every notice's content into one marquee string, each followed by five spaces, so
        // the last notice also carries a trailing gap; an empty list yields empty text.
        String content = "";
        for (int index = 0; index < circularsListModels.size(); index++) {
            content = content + circularsListModels.get(index).getContent() +"     ";
        }

        notoText.setText(content);
    }

    /**
     * Index 0 selects the first list and 1 the second; any other value changes nothing. Both the
     * header tab row and its pinned copy are restyled so they never disagree. currentTab is set so
     * that later background loads know which list to push into the adapter.
     */
    private void switchTab(int index){

        if (index == 0){

            currentTab = index;

            tabText1.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            tabText1Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            tabText2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            tabText2Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            terLins1.setVisibility(View.VISIBLE);
            terLins2.setVisibility(View.INVISIBLE);
            terLins1Fake.setVisibility(View.VISIBLE);
            terLins2Fake.setVisibility(View.INVISIBLE);

            // Hands over the current list object; a later load that replaces firstTabList reaches
            // the adapter only while this tab stays selected.
            listAdapter.updateData(firstTabList, 0);
            listAdapter.notifyDataSetChanged();

        } else if (index == 1){

            currentTab = index;

            tabText1.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            tabText1Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.text_third));
            tabText2.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            tabText2Fake.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            terLins2.setVisibility(View.VISIBLE);
            terLins1.setVisibility(View.INVISIBLE);
            terLins1Fake.setVisibility(View.INVISIBLE);
            terLins2Fake.setVisibility(View.VISIBLE);

            listAdapter.updateData(secondTabList, 1);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the banner items and then wires the carousel. In this class it is called only for the
     * first market-index result; later results go through updateBanners, which swaps the items
     * without registering the click handler again.
     */
    private void initBannerList(List<BannerModel> bannerModelList) {
        bannerList = new ArrayList<BannerBean>();
        for (int i = 0; i < bannerModelList.size(); i++) {
            // Each item takes the model's link and forward value with an empty middle argument;
            // the click handler later switches on the item's type.
            BannerBean bannerBean = new BannerBean(bannerModelList.get(i).getLink(), "", bannerModelList.get(i).getForward());
            bannerList.add(bannerBean);
        }
        setupBannerClicks();
    }

    /*开放用户信息公示*/
    private void requestUserStatus() {

        // Requested once from initView, not on the timer. In onProgress, code 0 opens login; code
        // 1 clears the saved user, shows the logged-in-elsewhere toast, then opens login; other
        // codes do nothing. The three load methods below repeat this handling.
        ApiClient.getInstance(getActivity()).request(ApiUrls.enabledCircularsListPath, TypeCodes.typeGet, null, new DownloadCallback() {

            @Override
            public void onProgress(int progress) {

                if (progress == 0){
                    openActivity(LoginActivity.class);
                } else if (progress == 1){

                    RalreTixLocation.getInstance().saveUser(null);

                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();

                    openActivity(LoginActivity.class);
                }

            }

            //其中error下传的值实际值网络请求成功值
            @Override
            public void onError(String message) {
                // The parsed notices go straight to the marquee and are not kept in a field, so
                // the text changes only if this request runs again.
                List<EnabledCircularsListModel> modelList = ResponseParser.parseEnabledCircularsList(message);

                showNotices(modelList);
            }
            //其中onSuccess下传的是坏死的值
            @Override
            public void onSuccess(String message) {

                ToastUtil.show(message);

            }
        });
    }

    /**
     * Ends both the refresh and load-more states of the list and sets the refresh label to a fixed
     * just-now text rather than a clock time.
     */
    private void stopRefresh() {

        listView.stopRefresh();
        listView.stopLoadMore();

        listView.setRefreshTime("刚刚");
    }

    /**
     * Does nothing until initData has found bannerView. The chained setup sets the items, the
     * placeholder image, page size 257, the indicator colour and an interval of 3, then registers
     * the click handler and starts the carousel.
     */
    private void setupBannerClicks() {
        if (bannerView != null) {
            bannerView.setBanners(bannerList).setPlaceholderResId(R.drawable.home_def).setPageSize(257).setIndicatorColor(getResources().getColor(R.color.colorPrimary)).setInterval(3).setListener(new BannerM.OnBannerClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Dispatch is on the exact type string. AppBuy and None both open
                    // KlineChartActivity, AppGuide opens OptionGuizeActivity, AppPromotion opens
                    // GeneralizeActivity and AppExperience opens SpeciaActivity. Any other
                    // non-null type is ignored, and a null type shows a data-error toast.
                    if (bannerList.get(index).getType() != null){
                        if (bannerList.get(index).getType().equals("AppBuy")) {
                            openActivity(KlineChartActivity.class);
                        } else if (bannerList.get(index).getType().equals("AppGuide")) {
                            openActivity(OptionGuizeActivity.class);
                        } else if (bannerList.get(index).getType().equals("None")) {
                            openActivity(KlineChartActivity.class);
                        }else if (bannerList.get(index).getType().equals("AppPromotion")) {
                            openActivity(GeneralizeActivity.class);
                        }else if (bannerList.get(index).getType().equals("AppExperience")) {
                            openActivity(SpeciaActivity.class);
                        }
                    }else {
                        Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }).start();
        }
    }

    /**
     * The three index entries from the latest updateIndexes call, in tile order. The tile click
     * handlers check one of them and send the whole list to the chart screen. The list is empty
     * until the first index data arrives.
     */
    ArrayList<StringCheckModel> selectedCodes = new ArrayList<>();

    /**
     * Sends the whole list, checked flags included, under the key codeList; putParcelableArrayList
     * requires StringCheckModel to be Parcelable.
     */
    private void openStockChart() {

        if (selectedCodes != null || !selectedCodes.isEmpty()) {

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("codeList", selectedCodes);
            openActivity(EActStockChart.class, bundle);
        }
    }

    /*滑动参数监听*/
    private void setupScrollListener() {

        // The anonymous listener keeps its own state: a map from row position to the last seen
        // height and top, filled as each row becomes the first visible one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Height and top of one row in pixels, as last measured while it was the first visible
            // child.
            class ItemSize {
                int itemHeight = 0;
                int itemTop = 0;
            }

            // Keyed by list position, header rows included, because onScroll reports positions in
            // the list's own numbering.
            private SparseArray itemHeights = new SparseArray(0);
            private int firstVisibleIndex = 0;

            // Estimates how far the list has scrolled. It adds the recorded heights of all rows
            // above the first visible one (rows a fast fling skipped were never recorded and add
            // 0), then subtracts that row's top, which is zero or negative once it is partly
            // scrolled out. For example, rows of 300 and 80 with row 2 at top -20 give 380 + 20 = 400.
            private int getScrolledDistance() {

                int scrolledDistance = 0;
                for (int i = 0; i < firstVisibleIndex; i++) {
                    ItemSize row = (ItemSize) itemHeights.get(i);
                    if (row != null)
                        scrolledDistance += row.itemHeight;
                }

                ItemSize top = (ItemSize) itemHeights.get(firstVisibleIndex);
                if (top == null)
                    top = new ItemSize();

                return scrolledDistance - top.itemTop;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Read on each call rather than cached, so the fade always uses the banner's
                // current laid-out height.
                bannerHeight = bannerView.getHeight();
                this.firstVisibleIndex = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {

                    ItemSize itemSize = (ItemSize) itemHeights.get(firstVisibleItem);
                    if (itemSize == null)
                        itemSize = new ItemSize();

                    // getChildAt(0) is the first visible row. Its height and top overwrite any
                    // earlier record for that position, so a row that resizes updates its stored
                    // height.
                    itemSize.itemHeight = firstView.getHeight();
                    itemSize.itemTop = firstView.getTop();
                    itemHeights.append(firstVisibleItem, itemSize);

                    int scrollDistance = getScrolledDistance();

                    // Alpha grows linearly up to the banner's height. With a 400 px banner, 100 px
                    // of scroll gives 100 / 400 = 0.25 and alpha 63 after truncation. A distance
                    // of 0 or less stays fully transparent, and anything beyond 400 is fully
                    // opaque. The RGB part never changes.
                    if (scrollDistance <= 0) {
                        topBar.setBackgroundColor(Color.argb(0, 62, 89, 167));
                    } else if (scrollDistance > 0 && scrollDistance <= bannerHeight) {
                        float scale = (float) scrollDistance / bannerHeight;
                        float alpha = (255 * scale);
                        topBar.setBackgroundColor(Color.argb((int) alpha, 62, 89, 167));
                    } else {
                        topBar.setBackgroundColor(Color.argb(255, 62, 89, 167));
                    }
                }

                //当滑动到固定位置的时候
                int scrollDistance = getScrolledDistance();

                // The pinned tab row appears once the header's own tab row would sit under the top
                // bar. With a 1000 px header, a 120 px tab row and a 150 px top bar, the threshold
                // is 730 px. This check also runs when there is no child view, using whatever
                // heights are already recorded.
                if (scrollDistance >= (headView.getHeight() - topBtnContainer.getHeight() - topBar.getHeight())) {
                    fakeTopBtnContainer.setVisibility(View.VISIBLE);
                } else {
                    fakeTopBtnContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Header views are looked up in headView, which is inflated here before it is attached. The
     * top bar, pinned tab row, help entries, no-network banner and list come from the fragment
     * layout through findView. This must run before initView and initListener, which dereference
     * these fields. The tab lists are created here so the adapter and the click handlers never see
     * null.
     */
    @Override
    protected void initData() {
        //找到头布局文件View
        headView = this.getActivity().getLayoutInflater().inflate(R.layout.head_view, null);
        //获取最顶端MarqueTextView
        notoText = (MarqueTextView) headView.findViewById(R.id.noto_text);
        //获取顶层线性布局
        topBar = (LinearLayout) findView(R.id.top_view);
        //获取头布局子控件轮播
        bannerView = (BannerM) headView.findViewById(R.id.bm_banner);

        //轮播下最新动态相关控件
        tabText1 = (TextView) headView.findViewById(R.id.top_text1);
        tabText2 = (TextView) headView.findViewById(R.id.top_text2);
        dcphGroupTopBtn01 = (LinearLayout) headView.findViewById(R.id.dcphGroup_topBtn01);
        dcphGroupTopBtn02 = (LinearLayout) headView.findViewById(R.id.dcphGroup_topBtn02);
        terLins1 = (TextView) headView.findViewById(R.id.ter_lins);
        terLins2 = (TextView) headView.findViewById(R.id.ter_lins2);

        //底部指数状态全部信息
        exchangeName1 = (TextView) headView.findViewById(R.id.exchange1);
        kfLayout = ((LinearLayout) findView(R.id.kf_layout));
        exchangeName2 = (TextView) headView.findViewById(R.id.exchange2);
        exchangeName3 = (TextView) headView.findViewById(R.id.exchange3);
        exchangeLayout1 = (LinearLayout) headView.findViewById(R.id.layout_exchange1);
        exchangeLayout2 = (LinearLayout) headView.findViewById(R.id.layout_exchange2);
        exchangeLayout3 = (LinearLayout) headView.findViewById(R.id.layout_exchange3);

        lastPrice1= (TextView) headView.findViewById(R.id.number1);
        lastPrice2 = (TextView) headView.findViewById(R.id.number2);
        lastPrice3 = (TextView) headView.findViewById(R.id.number3);

        grailImage1 = (ImageView) headView.findViewById(R.id.grail_img1);
        grailImage2 = (ImageView) headView.findViewById(R.id.grail_img2);
        grailImage3 = (ImageView) headView.findViewById(R.id.grail_img3);

        changeText1 = (TextView) headView.findViewById(R.id.up_number1);
        changeText2 = (TextView) headView.findViewById(R.id.up_number2);
        upNumber3 = (TextView) headView.findViewById(R.id.up_number3);

        //帮助部分
        homeSeekLayout = ((LinearLayout) findView(R.id.homeseek));
        guizesLayout = ((LinearLayout) findView(R.id.guizes));
        noNetworkLayout = ((LinearLayout) findView(R.id.ll_no_network));

        //交易动态-最新精选
        topBtnContainer = (LinearLayout) headView.findViewById(R.id.topBtn_container);
        fakeTopBtnContainer = (LinearLayout) findView(R.id.topBtn_container_fake);

        dcphGroupTopBtn01Fake = (LinearLayout) findView(R.id.dcphGroup_topBtn01_fake);
        tabText1Fake = (TextView) findView(R.id.top_text1_fake);
        terLins1Fake = (TextView) findView(R.id.ter_lins_fake);

        dcphGroupTopBtn02Fake = (LinearLayout) findView(R.id.dcphGroup_topBtn02_fake);
        tabText2Fake = (TextView) findView(R.id.top_text2_fake);
        terLins2Fake = (TextView) findView(R.id.ter_lins2_fake);

        //子项列表获取
        listView = (XListView) findView(R.id.listview);

        secondTabList = new ArrayList<HomeListModel>();
        firstTabList = new ArrayList<HomeListModel>();

        // The adapter starts on the first tab's list.
        listAdapter = new HomeListAdapter(getActivity(), firstTabList);

        listView.setAdapter(listAdapter);
        // headView becomes the list header, so the banner, indexes and tabs scroll with the rows,
        // and row positions passed to click handlers count it.
        listView.addHeaderView(headView);
        //设置网络监听
        registerNetworkReceiver();
    }

    /**
     * Needs at least three entries; with fewer it returns before touching selectedCodes or any
     * view, so the previous values stay. Only the first three are used, in order, for the three
     * tiles and for selectedCodes, all unchecked.
     */
    public void updateIndexes(ArrayList<ExponentModel> stockMarketIndexList){

        if (stockMarketIndexList == null || stockMarketIndexList.size() < 3) {
            return;
        }

        if (selectedCodes != null){
            selectedCodes.clear();
        }

        for (int index = 0 ; index < 3 ; index++){
            StringCheckModel codeModel = new StringCheckModel();
            codeModel.setName(stockMarketIndexList.get(index).getName());
            codeModel.setCode(stockMarketIndexList.get(index).getCode());
            codeModel.setChecked(false);
            selectedCodes.add(codeModel);
        }

        // Formats the change ratio as a percentage with two decimals, so 0.01234 becomes 1.23%;
        // the change amount is placed before it with two spaces between.
        DecimalFormat df = new DecimalFormat("0.00%");

        exchangeName1.setText(stockMarketIndexList.get(0).getName());
        exchangeName2.setText(stockMarketIndexList.get(1).getName());
        exchangeName3.setText(stockMarketIndexList.get(2).getName());

        lastPrice1.setText(stockMarketIndexList.get(0).getLastPrice());
        lastPrice2.setText(stockMarketIndexList.get(1).getLastPrice());
        lastPrice3.setText(stockMarketIndexList.get(2).getLastPrice());


        changeText1.setText(stockMarketIndexList.get(0).getUpDropPrice() + "  " + df.format(stockMarketIndexList.get(0).getUpDropSpeed()));
        changeText2.setText(stockMarketIndexList.get(1).getUpDropPrice() + "  " + df.format(stockMarketIndexList.get(1).getUpDropSpeed()));
        upNumber3.setText(stockMarketIndexList.get(2).getUpDropPrice() + "  " + df.format(stockMarketIndexList.get(2).getUpDropSpeed()));
        //第一行的一个
        if(stockMarketIndexList.get(0).getUpDropPrice().compareTo(BigDecimal.ZERO)>0){
            grailImage1.setBackgroundResource(R.drawable.scokd_up);
            lastPrice1.setTextColor(getResources().getColor(R.color.red));
            changeText1.setTextColor(getResources().getColor(R.color.red));
        }
        else{
            grailImage1.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice1.setTextColor(getResources().getColor(R.color.green));
            changeText1.setTextColor(getResources().getColor(R.color.green));
        }
        ///第一行的二个
        if(stockMarketIndexList.get(1).getUpDropPrice().compareTo(BigDecimal.ZERO)>0){

            grailImage2.setBackgroundResource(R.drawable.scokd_up);
            lastPrice2.setTextColor(getResources().getColor(R.color.red));
            changeText2.setTextColor(getResources().getColor(R.color.red));
        }
        else{
            grailImage2.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice2.setTextColor(getResources().getColor(R.color.green));
            changeText2.setTextColor(getResources().getColor(R.color.green));

        }
        //第一行的三个
        if(stockMarketIndexList.get(2).getUpDropPrice().compareTo(BigDecimal.ZERO)>0){
            grailImage3.setBackgroundResource(R.drawable.scokd_up);
            lastPrice3.setTextColor(getResources().getColor(R.color.red));
            upNumber3.setTextColor(getResources().getColor(R.color.red));
        }
        else{
            grailImage3.setBackgroundResource(R.drawable.scokd_dow);
            lastPrice3.setTextColor(getResources().getColor(R.color.green));
            upNumber3.setTextColor(getResources().getColor(R.color.green));

        }
    }

    /**
     * Rebuilds bannerList from the models the same way initBannerList does, but only hands the new
     * items to the running carousel. The click handler set up earlier reads the bannerList field,
     * so taps follow the new items.
     */
    public void updateBanners(List<BannerModel> list){

        bannerList = new ArrayList<BannerBean>();
        for (int i = 0; i < list.size(); i++) {
            BannerBean bannerBean = new BannerBean(list.get(i).getLink(), "", list.get(i).getForward());
            bannerList.add(bannerBean);
        }

        //完成指数更新轮播更新
        bannerView.setBanners(bannerList);

        stopRefresh();
    }

    /**
     * Load-more is switched off, so only pull-to-refresh reaches onRefresh. The top bar is made
     * clickable so it takes taps itself instead of letting them reach views behind it.
     */
    @Override
    protected void initView() {

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        bannerView.setFocusable(true);
        bannerView.setFocusableInTouchMode(true);
        bannerView.requestFocus();
        topBar.setClickable(true);

        setupScrollListener();
        //开放用户信息公示
        requestUserStatus();

        // Each tick runs on the Timer's own background thread. It fires the three loads one after
        // another without waiting for earlier results.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {

                /*设置加载指数的请求*/
                loadMarketIndex();

                /*加载推荐列表*/
                loadFirstTab();
                loadSecondTab();
            }
        };

        // The first tick runs with no delay, and later ticks follow every 3000 ms.
        refreshTimer.schedule(refreshTask, 0, 3 * 1000);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }

    @Override
    protected void initListener() {

        // The header tabs and their pinned copies map to the same tab indexes in onClick, so
        // either row switches tabs.
        dcphGroupTopBtn01.setOnClickListener(this);
        dcphGroupTopBtn02.setOnClickListener(this);
        homeSeekLayout.setOnClickListener(this);
        guizesLayout.setOnClickListener(this);
        kfLayout.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        exchangeLayout1.setOnClickListener(this);
        exchangeLayout2.setOnClickListener(this);
        exchangeLayout3.setOnClickListener(this);

        dcphGroupTopBtn01Fake.setOnClickListener(this);
        dcphGroupTopBtn02Fake.setOnClickListener(this);

    }

    /**
     * Registered on the hosting activity, so it is unregistered on that same activity in
     * onDestroyView.
     */
    public void registerNetworkReceiver(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /*首页—顶部视图数据加载*/
    public void loadMarketIndex(){

        // One request returns both the banners and the index list.
        ApiClient.getInstance(getActivity()).request(ApiUrls.appHomeTopDataPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {

                if (progress == 0){
                    openActivity(LoginActivity.class);
                } else if (progress == 1){

                    RalreTixLocation.getInstance().saveUser(null);

                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();

                    openActivity(LoginActivity.class);
                }
            }

            //error下传的值实际值网络请求成功值
            @Override
            public void onError(String message) {
                // Banners go through initBannerList on the first result, while bannerList is still
                // null, and through updateBanners afterwards. The index list is cast to ArrayList,
                // so the parser has to return that type or the cast throws.
                homeModel = ResponseParser.parseHome(message);

                if (bannerList == null){
                    initBannerList(homeModel.getBannerList());
                } else {
                    bannerList.clear();
                    updateBanners(homeModel.getBannerList());
                }
                //获取需要显示的指数信息
                updateIndexes((ArrayList<ExponentModel>) homeModel.getStockMarketIndexList());

                // This callback and the onSuccess branches are where pull-to-refresh ends; the two
                // tab loads stop it only from onSuccess.
                stopRefresh();
            }

            //onSuccess下传的坏死值
            @Override
            public void onSuccess(String message) {

                stopRefresh();

                ToastUtil.show(message);

            }
        });

    }

    /*推荐列表*/
    public void loadFirstTab() {

        HashMap<String,String> dataDic = new HashMap<String, String>();
        // Always requests the first page of 10 rows; load-more is off, so no later page is ever
        // asked for.
        dataDic.put("page","0");
        dataDic.put("size","10");

        ApiClient.getInstance(getActivity()).request(ApiUrls.tradeDynamicPath, TypeCodes.typeGet, dataDic, new DownloadCallback() {

            @Override
            public void onProgress(int progress) {
                if (progress == 0){
                    openActivity(LoginActivity.class);
                } else if (progress == 1){

                    RalreTixLocation.getInstance().saveUser(null);

                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();

                    openActivity(LoginActivity.class);
                }
            }

            //其中error下传的值实际值网络请求成功值
            @Override
            public void onError(String message) {
                // Replaces the field even while the other tab is showing, so a later tab switch
                // shows the newest rows without waiting for another load.
                firstTabList = ResponseParser.parseHomeList(message);

                //更新适配器
                if (currentTab == 0){
                    listAdapter.updateData(firstTabList, currentTab);
                    listAdapter.notifyDataSetChanged();
                }
            }
            //其中onSuccess下传的是坏死的值
            @Override
            public void onSuccess(String message) {

                stopRefresh();

                ToastUtil.show(message);

            }
        });
    }

    /*精选列表*/
    public void loadSecondTab(){

        HashMap<String,String> dataDic = new HashMap<String, String>();
        dataDic.put("page","0");
        dataDic.put("size","10");
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockRecommendPath, TypeCodes.typeGet, dataDic, new DownloadCallback() {

            @Override
            public void onProgress(int progress) {

                if (progress == 0){
                    openActivity(LoginActivity.class);
                } else if (progress == 1){

                    RalreTixLocation.getInstance().saveUser(null);

                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();

                    openActivity(LoginActivity.class);
                }
            }

            //error下传的值实际值网络请求成功值
            @Override
            public void onError(String message) {
                // Same pattern as the first tab: the field is always replaced, and the adapter is
                // updated only while tab 1 is selected.
                secondTabList = ResponseParser.parseHomeList(message);

                //更新适配器
                if (currentTab == 1){
                    listAdapter.updateData(secondTabList, currentTab);
                    listAdapter.notifyDataSetChanged();
                }
            }
            //onSuccess下传的值坏死值
            @Override
            public void onSuccess(String message) {

                stopRefresh();

                ToastUtil.show(message);

            }

        });
    }

    //点击响应控制器
    @Override
    public void onClick(View v) {
        // Each index tile checks its own position in selectedCodes and unchecks the rest before
        // opening the chart. The size guards keep a tile inert until updateIndexes has filled that
        // position. kf_layout opens the dialer with a fixed number.
        switch (v.getId()) {

            case R.id.dcphGroup_topBtn01_fake:
                switchTab(0);
                break;
            case R.id.dcphGroup_topBtn02_fake:
                switchTab(1);
                break;

            case R.id.dcphGroup_topBtn01:
                switchTab(0);
                break;
            case R.id.dcphGroup_topBtn02:
                switchTab(1);
                break;
            case R.id.homeseek:
                openActivity(EStockSeekActivity.class);
                break;
            case R.id.guizes:
                openActivity(CommonQuestionActivity.class);
                break;
            case R.id.kf_layout:
                dialPhone("000-00000000");
                break;
            case R.id.layout_exchange1:
                if (selectedCodes != null && !selectedCodes.isEmpty()) {
                    for (int i = 0; i < selectedCodes.size(); i++) {
                        if (i == 0) {
                            selectedCodes.get(i).setChecked(true);
                        } else {
                            selectedCodes.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;

            case R.id.layout_exchange2:
                if (selectedCodes != null && selectedCodes.size() >= 2) {
                    for (int i = 0 ; i < selectedCodes.size() ; i++){
                        if (i == 1){
                            selectedCodes.get(i).setChecked(true);
                        } else {
                            selectedCodes.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;

            case R.id.layout_exchange3:
                if (selectedCodes != null && selectedCodes.size() >= 3) {
                    for (int i = 0 ; i < selectedCodes.size() ; i++){
                        if (i == 2){
                            selectedCodes.get(i).setChecked(true);
                        } else {
                            selectedCodes.get(i).setChecked(false);
                        }
                    }
                    openStockChart();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the receiver added in initData before the view is torn down; the refresh timer
     * is stopped separately in onPause.
     */
    @Override
    public void onDestroyView() {
        //解注册网络监控广播消息
        getActivity().unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    /**
     * Hiding cancels and drops both timer and task. Showing builds fresh ones, since cancelled
     * ones cannot be rescheduled, and starts loading at once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden) {

            //继续定时器轮播指数数据
            refreshTimer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    /*设置加载指数的请求*/
                    loadMarketIndex();

                    /*加载推荐列表*/
                    loadFirstTab();
                    loadSecondTab();
                }
            };
            refreshTimer.schedule(refreshTask, 0, 3 * 1000);
        } else {

            //取消定时器，停止轮播
            if (null != refreshTimer) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (null != refreshTask) {
                refreshTask.cancel();
                refreshTask = null;
            }
        }
    }


    /*上下拉刷新代理*/
    @Override
    public void onRefresh() {

        // Pull-to-refresh runs the same three loads as a timer tick, in a different order. The
        // indicator stops when the market-index result or an onSuccess callback arrives.
        loadFirstTab();
        loadSecondTab();
        loadMarketIndex();
    }

    /**
     * Left empty because initView disables pull-up loading.
     */
    @Override
    public void onLoadMore() {

    }

    /*点击item响应*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header added, the list's adapter reports -1 as the id of header rows, so taps on
        // them are ignored. For data rows, the id is used as the index into the current tab's
        // list, and the chosen code is written to the static orgCode before the chart screen
        // opens.
        int index = (int) parent.getAdapter().getItemId(position);

        if(index>-1){
            if(currentTab == 0){
                // The two tabs' models expose the code through different getters: getStockCode
                // here and getCode for the second tab.
                RalreTixLocation.orgCode = firstTabList.get(index).getStockCode();
                openActivity(KlineChartActivity.class);
            }else if(currentTab==1){
                RalreTixLocation.orgCode = secondTabList.get(index).getCode();
                openActivity(KlineChartActivity.class);
            }
        }
    }

    /**
     * Stops the refresh ticks while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //继续定时器轮播指数数据
        // Only when initView or onHiddenChanged has not already started the timer.
        if (isVisible() && null == refreshTimer){
            if (null == refreshTimer) {
                refreshTimer = new Timer();
            }
            if (null == refreshTask) {
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        /*设置加载指数的请求*/
                        loadMarketIndex();

                        /*加载推荐列表*/
                        loadFirstTab();
                        loadSecondTab();

                    }
                };
            }
            // Elsewhere, timer and task are always set and cleared together, so both are newly
            // built here and can be scheduled.
            refreshTimer.schedule(refreshTask, 0, 3 * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
