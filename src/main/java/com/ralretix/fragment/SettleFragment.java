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
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 结算: the settled point-buy trades (sold or revoked) of the logged-in user, in pages of 10,
 * reloaded whenever the page shows.
 */
public class SettleFragment extends BaseFargment implements XListView.XListViewListener {

    /** Told after each load of the list. */
    public interface SettleListener {
        void onSettleUpdated();
    }

    private SettleListener listener;
    private XListView listView;
    private View noDataLayout, noLoginLayout;
    private final List<HoldModel> trades = new ArrayList<>();
    private HoldListAdapter adapter;
    private int page;

    public void setListener(SettleListener listener) {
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
        adapter = new HoldListAdapter(getActivity(), trades, null);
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
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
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
    public void onLoadMore() {
        page++;
        load();
    }

    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "10");
        ApiClient.getInstance(getActivity()).request(ApiUrls.unwindPagesPath, TypeCodes.typeZero, params, new DownloadCallback() {
            @Override
            public void onError(String result) {
                if (page == 0) {
                    trades.clear();
                }
                trades.addAll(ResponseParser.parseHoldList(result));
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(trades.isEmpty() ? View.VISIBLE : View.GONE);
                listView.stopRefresh();
                listView.stopLoadMore();
                if (listener != null) {
                    listener.onSettleUpdated();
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
}
