/*
 * Builds option-feed rows from OptionListModel items on the same dynamic_item layout as the home
 * feed, recycling rows through an OptionViewHolder in the view tag. Each row shows stock name,
 * code, phone, either a profit or the nominal amount, and a buy/sell icon. Tapping the buy area
 * opens the subscription screen through ActCommon, passing the stock code in a Bundle.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.OptionListModel;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.option.FragApply2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OptionListAdapter extends BaseAdapter {

	private Context context;
	private List<OptionListModel> models;
	DecimalFormat   percentFormat =   new   DecimalFormat( "0.00%" );
	public OptionListAdapter(Context context, List<OptionListModel> models) {
		this.context = context;
		this.models = models;
	}

	/**
	 * Replaces the list by reference only; callers must also call notifyDataSetChanged.
	 */
	public void setModels(List<OptionListModel> models) {
		this.models = models;
	}
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		OptionViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new OptionViewHolder();
			convertView = inflater.inflate(R.layout.dynamic_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.bank_name);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id._no);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.profitView = (TextView) convertView.findViewById(R.id.profit);
			viewHolder.publishView = (TextView) convertView.findViewById(R.id.tv_publish);
			viewHolder.inOutIcon = (ImageView) convertView.findViewById(R.id.in_out);
			viewHolder.pointBuyLayout = (LinearLayout) convertView.findViewById(R.id.pointbuy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OptionViewHolder) convertView.getTag();
		}
		final OptionListModel model = models.get(position);
		viewHolder.nameView.setText(model.getStockName());
		viewHolder.codeView.setText(model.getStockCode());
		viewHolder.phoneView.setText(model.getPhone());
		// A null, zero or negative profit shows the nominal amount in units of 10,000 (万) in the
		// neutral colour instead of a profit line.
		if (model.getProfit() == null || model.getProfit().compareTo(new BigDecimal(0)) <= 0) {
			BigDecimal nominalAmount = model.getNominalAmount();
			if (nominalAmount != null) {
				// Dividing by 10000 always gives a finite decimal, so divide without a MathContext
				// does not throw; e.g. 123456 gives "名义本金12.3456万".
				viewHolder.profitView.setText("名义本金" + nominalAmount.divide(new BigDecimal(10000)) + "万");
			} else {
				viewHolder.profitView.setText("");
			}
			viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.text_third));
		} else {
			viewHolder.profitView.setText("盈利" + model.getProfit() + "元");
			viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		// tradeType is a number here; 1 means buy and any other value means sell.
		if (model.getTradeType() == 1) {
			viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_in);
		} else {
			viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_out);
		}
		viewHolder.publishView.setText("期权申购");
		// The stock code travels as the "bundle_data" extra to the FragApply2 screen titled 申购,
		// rather than through a static field.
		viewHolder.pointBuyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("bundle_data", model.getStockCode());
				Intent intent = ActCommon.newIntent(context, FragApply2.class, "申购", extras);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById.
	 */
	class OptionViewHolder {
		private TextView nameView;// 股票名称
		private TextView codeView;// 股票代码
		private TextView phoneView;// 手机号
		private TextView profitView;// 盈亏
		private TextView publishView;// 发布
		private ImageView inOutIcon;// 买卖图标
		private LinearLayout pointBuyLayout;
	}
}
