/*
 * Base fragment for a paged list of point-buy trades; subclasses give the path, react to each
 * load, and may supply a sell handler. onResume and pull-to-refresh reset to page 0 and reload,
 * and pull-up asks for the next page. Each reply is parsed into the trades list that the adapter
 * shows. Because ApiClient hands a successful body to onError, the list is filled there. onSuccess
 * only shows the failure message, and a 403 opens the login screen.
 */
package com.ralretix.fragment;

import android.view.View;

import com.ralretix.adapter.HoldListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.HoldModel;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's point-buy trades from one paged path, 10 a page, through HoldListAdapter;
 * with no user only the login prompt shows. HoldsFragment and SettleFragment are its two lists.
 */
public abstract class HoldPagesFragment extends BaseFargment implements XListView.XListViewListener {

    private XListView listView;
    private View noDataLayout, noLoginLayout;
    /**
     * Owned here and shared with the adapter by reference, so changes show after
     * notifyDataSetChanged.
     */
    private final List<HoldModel> trades = new ArrayList<>();
    private HoldListAdapter adapter;
    /**
     * Zero-based page index sent to the server. refresh sets it to 0 and onLoadMore adds one.
     */
    private int page;

    /** The paged path of this list. */
    protected abstract String path();

    /** Told after each load of the list. */
    protected abstract void onLoaded();

    /** Who handles a row's 卖出, or null. */
    protected HoldListAdapter.OnHoldClickListener holdClickListener() {
        return null;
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
        // holdClickListener is read once, here, so a subclass must be able to return its handler
        // by the time the view is set up.
        adapter = new HoldListAdapter(getActivity(), trades, holdClickListener());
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
        // Ignores calls made before initData has found the views.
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
        // Advanced before the request, so a page that fails stays counted and the next pull asks
        // for the one after it.
        page++;
        load();
    }

    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("size", "10");
        ApiClient.getInstance(getActivity()).request(path(), TypeCodes.typeGet, params, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // Only page 0 replaces the list; later pages append. With size 10, page 1 adds
                // rows 10 to 19 after the first ten.
                if (page == 0) {
                    trades.clear();
                }
                trades.addAll(ResponseParser.parseHoldList(result));
                adapter.notifyDataSetChanged();
                // The empty view follows the whole list, not only the page that just arrived.
                noDataLayout.setVisibility(trades.isEmpty() ? View.VISIBLE : View.GONE);
                // Both stop calls run, whichever gesture started the load.
                listView.stopRefresh();
                listView.stopLoadMore();
                onLoaded();
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onProgress(int code) {
                // Both 403 statuses, not logged in and logged in on another device, lead to the
                // login screen.
                openActivity(LoginActivity.class);
            }
        });
    }
}
