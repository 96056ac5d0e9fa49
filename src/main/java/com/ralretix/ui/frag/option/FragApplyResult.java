/*
 * Reads an OptionAskResultModel from the intent, fills six TextViews with its figures, and on
 * confirm posts the stock code, cycle id and nominal amount to the buy endpoint. The reply either
 * sends the user to login or, on the purchase branch, shows 申购成功 and opens MainActivity on the
 * holdings page.
 */
package com.ralretix.ui.frag.option;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.model.OptionAskResultModel;
import com.ralretix.ui.base.FragBase;
import com.ralretix.util.AmountFormatter;
import com.ralretix.view.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 询价结果: the quote's figures (stock, period, capital, premium, price, expiry); confirming buys
 * the option, then the option holdings show.
 */
public class FragApplyResult extends FragBase {

    private OptionAskResultModel model;

    @Override
    public int getLayoutId() {
        return R.layout.frag_apply_result;
    }

    @Override
    protected void initData() {
        // The model sits under bundle_data inside the intent's bundle_data Bundle, so the extras
        // need that two-level layout.
        model = (OptionAskResultModel) getActivity().getIntent().getBundleExtra("bundle_data").getSerializable("bundle_data");
        show(R.id.tv_stock, model.getStockName() + " " + model.getStockCode());
        show(R.id.tv_period, model.getWeekDay());
        // Capital is shown in units of 10,000 yuan, so 50000 gives 5万元. The premium is capital
        // times rate, so 50000 at 0.05 gives 2500元 before formatting.
        show(R.id.tv_capital, model.getCapital().divide(new BigDecimal(10000)) + "万元");
        show(R.id.tv_premium, AmountFormatter.format(model.getCapital().multiply(model.getPremiumRate())) + "元");
        show(R.id.tv_buy_price, model.getBuyingPrice());
        show(R.id.tv_expire, model.getExpireTime());
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    private void show(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    private void buy() {
        HashMap<String, String> params = new HashMap<>();
        params.put("stockCode", model.getStockCode());
        params.put("cycleId", model.getCycleId());
        // toBigInteger drops any fraction, so a capital of 50000.00 is sent as 50000.
        params.put("nominalAmount", model.getCapital().toBigInteger().toString());
        ApiClient.getInstance(getActivity()).request(ApiUrls.optionBuyPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int tag) {
                if (tag == 1 && getActivity() != null) {
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                }
                // Every progress event leads to login, and tag 1 also shows the other-device
                // message.
                gotoActivity(LoginActivity.class);
            }

            @Override
            public void onError(String result) {
                // The fragment may be detached by the time the reply comes, so the activity is
                // checked first.
                if (getActivity() != null) {
                    ToastUtil.show("申购成功");
                    // tab_item_key 2 with tab_item_index 1 is what FragOption.onResume reads to
                    // show its holdings page.
                    startIntent(new Intent(getActivity(), MainActivity.class).putExtra("tab_item_key", 2)
                            .putExtra("tab_item_index", 1), true);
                }
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }
        });
    }
}
