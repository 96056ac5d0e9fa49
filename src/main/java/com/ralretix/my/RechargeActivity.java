/*
 * Lets a signed-in user top up their balance through one of three channels, picked by the int
 * extra "bundle_data": 1 is bank card, 2 is rechargeQq and 3 is rechargeJd. initView reads that
 * type and sets the title and limit notice. The recharge button runs submitRecharge, which checks
 * the saved login and dispatches to the matching method. Each method checks the typed amount
 * against its channel's range and sends a GET through ApiClient. When the reply parses as a
 * PayModel, its URL opens in PayWebViewActivity. onResume shows the saved user's available
 * balance.
 */
package com.ralretix.my;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.format.BalanceFormatter;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.PayModel;
import com.ralretix.util.AmountFormatter;
import com.ralretix.view.NoListView;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.LoadingDialog;

import java.math.BigDecimal;
import java.util.HashMap;

public class RechargeActivity extends BaseActivity {
    private RelativeLayout titleBar;
    private TextView attentionText;
    private TextView titleText;
    private int rechargeType; //根据不同的类型 携带不同的界面数据
    private NoListView bankList;
    private EditText amountInput; // 金额
    private Button rechargeButton;
    private TextView balanceText;
    private int resumeCount = 0;
    private TextView contactService;
    private LinearLayout addCarLayout;
    /**
     * Holds the most recently initialised recharge screen for other code to reach; onDestroy
     * clears it only while it still refers to that screen.
     */
    public static RechargeActivity instance = null;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call; FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
     */
    private void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //京东充值
    private void rechargeJd() {
        // Reads the raw text once, so the same string is validated, compared as a BigDecimal and
        // sent as the amount parameter.
        final String amount = amountInput.getText().toString();
        // An empty field, the exact text "0" or text that is no number, such as ".", stops here.
        // Other zero forms such as "0.0" pass on and get the too-low message below.
        if (!TextUtils.isEmpty(amount) && !amount.equals("0") && AmountFormatter.isAmount(amount)) {
            // The range 5 to 4500 is inclusive and compared as BigDecimal, so decimals are exact:
            // "5" and "4500" pass, while "4.99" and "4500.01" fall to the messages below.
            if (new BigDecimal(amount).compareTo(new BigDecimal(5)) >= 0 && new BigDecimal(amount).compareTo(new BigDecimal(4500)) <= 0) {
                // Each of the three callbacks dismisses this dialog first, so every reply path
                // closes it.
                LoadingDialog.show(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("amount", amount);
                // getInfoModel() is non-null here because submitRecharge returns early when no user is
                // saved.
                params.put("phone", RalreTixLocation.getInstance().getInfoModel().getPhone());
                // GET to jdH5PayPath with amount and phone; the reply is handled only inside the
                // callback, so nothing after this call waits for it.
                ApiClient.getInstance(getSelf()).request(ApiUrls.jdH5PayPath, TypeCodes.typeGet, params, new DownloadCallback() {
                    @Override
                    public void onProgress(int event) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        if (event == 0) {
                            openActivity(LoginActivity.class);
                        } else if (event == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(RechargeActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String result) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        // A result that parses into a PayModel carries the payment page URL,
                        // passed on as the "path" extra; an unparseable result counts as a network
                        // error and finishes this screen.
                        PayModel paymodel = ResponseParser.parsePay(result);
                        if (paymodel == null) {
                            Toast.makeText(RechargeActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String url = paymodel.getUrl();
                            Intent intent = new Intent();
                            intent.putExtra("path", url);
                            intent.setClass(RechargeActivity.this, PayWebViewActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        // A plain message reply is shown as a toast, and this screen stays open
                        // for another try.
                        ToastUtil.show(message);
                    }
                });
            } else {
                // Reached only for amounts outside 5 to 4500; anything above 4500 gets the high
                // message and everything else, such as "4.99", the low one.
                if (Float.parseFloat(amount) > 4500) {
                    ToastUtil.show("京东充值金额不能高于4500元!");
                } else {
                    ToastUtil.show("京东充值金额不能低于5元!");
                }
            }
        } else {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
        }
    }

    //QQ充值
    private void rechargeQq() {
        // Same flow as rechargeJd, but with the range 5 to 2000 and qqH5PayPath, still sending the
        // saved user's phone.
        final String amount = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amount) && !amount.equals("0") && AmountFormatter.isAmount(amount)) {
            // Example: "2000" passes; "2000.5" fails here and gets the high message below, and "3"
            // gets the low one.
            if (new BigDecimal(amount).compareTo(new BigDecimal(5)) >= 0 && new BigDecimal(amount).compareTo(new BigDecimal(2000)) <= 0) {
                LoadingDialog.show(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("amount", amount);
                params.put("phone", RalreTixLocation.getInstance().getInfoModel().getPhone());
                ApiClient.getInstance(getSelf()).request(ApiUrls.qqH5PayPath, TypeCodes.typeGet, params, new DownloadCallback() {
                    @Override
                    public void onProgress(int event) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        if (event == 0) {
                            openActivity(LoginActivity.class);
                        } else if (event == 1) {
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(RechargeActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String result) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        PayModel paymodel = ResponseParser.parsePay(result);
                        if (paymodel == null) {
                            Toast.makeText(RechargeActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String url = paymodel.getUrl();
                            Intent intent = new Intent();
                            intent.putExtra("path", url);
                            intent.setClass(RechargeActivity.this, PayWebViewActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        ToastUtil.show(message);
                    }
                });
            } else {
                if (Float.parseFloat(amount) > 2000) {
                    ToastUtil.show("QQ充值金额不能高于2000元!");
                } else {
                    ToastUtil.show("QQ充值金额不能低于5元!");
                }
            }
        } else {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
        }
    }

    //银联充值
    private void rechargeBank() {
        // Same flow as the other channels, with the range 100 to 50000 on quickBankPath, but only
        // the amount is sent, without a phone.
        final String amount = amountInput.getText().toString();
        if (!TextUtils.isEmpty(amount) && !amount.equals("0") && AmountFormatter.isAmount(amount)) {
            // Example: "100" and "50000" pass; "99.99" gets the low message and "50001" the high
            // one.
            if (new BigDecimal(amount).compareTo(new BigDecimal(100)) >= 0 && new BigDecimal(amount).compareTo(new BigDecimal(50000)) <= 0) {
                LoadingDialog.show(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("amount", amount);
                ApiClient.getInstance(getSelf()).request(ApiUrls.quickBankPath, TypeCodes.typeGet, params, new DownloadCallback() {
                    @Override
                    public void onProgress(int event) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        if (event == 0) {
                            openActivity(LoginActivity.class);
                        } else if (event == 1) {
                            // Clearing the saved user here means the next submitRecharge check
                            // also sends the user to login until they sign in again.
                            RalreTixLocation.getInstance().saveUser(null);
                            Toast.makeText(RechargeActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                            openActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(String result) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        PayModel paymodel = ResponseParser.parsePay(result);
                        if (paymodel == null) {
                            Toast.makeText(RechargeActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String url = paymodel.getUrl();
                            Intent intent = new Intent();
                            intent.putExtra("path", url);
                            intent.setClass(RechargeActivity.this, PayWebViewActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onSuccess(String message) {
                        LoadingDialog.dismiss(RechargeActivity.this);
                        ToastUtil.show(message);
                    }
                });
            } else {
                // Float only chooses which message to show; the range decision above is made in
                // BigDecimal.
                if (Float.parseFloat(amount) > 50000) {
                    ToastUtil.show("充值金额不能高于50000元!");
                } else {
                    ToastUtil.show("充值金额不能低于100元!");
                }
            }
        } else {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the views that initView and initListener then use, so those would hit null fields
     * if this had not run first.
     */
    @Override
    protected void initData() {
        // Makes this screen reachable through the static instance field until it is destroyed.
        instance = this;
        balanceText = (TextView) findViewById(R.id.balance);
        titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);
        bankList = (NoListView) findViewById(R.id.bank_list);
        amountInput = (EditText) findViewById(R.id.editText);
        rechargeButton = (Button) findViewById(R.id.rech_bt);
        attentionText = (TextView) findViewById(R.id.tv_attention4);
        titleText = (TextView) findViewById(R.id.title_le);
        contactService = (TextView) findViewById(R.id.contact_service);
        addCarLayout = (LinearLayout) findViewById(R.id.add_car);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_recharge, null);
    }

    @Override
    protected void initView() {
        titleBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // A missing extra yields 0, which matches no case: the title and notice keep their layout
        // text, and submitRecharge then sends nothing.
        rechargeType = intent.getIntExtra("bundle_data", 0);
        switch (rechargeType) {
            case 1:
                titleText.setText("银联充值");
                attentionText.setText("单笔充值金额不低于100元，不高于50000元；每张银行卡单日充值上限依据各家银行而定。");
                break;
            case 2:
                titleText.setText("QQ充值");
                attentionText.setText("单笔充值不低于5元，上限不超过2000元，每日的充值限额根据自身账号的额度而定");
                break;
            case 3:
                titleText.setText("京东充值");
                attentionText.setText("单笔充值不低于5元，上限不超过4500元，每日的充值限额根据自身账号的额度而定");
                break;
        }
    }

    @Override
    protected void initListener() {
        // This activity is the listener for all four views; onClick routes each tap by view id.
        titleBar.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        contactService.setOnClickListener(this);
        addCarLayout.setOnClickListener(this);
    }

    public void submitRecharge() {

        // Without a token or saved user info no request is made; the user is sent to login and can
        // press recharge again after signing in.
        if (TextUtils.isEmpty(RalreTixLocation.getInstance().getToken()) || RalreTixLocation.getInstance().getInfoModel() == null) {
            Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
            openActivity(LoginActivity.class);
            return;
        }

        switch (rechargeType) {
            case 1: //银行充值
                rechargeBank();
                break;
            case 2: //QQ充值
                rechargeQq();
                break;
            case 3: //京东充值
                rechargeJd();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rech_bt:
                submitRecharge();
                break;
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.contact_service:
                //打开拨号界面
                dialPhone("000-00000000");
                break;
            // The add_bank and add_car ids both lead to BindingActivity.
            case R.id.add_bank:
                openActivity(BindingActivity.class);
                break;
            case R.id.add_car:
                openActivity(BindingActivity.class);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount = 0;
        // The balance is read from the saved user on each resume, so a value stored while another
        // screen was open shows on return.
        if (RalreTixLocation.getInstance().getInfoModel() != null) {
            BigDecimal balance = RalreTixLocation.getInstance().getInfoModel().getAvailableBalance();
            // Uses compareTo rather than equals, because BigDecimal.equals also compares scale: 0,
            // 0.0 and 0.00 all count as zero here.
            if (balance.compareTo(new BigDecimal(0)) == 0) {
                balanceText.setText("0.00");
            } else if (balance.compareTo(new BigDecimal(1)) <= 0) {
                balanceText.setText(AmountFormatter.format(balance));
            } else {
                balanceText.setText(BalanceFormatter.format(balance));
            }
            // Analytics resume is reported only when a user is saved.
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer RechargeActivity may have replaced instance in its own initData; checking first
        // keeps that newer screen reachable when this older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

}
