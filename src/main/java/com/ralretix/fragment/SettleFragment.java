/*
 * Lists settled trades from unwindPagesPath through HoldPagesFragment's paging, and tells an
 * optional SettleListener after each load.
 */
package com.ralretix.fragment;

import com.ralretix.config.ApiUrls;

/**
 * 结算: the settled point-buy trades (sold or revoked) of the logged-in user, in pages of 10,
 * reloaded whenever the page shows.
 */
public class SettleFragment extends HoldPagesFragment {

    /** Told after each load of the list. */
    public interface SettleListener {
        void onSettleUpdated();
    }

    private SettleListener listener;

    public void setListener(SettleListener listener) {
        this.listener = listener;
    }

    @Override
    protected String path() {
        return ApiUrls.unwindPagesPath;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onSettleUpdated();
        }
    }

    /**
     * Reloads each time the page becomes visible, so the list is current whenever the user
     * switches to it; hiding the page triggers nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
    }
}
