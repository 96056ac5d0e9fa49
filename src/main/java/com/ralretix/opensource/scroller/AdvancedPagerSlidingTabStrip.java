/*
 * Builds one equal-width TextView tab per adapter page and links each tab to a ViewPager in both
 * directions. A tab click sets the pager's current item, and a page-change listener recolors the
 * tabs so that the selected index stands out. setViewPager must run first, because it stores the
 * pager that setOnPageChangeListener adds to.
 */
package com.ralretix.opensource.scroller;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by its adapter's page titles; a tap shows
 * the page, and the current page's tab is highlighted.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        // The pager must already have its adapter. The tab count is the adapter's count at this
        // moment, so pages added later get no tab.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvancedPagerSlidingTabStrip.this.pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, so three pages give each tab a third
            // of the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Colors the tabs for the page already showing, since no selection event fires for it.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? 0xFFF08C2E : Color.GRAY);
        }
    }
}
