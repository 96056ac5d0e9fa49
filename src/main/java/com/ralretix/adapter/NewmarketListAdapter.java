/*
 * Binds index-chart entries to newmarket_item rows. The price is shown as the model's own text,
 * while the change ratio is turned into a percentage.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.NewmarketModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The ranking rows of the index chart: name and code, latest price, and change percent in red for
 * a rise, green otherwise.
 */
public class NewmarketListAdapter extends BaseListAdapter<NewmarketModel> {

    /**
     * Typed to ArrayList, so both the constructor and setData accept only that implementation.
     */
    public NewmarketListAdapter(Context context, ArrayList<NewmarketModel> stocks) {
        super(context, stocks);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws at once.
     */
    public void setData(ArrayList<NewmarketModel> stocks) {
        this.list = stocks;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.newmarket_item, parent, false);
        }
        NewmarketModel stock = list.get(position);
        ((TextView) convertView.findViewById(R.id.market_name)).setText(stock.getName());
        ((TextView) convertView.findViewById(R.id.market_code)).setText(stock.getInstrumentId());
        ((TextView) convertView.findViewById(R.id.market_price)).setText(stock.getLastPrice());
        TextView change = (TextView) convertView.findViewById(R.id.market_change);
        // Builds a new formatter on every bind. 0.0245 renders as "2.45%".
        change.setText(new DecimalFormat("0.00%").format(stock.getUpDropSpeed()));
        // compareTo ignores scale, so 0.00 counts as no rise and shows green, just as a fall does.
        change.setTextColor(ContextCompat.getColor(context,
                stock.getUpDropSpeed().compareTo(BigDecimal.ZERO) > 0 ? R.color.red : R.color.green));
        return convertView;
    }
}
