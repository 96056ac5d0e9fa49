/*
 * Hosts a three-page ViewPager, holding buyFragment, holdsFragment and settleFragment, and keeps
 * it in step with three radio buttons, so that swiping checks the matching radio and checking a
 * radio moves the pager. initData must find the views before initView builds the child fragments
 * and adapter, and initListener wires the radio and click handlers. The host activity's intent can
 * pick a page on resume. Each child page reports back through a listener callback, one of which
 * switches to the holdings page and refreshes it.
 */
package com.ralretix.ui.frag.stock;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseFargment;
import com.ralretix.fragment.HoldsFragment;
import com.ralretix.fragment.SettleFragment;
import com.ralretix.ui.empty.EStockSeekActivity;
import com.ralretix.kline.BuyActivity;
import com.ralretix.util.ConnectionChecker;

import java.util.ArrayList;

public class FragStock extends BaseFargment implements HoldsFragment.HoldsListener, SettleFragment.SettleListener,FragStockBuy.BuyListener {

	/**
	 * The order of this list fixes the page indices used everywhere below: 0 is buyFragment, 1
	 * holdsFragment and 2 settleFragment.
	 */
	ArrayList<Fragment> fragments = new ArrayList<>();

	private FragStockBuy buyFragment;

	private HoldsFragment holdsFragment;

	private SettleFragment settleFragment;
	private ViewPager viewPager;
	private ImageView searchIcon;
	private RadioButton optionalRadio;
	private RadioButton holdRadio;
	private RadioButton settlementRadio;
	private TextView optionalText;
	private FragPagerAdapter pagerAdapter;

	@Override
	protected void initData() {
		// These lookups must run before initView and initListener, which dereference the fields
		// set here.
		viewPager = (ViewPager) findView(R.id.hold_viewPagerh);
		optionalRadio = (RadioButton) findView(R.id.rb_optional);
		holdRadio = (RadioButton) findView(R.id.rb_hold);
		settlementRadio = (RadioButton) findView(R.id.rb_settlement);
		searchIcon = (ImageView) findView(R.id.iv_search);
		optionalText = (TextView) findView(R.id.tv_optional);
		View seekLayout = findView(R.id.seek_right);
		seekLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		// 隐藏搜索图标
		searchIcon.setVisibility(View.GONE);
		// The first radio takes the buy string to match page 0.
		optionalRadio.setText(R.string.buy);
		buyFragment = new FragStockBuy();
		// Each child gets this fragment as its listener, so its update and jump callbacks land in
		// the methods below.
		buyFragment.setListener(this);
		holdsFragment = new HoldsFragment();
		holdsFragment.setListener(this);
		settleFragment = new SettleFragment();
		settleFragment.setListener(this);
		fragments.add(buyFragment);
		fragments.add(holdsFragment);
		fragments.add(settleFragment);
		// The adapter uses the child fragment manager, so the pages belong to this fragment. Its
		// constructor registers itself on viewPager, so viewPager must already be set.
		pagerAdapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Both the radio and the page are set, so they agree at start whether or not the radio
		// listeners are attached yet.
		optionalRadio.setChecked(true);
		viewPager.setCurrentItem(0);
	}

	private class FragPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

		/**
		 * The same list object as the outer fragments field, so anything added there changes
		 * getCount.
		 */
		private ArrayList<Fragment> pages;

		public FragPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
			super(fm);
			pages = fragmentList;
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the pre-built instance, so the adapter gets the same object back each time
			// it asks for a position.
			return pages.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 or 1 checks the settlement radio; with three pages that
			// can only be position 2.
			if (position == 0) {
				optionalRadio.setChecked(true);
			} else if (position == 1) {
				holdRadio.setChecked(true);
			} else {
				settlementRadio.setChecked(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.hold;
	}

	@Override
	protected void initListener() {
		// Both clicks go to onClick below.
		searchIcon.setOnClickListener(this);
		optionalText.setOnClickListener(this);
		optionalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Only a true isChecked moves the pager; the event for a radio being unchecked
				// does nothing.
				if (isChecked) {
					viewPager.setCurrentItem(0);
				}
			}
		});

		holdRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(1);
				}
			}
		});
		settlementRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(2);
				}
			}
		});
	}

	private void refreshData(){
	}

	@Override
	public void onHoldsUpdated() {
		refreshData();
	}

	@Override
	public void onSettleUpdated() {
		refreshData();
	}

	/**
	 * 跳转至持仓页面
	 */
	@Override
	public void onJumpToHolds() {
		// Switches to page 1 first, then asks the holdings fragment to reload.
		viewPager.setCurrentItem(1);
		holdsFragment.refresh();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_search:
				openActivity(EStockSeekActivity.class);
				break;
			case R.id.click_Buy:
				openActivity(BuyActivity.class);
				break;
			case R.id.tv_optional:
				// With no connection the tap does nothing. When connected, a non-null info model
				// opens ActOptional and a null one opens the login screen.
				if (ConnectionChecker.isConnected()) {
					if(RalreTixLocation.getInstance().getInfoModel() != null){
						openActivity(ActOptional.class);
					} else {
						openActivity(LoginActivity.class);
					}
				}
				break;
			default:
				break;
		}
	}

	/** Takes the page an intent for this tab asks for (tab_item_key 1, tab_item_index), once. */
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getActivity().getIntent();
		if (intent.getIntExtra("tab_item_key", -1) == 1) {
			viewPager.setCurrentItem(intent.getIntExtra("tab_item_index", 0));
			// Only the key is removed and tab_item_index stays, but without the key the check
			// above no longer matches on later resumes.
			intent.removeExtra("tab_item_key");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshData();
		}
		if (fragments != null) {
			// Only the page shown at the moment is told about the change; the other pages are not
			// notified.
			fragments.get(viewPager.getCurrentItem()).onHiddenChanged(hidden);
		}
	}
}
