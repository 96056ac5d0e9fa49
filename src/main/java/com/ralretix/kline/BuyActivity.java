/*
 * Hosts FragStockBuy under a 点买 title and listens for its buy. When told of a buy, it opens
 * MainActivity on the holdings page and closes itself; the back area also closes the screen.
 */
package com.ralretix.kline;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.ui.frag.stock.FragStockBuy;

/**
 * 点买: hosts the point-buy form for the stock in RalreTixLocation.orgCode; after a buy it shows
 * the holdings page of MainActivity's stock tab.
 */
public class BuyActivity extends BaseFragmentActivity implements FragStockBuy.BuyListener {

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_buy, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("点买");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
        FragStockBuy buyFragment = new FragStockBuy();
        // Registers this activity, so the fragment can call onJumpToHolds after a buy.
        buyFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.buy_content, buyFragment).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        exit();
    }

    /**
     * tab_item_key and tab_item_index are both 1. finish() after the start removes this screen, so
     * Back from MainActivity does not return to the used form.
     */
    @Override
    public void onJumpToHolds() {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_item_key", 1);
        bundle.putInt("tab_item_index", 1);
        openActivity(MainActivity.class, bundle);
        finish();
    }
}
