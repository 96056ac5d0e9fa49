/*
 * Adds a zero-height header as row 0 and, while loading is enabled, a footer. onTouchEvent turns
 * downward drags with row 0 visible into header height; a release at pullHeight or more keeps the
 * header open and calls onRefresh, and anything less collapses it. A footer tap, or an upward
 * swipe of at least pullHeight with the last row visible, calls onLoadMore. The refreshing and
 * loading flags block repeats until the caller calls stopRefresh or stopLoadMore.
 */
package com.ralretix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretix.util.DensityUtil;

/**
 * A ListView whose row 0 is always its pull-to-refresh header (no height until pulled); pulling it
 * down far enough and letting go refreshes, and a load-more footer (shown while loading is enabled)
 * loads more when tapped or pulled up past the end.
 */
public class XListView extends ListView {

    /** Refresh and load-more requests; loadData is for implementers that load without paging. */
    public interface XListViewListener {
        default void onRefresh() {
        }

        void onLoadMore();

        default void loadData() {
        }
    }

    private final TextView header, footer;
    /**
     * 60dp in pixels: the release threshold, the header height while refreshing and the shortest
     * upward swipe that loads more.
     */
    private final int pullHeight;
    private XListViewListener listener;
    private boolean refreshEnable = true, loadEnable, refreshing, loading;
    /**
     * A lastY of -1 means no gesture is being tracked; pulled is the header height in pixels built
     * up by the current drag, never below 0.
     */
    private float downY, lastY = -1, pulled;
    private String refreshTime = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullHeight = DensityUtil.dpToPx(context, 60);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(header, LayoutParams.MATCH_PARENT, 0);
        addHeaderView(headerRow, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48)));
        footer.setText("上拉加载更多");
        footer.setOnClickListener(v -> startLoadMore());
    }

    private void setHeaderHeight(float height) {
        header.getLayoutParams().height = (int) height;
        // refreshTime is appended only to the two pull texts, not to the refreshing one; if
        // pullHeight is 180px, a height of 200 selects the release text.
        header.setText(refreshing ? "正在刷新..." : (height >= pullHeight ? "松开刷新" : "下拉刷新") + refreshTime);
        header.requestLayout();
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /**
     * Comparing with loadEnable adds the footer once and removes it only if it was added.
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable && !loadEnable) {
            addFooterView(footer, null, false);
        } else if (!enable && loadEnable) {
            removeFooterView(footer);
        }
        loadEnable = enable;
    }

    /**
     * Until this is called the header stays at pullHeight and pulls are ignored.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("上拉加载更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = "\n最近更新: " + time;
    }

    private void startLoadMore() {
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose DOWN never arrived here starts tracking at its first event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || lastY == -1) {
            downY = lastY = ev.getRawY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                // The header grows at half the finger's speed, so a 100px drag adds 50px; at 0 the
                // pull ends and later moves reach the list, since the consumed moves never scroll
                // it.
                pulled = Math.max(0, pulled + dy / 2);
                setHeaderHeight(pulled);
                // Keeps row 0 at the top while the header grows.
                setSelection(0);
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (pulled > 0 && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // the list saw none of the pull's moves: it gets a cancel, so the pull taps no row
                ev = MotionEvent.obtain(ev);
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            if (pulled >= pullHeight && listener != null) {
                refreshing = true;
                setHeaderHeight(pullHeight);
                listener.onRefresh();
            } else if (!refreshing) {
                setHeaderHeight(0);
            }
            pulled = 0;
            // Measured from the DOWN: with pullHeight 180, down at 900 and up at 700 gives 200, so
            // load-more starts if the last row, the footer when enabled, is visible.
            if (downY - ev.getRawY() >= pullHeight && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }
}
