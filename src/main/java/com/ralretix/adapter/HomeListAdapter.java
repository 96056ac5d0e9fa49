/*
 * Builds rows for the home feed from HomeListModel items, showing stock name, code, phone, a
 * profit or bought-lots line and a buy/sell icon. updateData swaps both the list and a display
 * mode of 0 or 1, and getView picks its branch from that mode. Tapping the buy area of a row
 * stores the stock code in the static RalreTixLocation.orgCode and then starts BuyActivity.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.kline.BuyActivity;
import com.ralretix.model.HomeListModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页列表适配器
 */
public class HomeListAdapter extends BaseAdapter {
	
	/**
	 * getView handles only 0 and 1; for any other value the row is returned as passed in,
	 * unfilled.
	 */
	private int viewMode = 0; //列表显示模式，0或1
	DecimalFormat   percentFormat =   new   DecimalFormat( "0.00%" );
	private Context context;
	private List<HomeListModel> homeItems;

	public HomeListAdapter(Context context, List<HomeListModel> homeItems) {
		this.context = context;
		this.homeItems = homeItems;
	}
	
	/**
	 * Replaces the data and mode by reference without notifying; call notifyDataSetChanged
	 * afterwards so rows rebuild in the new mode.
	 */
	public void updateData(List<HomeListModel> homeItems,int viewMode) {
		this.homeItems = homeItems;
		this.viewMode = viewMode;
	}

	@Override
	public int getCount() {
		return homeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return homeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call and the holder is never stored as a tag, so
		// convertView is not reused and the holder serves only as local variables.
		HomeViewHolder viewHolder = new HomeViewHolder();
		final HomeListModel homeListModel = homeItems.get(position);
		if (viewMode == 0) {
			convertView = inflater.inflate(R.layout.dynamic_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.bank_name);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id._no);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.profitView = (TextView) convertView.findViewById(R.id.profit);
			viewHolder.publishView = (TextView) convertView.findViewById(R.id.tv_publish);
			viewHolder.inOutIcon = (ImageView) convertView.findViewById(R.id.in_out);
			viewHolder.pointBuyLayout = (LinearLayout) convertView.findViewById(R.id.pointbuy);
			viewHolder.nameView.setText(homeListModel.getStockName());
			viewHolder.codeView.setText(homeListModel.getStockCode());
			viewHolder.phoneView.setText(homeListModel.getPhone());
			// With no profit text, the row shows the bought quantity in lots of 100 shares in
			// grey, e.g. 500 shares gives "买入5手". Otherwise it shows the profit in red, e.g.
			// "盈利120元".
			if (homeListModel.getProfit() == null || "".equals(homeListModel.getProfit())) {
				viewHolder.profitView.setText("买入" + homeListModel.getNumberOfStrand() / 100 + "手");
				viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.huise));
			} else {
				viewHolder.profitView.setText("盈利" + homeListModel.getProfit() + "元");
				viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.red));
			}
			
			// Mode 0 compares tradeType directly, so it needs a non-null value; "1" means buy and
			// anything else means sell.
			if (homeListModel.getTradeType().equals("1")) {
				viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_in);
			} else {
				viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_out);
			}
			// The code goes through the static field before BuyActivity starts, since the intent
			// carries no extras.
			viewHolder.pointBuyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RalreTixLocation.orgCode = homeListModel.getStockCode();
					Intent intent = new Intent();
					intent.setClass(context, BuyActivity.class);
					context.startActivity(intent);
				}
			});
		} else if (viewMode == 1) {
			convertView = inflater.inflate(R.layout.dynamic_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.bank_name);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id._no);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.profitView = (TextView) convertView.findViewById(R.id.profit);
			viewHolder.publishView = (TextView) convertView.findViewById(R.id.tv_publish);
			viewHolder.inOutIcon = (ImageView) convertView.findViewById(R.id.in_out);
			viewHolder.pointBuyLayout = (LinearLayout) convertView.findViewById(R.id.pointbuy);
			viewHolder.nameView.setText(homeListModel.getStockName());
			viewHolder.codeView.setText(homeListModel.getStockCode());
			viewHolder.phoneView.setText(homeListModel.getPhone());
			if (homeListModel.getProfit() == null || "".equals(homeListModel.getProfit())) {
				viewHolder.profitView.setText("买入" + homeListModel.getNumberOfStrand() / 100 + "手");
				viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.huise));
			} else {
				viewHolder.profitView.setText("盈利" + homeListModel.getProfit() + "元");
				viewHolder.profitView.setTextColor(context.getResources().getColor(R.color.red));
			}
			// Mode 1 differs from mode 0 only here and at the publish label: an empty or null
			// tradeType falls back to the buy icon.
			if (!TextUtils.isEmpty(homeListModel.getTradeType())) {
				if (homeListModel.getTradeType().equals("1")) {
					viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_in);
				} else {
					viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_out);
				}
			} else {
				viewHolder.inOutIcon.setBackgroundResource(R.drawable.icon_buy_in);
			}
			// The publish label is set only in mode 1; in mode 0 it keeps the text from the
			// inflated layout.
			viewHolder.publishView.setText("立即申购");
			viewHolder.pointBuyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RalreTixLocation.orgCode = homeListModel.getStockCode();
					Intent intent = new Intent();
					intent.setClass(context, BuyActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds one row's views; the fields mirror those of OptionListAdapter's holder on the same
	 * layout.
	 */
	class HomeViewHolder {
		private TextView nameView;// 股票名称
		private TextView codeView;// 股票代码
		private TextView phoneView;// 手机号
		private TextView profitView;// 盈亏
		private TextView publishView;// 发布
		private ImageView inOutIcon;// 买卖图标
		private LinearLayout pointBuyLayout;
	}
}
