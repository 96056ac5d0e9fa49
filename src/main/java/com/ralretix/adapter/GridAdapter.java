/*
 * Binds each HomeListModel to a grid_item cell. Its change ratio is formatted as a percentage, and
 * its sign chooses the colour.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.HomeListModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Cells of the recommended stocks shown when there are no favourites: name, code and change, a
 * rise in red and the rest in green.
 */
public class GridAdapter extends BaseListAdapter<HomeListModel> {
    /**
     * Shared across binds and used only on the main thread during binding. The pattern multiplies
     * by 100 and keeps two decimals, so 0.0123 shows as "1.23%" and -0.05 as "-5.00%".
     */
    private final DecimalFormat format = new DecimalFormat("0.00%");

    public GridAdapter(Context context, List<HomeListModel> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        HomeListModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.stock_name)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.stock_code)).setText(model.getCode());
        TextView change = (TextView) convertView.findViewById(R.id.stock_change);
        change.setText(format.format(model.getUpDropSpeed()));
        // signum is 0 for an unchanged price, so a flat stock is shown green like a falling one.
        change.setTextColor(ContextCompat.getColor(context, model.getUpDropSpeed().signum() > 0 ? R.color.red : R.color.green));
        return convertView;
    }
}
