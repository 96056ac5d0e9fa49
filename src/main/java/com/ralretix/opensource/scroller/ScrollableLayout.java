/*
 * Measures itself taller than its parent by the header's height and scrolls its own content
 * between 0 and that height by taking over vertical moves in dispatchTouchEvent. The helper
 * decides when a downward drag may bring the header back, and every scroll change is reported to
 * the listener.
 */
package com.ralretix.opensource.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the rest, which fills
 * the layout's height; once the header is gone, scrolling goes to the helper's container, and the
 * header comes back when that container is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollHelper helper = new ScrollHelper();
    private OnScrollListener listener;
    private int maxY;
    private float lastY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with no height limit, so maxY is its full height. With a 1000
            // px parent and a 300 px header the layout is 1300 px tall, so after scrolling 300 the
            // rest fills the visible 1000.
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxY = header.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        // A positive dy means the finger moved up: lastY 500 and y 480 give dy 20, which scrolls
        // 20 px further, clamped to 0..maxY. lastY is updated on every event, so the first move is
        // measured from the down event.
        int dy = (int) (lastY - y);
        lastY = y;
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && (dy > 0 && getScrollY() < maxY || dy < 0 && getScrollY() > 0 && helper.isTop())) {
            scrollTo(0, Math.max(0, Math.min(maxY, getScrollY() + dy)));
            // Consuming the move keeps it from the children while the header is moving.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // t is the new scrollY, always within 0..maxY because every scrollTo here is clamped.
            listener.onScroll(t, maxY);
        }
    }
}
