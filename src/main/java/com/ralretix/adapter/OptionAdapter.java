/*
 * Binds favourite stocks to RecyclerView rows through a Holder that looks up its four text views
 * once per created view, so binding only sets text and colour. The list starts empty so the view
 * can draw before any data arrives. setOptions swaps in the screen's list and redraws every row.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.OptionModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the favourites list: name, code, last price and change, a rise in red and the rest in
 * green. It keeps the list it is given, so the screen's own changes to it show on notify.
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.Holder> {
    private final Context context;
    /**
     * Empty until setOptions is called, so getItemCount returns 0 instead of touching an unset
     * list.
     */
    private List<OptionModel> options = new ArrayList<>();
    /**
     * Renders the change ratio, so 0.031 shows as "3.10%". It is used only during binding on the
     * main thread.
     */
    private final DecimalFormat format = new DecimalFormat("0.00%");

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setOptions(List<OptionModel> options) {
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OptionModel option = options.get(position);
        holder.name.setText(option.getName());
        holder.code.setText(option.getCode());
        holder.price.setText(option.getLastPrice());
        holder.change.setText(format.format(option.getUpDropSpeed()));
        // One colour serves both price and change, so a flat or falling stock shows both in green.
        int color = ContextCompat.getColor(context, option.getUpDropSpeed().signum() > 0 ? R.color.red : R.color.green);
        holder.price.setTextColor(color);
        holder.change.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Static, so it keeps no reference to the adapter. The four ids must exist in option_item, or
     * the fields are null and binding fails.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, code, price, change;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.stock_name);
            code = (TextView) view.findViewById(R.id.stock_code);
            price = (TextView) view.findViewById(R.id.stock_price);
            change = (TextView) view.findViewById(R.id.stock_change);
        }
    }
}
