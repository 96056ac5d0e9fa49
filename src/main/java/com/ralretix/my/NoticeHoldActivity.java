/*
 * Shows two swipeable pages, HoldsFragment at index 0 and SettleFragment at index 1, under two tab
 * labels whose background drawables mark the active page. initData finds the views. initView then
 * builds the fragment list and the adapter, and the adapter registers itself on the pager as its
 * page change listener, so viewPager must already be found. Tab taps and swipes both end in the
 * same drawable pair for index 0 or 1. The "goto" intent extra picks the start page, and each
 * resume closes the screen when RalreTixLocation holds no info model.
 */
package com.ralretix.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.fragment.HoldsFragment;
import com.ralretix.fragment.SettleFragment;

import java.util.ArrayList;

public class NoticeHoldActivity extends BaseFragmentActivity {
	private TextView noticeTab, messageTab;
	private ViewPager viewPager;
	private HoldPagerAdapter pagerAdapter;
	private RelativeLayout backLayout;
	/**
	 * Page order here fixes the tab mapping: index 0 is the holds page and index 1 the settle
	 * page. The adapter reads this same list object.
	 */
	ArrayList<Fragment> fragments = new ArrayList<>();

	private class HoldPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
		private ArrayList<Fragment> fragments;

		public HoldPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			// Called from the constructor, so the adapter must be built only after initData has
			// assigned viewPager, or this line throws.
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes never pass through onClick, so this is what keeps the tab styling in step
			// with them.
			updateTabStyle(position);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateTabStyle(int index) {
		// Only indices 0 and 1 change the styling; any other index leaves both tabs unchanged.
		if (index == 0) {
			noticeTab.setBackground(getResources().getDrawable(R.drawable.notice_left_shape_down));
			messageTab.setBackground(getResources().getDrawable(R.drawable.notice_right_up_shape));
		} else if (index == 1) {
			messageTab.setBackground(getResources().getDrawable(R.drawable.notice_right_down_shape));
			noticeTab.setBackground(getResources().getDrawable(R.drawable.notice_left_shape_up));
		}
	}

	@Override
	protected void initData() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
		noticeTab = (TextView) findViewById(R.id.tv_notice);
		messageTab = (TextView) findViewById(R.id.tv_message);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initView() {
		HoldsFragment holdsFragment = new HoldsFragment();
		SettleFragment settleFragment = new SettleFragment();
		fragments.add(holdsFragment);
		fragments.add(settleFragment);
		pagerAdapter = new HoldPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.invalidate();
		pagerAdapter.notifyDataSetChanged();
		// getInt returns 0 for a missing "goto" key, so only a nonzero value opens the settle
		// page. The intent must carry extras, because getExtras() is dereferenced directly.
		if (getIntent().getExtras().getInt("goto") == 0) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.notice_hold, null);
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		noticeTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_titel_break:
			exit();
			break;
		case R.id.tv_notice:
			// Drawables are set here as well as in onPageSelected, so the tabs are restyled even
			// when the tapped page is already current and no page selection is reported.
			noticeTab.setBackground(getResources().getDrawable(R.drawable.notice_left_shape_down));
			messageTab.setBackground(getResources().getDrawable(R.drawable.notice_right_up_shape));
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_message:
			messageTab.setBackground(getResources().getDrawable(R.drawable.notice_right_down_shape));
			noticeTab.setBackground(getResources().getDrawable(R.drawable.notice_left_shape_up));
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		// This is checked on every resume, so coming back after the info model is cleared closes
		// the screen.
		if (RalreTixLocation.getInstance().getInfoModel() == null) {
			exit();
		}
	}
}
