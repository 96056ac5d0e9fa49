/*
 * Shows the signed-in user's capital account figures and a paged list of fund-flow records that
 * four range tabs can filter. Paging state lives in the static index and type fields, which every
 * instance of the class shares. Range tabs and pull-to-refresh reset index to 0 and clear
 * detailList, load-more increments index, and each loadDetails response appends its page to
 * detailList. When no user info is stored, initView shows only the not-logged-in layout and sends
 * no request. Range tabs also switch the four indicator images through setRangeImages.
 */
package com.ralretix.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.DetailAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.CapitlModel;
import com.ralretix.model.DetailModel;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends BaseActivity implements XListView.XListViewListener {
    private RelativeLayout backLayout;

    private TextView titleText;

    private LinearLayout allLayout;

    private LinearLayout weekLayout;

    private LinearLayout monthLayout;

    private LinearLayout yearLayout;

    private ImageView allImage;

    private ImageView weekImage;

    private ImageView monthImage;

    private ImageView yearImage;

    private List<DetailModel> detailList;

    private DetailAdapter detailAdapter;

    private TextView balanceText;

    private TextView frozenText;

    private XListView listView;

    private TextView loginText;

    private LinearLayout dateLayout;

    private LinearLayout noDataLayout;

    private LinearLayout noLoginLayout;

    /**
     * Page number sent as "page". Because it is static it outlives any one screen, which is why
     * initView resets it.
     */
    private static int index = 0;

    /**
     * Range code sent as "range": "0" to "3" for the all, week, month and year tabs, set in
     * onClick.
     */
    private static String type = "0";

    private CapitlModel capitalModel;

    private Button releaseButton;

    /**
     * Ends both the refresh and the load-more animation, whichever one started the request. It is
     * called on the onError and onSuccess paths of loadDetails but not on onProgress.
     */
    private void resetListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    protected void initData() {
        releaseButton = (Button) findViewById(R.id.bt_release_strategy);
        balanceText = (TextView) findViewById(R.id.zmd_in);
        frozenText = (TextView) findViewById(R.id.day_in);
        titleText = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        allLayout = (LinearLayout) findViewById(R.id.all);
        weekLayout = (LinearLayout)findViewById(R.id.week);
        loginText = (TextView)findViewById(R.id.login);
        noDataLayout = (LinearLayout)findViewById(R.id.nodate_layout);
        noLoginLayout = (LinearLayout)findViewById(R.id.nologin_layout);
        monthLayout = (LinearLayout)findViewById(R.id.month);
        dateLayout = (LinearLayout)findViewById(R.id.date_layout);
        yearLayout = (LinearLayout)findViewById(R.id.year);
        allImage = (ImageView)findViewById(R.id.all_img);
        weekImage = (ImageView)findViewById(R.id.week_img);
        monthImage = (ImageView)findViewById(R.id.month_img);
        yearImage = (ImageView)findViewById(R.id.year_img);
        listView  = (XListView)findViewById(R.id.listview2);


        // The adapter is given this same list, and setData later passes it again, so clearing or
        // appending to it and then notifying updates the rows shown.
        detailList = new ArrayList<DetailModel>();
        detailAdapter = new DetailAdapter(this,detailList);
        listView.setAdapter(detailAdapter);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_detail, null);
    }

    @Override
    protected void initView(){
        titleText.setText("资金明细");
        backLayout.setVisibility(View.VISIBLE);

        // No stored info model is treated as not logged in: the date and no-data layouts are
        // hidden, and no data is requested.
        if (RalreTixLocation.getInstance().getInfoModel() == null){
            dateLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        }else {
            // Resets the shared static state so a page or range left by an earlier instance is not
            // reused. Details and capital are then both requested.
            index = 0;
            type = "0";
            loadDetails("" + index, type);
            loadCapital();
        }
    }

    @Override
    protected void initListener(){
        backLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        loginText.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Clears and notifies before the reload so old rows disappear at once. The current range
        // in type is kept.
        detailList.clear();
        detailAdapter.notifyDataSetChanged();
        index = 0;
        loadDetails("" + index, type);
    }

    @Override
    public void onLoadMore(){
        // index is increased before the request. After page 0 and two load-mores it is 2, so
        // "page" is sent as "2".
        index += 1;
        loadDetails(""+index, type);
    }

    /**
     * Takes four drawable ids in the order all, week, month, year. Each tab handler passes mxdx
     * for its own tab and wxz for the rest.
     */
    public void setRangeImages(int all,int week,int month,int year){
        allImage.setBackgroundResource(all);
        weekImage.setBackgroundResource(week);
        monthImage.setBackgroundResource(month);
        yearImage.setBackgroundResource(year);
    }

    public void loadDetails(String pageIndex,String range) {
        HashMap<String,String> params = new HashMap<>();
        params.put("page", pageIndex);
        // The page size is fixed at 10 rows per request.
        params.put("size","10");
        params.put("range", range);

        ApiClient.getInstance(getSelf()).request(ApiUrls.capitalFlowPagesPath, TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // Each record of the parsed page is appended, so pages build up in detailList
                // until a tab or refresh clears it.
                List<DetailModel> list = ResponseParser.parseDetailList(result);
                for (int i = 0; i < list.size(); i++) {
                    detailList.add(list.get(i));
                }

                // The check is on the whole accumulated list, not on this page. If 10 rows are
                // already shown and the next page is empty, the list stays visible. A freshly
                // cleared range that returns nothing shows the no-data layout instead.
                if (detailList.size() > 0) {
                    detailAdapter.setData(detailList);
                    detailAdapter.notifyDataSetChanged();
                    dateLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    noLoginLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noLoginLayout.setVisibility(View.GONE);
                }

                resetListView();
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
                resetListView();
            }

            @Override
            public void onProgress(int code) {
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(DetailActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    public void loadCapital(){
        ApiClient.getInstance(getSelf()).request(ApiUrls.capitalAccountPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // The parsed model is stored in capitalModel before both text views are filled
                // from it.
                capitalModel = ResponseParser.parseCapital(result);
                // The available balance is turned into text by concatenating it with an empty
                // string.
                balanceText.setText(""+capitalModel.getAvailableBalance());
                frozenText.setText(capitalModel.getFrozenCapital());
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }

            @Override
            public void onProgress(int code) {
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(DetailActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.all:
                // Each tab sets its range code, resets the page to 0, clears the list and hides it
                // until the response decides visibility again, then loads page 0 and highlights
                // its image.
                type = "0";
                index = 0;
                detailList.clear();
                listView.setVisibility(View.GONE);
                loadDetails("" + 0, type);
                setRangeImages(R.drawable.mxdx, R.drawable.wxz, R.drawable.wxz, R.drawable.wxz);
                break;
            case R.id.week:
                type = "1";
                index = 0;
                detailList.clear();
                listView.setVisibility(View.GONE);
                loadDetails("" + 0,type);
                setRangeImages(R.drawable.wxz, R.drawable.mxdx, R.drawable.wxz, R.drawable.wxz);
                break;
            case R.id.month:
                type = "2";
                index = 0;
                detailList.clear();
                listView.setVisibility(View.GONE);
                loadDetails("" + 0, type);
                setRangeImages(R.drawable.wxz, R.drawable.wxz, R.drawable.mxdx, R.drawable.wxz);
                break;
            case R.id.year:
                type = "3";
                index = 0;
                detailList.clear();
                listView.setVisibility(View.GONE);
                loadDetails("" + 0, type);
                setRangeImages(R.drawable.wxz, R.drawable.wxz, R.drawable.wxz, R.drawable.mxdx);
                break;
            case R.id.login:
                // The login link on the not-logged-in layout opens the login screen without
                // closing this one.
                openActivity(LoginActivity.class);
                break;
            case R.id.bt_release_strategy:
                openActivity(KlineChartActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so page time is recorded for this screen.
        MobclickAgent.onResume(this); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
