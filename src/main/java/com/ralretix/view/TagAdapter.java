/*
 * Holds the list it was given without copying it; changes to that list show only when
 * TagFlowLayout.setAdapter runs again.
 */
package com.ralretix.view;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout: one view per item of its list.
 */
public abstract class TagAdapter<T> {

    private final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Called once per item, with the item already looked up.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
