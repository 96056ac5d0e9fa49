package com.ralretix.fragment;

import android.view.View;

import com.ralretix.adapter.HoldListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.HoldModel;
import com.ralretix.view.DialogBuilder;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 持仓: the point-buy holdings of the logged-in user, in pages of 10; a holding's 卖出 sells it
 * after a confirmation and reloads the list.
 */
public class HoldsFragment extends BaseFargment implements XListView.XListViewListener, HoldListAdapter.OnHoldClickListener {

    /** Told after each load of the list. */
    public interface HoldsListener {
        void onHoldsUpdated();
    }

    private HoldsListener listener;
    private XListView listView;
    private View noDataLayout, noLoginLayout;
    private final List<HoldModel> holds = new ArrayList<>();
    private HoldListAdapter adapter;
    private int page;

    public void setListener(HoldsListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hold_list;
    }

    @Override
    protected void initData() {
        listView = (XListView) findView(R.id.listview);
        noDataLayout = findView(R.id.nodate_layout);
        noLoginLayout = findView(R.id.nologin_layout);
    }

    @Override
    protected void initView() {
        adapter = new HoldListAdapter(getActivity(), holds, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        findView(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        openActivity(LoginActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads from page 0; with no user only the login prompt shows. */
    public void refresh() {
        if (listView == null) {
            return;
        }
        boolean loggedIn = RalreTixLocation.getInstance().getInfoModel() != null;
        noLoginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        listView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            page = 0;
            load();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        page++;
        load();
    }

    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "10");
        ApiClient.getInstance(getActivity()).request(ApiUrls.holdPositionPagesPath, TypeCodes.typeZero, params, new DownloadCallback() {
            @Override
            public void onError(String result) {
                if (page == 0) {
                    holds.clear();
                }
                holds.addAll(ResponseParser.parseHoldList(result));
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(holds.isEmpty() ? View.VISIBLE : View.GONE);
                listView.stopRefresh();
                listView.stopLoadMore();
                if (listener != null) {
                    listener.onHoldsUpdated();
                }
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onProgress(int code) {
                openActivity(LoginActivity.class);
            }
        });
    }

    /** 卖出: asks first, then sells the holding and reloads. */
    @Override
    public void onClick(final HoldModel hold) {
        new DialogBuilder(getActivity()).builder().setTitle("卖出").setMessage("确定卖出" + hold.getStockName() + "吗？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sell(hold);
                    }
                }).show();
    }

    private void sell(HoldModel hold) {
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockSellPath + hold.getTradeNo(), TypeCodes.typeOne, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                ToastUtil.show("卖出成功");
                refresh();
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onProgress(int code) {
                openActivity(LoginActivity.class);
            }
        });
    }
}
