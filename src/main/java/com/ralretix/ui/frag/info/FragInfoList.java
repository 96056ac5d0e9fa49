/*
 * One fragment class serves both lists. newInstance stores the flash flag in the arguments;
 * initData picks HourNewsAdapter or NewsAdapter and the endpoint from that flag; and onRefresh
 * reloads the whole list from the server. The first load starts from initView, and later loads
 * come from the XListView's pull gesture.
 */
package com.ralretix.ui.frag.info;

import android.os.Bundle;
import android.view.View;

import com.ralretix.adapter.BaseListAdapter;
import com.ralretix.adapter.HourNewsAdapter;
import com.ralretix.adapter.NewsAdapter;
import com.ralretix.app.R;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoNewsModel;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the information tab: the flash news timeline or the news list, with pull-to-refresh.
 */
public class FragInfoList extends BaseFargment implements XListView.XListViewListener {
    XListView listView;
    /**
     * The adapter keeps this same list, so refreshes clear and refill it in place instead of
     * replacing it.
     */
    private final List<InfoNewsModel> items = new ArrayList<>();
    private BaseListAdapter<InfoNewsModel> adapter;
    private boolean flash;

    /**
     * Pages must be created through this method, since initData reads the flag from the arguments.
     */
    public static FragInfoList newInstance(boolean flash) {
        FragInfoList page = new FragInfoList();
        Bundle args = new Bundle();
        args.putBoolean("flash", flash);
        page.setArguments(args);
        return page;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_list;
    }

    @Override
    protected void initData() {
        flash = getArguments().getBoolean("flash");
        listView = findView(R.id.listview);
        adapter = flash ? new HourNewsAdapter(getActivity(), items) : new NewsAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        listView.setXListViewListener(this);
        onRefresh();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        ApiClient.getInstance(getActivity()).request(flash ? ApiUrls.flashNewsPath : ApiUrls.infoNewsPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // The parsed reply replaces every item and nothing is appended; since onLoadMore
                // does nothing, the list always holds just the latest reply.
                items.clear();
                items.addAll(ResponseParser.parseInfoNewsList(result));
                adapter.notifyDataSetChanged();
                listView.stopRefresh();
                listView.setRefreshTime("刚刚");
            }

            @Override
            public void onSuccess(String message) {
                // This branch stops the refresh spinner and shows the message, leaving the old
                // items on screen.
                listView.stopRefresh();
                ToastUtil.show(message);
            }

            @Override
            public void onProgress(int status) {
            }
        });
    }

    @Override
    public void onLoadMore() {
    }
}
