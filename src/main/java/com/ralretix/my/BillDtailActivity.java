/*
 * Shows one bill entry from a DetailModel passed in the intent extras. The amount is coloured by
 * its sign, the amount label is chosen from the entry's type code, and the balance shown is the
 * current available balance from RalreTixLocation rather than a value in the entry. Views are
 * bound to the annotated fields by BillDtailActivity_ViewBinding, and the back row is handled by
 * onViewClicked.
 */
package com.ralretix.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.model.DetailModel;

public class BillDtailActivity extends BaseFragmentActivity {


    private DetailModel detail;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        rlTitelBreak.setVisibility(View.VISIBLE);
        titleLe.setText("账单详情");
        // Requires extras holding a DetailModel under the key "DetailModel". A missing bundle or
        // key fails here.
        detail = (DetailModel) getIntent().getExtras().get("DetailModel");
        // Concatenating with "" parses whatever getAmount returns as text. For example, "12.5"
        // becomes 12.5, which is positive, so the screen shows "+12.5" in orange; "-3" stays "-3"
        // in green; and 0 shows plain in text_main.
        float amount = Float.parseFloat(detail.getAmount() + "");
        tvIncome.setText(detail.getAmount() + "");
        if (amount > 0) {
            tvIncome.setText("+" + detail.getAmount());
            tvIncome.setTextColor(getResources().getColor(R.color.orange));
        } else if (amount < 0) {
            tvIncome.setTextColor(getResources().getColor(R.color.green));
        } else {
            tvIncome.setTextColor(getResources().getColor(R.color.text_main));
        }
        tvTime.setText(detail.getOccurrenceTime());
        // With no payment type, the second row shows the stock name and code only when a stock
        // name exists and is hidden otherwise. With a payment type, the row always shows, with an
        // empty name and the payment type in the code field.
        if (detail.getPaymentType() == null) {
            if (detail.getStockName() == null) {
                rl_stock_name.setVisibility(View.GONE);
            } else {
                tvBankName.setText(detail.getStockName());
                tvBankCode.setText(detail.getStockCode());
                rl_stock_name.setVisibility(View.VISIBLE);
            }

        } else {
            rl_stock_name.setVisibility(View.VISIBLE);
            tvBankName.setText("");
            tvBankCode.setText(detail.getPaymentType());
        }
        // Read from the shared singleton at display time, so it reflects the balance now, not the
        // balance at the time of this entry.
        tvRemainMoney.setText(RalreTixLocation.getInstance().getInfoModel().getAvailableBalance() + "");
        tvSerialNumber.setText(detail.getFlowNo());
        // getType must be non-null. Only Recharge also relabels the second row; RightMoney,
        // ReturnRightMoney and unknown types all show the entry's own flow text.
        if (detail.getType().equals("Recharge")) {
            tv_stock_name.setText("充值方式");
            tvStrategy.setText("充值金额");
        } else if (detail.getType().equals("Withdrawals")) {
            tvStrategy.setText("提现金额");
        } else if (detail.getType().equals("ServiceFee")) {
            tvStrategy.setText("服务费");
        } else if (detail.getType().equals("ReserveFund")) {
            tvStrategy.setText("冻结金额");
        } else if (detail.getType().equals("DeferredCharges")) {
            tvStrategy.setText("递延费");
        } else if (detail.getType().equals("ReturnReserveFund")) {
            tvStrategy.setText("解冻金额");
        } else if (detail.getType().equals("Loss")) {
            tvStrategy.setText("亏损");
        } else if (detail.getType().equals("Profit")) {
            tvStrategy.setText("盈利");
        } else if (detail.getType().equals("RightMoney")) {
            tvStrategy.setText(detail.getFlowText());
        } else if (detail.getType().equals("ReturnRightMoney")) {
            tvStrategy.setText(detail.getFlowText());
        } else {
            tvStrategy.setText(detail.getFlowText());
        }

    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_bill_dtail, null);
    }

    @Override
    protected void initListener() {

    }

    /**
     * The back row is routed here by the binding class through a debouncing listener.
     */
    @OnClick({R.id.rl_titel_break})
    public void onViewClicked() {
        exit();
    }

    /**
     * Filled from the layout by the binding class and set back to null on unbind.
     */
    @BindView(R.id.rl_titel_break)
    RelativeLayout rlTitelBreak;
    @BindView(R.id.title_le)
    TextView titleLe;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.rl_title_right)
    RelativeLayout rlTitleRight;
    @BindView(R.id.img_top_tight)
    ImageView imgTopTight;
    @BindView(R.id.seek_right)
    RelativeLayout seekRight;
    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.tv_serial_number)
    TextView tvSerialNumber;
    @BindView(R.id.tv_strategy)
    TextView tvStrategy;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_remain_money)
    TextView tvRemainMoney;
    @BindView(R.id.tv_bank_code)
    TextView tvBankCode;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_stock_name)
    TextView tv_stock_name;
    @BindView(R.id.rl_stock_name)
    RelativeLayout rl_stock_name;

    /**
     * Clicks on bound views go through onViewClicked instead, so this does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
