/*
 * Backs a grid of string choices in select_item cells. The cell at the selected index gets the
 * primary background with white text, and every other cell is white with main text.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;

import java.util.List;

/**
 * Cells of choices (periods, amounts such as "30万"); the selected cell is highlighted.
 */
public class SelectAdapter extends BaseListAdapter<String> {
    /**
     * Starts at the first cell. An index past the end of the list highlights nothing.
     */
    private int selectedPosition = 0;

    public SelectAdapter(Context context, List<String> items) {
        super(context, items);
    }

    public void setData(List<String> items) {
        this.list = items;
        notifyDataSetChanged();
    }

    /** -1 marks no cell. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws at once, so the highlight moves as soon as the index changes.
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_item, parent, false);
        }
        // The cast assumes the root view of select_item is itself the TextView.
        TextView cell = (TextView) convertView;
        boolean selected = position == selectedPosition;
        cell.setText(list.get(position));
        // Background and text colour are both set in both branches, so a recycled cell drops an
        // old highlight.
        cell.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.colorPrimary : R.color.white));
        cell.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.text_main));
        return cell;
    }
}
