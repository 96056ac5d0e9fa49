/*
 * Hosts FragStockBuy under a 免费体验 title and passes this activity's intent extras to it as the
 * fragment's arguments; the back area closes the screen.
 */
package com.ralretix.home;

import android.view.View;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.ui.frag.stock.FragStockBuy;

/**
 * 免费体验: the point-buy form in its free-trial form for the stock in the "code" extra.
 */
public class FreeEventActivity extends BaseFragmentActivity {

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_buy, null);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("免费体验");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
        FragStockBuy trialFragment = new FragStockBuy();
        // Unlike BuyActivity, the fragment gets this intent's extras as its arguments, and no
        // BuyListener is set.
        trialFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.buy_content, trialFragment).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
    }

    /**
     * Only the back area is registered, so any click exits.
     */
    @Override
    public void onClick(View v) {
        exit();
    }
}
