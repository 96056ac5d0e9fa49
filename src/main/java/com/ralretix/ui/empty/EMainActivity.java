/*
 * Hosts the main screen's bottom tabs, where radio buttons in a RadioGroup choose which fragment
 * is shown in the R.id.module container. initData binds the views, and initView sizes the tab
 * icons, colours the labels and opens tab "0". initListener then hooks the group so each check
 * change calls switchTab and recolours the labels. Fragments are built lazily by getFragment and
 * kept in fields, then hidden and shown rather than replaced, with currentTab naming the one on
 * screen. On resume a signed-in user's push registration id is sent to the server, and two back
 * presses within two seconds end the process.
 */
package com.ralretix.ui.empty;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.ThemeColors;
import com.ralretix.config.TypeCodes;
import com.ralretix.ui.frag.info.FragInformation;
import com.ralretix.util.DensityUtil;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

public class EMainActivity extends BaseFragmentActivity {

	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long exitPressTime;
	private RadioGroup tabGroup; // 装备选项卡容器
	private RadioButton homeButton, optionButton, myButton, infoButton;// 选项卡按钮
	/**
	 * Gate for registerPush in onResume: it is cleared before a request is sent and set again only
	 * by onSuccess, so at most one request is in flight.
	 */
	private boolean registrationSent = true;

	// 定义选项卡标识
	private String currentTab = null;

	private BaseFargment homeFragment, optionFragment, myFragment, infoFragment;

	/**
	 * Posts the registration id under the key "registrationId"; the progress and error callbacks
	 * do nothing.
	 */
	private void registerPush(String id) {
		HashMap<String, String> params = new HashMap<>();
		params.put("registrationId", id);
		ApiClient.getInstance(getSelf()).request(ApiUrls.registrationIdPath, TypeCodes.typePost, params,
				new DownloadCallback() {

					@Override
					public void onProgress(int flag) {

					}

					@Override
					public void onError(String json) {

					}

					// A failed registration is sent again on the next resume.
					@Override
					public void onSuccess(String msg) {
						registrationSent = true;
					}
				});
	}

	/**
	 * 根据选项卡标识获得Fragment实例
	 */
	private Fragment getFragment(String tag) {
		// Tags "0", "2", "3" and "4" map to home, option, info and my, and any other tag returns
		// null. Each fragment is built on its first request and the same instance is returned
		// afterwards.
		BaseFargment fragment = null;
		if ("0".equals(tag)) {
			if (homeFragment == null) {
				homeFragment = new EHomeFragment();
			}
			fragment = homeFragment;
		} else if ("2".equals(tag)) {
			if (optionFragment == null) {
				optionFragment = new EOptionalFragment();
			}
			fragment = optionFragment;
		} else if ("3".equals(tag)) {
			if (infoFragment == null) {
				infoFragment = new FragInformation();
			}
			fragment = infoFragment;
		} else if ("4".equals(tag)) {
			if (myFragment == null) {
				myFragment = new EMyFragment();
			}
			fragment = myFragment;
		}
		return fragment;
	}

	@Override
	protected void initData() {
		homeButton = (RadioButton) findViewById(R.id.homes);
		optionButton = (RadioButton) findViewById(R.id.option);
		myButton = (RadioButton) findViewById(R.id.my);
		infoButton = (RadioButton) findViewById(R.id.info);
		tabGroup = (RadioGroup) findViewById(R.id.main_radio_group);
	}

	/**
	 * Loads the drawable, bounds it to a length by length square and places it above the button
	 * text; the other three set*Icon methods do exactly the same.
	 */
	public void setHomeIcon(int src, RadioButton v, int length) {
		Drawable drawable = getResources().getDrawable(src);
		drawable.setBounds(0, 0, length, length);
		v.setCompoundDrawables(null, drawable, null, null);
	}

	public void setInfoIcon(int src, RadioButton v, int length) {
		Drawable drawable = getResources().getDrawable(src);
		drawable.setBounds(0, 0, length, length);
		v.setCompoundDrawables(null, drawable, null, null);
	}

	public void setMyIcon(int src, RadioButton v, int length) {
		Drawable drawable = getResources().getDrawable(src);
		drawable.setBounds(0, 0, length, length);
		v.setCompoundDrawables(null, drawable, null, null);
	}

	public void setOptionIcon(int src, RadioButton v, int length) {
		Drawable drawable = getResources().getDrawable(src);
		drawable.setBounds(0, 0, length, length);
		v.setCompoundDrawables(null, drawable, null, null);
	}

	@Override
	protected void initView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// One icon size for all four tabs, 22 dp in pixels, e.g. 66 px at density 3.
		int length = DensityUtil.dpToPx(this, 22);
		setHomeIcon(R.drawable.homes_icon, homeButton, length);
		setOptionIcon(R.drawable.option_icon, optionButton, length);
		setInfoIcon(R.drawable.select_icon_info, infoButton, length);
		setMyIcon(R.drawable.my_icon, myButton, length);
		// Needs the buttons bound by initData; the first colour argument highlights home, matching
		// the tab opened on the next line.
		setTextColors(ThemeColors.primaryColor, ThemeColors.grayColor, ThemeColors.grayColor, ThemeColors.grayColor,
				ThemeColors.grayColor);// 设置选中与非选中的颜色
		switchTab(this, "0");
	}

	@Override
	protected View getContentView() {
		setStatusBar();
		return getLayoutInflater().inflate(R.layout.e_activity_main, null);
	}

	@Override
	protected void initListener() {
		tabGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Each branch pairs a tag with the colour position it highlights: home is the first argument,
	 * option the third, info the fourth and my the fifth.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.homes:
				switchTab(EMainActivity.this, "0");
				setTextColors(ThemeColors.primaryColor, ThemeColors.grayColor, ThemeColors.grayColor,
						ThemeColors.grayColor, ThemeColors.grayColor);
				break;

			case R.id.option:
				switchTab(EMainActivity.this, "2");
				setTextColors(ThemeColors.grayColor, ThemeColors.grayColor, ThemeColors.primaryColor,
						ThemeColors.grayColor, ThemeColors.grayColor);
				break;
			case R.id.info:
				switchTab(EMainActivity.this, "3");
				setTextColors(ThemeColors.grayColor, ThemeColors.grayColor, ThemeColors.grayColor,
						ThemeColors.primaryColor, ThemeColors.grayColor);
				break;
			case R.id.my:
				switchTab(EMainActivity.this, "4");
				setTextColors(ThemeColors.grayColor, ThemeColors.grayColor, ThemeColors.grayColor,
						ThemeColors.grayColor, ThemeColors.primaryColor);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Does nothing when the tag is already current. Otherwise one transaction hides the fragment
	 * under currentTab and then adds or shows the new one. On a first visit, or when the manager
	 * no longer holds the fragment as added, the instance from getFragment is added under the tag.
	 */
	public void switchTab(EMainActivity activity, String tag) {
		if (!tag.equals(currentTab)) {
			FragmentManager fragMana = activity.getSupportFragmentManager();
			FragmentTransaction ft = fragMana.beginTransaction();

			// 隐藏旧fragment
			if (currentTab != null) {
				Fragment oldFrag = fragMana.findFragmentByTag(currentTab);
				if (oldFrag != null) {
					ft.hide(oldFrag);
				}
			}
			Fragment newFrag = fragMana.findFragmentByTag(tag);
			if (newFrag == null || !newFrag.isAdded()) {
				newFrag = getFragment(tag);
				ft.add(R.id.module, newFrag, tag);
			} else {
				// One pop is queued per child back-stack entry, so a revisited tab opens at its
				// root screen.
				int size = newFrag.getChildFragmentManager().getBackStackEntryCount();
				for (int i = size; i > 0; i--) {
					newFrag.getChildFragmentManager().popBackStack();
				}
				ft.show(newFrag);
			}
			// Lets the switch go through even after the activity state has been saved.
			ft.commitAllowingStateLoss();
			// Recorded so the next switch knows which fragment to hide.
			currentTab = tag;
		}
	}

	/**
	 * 设置各选项卡的文字颜色，ninetyTen 未使用
	 */
	public void setTextColors(String home, String ninetyTen, String optional, String info, String my) {
		homeButton.setTextColor(Color.parseColor(home));
		optionButton.setTextColor(Color.parseColor(optional));
		infoButton.setTextColor(Color.parseColor(info));
		myButton.setTextColor(Color.parseColor(my));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// E.g. a hint at 10,000 ms and a press at 11,500 ms: 1,500 is not over 2,000, so the
			// process exits; a press at 12,500 ms would show the hint again instead.
			if (System.currentTimeMillis() - exitPressTime > 2000) {
				ToastUtil.show("再按一次退出程序");
				exitPressTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			// Back is consumed in both branches, so the default back handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only a signed-in user (non-null info model) sends the registration id.
		if (RalreTixLocation.getInstance().getInfoModel() != null) {
			if (registrationSent) {
				registrationSent = false;
				registerPush(JPushInterface.getRegistrationID(this));
			}
		}
	}

}
