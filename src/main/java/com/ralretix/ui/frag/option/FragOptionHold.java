/*
 * Shows the signed-in user's option holdings in a paged pull-to-refresh list and lets a holding be
 * exercised from its row. loadPage fetches a page, clears the shared holdModels list for page 0 or
 * appends to it otherwise, then hands the list to HoldAdapter and chooses whether the list, the
 * no-data view or the not-logged-in view is visible. onResume, onRefresh and onLoadMore drive
 * paging through the static currentPage counter, and each first checks for a stored user. A row's
 * sell button calls showExerciseDialog, which fetches the server time to build a confirm dialog.
 * Confirming calls submitExercise, which reloads page 0 when its request returns through onError.
 */
package com.ralretix.ui.frag.option;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.TypeCodes;
import com.ralretix.config.ApiUrls;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.OptionsHoldModel;
import com.ralretix.util.ConnectionChecker;
import com.ralretix.json.ResponseParser;
import com.ralretix.util.AmountFormatter;
import com.ralretix.view.CommonDialog;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.XListView;
import com.ralretix.view.dialog.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own click listener and XListView listener; initListener registers it for
 * both.
 */
public class FragOptionHold extends BaseFargment implements View.OnClickListener ,XListView.XListViewListener{

	private XListView listView;
	private Button releaseStrategyButton;
	private LinearLayout noDataLayout, noLoginLayout;
	private TextView loginText;
    /**
     * Static, so one counter is shared by every instance of this fragment. It is reset to 0 on
     * resume, on refresh and after an exercise, and raised by one on each load-more.
     */
    private static  int currentPage;
    /**
     * Created in initView and given to the adapter, so the fragment and the adapter hold the same
     * list object and loadPage's clear/addAll changes what the adapter shows.
     */
    private List<OptionsHoldModel> holdModels;
    private HoldAdapter adapter;
    private  ReleaseListener listener ;
    /**
     * SimpleDateFormat.parse reads from the start of the string and may ignore trailing text, so a
     * date-time string parsed with dateFormat keeps only its date part; isAfterTenAm and the
     * adapter rely on this to drop the time of day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Compares by calendar day only, since both strings are parsed as yyyy-MM-dd. Example: time1
	 * one day after time2 gives true, while two times on the same day give false whatever their
	 * hours.
	 */
	public static boolean isDateAfter(String time1, String time2) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = formatter.parse(time1);
			dt2 = formatter.parse(time2);
		} catch (ParseException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		if (dt1.getTime() > dt2.getTime()) {
			return true;

		} else if (dt1.getTime() < dt2.getTime()) {
			return false;

		}
		return false;
	}

    /**
     * Requests one page of holdings with a fixed page size of 10, where page is the decimal text
     * of currentPage. The callback touches holdModels, adapter and the views, so initData and
     * initView must already have run.
     */
    private void loadPage(String page){
		HashMap<String, String> mapParameter = new HashMap<String, String>();
		mapParameter.put("page", page);
		mapParameter.put("size", "10");
		ApiClient.getInstance(getActivity()).request(ApiUrls.optionHoldPositionPagesPath,TypeCodes.typeGet,mapParameter, new DownloadCallback() {
			@Override
			public void onError(String response) {
				// Page "0" means a refresh, so the old rows are dropped and replaced; any other
				// page appends.
				if("0".equals(page))
					holdModels.clear();

				// In this callback the response body is parsed as the hold list.
				holdModels.addAll(ResponseParser.parseOptionsHoldList(response));
				// The check is on the whole accumulated list, so a later page that comes back
				// empty still leaves the earlier rows showing.
				if(holdModels.size()>0){
					// setModels receives the same list the adapter already holds;
					// notifyDataSetChanged is what makes the list redraw.
					adapter.setModels(holdModels);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					noLoginLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.GONE);
				}else {
					listView.setVisibility(View.GONE);
					noLoginLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				// Ends both the pull-down and pull-up indicators, whichever gesture started this
				// load.
				stopRefreshing();
			}
			
			@Override
			public void onSuccess(String response) {
				// This path shows the response text as a toast and switches to the no-data view;
				// rows already in holdModels stay in the list but are hidden.
				ToastUtil.show(response);
				stopRefreshing();
				listView.setVisibility(View.GONE);
				noLoginLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgress(int responseCode) {
				// Code 0 opens the login screen. Code 1 clears the saved user, shows a toast
				// saying the account was signed in on another device, then opens login. Any other
				// code is ignored.
				if (responseCode == 0) {
					openActivity(LoginActivity.class);
				} else if (responseCode == 1) {
					//账户在其他设备登录
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}
		});
	}

    /**
     * Asks the server for its current time, counts the days between the expiry date and that time
     * with AmountFormatter.daysBetween, and opens a CommonDialog built with that count. Any parse
     * or JSON failure is caught and printed, and then no dialog appears.
     */
    private void showExerciseDialog(final String id, final String expireTime){
		ApiClient.getInstance(getActivity()).request(ApiUrls.serverTimePath,TypeCodes.typeGet,null, new DownloadCallback() {
			@Override
			public void onError(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The server time is read from the "result" field; dateFormat keeps only its
					// date part for the day count.
					String serviceTime = jsonObject.getString("result");
					int days = AmountFormatter.daysBetween(dateFormat.parse(expireTime), dateFormat.parse(serviceTime));
					final CommonDialog dialog = new CommonDialog(getContext(),R.style.AlertDialogStyle,days);

					dialog.show();
					// The dialog variant depends on whether the server time is past 10:00 that
					// day. Exactly 10:00:00 counts as before, because isAfterTenAm needs a
					// strictly positive difference.
					if (!isAfterTenAm(serviceTime)){
						dialog.showBeforeCutoff();
					}else {
						dialog.showAfterCutoff();
					}

					// Confirming submits the exercise for this holding's id and then closes the
					// dialog.
					dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							submitExercise(id);
							dialog.dismiss();
						}
					});
				}catch (Exception e){
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			}
			@Override
			public void onSuccess(String response) {
				// This branch shows the response as a toast and ends the list indicators and
				// loading dialog; no dialog is built.
				ToastUtil.show(response);
				stopRefreshing();
				LoadingDialog.dismiss(getActivity());
			}

			@Override
			public void onProgress(int responseCode) {
				// Same login handling as in loadPage, with the loading dialog also dismissed
				// whatever the code.
				if (responseCode == 0) {
					openActivity(LoginActivity.class);
				} else if (responseCode == 1) {
					//账户在其他设备登录
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
				LoadingDialog.dismiss(getActivity());
			}
		});

	}

	/**
	 * Builds 10:00:00 on the service time's own date and subtracts it from the full service time.
	 * Example: 10:00:01 gives +1000 ms, so true; 09:59:59 gives a negative value, so false. A
	 * string without a time part fails dateTimeFormat.parse, and the method then returns false.
	 */
	private boolean isAfterTenAm(String serviceTime){
		boolean flag = false;
		try {
			String  pureDate = dateFormat.format(dateFormat.parse(serviceTime));
			String  pinalDate = pureDate+" 10:00:00";
			Date date = dateTimeFormat.parse(pinalDate);
			long time = dateTimeFormat.parse(serviceTime).getTime()-date.getTime();

			if (time>0){
				flag = true;
			}
		} catch (ParseException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return flag;
	}

	/**
	 * Shows the loading dialog, then POSTs to optionUserRightPath with the holding id appended and
	 * no parameters. Each of the three callbacks dismisses the loading dialog.
	 */
	private void submitExercise(String id){
		LoadingDialog.show(getActivity());
		ApiClient.getInstance(getActivity()).request(ApiUrls.optionUserRightPath+id,TypeCodes.typePost,null, new DownloadCallback() {
			
			@Override
			public void onSuccess(String response) {
				ToastUtil.show(response);
				stopRefreshing();
				LoadingDialog.dismiss(getActivity());
			}
			@Override
			public void onError(String response) {
				// currentPage is reset before loadPage so the "0" page clears the list and the
				// holding is shown again in its new state.
				currentPage = 0;
				loadPage("" + currentPage);
				LoadingDialog.dismiss(getActivity());
			}

			@Override
			public void onProgress(int responseCode) {
				if (responseCode == 0) {
					openActivity(LoginActivity.class);
				} else if (responseCode == 1) {
					//账户在其他设备登录
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
				LoadingDialog.dismiss(getActivity());
			}
		});	
	}
	
	/**
	 * Both stop calls are made because either gesture may be active. The refresh-time label is set
	 * to the text for "just now".
	 */
	private void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	@Override
	protected void initData() {
		// Binds the view fields. initView and initListener dereference them, so this must run
		// first.
		listView = (XListView) findView(R.id.listview);
		noDataLayout = (LinearLayout) findView(R.id.nodate_layout);
		releaseStrategyButton = (Button) findView(R.id.bt_release_strategy);
		noLoginLayout = (LinearLayout) findView(R.id.nologin_layout);
		loginText = (TextView) findView(R.id.login);
	}

	/**
	 * The host supplies this; if it is never set, taps on the release button do nothing.
	 */
	public void setListener(ReleaseListener listener){
		this.listener = listener;
	}
	@Override
	protected void initView() {
		// Relabels the shared release button for option subscription in this screen.
		releaseStrategyButton.setText("期权申购");
		holdModels = new ArrayList<OptionsHoldModel>();
		adapter = new HoldAdapter(getActivity(), holdModels);
		
		listView.setAdapter(adapter);
	}

	/**
	 * Pull-down resets to page 0, which clears and reloads the list. When no user is signed in it
	 * only stops the indicator.
	 */
	@Override
	public void onRefresh() {
		// A null info model is taken to mean no one is signed in, here as in onLoadMore and
		// onResume.
		if(RalreTixLocation.getInstance().getInfoModel() == null) {
			stopRefreshing();
		}else {
			currentPage = 0;
			loadPage("" + currentPage);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.options_hold_layout;
	}

	@Override
	protected void initListener() {
		listView.setXListViewListener(this);
		// Turns on both gestures, which call onRefresh and onLoadMore on this fragment.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		releaseStrategyButton.setOnClickListener(this);
		loginText.setOnClickListener(this);
	}

	/**
	 * Pull-up fetches the next page number, which appends rows.
	 */
	@Override
	public void onLoadMore() {
		if(RalreTixLocation.getInstance().getInfoModel() == null) {
			stopRefreshing();
		}else {
			// The counter goes up before the request and nothing in this class lowers it, so each
			// pull-up asks for the next page even after an empty one.
			currentPage ++;
			loadPage("" + currentPage);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// The release button forwards to the host's listener and the login text opens the login
		// screen; other views are ignored.
		switch (v.getId()) {
		case R.id.bt_release_strategy:
			if(listener != null){
					listener.onReleaseStrategy();
			}
			break;
		case R.id.login:
			openActivity(LoginActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(RalreTixLocation.getInstance().getInfoModel() == null) {
			noLoginLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
		}else {
			noLoginLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			// The list is made visible before data arrives; loadPage may then switch to the
			// no-data view.
			currentPage = 0;
			loadPage("" + currentPage);
		}
		
		
	}
	
	
	/**
	 * Binds each holding to a row. mSelected records which positions have their detail rows
	 * expanded, keyed by position.
	 */
	private class HoldAdapter extends BaseAdapter{

		private Context context;
		private List<OptionsHoldModel> models;
		// positions whose detail rows are expanded
		private SparseBooleanArray mSelected;

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged.
		 */
		public void setModels(List<OptionsHoldModel> models) {
			this.models = models;
		}

		public HoldAdapter(Context context, List<OptionsHoldModel> models) {
			super();
			this.context = context;
			this.models = models;
			mSelected = new SparseBooleanArray();
			
		}

		@Override
		public int getCount() {
			// Row count follows the current list, so it changes as soon as loadPage edits
			// holdModels.
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, not anything taken from the model.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			LayoutInflater inflater = LayoutInflater.from(context);	
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.options_hold_adpater_layout,null);
				holder = new ViewHolder();
				holder.stockNameText = (TextView) convertView.findViewById(R.id.tv_stock_name);
				holder.stockCodeText = (TextView) convertView.findViewById(R.id.tv_stock_code);
				holder.stateImage = (ImageView) convertView.findViewById(R.id.img_state);
				holder.buyTimeText = (TextView) convertView.findViewById(R.id.tv_buy_time);
				holder.orderNumText = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.principalText = (TextView) convertView.findViewById(R.id.tv_principal);
				holder.buyPriceText = (TextView) convertView.findViewById(R.id.tv_buy_price);
				holder.exerciseTimeText = (TextView) convertView.findViewById(R.id.tv_exercise_time);
				holder.exerciseMoneyText = (TextView) convertView.findViewById(R.id.tv_exercise_money);
				holder.saleButton = (TextView) convertView.findViewById(R.id.sale);
				holder.buyPriceNumText = (TextView) convertView.findViewById(R.id.tv_buy_price_num);
				holder.limitTimeText = (TextView) convertView.findViewById(R.id.tv_limit_time);
				holder.tradingTimeText = (TextView) convertView.findViewById(R.id.tv_trading_time);
				holder.profitLossText = (TextView) convertView.findViewById(R.id.tv_profit_loss_num);
				holder.showMoreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_show_more);
				holder.needGoneLayout = (RelativeLayout) convertView.findViewById(R.id.rl_need_gone);
				holder.dottedLineText = (TextView) convertView.findViewById(R.id.dotted_line);
				holder.showMoreText = (TextView) convertView.findViewById(R.id.tv_show_more);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
				holder.buyNewText =(TextView) convertView.findViewById(R.id.tv_buy_new);
				holder.qualifiedTimeText = (TextView) convertView.findViewById(R.id.tv_qualified_time);
				holder.buyText = (TextView) convertView.findViewById(R.id.tv_buy);
				holder.tradingText = (TextView) convertView.findViewById(R.id.tv_trading);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The model is read fresh for this position; the listeners below capture it as final.
			final OptionsHoldModel model = models.get(position);

			// Stock status 0 shows the trading-halted text in place of a price, and a null last
			// price shows "---".
			if (model.getStockStatus() == 0) {
				holder.buyPriceNumText.setText("停牌");
			}else{
				if (model.getLastPrice() ==null) {
					holder.buyPriceNumText.setText("---");
				} else {
					holder.buyPriceNumText.setText(model.getLastPrice());
				}
			}


			// The expiry time is cut to its date part. On a parse failure the text keeps whatever
			// it held before.
			if (model.getExpireTime() != null) {
				try {
					holder.limitTimeText.setText(dateFormat.format(dateFormat.parse(model.getExpireTime())));
				} catch (ParseException e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}
			} else {
				holder.limitTimeText.setText("---");
			}

			if (model.getBuyingTime() == null) {
				holder.tradingTimeText.setText("---");
			} else {
				try {
					holder.tradingTimeText.setText(dateFormat.format(dateFormat.parse(model.getBuyingTime())));
				} catch (ParseException e) {
					com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
				}

			}

			// Profit is shown as text. Above zero it is red, while zero or below is green; for
			// example 0 shows green.
			if (model.getProfit() == null) {
				holder.profitLossText.setText("---");
			} else {
				holder.profitLossText.setText(model.getProfit() + "");
				if (Float.parseFloat(model.getProfit() + "") > 0) {
					holder.profitLossText.setTextColor(getResources().getColor(R.color.red));
				} else {
					holder.profitLossText.setTextColor(getResources().getColor(R.color.green));
				}
			}
			holder.stockNameText.setText(model.getStockName());
			holder.stockCodeText.setText(model.getStockCode());

			// Each known state sets the status icon and the sell button. Only TURNOVER can enable
			// the button; every other listed state disables it and gives it the disabled
			// background.
			if (model.getState().equals("WAITCONFIRMED")) {
				holder.stateImage.setImageResource(R.drawable.options_buying);
				holder.saleButton.setEnabled(false);
				holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			} else if (model.getState().equals("FAILURE")) {
				holder.stateImage.setImageResource(R.drawable.options_apply_failure);
				holder.saleButton.setEnabled(false);
				holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			} else if (model.getState().equals("TURNOVER")) {
				holder.stateImage.setImageResource(R.drawable.chicangzhong);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// Today's date from the device clock, formatted the same way so isDateAfter
				// compares whole days.
				String time = formatter.format(new Date());
				// Selling opens only for TURNOVER holdings, and only from the calendar day after
				// the buying date; on the buying day itself, or with no buying time, the button
				// stays disabled.
				if (model.getBuyingTime() != null && isDateAfter(time, model.getBuyingTime())) {
					holder.saleButton.setEnabled(true);
					holder.saleButton.setBackgroundResource(R.drawable.testbg);
				} else {
					holder.saleButton.setEnabled(false);
					holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
				}
			} else if (model.getState().equals("APPLYRIGHT")) {
				holder.stateImage.setImageResource(R.drawable.options_setting);
				holder.saleButton.setEnabled(false);
				holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			} else if (model.getState().equals("INSETTLEMENT")) {
				holder.stateImage.setImageResource(R.drawable.options_setting);
				holder.saleButton.setEnabled(false);
				holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			} else if (model.getState().equals("SETTLEMENTED")) {
				holder.stateImage.setImageResource(R.drawable.options_hava_settled);
				holder.saleButton.setEnabled(false);
				holder.saleButton.setBackgroundResource(R.drawable.testbgclick);
			}
			// The time column shows the apply time while waiting for confirmation, otherwise the
			// right time if present, otherwise the buying time.
			if (model.getState().equals("WAITCONFIRMED")) {
				holder.buyTimeText.setText(model.getApplyTime());
			} else if (model.getRightTime() != null) {
				holder.buyTimeText.setText(model.getRightTime());
			} else {
				holder.buyTimeText.setText(model.getBuyingTime());
			}

			holder.orderNumText.setText(model.getTradeNo());
			// Nominal amount is parsed as an int and divided with integer division, then suffixed
			// with the ten-thousand-yuan unit. Example: "150000" gives 15, shown as "15万元". A
			// non-numeric amount throws NumberFormatException.
			holder.principalText.setText(Integer.parseInt(model.getNominalAmount()) / 10000 + "万元");
			if (model.getBuyingPrice() == null) {
				holder.buyPriceText.setText("---");
			} else {
				holder.buyPriceText.setText(model.getBuyingPrice() + "");
			}
			holder.exerciseTimeText.setText(model.getCycleName());
			holder.exerciseMoneyText.setText(model.getRightMoney());

			// Tapping the row stores the stock code in the static RalreTixLocation.orgCode and
			// opens KlineChartActivity with no extras, so the code is passed only through that
			// field.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RalreTixLocation.orgCode = model.getStockCode();
					Intent intent = new Intent(context, KlineChartActivity.class);
					context.startActivity(intent);
				}
			});

			final ViewHolder holderRef = holder;
			// The exercise flow starts only when ConnectionChecker reports a connection; when
			// offline the tap does nothing and shows no message.
			holder.saleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ConnectionChecker.isConnected()) {
						showExerciseDialog(model.getId(), model.getExpireTime());
					}
				}
			});

			// Expansion is read from mSelected on every bind, defaulting to collapsed, so a
			// recycled row takes the state of its new position and not its old one.
			final int pos = position;
			final boolean expanded = mSelected.get(pos, false);
			if (expanded) {
				holder.showMoreText.setText("收起");
				holder.arrowImage.setImageResource(R.drawable.pack_up);
				holder.buyNewText.setVisibility(View.VISIBLE);
				holder.buyPriceNumText.setVisibility(View.VISIBLE);
				holder.buyText.setVisibility(View.VISIBLE);
				holder.buyPriceText.setVisibility(View.VISIBLE);
				holder.qualifiedTimeText.setVisibility(View.VISIBLE);
				holder.tradingText.setVisibility(View.VISIBLE);
				holder.tradingTimeText.setVisibility(View.VISIBLE);
				holder.limitTimeText.setVisibility(View.VISIBLE);
			} else {
				holder.showMoreText.setText("展开");
				holder.arrowImage.setImageResource(R.drawable.show_more);
				holder.buyNewText.setVisibility(View.GONE);
				holder.buyPriceNumText.setVisibility(View.GONE);
				holder.buyText.setVisibility(View.GONE);
				holder.buyPriceText.setVisibility(View.GONE);
				holder.qualifiedTimeText.setVisibility(View.GONE);
				holder.tradingText.setVisibility(View.GONE);
				holder.tradingTimeText.setVisibility(View.GONE);
				holder.limitTimeText.setVisibility(View.GONE);
			}
			// The tap flips mSelected for this position and toggles the views. The branch is
			// chosen by buyNewText's visibility, which matches mSelected because both are set
			// together.
			holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSelected.get(pos, false)) {
						mSelected.put(pos, false);
					} else {
						mSelected.put(pos, true);
					}
					if (holderRef.buyNewText.getVisibility() != View.VISIBLE) {
						holderRef.showMoreText.setText("收起");
						holderRef.arrowImage.setImageResource(R.drawable.pack_up);
						holderRef.buyNewText.setVisibility(View.VISIBLE);
						holderRef.buyPriceNumText.setVisibility(View.VISIBLE);
						holderRef.buyText.setVisibility(View.VISIBLE);
						holderRef.buyPriceText.setVisibility(View.VISIBLE);
						holderRef.qualifiedTimeText.setVisibility(View.VISIBLE);
						holderRef.tradingText.setVisibility(View.VISIBLE);
						holderRef.tradingTimeText.setVisibility(View.VISIBLE);
						holderRef.limitTimeText.setVisibility(View.VISIBLE);
					} else {
						holderRef.showMoreText.setText("展开");
						holderRef.arrowImage.setImageResource(R.drawable.show_more);
						holderRef.buyNewText.setVisibility(View.GONE);
						holderRef.buyPriceNumText.setVisibility(View.GONE);
						holderRef.buyText.setVisibility(View.GONE);
						holderRef.buyPriceText.setVisibility(View.GONE);
						holderRef.qualifiedTimeText.setVisibility(View.GONE);
						holderRef.tradingText.setVisibility(View.GONE);
						holderRef.tradingTimeText.setVisibility(View.GONE);
						holderRef.limitTimeText.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Caches the child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			private TextView stockNameText;
			private TextView stockCodeText;
			private ImageView stateImage;
			private TextView buyTimeText;
			private TextView principalText;
			private TextView buyPriceText;
			private TextView exerciseTimeText;
			private TextView exerciseMoneyText;
			private TextView saleButton;
			private TextView orderNumText;
			private TextView buyPriceNumText;
			private TextView limitTimeText;
			private TextView tradingTimeText;
			private TextView profitLossText;
			private RelativeLayout showMoreLayout;
			private RelativeLayout needGoneLayout;
			private TextView dottedLineText;
			private TextView showMoreText;
			private ImageView arrowImage;
			private TextView buyNewText;
			private TextView qualifiedTimeText;
			private TextView buyText;
			private TextView tradingText;
		}
		
	}
	
	
	/**
	 * Implemented by the host and called when the release button is tapped.
	 */
	public interface ReleaseListener{
		void onReleaseStrategy();
	}
	
}
