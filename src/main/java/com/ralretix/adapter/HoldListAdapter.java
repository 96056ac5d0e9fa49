/*
 * Binds one row per HoldModel in a held-position list, mapping each order state to a status icon
 * and deciding whether the sell button is enabled. getView reuses rows through a HoldViewHolder
 * stored as the view tag, and shows a "---" placeholder for most null fields. For HOLDPOSITION
 * rows, selling is enabled only when the buying date is before today and the clock is inside a
 * trading window. Pressing the enabled sell button hands the model to the OnHoldClickListener
 * given at construction. Tapping anywhere else on the row opens the K-line chart for that stock.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.HoldModel;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 持仓列表适配器
 */
public class HoldListAdapter extends BaseAdapter {
	private Context context;
	private List<HoldModel> holdList;
	private OnHoldClickListener listener;//持仓点击事件(卖出)
	/**
	 * The list is kept by reference, so later changes to it appear once the list view redraws. It
	 * must not be null, because getCount reads its size.
	 */
	public HoldListAdapter(Context context, List<HoldModel> holdList, OnHoldClickListener listener) {
		this.context = context;
		this.holdList =holdList;
		this.listener=listener;
	}
	
	/**
	 * @描述 判断是否在交易时间内
	 */
	private boolean isTradingTime(){
		// Builds today's 09:30, 11:30, 13:00 and 14:50 instants from the current date string and
		// returns true only strictly inside 09:30–11:30 or 13:00–14:50. Both ends are excluded: at
		// exactly 11:30:00 the difference is zero and the result is false. A parse failure leaves
		// the result false.
		boolean booltime = false;
		SimpleDateFormat formatterDay   = new SimpleDateFormat   ("yyyy-MM-dd");     
	    SimpleDateFormat formatterTime = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
	    Date curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
	    // Only the date part is kept, so the fixed session times can be appended to it below.
	    String currentTimestr    =   formatterDay.format(curDate);
	    
	    Date ds;//上午开盘时间
	    Date ds2;//上午休盘时间
	    Date ds3;//下午开盘时间
	    Date ds4;//下午可卖出截止时间
	    ds = null ;
	    ds2 = null ;
	    ds3 = null ;
	    ds4 = null ;
	    try {
	    	
	    	String OpeningTime = currentTimestr + " 09:30:00";
	    	String OpeningTime2 = currentTimestr + " 11:30:00";
	    	String OpeningTime3 = currentTimestr + " 13:00:00";
	    	String OpeningTime4 = currentTimestr + " 14:50:00";
			 ds  = formatterTime.parse(OpeningTime);
			 ds2  = formatterTime.parse(OpeningTime2);
			 ds3  = formatterTime.parse(OpeningTime3);
			 ds4  = formatterTime.parse(OpeningTime4);

			//如果当前时间大于上午开盘时间 并且小于上午休盘时间 返回为真   
			if((curDate.getTime()-ds.getTime()>0) && (curDate.getTime()-ds2.getTime()<0)){
				booltime= true;
			}
			//如果当前时间大于下午开盘时间 并且小于下午截止时间 返回为真
			else if((curDate.getTime()-ds3.getTime()>0) && (curDate.getTime()- ds4.getTime()<0)){
				booltime= true;
			}
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		}  
		return booltime;
	}
	/**
	 * 判断第一个时间是否大于第二个时间
	 * @param itime   第一个时间
	 * @param userTime 第二个时间
	 * @return true表示第一个时间大于第二个时间，否则为false
	 */
	public static boolean isDateAfter(String itime,String userTime) {
		// Both strings are parsed as yyyy-MM-dd, and DateFormat.parse ignores any text after the
		// date, so a value that also carries a time of day is compared by its date alone. Equal
		// dates give false, so a position bought today reports false when checked against today's
		// date.
		boolean booltime=false;
		SimpleDateFormat formatterDay   = new SimpleDateFormat   ("yyyy-MM-dd");   
		Date ds1 = null;
		Date ds2 = null;
		try {
			ds1 = formatterDay.parse(itime);
			ds2  = formatterDay.parse(userTime);
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		}  
		if(ds1.getTime()-ds2.getTime()>0){//真表示是大于
			booltime=true;
		}else if(ds1.getTime()-ds2.getTime()<0){//真表示是小于
			booltime=false;
		}
		return booltime;
	}
	
	/**
	 * 更新数据
	 * @param holdList
	 */
	public void setHoldList(List<HoldModel> holdList) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
		// redraw with the new data.
		this.holdList = holdList;
	}
	
	@Override
	public int getCount() {
		return holdList.size();
	}

	@Override
	public Object getItem(int position) {
		return holdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable across a data change.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		HoldViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once. Recycled rows reuse the
		// holder stored in the tag, so every field must be set again on each call or values from
		// another position stay visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holdins_item, null);
			viewHolder = new HoldViewHolder();
			viewHolder.stockName = (TextView) convertView.findViewById(R.id.bank_name);
			viewHolder.orderNum = (TextView) convertView.findViewById(R.id.tv_ordernum);
			viewHolder.stockCode = (TextView) convertView.findViewById(R.id.bank_no);
			viewHolder.time = (TextView) convertView.findViewById(R.id._time);
			viewHolder.profitLoss = (TextView) convertView.findViewById(R.id.ykui);
			viewHolder.joinIcon = (ImageView) convertView.findViewById(R.id.join_in);
			viewHolder.principal = (TextView) convertView.findViewById(R.id.principal);
			viewHolder.usable = (TextView) convertView.findViewById(R.id.usable);
			viewHolder.loss = (TextView) convertView.findViewById(R.id.loss);
			viewHolder.buying = (TextView) convertView.findViewById(R.id.buying);
			viewHolder.present = (TextView) convertView.findViewById(R.id.present);
			viewHolder.saleButton = (Button) convertView.findViewById(R.id.sale);
			viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.multiple = (TextView) convertView.findViewById(R.id.tv_multiple);
			viewHolder.deferred = (TextView) convertView.findViewById(R.id.tv_deferred_situation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HoldViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listeners created below capture the model of this exact
		// position.
		final HoldModel holdModel = holdList.get(position);
		
		if (holdModel.getCycle() == null) {
			viewHolder.type.setText("---");
		} else {
			viewHolder.type.setText(holdModel.getCycle());
		}
		
		if (holdModel.getLossMultiple() == null) {
			viewHolder.multiple.setText("---");
		} else {
			viewHolder.multiple.setText(holdModel.getLossMultiple());
		}

		if (holdModel.getDeferredStatus() == null) {
			viewHolder.deferred.setText("---");
		} else {
			viewHolder.deferred.setText(holdModel.getDeferredStatus());
		}
		
		viewHolder.stockName.setText(holdModel.getStockName());//股票名称
		viewHolder.orderNum.setText(holdModel.getTradeNo());//订单号
		viewHolder.stockCode.setText(holdModel.getStockCode());//股票代码
		
		// The sign of profitOrLoss picks the style. Below zero it is green and keeps its own minus
		// sign; zero uses the neutral text colour. Above zero it is orange with a "+" prepended,
		// e.g. 12.5 shows as "+12.5".
		if (holdModel.getProfitOrLoss() == null || "0".equals(holdModel.getProfitOrLoss())) {
			viewHolder.profitLoss.setText("---");
		} else {
			int result = holdModel.getProfitOrLoss().compareTo(new BigDecimal(0));
			if (result == -1) {
				viewHolder.profitLoss.setText("" + holdModel.getProfitOrLoss());
				viewHolder.profitLoss.setTextColor(context.getResources().getColor(R.color.green));
			} else if (result == 0) {
				viewHolder.profitLoss.setText("" + holdModel.getProfitOrLoss());
				viewHolder.profitLoss.setTextColor(context.getResources().getColor(R.color.text_third));
			} else {
				viewHolder.profitLoss.setText("+" + holdModel.getProfitOrLoss());
				viewHolder.profitLoss.setTextColor(context.getResources().getColor(R.color.orange));
			}
		}
		
		viewHolder.principal.setText("" + holdModel.getReserveFund());//本金
		
		if (holdModel.getNumberOfStrand() == null) {
			viewHolder.usable.setText("---");
		} else {
			viewHolder.usable.setText(holdModel.getNumberOfStrand());
		}
		
		if (holdModel.getApplyAmount() == null) {
			viewHolder.loss.setText("---");
		} else {
			// Shown as applyAmount × lossPoint rounded half up to two decimals, e.g. 10000 × 0.1 = "1000.00".
			viewHolder.loss.setText("" + holdModel.getApplyAmount().multiply(holdModel.getLossPoint()).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		
		// A stock status of 0 shows 停牌 (suspended) in the buying-price slot and takes precedence
		// over any buying price.
		if (holdModel.getStockStatus() == 0) {
			viewHolder.buying.setText("停牌");
		} else if (holdModel.getBuyingPrice() == null) {
			viewHolder.buying.setText("---");
		} else {
			viewHolder.buying.setText(holdModel.getBuyingPrice());//买入价
		}
		
		if (holdModel.getLastPrice() == null) {
			viewHolder.present.setText("---");
		} else {
			viewHolder.present.setText(holdModel.getLastPrice());//现价
		}
		
		// Each known state sets the icon, the time label and the sell button's enabled flag and
		// background together, because a recycled row may still carry the settings of a different
		// state. POSTED and BUYLOCK show the creation time; the other states show the buying time.
		if (holdModel.getState().equals("POSTED")){//POSTED 买入申请中
			viewHolder.joinIcon.setImageResource(R.drawable.buyingz);
			viewHolder.saleButton.setEnabled(false);
			viewHolder.time.setText(holdModel.getCreateTime());//买入时间
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("BUYLOCK")){//BUYLOCK 买入锁定中
			viewHolder.joinIcon.setImageResource(R.drawable.mairusuoding);
			viewHolder.saleButton.setEnabled(false);
			viewHolder.time.setText(holdModel.getCreateTime());//买入时间
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("HOLDPOSITION")){//HOLDPOSITION 持仓中
			viewHolder.joinIcon.setImageResource(R.drawable.chicangzhong);
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			//获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			Date curDate =  new Date(System.currentTimeMillis());
			String currentTime = formatter.format(curDate);
			// Selling needs both checks. Today's date must be strictly after the buying date, so a
			// position bought today stays locked, and the current time must fall inside a trading
			// window. For example, bought yesterday with the time now 10:00 enables the button;
			// now 12:00 disables it.
			boolean boughtBeforeToday = isDateAfter(currentTime,holdModel.getBuyingTime());
			boolean truetime = isTradingTime();
			if (boughtBeforeToday&&truetime) {
				viewHolder.saleButton.setEnabled(true);//可卖出
				viewHolder.saleButton.setBackgroundResource(R.drawable.testbg);
			} else {
				viewHolder.saleButton.setEnabled(false);
				viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			}
			// The listener is attached even when the button is disabled; a disabled button
			// delivers no clicks, so the callback fires only in the enabled case.
			viewHolder.saleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(holdModel);
				}
			});
		} else if (holdModel.getState().equals("SELLAPPLY")){//SELLAPPLY 卖出申请中
			viewHolder.joinIcon.setImageResource(R.drawable.maichushenqing);
			viewHolder.saleButton.setEnabled(false);
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("SELLLOCK")){//SELLLOCK 卖出锁定中
			viewHolder.joinIcon.setImageResource(R.drawable.maichusuoding);
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			viewHolder.saleButton.setEnabled(false);
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("UNWIND")){//UNWIND 已经平仓
			viewHolder.joinIcon.setImageResource(R.drawable.yipingcang);
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			viewHolder.saleButton.setEnabled(false);
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("UNKONWN")){//UNKONWN 未知状态
			viewHolder.joinIcon.setImageResource(R.drawable.weizhizhaungtai);
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			viewHolder.saleButton.setEnabled(false);
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		} else if (holdModel.getState().equals("REVOKE")){//REVOKE 已经撤销
			viewHolder.time.setText(holdModel.getBuyingTime());//买入时间
			viewHolder.saleButton.setEnabled(false);
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			//区分是买入撤销还是卖出撤销
			if (holdModel.getWindControlType() == null){
				// A null windControlType is shown as a revoked buy; any non-null value is shown as
				// a revoked sell.
				viewHolder.joinIcon.setImageResource(R.drawable.buy_fail);
			} else {
				viewHolder.joinIcon.setImageResource(R.drawable.sell_fail);
			}
			viewHolder.saleButton.setEnabled(false);
			viewHolder.saleButton.setBackgroundResource(R.drawable.testbgclick);
		}
		
		
		// The row click hands the stock code over through the static RalreTixLocation.orgCode
		// field, written before the chart activity starts; the intent carries no extras.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RalreTixLocation.orgCode = holdModel.getStockCode();
				Intent intent = new Intent(context, KlineChartActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one row so recycled rows skip findViewById.
	 */
	class HoldViewHolder {
		private TextView stockName;//股票名称
		private TextView orderNum;//订单号
		private TextView stockCode;//股票号
		private TextView time;//买入时间
		private TextView profitLoss;//盈亏额
		private ImageView joinIcon;//订单状态图标
		private TextView principal;//本金
		private TextView usable;//可用股数
		private TextView loss;//亏损点
		private TextView buying;//买入价
		private TextView present;//现价
		private TextView type;//周期
		private TextView multiple;//亏损倍数
		private TextView deferred;//递延情况
		
		private Button saleButton;//卖出按钮
	}
	
	/**
	 * 持仓点击事件(卖出)
	 *
	 */
	public interface OnHoldClickListener {
		/**
		 * Called with the model of the row whose enabled sell button was pressed.
		 */
		public void onClick(HoldModel holdModel);
	}
}
