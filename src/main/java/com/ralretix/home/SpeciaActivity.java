/*
 * Fetches the free-experience offer, fills the stock and offer text from it, and keeps it so the
 * experience button can open KlineChartActivity for that stock. The offer is kept in a field
 * because the reply and the click come at different times; until the reply arrives, the button
 * does nothing.
 */
package com.ralretix.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.kline.KlineChartActivity;
import com.ralretix.model.ExpeRience;
import com.ralretix.view.ToastUtil;

/**
 * 免费体验: the free-experience offer from the server; its button opens the stock detail in
 * free-trial mode.
 */
public class SpeciaActivity extends BaseActivity {
    /**
     * Null until the offer reply is parsed; onClick checks it before using it.
     */
    private ExpeRience experience;

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_specia, null);
    }

    @Override
    protected void initData() {
        // A GET with no parameters. As in the other requests here, the reply body arrives in
        // onError; onSuccess toasts a message, and onProgress ignores its status.
        ApiClient.getInstance(this).request(ApiUrls.experienceOfferPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // Parsed into the field before the text is filled, so a later click finds the
                // offer.
                experience = ResponseParser.parseExperience(result);
                ((TextView) findViewById(R.id.tv_stock)).setText(experience.getStockName() + "(" + experience.getStockCode() + ")");
                ((TextView) findViewById(R.id.tv_offer)).setText("免费体验点买" + experience.getNumberOfStrand() + "股\n买入价："
                        + experience.getBuyingPrice() + "元\n点买金额：" + experience.getApplyAmount() + "元");
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onProgress(int status) {
            }
        });
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("免费体验");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
        findViewById(R.id.bt_experience).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the back area is the experience button. The stock code goes
        // through RalreTixLocation.orgCode, which the K-line and news pages read, and the extra
        // marks the chart as opened from here.
        if (v.getId() == R.id.rl_titel_break) {
            exit();
        } else if (experience != null) {
            RalreTixLocation.orgCode = experience.getStockCode();
            startActivity(new Intent(this, KlineChartActivity.class).putExtra("from_SpeciaActivity", true));
        }
    }
}
