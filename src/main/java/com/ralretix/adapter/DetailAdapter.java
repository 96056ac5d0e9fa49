/*
 * Binds capital-flow entries to recycled detail_item rows; the sign of each amount picks its
 * prefix and its colour. Every bind installs a new click listener for that row's own entry, so a
 * recycled view never opens the entry it showed before.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.DetailModel;
import com.ralretix.my.BillDtailActivity;
import com.ralretix.util.AmountFormatter;

import java.util.List;

/**
 * Capital-flow rows: caption, time and signed amount; a row opens BillDtailActivity with its
 * DetailModel.
 */
public class DetailAdapter extends BaseListAdapter<DetailModel> {

    public DetailAdapter(Context context, List<DetailModel> details) {
        super(context, details);
    }

    /**
     * Only replaces the list reference. The caller must call notifyDataSetChanged for the rows to
     * change.
     */
    public void setData(List<DetailModel> details) {
        this.list = details;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_item, parent, false);
        }
        final DetailModel detail = list.get(position);
        // signum is 1, 0 or -1. Only 1 adds a "+" before the formatted amount, and a negative
        // amount gets no added prefix.
        int sign = detail.getAmount().signum();
        TextView amount = (TextView) convertView.findViewById(R.id.tv_amount);
        amount.setText((sign > 0 ? "+" : "") + AmountFormatter.format(detail.getAmount()));
        // A positive amount is orange, a negative one green, and zero uses the main text colour.
        amount.setTextColor(context.getResources().getColor(sign > 0 ? R.color.orange : sign < 0 ? R.color.green : R.color.text_main));
        ((TextView) convertView.findViewById(R.id.tv_flow_text)).setText(detail.getFlowText());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(detail.getOccurrenceTime());
        // Set again on every bind because convertView may come from another position. detail is
        // final so the listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BillDtailActivity.class).putExtra("DetailModel", detail));
            }
        });
        return convertView;
    }
}
