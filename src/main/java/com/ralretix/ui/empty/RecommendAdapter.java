/*
 * Backs a list of recommended stocks. Each row shows the name, the code, and the up/drop rate as a
 * percentage, colored red for a gain, text_h for no change and green for a loss. Tapping a row's
 * buy area stores its code in the static RalreTixLocation.orgCode and starts EKlineChartActivity.
 * setData only swaps the list reference, so callers must call notifyDataSetChanged for the change
 * to appear.
 */
package com.ralretix.ui.empty;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.model.HomeListModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private List<HomeListModel> recommendList;
    /**
     * The percent pattern multiplies by 100, so a rate of 0.0123 shows as 1.23%.
     */
    DecimalFormat format = new DecimalFormat("0.00%");
    public void setData(List<HomeListModel> recommendList) {
        this.recommendList = recommendList;
    }

    public RecommendAdapter(Context context, List<HomeListModel> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder = new ViewHolder();
        final HomeListModel model = recommendList.get(position);
        view = inflater.inflate(R.layout.e_recommend_item, null);
        viewHolder.name = (TextView) view.findViewById(R.id.bank_name);
        viewHolder.code = (TextView) view.findViewById(R.id._no);
        viewHolder.profit = (TextView) view.findViewById(R.id.profit);
        viewHolder.pointBuy = (LinearLayout) view.findViewById(R.id.pointbuy);
        viewHolder.name.setText(model.getName());
        viewHolder.code.setText(model.getCode());
        viewHolder.profit.setText(format.format(model.getUpDropSpeed()));
        // compareTo ignores scale, so a rate of 0.00 counts as zero and gets text_h.
        if(model.getUpDropSpeed().compareTo(new BigDecimal(0)) > 0){
            viewHolder.profit.setTextColor(context.getResources().getColor(R.color.red));
        }else if(model.getUpDropSpeed().compareTo(new BigDecimal(0))==0){
            viewHolder.profit.setTextColor(context.getResources().getColor(R.color.text_h));
        }else if(model.getUpDropSpeed().compareTo(new BigDecimal(0)) < 0){
            viewHolder.profit.setTextColor(context.getResources().getColor(R.color.green));
        }
        // The chosen code is passed through RalreTixLocation.orgCode, not as an intent extra.
        viewHolder.pointBuy.setOnClickListener(v->{
            // model is final, so each listener captures its own row's item and a tap writes that
            // row's code.
            RalreTixLocation.orgCode = model.getCode();
            Intent intent = new Intent();
            intent.setClass(context,EKlineChartActivity.class);
            context.startActivity(intent);
         });
        return view;
    }

    /**
     * Holds the views found for a single getView call and is discarded afterwards.
     */
    class ViewHolder {
        private TextView name;
        private TextView code;
        private TextView profit;
        private LinearLayout pointBuy;
    }
}
