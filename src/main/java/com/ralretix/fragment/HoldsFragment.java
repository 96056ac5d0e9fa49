/*
 * Shows the user's point-buy holdings through HoldPagesFragment's paging, which takes its endpoint
 * from path(), calls onLoaded() after each load and gives holdClickListener() to the list adapter.
 * A tap on a holding's sell action comes back to onClick, which asks for confirmation and then
 * posts the sell request keyed by the holding's trade number. The sell branch that reports success
 * calls refresh(), which reloads the pages and so calls onLoaded again.
 */
package com.ralretix.fragment;

import android.view.View;

import com.ralretix.adapter.HoldListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.model.HoldModel;
import com.ralretix.view.DialogBuilder;
import com.ralretix.view.ToastUtil;

/**
 * 持仓: the point-buy holdings of the logged-in user, in pages of 10; a holding's 卖出 sells it
 * after a confirmation and reloads the list.
 */
public class HoldsFragment extends HoldPagesFragment implements HoldListAdapter.OnHoldClickListener {

    /** Told after each load of the list. */
    public interface HoldsListener {
        void onHoldsUpdated();
    }

    /**
     * Null until setListener is called; onLoaded checks it, so loading without a listener is
     * allowed.
     */
    private HoldsListener listener;

    public void setListener(HoldsListener listener) {
        this.listener = listener;
    }

    @Override
    protected String path() {
        return ApiUrls.holdPositionPagesPath;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onHoldsUpdated();
        }
    }

    /**
     * Returns this, so the adapter's clicks land in onClick below.
     */
    @Override
    protected HoldListAdapter.OnHoldClickListener holdClickListener() {
        return this;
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

    /**
     * Posts to stockSellPath with the trade number appended and no body. As in the other requests
     * here, the reply arrives in onError, which toasts 卖出成功 and reloads. onSuccess toasts the
     * message it is given, and onProgress opens LoginActivity whatever code it gets.
     */
    private void sell(HoldModel hold) {
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockSellPath + hold.getTradeNo(), TypeCodes.typePost, null, new DownloadCallback() {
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
