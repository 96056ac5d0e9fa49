/*
 * A ViewPager whose touch interception can be turned off. After setNoFocus(true),
 * onInterceptTouchEvent always returns false, so touches go to child views instead of being taken
 * by the pager.
 */
package com.ralretix.opensource.scroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class APSTSViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager acts as a plain ViewPager until this is set.
     */
    private boolean noFocus = false;

    public APSTSViewPager(Context context) {
        this(context, null);
    }

    public APSTSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return noFocus ? false : super.onInterceptTouchEvent(event);
    }



    public void setNoFocus(boolean noFocus) {
        this.noFocus = noFocus;

    }
}
