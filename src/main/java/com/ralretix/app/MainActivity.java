/*
 * Hosts the five bottom-bar tabs in main_content. Each tab's fragment is created on its first
 * visit and afterwards only hidden and shown, with the tab position as its tag. initView shows tab
 * 0 and then applies any tab_item_key from the launching intent; onNewIntent does the same for
 * later intents and keeps the bar's highlight in step. A receiver registered in initData and
 * unregistered in onDestroy keeps a shared connectivity flag current. Activity results are
 * forwarded to every fragment, and pause and resume are reported to the analytics agent.
 */
package com.ralretix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.ui.frag.home.FragHome;
import com.ralretix.ui.frag.info.FragInformation;
import com.ralretix.ui.frag.mine.MyFragment;
import com.ralretix.ui.frag.option.FragOption;
import com.ralretix.ui.frag.stock.FragStock;
import com.ralretix.util.ConnectionChecker;
import com.ralretix.view.BottomBar;

/**
 * 主界面: the five tabs of the bottom bar (0 home, 1 stock, 2 option, 3 info, 4 my), each shown
 * by its fragment. The extra tab_item_key selects a tab; the tab's fragment reads tab_item_index,
 * its sub-page, from the intent.
 */
public class MainActivity extends BaseFragmentActivity
        implements BottomBar.OnBottomBarItemClickListener {

    /**
     * False while the device has no network; ApiClient sends nothing then.
     */
    public static boolean networkConnected = true;

    private BottomBar bottomBar;
    /**
     * Tag of the visible tab's fragment. It stays null until the first switchTab.
     */
    private String currentTab = null;

    /**
     * Recomputes the shared flag on every connectivity broadcast.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkConnected = ConnectionChecker.isConnected();
        }
    };

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_main, null);
    }

    @Override
    protected void initData() {
        // Set once before registering, because the receiver reacts only to later changes.
        networkConnected = ConnectionChecker.isConnected();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void initView() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // Tab 0 is shown first, and a requested tab then replaces it. An intent carrying
        // tab_item_key 3 therefore adds home and then information.
        switchTab(0);
        selectTab(getIntent());
    }

    @Override
    protected void initListener() {
        bottomBar.setOnBottomBarItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // A missing extra gives -1, which leaves the current tab as it is.
        int tab = intent.getIntExtra("tab_item_key", -1);
        if (tab >= 0) {
            // Highlights the bar item as well as switching content, so both stay on the same tab.
            bottomBar.selectTab(tab);
            switchTab(tab);
        }
    }

    @Override
    public void onItemClick(int position) {
        switchTab(position);
    }

    /**
     * 根据选项卡位置获得Fragment实例
     */
    private Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return new FragHome();
            case 1:
                return new FragStock();
            case 2:
                return new FragOption();
            case 3:
                return new FragInformation();
            case 4:
                return new MyFragment();
            default:
                return null;
        }
    }

    /**
     * Hides the old tab's fragment and shows the new one, adding it the first time. The same tab
     * twice in a row changes nothing.
     */
    private void switchTab(int position) {
        // The position string is both the fragment tag and the value of currentTab; tab 2 uses
        // "2".
        String tag = String.valueOf(position);
        if (tag.equals(currentTab)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Looks up by tag first, so a fragment the manager already holds is reused instead of
        // added twice.
        Fragment newFragment = manager.findFragmentByTag(tag);
        if (newFragment == null) {
            newFragment = getFragment(position);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTab != null) {
            Fragment oldFragment = manager.findFragmentByTag(currentTab);
            if (oldFragment != null) {
                transaction.hide(oldFragment);
            }
        }
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(R.id.main_content, newFragment, tag);
            }
        }
        // Allowing state loss means a switch requested after the state was saved does not throw,
        // but that switch may not survive a restore.
        transaction.commitAllowingStateLoss();
        currentTab = tag;
    }

    /**
     * A fragment that opened a screen for a result gets it here, because it was started through
     * this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every added tab fragment, hidden or not, receives every result, so each one must check
        // requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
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
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in initData.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
