/*
 * Binds search results to stock_list_item rows and forwards toggle taps to the listener given at
 * construction. It only reports the requested change. Updating the favourite flag and redrawing
 * are left to the listener.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.SelectStockModel;

import java.util.List;

/**
 * Stock search results: name, code and a favourite toggle, which asks to add the stock when it is
 * not a favourite and to remove it when it is.
 */
public class StockListAdapter extends BaseListAdapter<SelectStockModel> {

    public interface OnFavoriteToggleListener {
        void onStockFavoriteToggle(boolean add, String code);
    }

    /**
     * Required: the click handler calls it without checking for null.
     */
    private final OnFavoriteToggleListener listener;

    public StockListAdapter(Context context, List<SelectStockModel> stocks, OnFavoriteToggleListener listener) {
        super(context, stocks);
        this.listener = listener;
    }

    public void setData(List<SelectStockModel> stocks) {
        // Does not notify. The caller must call notifyDataSetChanged afterwards.
        this.list = stocks;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_list_item, parent, false);
        }
        final SelectStockModel stock = list.get(position);
        ((TextView) convertView.findViewById(R.id.stock_name)).setText(stock.getName());
        ((TextView) convertView.findViewById(R.id.stock_code)).setText(stock.getCode());
        TextView toggle = (TextView) convertView.findViewById(R.id.stock_favorite);
        toggle.setText(stock.isFavorite() ? "删除自选" : "加入自选");
        // Captures this row's stock and is set again on every bind, so a recycled view acts on the
        // right code. add is the opposite of the current flag, so tapping a favourite sends false.
        toggle.setOnClickListener(v -> listener.onStockFavoriteToggle(!stock.isFavorite(), stock.getCode()));
        return convertView;
    }
}
