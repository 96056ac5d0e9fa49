package com.ralretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.SelectStockModel;

import java.util.List;

/**
 * Stock search results: name, code and a favourite toggle, which asks to add the stock when it is
 * not a favourite and to remove it when it is.
 */
public class StockListAdapter extends BaseAdapter {

    public interface OnFavoriteToggleListener {
        void onStockFavoriteToggle(boolean add, String code);
    }

    private final Context context;
    private List<SelectStockModel> stocks;
    private final OnFavoriteToggleListener listener;

    public StockListAdapter(Context context, List<SelectStockModel> stocks, OnFavoriteToggleListener listener) {
        this.context = context;
        this.stocks = stocks;
        this.listener = listener;
    }

    public void setData(List<SelectStockModel> stocks) {
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_list_item, parent, false);
        }
        final SelectStockModel stock = stocks.get(position);
        ((TextView) convertView.findViewById(R.id.stock_name)).setText(stock.getName());
        ((TextView) convertView.findViewById(R.id.stock_code)).setText(stock.getCode());
        TextView toggle = (TextView) convertView.findViewById(R.id.stock_favorite);
        toggle.setText(stock.isFavorite() ? "删除自选" : "加入自选");
        toggle.setOnClickListener(v -> listener.onStockFavoriteToggle(!stock.isFavorite(), stock.getCode()));
        return convertView;
    }
}
