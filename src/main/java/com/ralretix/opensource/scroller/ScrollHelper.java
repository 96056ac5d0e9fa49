/*
 * Holds one ScrollableFragment that ScrollableLayout asks, on each downward drag, whether the
 * fragment's view is at its top.
 */
package com.ralretix.opensource.scroller;

import android.view.View;

/**
 * Holds the scrollable container a ScrollableLayout hands scrolling to once its header is
 * scrolled away.
 */
public class ScrollHelper {

    /** A page or screen whose scrollable view takes over from the layout's header. */
    public interface ScrollableFragment {
        View getScrollableView();
    }

    private ScrollableFragment container;

    public void setScrollableContainer(ScrollableFragment container) {
        this.container = container;
    }

    /** Whether the container's view is scrolled to its top (or there is none). */
    boolean isTop() {
        // With no container, or a container with no view, the answer is true, so the header can
        // always come back.
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
