/*
 * Measuring at AT_MOST with Integer.MAX_VALUE >> 2, the largest size a MeasureSpec's size bits
 * hold, makes the list measure every row at full height.
 */
package com.ralretix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that does not scroll itself: it measures at the full height of its rows, so it can
 * sit inside a ScrollView.
 */
public class NoListView extends ListView {

    public NoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
