/*
 * Fetches one stock's quote into the form and posts a buy, either as a point buy with a typed
 * amount or as a free trial with no amount. initView chooses the mode from the arguments and
 * requests the quote. In the normal mode, onHiddenChanged reruns initView so the form follows
 * RalreTixLocation.orgCode. onClick checks the login and the amount, then posts to the buy or
 * trial path. It then either writes the trial result into resultText or toasts and tells the
 * BuyListener.
 */
package com.ralretix.ui.frag.stock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.ExpeRience;
import com.ralretix.model.NewmarketModel;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/**
 * The point-buy form: the quote of the stock in RalreTixLocation.orgCode and the amount to buy.
 * Given arguments with "code", it is the free trial of that stock: no amount, no money taken.
 */
public class FragStockBuy extends BaseFargment {

    /** Told after a buy, so the host can show the holdings. */
    public interface BuyListener {
        void onJumpToHolds();
    }

    /**
     * Set by the host and may stay null; then a finished buy only shows the toast.
     */
    private BuyListener listener;
    private TextView nameText;
    private TextView codeText;
    private TextView priceText;
    private TextView resultText;
    private EditText amountInput;
    private TextView buyButton;
    /**
     * The code that is quoted and sent. It is fixed in trial mode and otherwise read again from
     * RalreTixLocation.orgCode on each initView.
     */
    private String stockCode;
    /**
     * True exactly when the fragment was given an arguments bundle, whatever that bundle holds.
     */
    private boolean trial;

    public void setListener(BuyListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_stock_buy;
    }

    @Override
    protected void initData() {
        nameText = (TextView) findView(R.id.tv_name);
        codeText = (TextView) findView(R.id.tv_code);
        priceText = (TextView) findView(R.id.tv_price);
        resultText = (TextView) findView(R.id.tv_result);
        amountInput = (EditText) findView(R.id.et_amount);
        buyButton = (TextView) findView(R.id.tv_buy);
    }

    @Override
    protected void initView() {
        // Any arguments bundle, even one without "code", turns on trial mode; stockCode is then
        // that bundle's "code" string.
        trial = getArguments() != null;
        stockCode = trial ? getArguments().getString("code") : RalreTixLocation.orgCode;
        if (trial) {
            findView(R.id.layout_amount).setVisibility(View.GONE);
            buyButton.setText("免费体验");
        }
        // The quote path is the market path with the code appended, sent as a GET with no params.
        ApiClient.getInstance(getActivity()).request(ApiUrls.stockMarketPath + stockCode, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int tag) {
            }

            @Override
            public void onError(String result) {
                // The reply is parsed as the quote. The activity check skips the update once the
                // fragment is detached, and a null model leaves the old values on screen.
                NewmarketModel model = ResponseParser.parseNewmarket(result);
                if (getActivity() != null && model != null) {
                    nameText.setText(model.getName());
                    codeText.setText(model.getInstrumentId());
                    priceText.setText(model.getLastPrice());
                }
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }
        });
    }

    /** Shown again (FragStock forwards it), the form shows the stock the stock screens show now. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Trial mode keeps its fixed code, so it never refetches; the normal mode reruns initView
        // to quote whatever orgCode holds now.
        if (!hidden && !trial) {
            initView();
        }
    }

    @Override
    protected void initListener() {
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // No info model means nobody is logged in, so the login screen opens and nothing is sent.
        if (RalreTixLocation.getInstance().getInfoModel() == null) {
            openActivity(LoginActivity.class);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("stockCode", stockCode);
        if (!trial) {
            // A whole number of yuan above zero.
            String amount = amountInput.getText().toString().trim();
            // For example, "500" passes, while "0", "050", "12.5" and "" are refused with a toast
            // and no request is made.
            if (!amount.matches("[1-9]\\d*")) {
                ToastUtil.show("请输入正确的买入金额");
                return;
            }
            params.put("applyAmount", amount);
        }
        // The trial request carries only stockCode; the buy request adds applyAmount.
        ApiClient.getInstance(getActivity()).request(trial ? ApiUrls.freeTrialPath : ApiUrls.stockBuyPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int tag) {
                // Tag 1 adds a toast saying the account is logged in on another device; every tag
                // then opens the login screen.
                if (tag == 1 && getActivity() != null) {
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                }
                openActivity(LoginActivity.class);
            }

            @Override
            public void onError(String result) {
                if (getActivity() == null) {
                    return;
                }
                if (trial) {
                    ExpeRience experience = ResponseParser.parseExperience(result);
                    // The trial reply is shown inline (name, share count, buy price and amount)
                    // instead of jumping to the holdings.
                    resultText.setText("体验成功：" + experience.getStockName() + " " + experience.getNumberOfStrand()
                            + "股，买入价" + experience.getBuyingPrice() + "，体验金额" + experience.getApplyAmount() + "元");
                } else {
                    ToastUtil.show("买入成功");
                    // A normal buy toasts and then leaves it to the host to show the holdings.
                    if (listener != null) {
                        listener.onJumpToHolds();
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }
        });
    }
}
