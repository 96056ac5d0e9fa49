/*
 * Shows a stock detail screen with a header of quote figures, four candlestick chart pages (hour,
 * day, week, month) in one pager driven by custom tab buttons, and a lower tabbed pager of three
 * pages inside a ScrollableLayout. initData looks up the views and builds the lower pager.
 * initView reads the launch extra and calls setupContent, and onNewIntent does the same for a
 * newly chosen stock. While the activity is resumed, a Timer calls loadStockQuote every three
 * seconds to refill the header and the favorite icon. The click handler reads stockModel,
 * stockCode and fromSpecialActivity to choose between the buy, trial, apply and favorite actions.
 */
package com.ralretix.kline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.FragmentListAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.home.FreeEventActivity;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.NewmarketModel;
import com.ralretix.opensource.scroller.APSTSViewPager;
import com.ralretix.opensource.scroller.AdvancedPagerSlidingTabStrip;
import com.ralretix.opensource.scroller.ScrollableLayout;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.option.FragApply2;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.LoadingDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class KlineChartActivity extends BaseFragmentActivity {

	private boolean fromSpecialActivity; // 从特定界面跳转过来的

	private RelativeLayout titleBar;
	private TextView titleText;
	
	private LinearLayout topButtonContainer;

	/**
	 * The four tab buttons, indicator bars and tab labels are matched by index to chart pages 0 to
	 * 3 (hour, day, week, month), and selectTab and onClick depend on that order.
	 */
	private LinearLayout tabButton1;
	private LinearLayout tabButton2;
	private LinearLayout tabButton3;
	private LinearLayout tabButton4;
	private TextView indicator1;
	private TextView indicator2;
	private TextView indicator3;
	private TextView indicator4;
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private TextView tabText4;

	/**
	 * Its background is set only by loadStockQuote: jian when the quote marks the stock as a
	 * favorite, add_op otherwise.
	 */
	private ImageView collectImage;
	/**
	 * Holds the four chart pages; its page-change listener is registered by the
	 * KlineFragmentAdapter constructor.
	 */
	private ViewPager viewPager;
	private TextView buyButton;
	private TextView changeButton;
	private KlineFragmentAdapter pagerAdapter;

	private TextView nameText;
	private TextView codeText;
	private TextView priceText;
	private TextView changeText;
	private TextView changePercentText;
	private TextView openPriceText;
	private TextView prevClosePriceText;
	private TextView highPriceText;
	private TextView lowPriceText;
	private TextView upLimitText;
	private TextView downLimitText;
	/**
	 * Reused by every setupContent call, which clears and refills it; the adapter keeps this same
	 * list instance.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * setupContent shows exactly one of these two bars, chosen by fromSpecialActivity.
	 */
	private RelativeLayout tryBuyLayout;
	private RelativeLayout buyLayout;

	private TextView buyStockButton;
	private TextView buyOptionsButton;

	private LinearLayout collectLayout;

	private Timer refreshTimer; // 刷新相关的计时器
	private TimerTask refreshTask; // 刷新相关的任务

	/**
	 * Last parsed quote, null until the first quote arrives; the collect click reads it to choose
	 * add or remove.
	 */
	private NewmarketModel stockModel;
	/**
	 * Stock whose quote is polled, taken from RalreTixLocation.orgCode in setupContent or from the
	 * "bundle_data" extra in onNewIntent.
	 */
	private String stockCode;
	/**
	 * Lower pager pages in tab order; onPageSelected indexes it by position.
	 */
	private ArrayList<FragNewsBase> mFragList;
	
	private APSTSViewPager mPager;
	private AdvancedPagerSlidingTabStrip tabs;
	
	private ScrollableLayout mScrollableLayout;

	/**
	 * Colours the chosen tab label orange, shows only its indicator and greys the other three; a
	 * position outside 0..3 changes nothing. Example: position 2 turns tabText3 orange and makes
	 * indicator3 the only visible bar.
	 */
	private void selectTab(int position) {
		if (position == 0) {
			tabText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
			
			tabText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
			indicator4.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			tabText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
			
			tabText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));

			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
			indicator4.setVisibility(View.INVISIBLE);
		} else if (position == 2) {
			tabText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));

			tabText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.INVISIBLE);
		} else if (position == 3) {
			tabText4.setTextColor(ContextCompat.getColor(getSelf(), R.color.orange));
			
			tabText1.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText2.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			tabText3.setTextColor(ContextCompat.getColor(getSelf(), R.color.text_second));
			
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
			indicator4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from initView and onNewIntent, so fromSpecialActivity must be set before each call.
	 * It uses views looked up in initData. Each call replaces the four pages in fragments.
	 */
	private void setupContent(Intent intent) {
		// Trial mode hides the collect and buy bars and shows the trial bar instead.
		if (fromSpecialActivity) {
			collectLayout.setVisibility(View.GONE);
			buyLayout.setVisibility(View.GONE);
			tryBuyLayout.setVisibility(View.VISIBLE);
			titleText.setText("免费体验");
		} else {
			collectLayout.setVisibility(View.VISIBLE);
			buyLayout.setVisibility(View.VISIBLE);
			tryBuyLayout.setVisibility(View.GONE);

			titleText.setText("股票详情");
		}
		titleBar.setVisibility(View.VISIBLE);

		// Fresh fragment instances are made on each call, and the order they are added in fixes
		// the pager index: 0 hour, 1 day, 2 week, 3 month, matching the tab buttons.
		HourKlineFragment hourFragment = new HourKlineFragment();
		DayKLineFragment dayFragment = new DayKLineFragment();
		WeekKLineFragment weekFragment = new WeekKLineFragment();
		MonthKLineFragment monthFragment = new MonthKLineFragment();
		fragments.clear();
		fragments.add(hourFragment);
		fragments.add(dayFragment);
		fragments.add(weekFragment);
		fragments.add(monthFragment);
		// The new adapter's constructor registers it as the page-change listener again, so swipes
		// keep updating the tab highlight.
		pagerAdapter = new KlineFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.invalidate();
		pagerAdapter.notifyDataSetChanged();
		// In onNewIntent, orgCode has just been set to the same code, so both paths end with
		// stockCode equal to orgCode.
		stockCode = RalreTixLocation.orgCode;
	}

	/**
	 * Passes the current stockCode under "bundle_data" to a FragApply2 page hosted through
	 * ActCommon with the title "申购".
	 */
	private void openApplyPage() {
		Bundle bundle = new Bundle();
		bundle.putString("bundle_data", stockCode);
		Intent intent = ActCommon.newIntent(KlineChartActivity.this, FragApply2.class, "申购", bundle);
		startActivity(intent);
	}

	@Override
	protected void initData() {
		// Every view looked up here is dereferenced later by setupContent and initListener, so
		// each id must exist in activity_kline_chart.
		titleText = (TextView) findViewById(R.id.title_le);
		titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);

		topButtonContainer = (LinearLayout) findViewById(R.id.topBtn_container);

		tabButton1 =(LinearLayout) findViewById(R.id.dcphGroup_topBtn01);
		tabButton2 =(LinearLayout) findViewById(R.id.dcphGroup_topBtn02);
		tabButton3 =(LinearLayout) findViewById(R.id.dcphGroup_topBtn03);
		tabButton4 =(LinearLayout) findViewById(R.id.dcphGroup_topBtn04);

		indicator1 = (TextView) findViewById(R.id.ter_lins);
		indicator2 = (TextView) findViewById(R.id.ter_lins2);
		indicator3 = (TextView) findViewById(R.id.ter_lins3);
		indicator4 = (TextView) findViewById(R.id.ter_lins4);
		
		tabText1 = (TextView) findViewById(R.id.top_text1);
		tabText2 = (TextView) findViewById(R.id.top_text2);
		tabText3 = (TextView) findViewById(R.id.top_text3);
		tabText4 = (TextView) findViewById(R.id.top_text4);

		collectImage = (ImageView) findViewById(R.id.collect_img);
		viewPager = (ViewPager) findViewById(R.id.gener_viewPager);
		buyButton = (TextView) findViewById(R.id.click_Buy);
		changeButton = (TextView) findViewById(R.id.click_change);

		nameText = (TextView) findViewById(R.id.name);
		codeText = (TextView) findViewById(R.id.code);
		priceText = (TextView) findViewById(R.id.numbers);
		changeText = (TextView) findViewById(R.id.increase);
		changePercentText = (TextView) findViewById(R.id.fall);
		openPriceText = (TextView) findViewById(R.id.tv_openprice);
		prevClosePriceText = (TextView) findViewById(R.id.tv_preprice);
		highPriceText = (TextView) findViewById(R.id.tv_hightprice);
		lowPriceText = (TextView) findViewById(R.id.tv_lowprice);
		upLimitText = (TextView) findViewById(R.id.tv_upprice);
		downLimitText = (TextView) findViewById(R.id.tv_downprice);

		tryBuyLayout = (RelativeLayout) findViewById(R.id.rl_buy_try);
		buyLayout = (RelativeLayout) findViewById(R.id.rl_buy);
		buyStockButton = (TextView) findViewById(R.id.tv_buy_stock);
		buyOptionsButton = (TextView) findViewById(R.id.tv_buy_options);

		collectLayout = (LinearLayout) findViewById(R.id.collect);
		
		mScrollableLayout = (ScrollableLayout) findViewById(R.id.home_slayout);
		// The listener is empty, so scrolling triggers no action here.
		mScrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				
			}
		});
		
		mPager =  (APSTSViewPager) findViewById(R.id.home_vp_main);
		tabs =  (AdvancedPagerSlidingTabStrip) findViewById(R.id.home_vp_tabs);
		setupPager(mPager, tabs, mScrollableLayout);
	
	}

	
	/**
	 * Builds the three lower pages (FragNews, FragInfo, FragFinance) and binds them to the pager
	 * and tab strip. It also tells the ScrollableLayout which page holds the inner scrolling
	 * content.
	 */
	public void setupPager(APSTSViewPager pager, AdvancedPagerSlidingTabStrip ts, final ScrollableLayout sl) {
		mFragList = new ArrayList<FragNewsBase>();
		mFragList.add(FragNews.newInstance());
		mFragList.add(FragInfo.newInstance());
		mFragList.add(FragFinance.newInstance());
		pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), mFragList));
		// The first page is registered directly; the listener below only handles later selections.
		sl.getHelper().setScrollableContainer(mFragList.get(0));
		ts.setViewPager(pager);
		ts.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position indexes mFragList, so the tab order and list order must stay the
				// same.
				sl.getHelper().setScrollableContainer(mFragList.get(position));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// A limit equal to the page count (3) keeps all pages instantiated, so none is destroyed
		// while switching tabs.
		pager.setOffscreenPageLimit(mFragList.size());
		pager.setCurrentItem(0);
	}
	
	/**
	 * Shows a loading dialog and posts the code under the "stockCode" key; each of the three
	 * callbacks dismisses the dialog first.
	 */
	public void addFavorite(final String stockCode) {
		LoadingDialog.show(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stockCode", stockCode);
		ApiClient.getInstance(getSelf()).request(ApiUrls.addFavoriteStockPath, TypeCodes.typePost, params, new DownloadCallback() {

			@Override
			public void onError(String message) {
				LoadingDialog.dismiss(KlineChartActivity.this);
				loadStockQuote(stockCode);
				ToastUtil.show("添加成功");
			}

			@Override
			public void onProgress(int code) {
				LoadingDialog.dismiss(KlineChartActivity.this);
				// Code 0 goes straight to login. Code 1 clears the saved user and shows a notice
				// before login. Any other code only dismisses the dialog.
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) { // 重复登录的情况
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(KlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}

			@Override
			public void onSuccess(String message) {
				LoadingDialog.dismiss(KlineChartActivity.this);
				ToastUtil.show(message);

			}
		});
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// A missing extra defaults to false, which means the normal detail mode with collect and
		// buy bars.
		fromSpecialActivity = intent.getBooleanExtra("from_SpeciaActivity", false);

		setupContent(intent);
	}

	/**
	 * Sends a GET request to stockMarketPath with the code appended and no parameters. The refresh
	 * timer calls it, and so do the favorite callbacks to repaint the icon.
	 */
	public void loadStockQuote(final String stockCode) {
		ApiClient.getInstance(getSelf()).request(ApiUrls.stockMarketPath + stockCode, TypeCodes.typeGet, null, new DownloadCallback() {

			@Override
			public void onError(String message) {
				// Stops here if the activity is finishing, so no views are touched after the
				// screen is closing.
				if (KlineChartActivity.this.isFinishing()) {
					return;
				}
				stockModel = ResponseParser.parseNewmarket(message);
				nameText.setText(stockModel.getName());
				codeText.setText(stockModel.getInstrumentId());
				priceText.setText(stockModel.getLastPrice() + "");
				// The "0.00%" pattern multiplies by 100 and keeps two decimals; for example, a
				// value of 0.0123 shows as 1.23%.
				DecimalFormat percentFormat = new DecimalFormat("0.00%");
				changeText.setText(stockModel.getUpDropPrice() + "");
				changePercentText.setText(percentFormat.format(stockModel.getUpDropSpeed()));
				openPriceText.setText(stockModel.getOpenPrice());
				prevClosePriceText.setText(stockModel.getPreClsPrice());
				highPriceText.setText(stockModel.getHighestPrice());
				lowPriceText.setText(stockModel.getLowestPrice());
				upLimitText.setText(stockModel.getUpLimitPrice());
				downLimitText.setText(stockModel.getDownLimitPrice());
				// Red only when the change is above zero; a zero or negative change paints green.
				// Example: a change of 0.00 gives green. The up and down limit texts keep their
				// colour either way.
				if (stockModel.getUpDropPrice().compareTo(BigDecimal.ZERO) > 0) {
					priceText.setTextColor(getResources().getColor(R.color.red));
					changeText.setTextColor(getResources().getColor(R.color.red));
					changePercentText.setTextColor(getResources().getColor(R.color.red));
					openPriceText.setTextColor(getResources().getColor(R.color.red));
					prevClosePriceText.setTextColor(getResources().getColor(R.color.red));
					highPriceText.setTextColor(getResources().getColor(R.color.red));
					lowPriceText.setTextColor(getResources().getColor(R.color.red));
				} else {
					priceText.setTextColor(getResources().getColor(R.color.green));
					changeText.setTextColor(getResources().getColor(R.color.green));
					changePercentText.setTextColor(getResources().getColor(R.color.green));
					openPriceText.setTextColor(getResources().getColor(R.color.green));
					prevClosePriceText.setTextColor(getResources().getColor(R.color.green));
					highPriceText.setTextColor(getResources().getColor(R.color.green));
					lowPriceText.setTextColor(getResources().getColor(R.color.green));
				}

				// The icon reflects the server's favorite flag, so after an add or remove the
				// reload here is what flips it.
				if (stockModel.getFavorite()) {
					collectImage.setBackgroundResource(R.drawable.jian);
				} else {
					collectImage.setBackgroundResource(R.drawable.add_op);
				}
			}

			@Override
			public void onSuccess(String message) {
				ToastUtil.show(message);
			}

			@Override
			public void onProgress(int code) {
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) { // 重复登录的情况
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(KlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}
		});
	}

	@Override
	protected View getContentView() {
		// The status bar is set up before the layout is inflated; the view is inflated without a
		// parent.
		setStatusBar();
		return getLayoutInflater().inflate(R.layout.activity_kline_chart, null);
	}

	/**
	 * Posts the code under the "stockCodes" key and, unlike addFavorite, shows no loading dialog.
	 */
	public void removeFavorite(String stockCodes) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stockCodes", stockCodes);
		ApiClient.getInstance(getSelf()).request(ApiUrls.removeFavoriteStockPath, TypeCodes.typePost, params, new DownloadCallback() {

			@Override
			public void onError(String message) {
				ToastUtil.show("取消成功");
				loadStockQuote(stockCode);
			}

			@Override
			public void onProgress(int code) {
				// Same login handling as addFavorite: code 0 opens login, and code 1 clears the
				// saved user before opening it.
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) { // 重复登录的情况
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(KlineChartActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}

			@Override
			public void onSuccess(String message) {
				ToastUtil.show(message);
			}
		});
	}

	@Override
	protected void initListener() {
		// The activity itself is the listener for all these views, and onClick tells them apart by
		// view id.
		titleBar.setOnClickListener(this);
		
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		tabButton4.setOnClickListener(this);
		
		buyButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		buyStockButton.setOnClickListener(this);
		buyOptionsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title bar leaves the screen.
		case R.id.rl_titel_break:
			exit();
			break;
		case R.id.dcphGroup_topBtn01:
			// A tap sets the highlight and moves the pager; a swipe reaches selectTab through the
			// adapter's onPageSelected instead.
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.dcphGroup_topBtn02:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.dcphGroup_topBtn03:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.dcphGroup_topBtn04:
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.click_Buy:
			// Trial mode passes the code under "code" to FreeEventActivity; normal mode opens
			// BuyActivity with no extras.
			if (fromSpecialActivity) {
				Bundle bundle = new Bundle();
				bundle.putString("code", stockCode);
				openActivity(FreeEventActivity.class, bundle);
			} else {
				openActivity(BuyActivity.class);
			}
			break;
		case R.id.click_change:
			Bundle bundle = new Bundle();
			// Opens the stock search with "isTry" set to true.
			bundle.putBoolean("isTry", true);
			openActivity(EStockSeekActivity.class, bundle);
			break;
		case R.id.collect:
			// 添加收藏，取消收藏
			if (RalreTixLocation.getInstance().getInfoModel() == null) {
				openActivity(LoginActivity.class);
				return;
			}
			// Before the first quote arrives the icon shows "add", and a tap adds.
			if (stockModel != null && stockModel.getFavorite()) {
				// 已收藏，去取消收藏
				removeFavorite(stockCode);
			} else {
				// 未收藏，去添加收藏
				addFavorite(stockCode);
			}

			break;
		case R.id.tv_buy_stock:
			// 直接购买
			openActivity(BuyActivity.class);
			break;
		case R.id.tv_buy_options:
			// 申购
			openApplyPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Takes the new code from "bundle_data"; a missing or empty extra keeps the current
		// orgCode.
		stockCode = intent.getStringExtra("bundle_data");
		if (TextUtils.isEmpty(stockCode)) {
			stockCode = RalreTixLocation.orgCode;
		}
		// The pages and setupContent read the stock on show from orgCode.
		RalreTixLocation.orgCode = stockCode;
		fromSpecialActivity = intent.getBooleanExtra("from_SpeciaActivity", false);

		setupContent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Polling stops while the activity is not in the foreground. Both references are cleared
		// because a cancelled Timer cannot schedule again, and onResume builds new ones.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The first quote is requested at once (delay 0), then every 3000 ms on the Timer's own
		// thread.
		refreshTimer = new Timer();
		refreshTask = new TimerTask() {

			@Override
			public void run() {
				loadStockQuote(stockCode);
			}
		};
		refreshTimer.schedule(refreshTask, 0, 3 * 1000);
	}

	/**
	 * State pager over the chart list. It is also the pager's page-change listener, so swipes
	 * update the tab highlight.
	 */
	private class KlineFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		private ArrayList<Fragment> fragments;

		public KlineFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// Registers itself on the outer viewPager, so viewPager must already be looked up when
			// an instance is made.
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	}

}
