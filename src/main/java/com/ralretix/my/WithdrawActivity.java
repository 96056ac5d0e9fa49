/*
 * Runs a withdrawal. onResume shows the cached available balance and reloads the user's bank
 * cards, the chosen card is kept in selectedIndex, and the withdraw button first asks the server
 * whether a payment password exists. With a password and a positive amount it opens a PayFragment,
 * and the password typed there comes back through onPasswordInput, which posts amount, card id and
 * password and then opens WithdrawSucceedActivity. Every request treats progress 0 and 1 as login
 * problems, reads the server reply in onError and shows the text passed to onSuccess as a toast.
 */
package com.ralretix.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.BankAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.BankModel;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.pay.PayFragment;
import com.ralretix.pay.PayPwdView;
import com.ralretix.view.NoListView;
import com.ralretix.view.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现
 */
public class WithdrawActivity extends BaseFragmentActivity implements PayPwdView.OnPasswordInputListener {

    private RelativeLayout titleBar;
    private TextView titleText,balanceText,promptText;
    private EditText amountEdit;
    private LinearLayout addBankLayout,addCarLayout;
    private NoListView bankList;
    private Button withdrawButton;
    /**
     * Bank cards from the last loadBankCards call; starts empty in initView and is replaced, not
     * appended to, on every reload.
     */
    private List<BankModel> banks;
    private BankAdapter bankAdapter;
    private SettingRemindModel settingRemind;
    /**
     * Index into banks of the card to withdraw to. It is set by a list tap, pulled back to 0 when
     * a reload makes the list too short, and read by onPasswordInput.
     */
    private int selectedIndex = 0;
    /**
     * Kept so the delayed thread in onPasswordInput can dismiss the same dialog that was shown.
     */
    private PayFragment payFragment;

    @Override
    protected void initData() {
        titleText = findViewById(R.id.title_le);
        balanceText = findViewById(R.id.balance);
        titleBar = findViewById(R.id.rl_titel_break);
        amountEdit = findViewById(R.id.editText);
        addBankLayout =  findViewById(R.id.add_bank);
        bankList =  findViewById(R.id.bank_list);
        addCarLayout = findViewById(R.id.add_car);
        withdrawButton = findViewById(R.id.with_bt);
        promptText = findViewById(R.id.tv_prompt);
    }

    @Override
    protected View getContentView() {
    	setStatusBar();
        return getLayoutInflater().inflate(R.layout.activity_withdraw, null);
    }

    @Override
    protected void initView() {
        titleText.setText("提现");
        promptText.setText(R.string.withdrawal_prompt);
        titleBar.setVisibility(View.VISIBLE);
        //定义也的字体样式
        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        //设置Edittext 的字体
        amountEdit.setTypeface(mFace);

        banks = new ArrayList<>();
        // Rows exist only once loadBankCards has set an adapter, which is also when bankAdapter is
        // created, so bankAdapter is set by the time a tap arrives.
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                bankAdapter.setSelectedPosition(position);
                selectedIndex = position;
                // notifyDataSetChanged redraws the rows so the highlight moves to the tapped
                // position.
                bankAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 提现
     * @param amount 金额
     * @param bankCardID 卡号id
     * @param paymentPassword 支付密码
     */
    public void withdraw(String amount, String bankCardID, String paymentPassword) {
        // Form keys are amount, bindCardId and paymentPassword; amount is the raw text from the
        // edit box.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("amount", amount);
        hashMap.put("bindCardId", bankCardID);
        hashMap.put("paymentPassword", paymentPassword);
        ApiClient.getInstance(getSelf()).request(ApiUrls.withdrawPath, TypeCodes.typePost, hashMap,  new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Same login handling as the other requests here: 0 opens LoginActivity, and 1
                // also clears the saved user and warns that the account is logged in on another
                // device.
                if (progress==0){
                    openActivity(LoginActivity.class);
                }else if (progress==1){
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(WithdrawActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String result) {
                // The reply path opens the success screen and closes this one; the reply text
                // itself is not read.
                openActivity(WithdrawSucceedActivity.class);
                exit();
            }

            @Override
            public void onSuccess(String error) {
                // onSuccess only shows the message it receives; no screen change happens.
                ToastUtil.show(error);
            }
        });
    }

    /**
     * 检查是否设置支付密码
     */
    public void checkPaymentPassword() {
        ApiClient.getInstance(getSelf()).request(ApiUrls.settingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress==0){
                    openActivity(LoginActivity.class);
                }else if (progress==1){
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(WithdrawActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String result) {
                // The settings reply is parsed first, and isSettingPaymentPassword decides between
                // the password dialog and a prompt to set one.
                settingRemind = ResponseParser.parseSettingRemind(result);
                String amount = amountEdit.getText().toString();
                if (settingRemind.isSettingPaymentPassword()) {
                    // The tests run left to right and stop early, so an empty box never reaches
                    // Float.parseFloat. For example "0.00" passes the first two tests and is then
                    // rejected either by isAmount or because parseFloat gives 0; "12.5" is
                    // accepted if AmountFormatter.isAmount allows it.
                    if(!amount.equals("0") && !amount.equals("") && AmountFormatter.isAmount(amount) && Float.parseFloat(amount) > 0){
                        Bundle args = new Bundle();
                        // The amount is passed to PayFragment under the key extra_content with a
                        // currency prefix.
                        args.putString("extra_content", "提现：¥ "+amount);
                        payFragment = new PayFragment();
                        payFragment.setArguments(args);
                        // The activity itself is the listener, so the entered password returns
                        // through onPasswordInput.
                        payFragment.setOnPasswordInputListener(WithdrawActivity.this);
                        payFragment.show(getSupportFragmentManager(), "Pay");
                    }else{
                        ToastUtil.show("请输入正确金额!");
                    }
                } else {
                    // Without a payment password no withdrawal starts; the dialog's listener opens
                    // InitPayPassActivity.
                    showDialog(WithdrawActivity.this, "提示", "您还没有设置支付密码！", "取消", "去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(InitPayPassActivity.class);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        addCarLayout.setOnClickListener(this);
        addBankLayout.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }

    /**
     * 获取银行卡列表
     */
    public void loadBankCards() {
        // Called from onResume, so the card list is fetched again each time the screen comes back,
        // for example after BindingActivity.
        ApiClient.getInstance(getSelf()).request(ApiUrls.myBankCardListPath, TypeCodes.typeGet, null,  new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress==0){
                    openActivity(LoginActivity.class);
                }else if (progress==1){
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(WithdrawActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                    // Unlike the other requests, this one also closes the withdrawal screen after
                    // sending the user to log in.
                    exit();
                }
            }

            @Override
            public void onError(String result) {
                // banks is replaced by the parsed list and size() is called on it directly, so
                // parseBankList must return a list even when there are no cards.
                banks = ResponseParser.parseBankList(result);
                if (banks.size() > 0) {
                    // The chosen card stays chosen while the reloaded list still reaches it; else the first.
                    if (selectedIndex >= banks.size()) {
                        selectedIndex = 0;
                    }
                    // A new adapter is built on each reload rather than updating the old one, and
                    // the kept selection is applied before it is attached.
                    bankAdapter = new BankAdapter(WithdrawActivity.this, banks);
                    bankAdapter.setSelectedPosition(selectedIndex);
                    bankList.setAdapter(bankAdapter);
                    addBankLayout.setVisibility(View.GONE);
                    addCarLayout.setVisibility(View.VISIBLE);
                    bankList.setVisibility(View.VISIBLE);
                    // With at least one card the withdraw button gets its active background and is
                    // enabled, and add_bank is swapped for add_car; both open BindingActivity.
                    withdrawButton.setBackgroundResource(R.drawable.testbg);
                    withdrawButton.setEnabled(true);
                } else {
                    addBankLayout.setVisibility(View.VISIBLE);
                    bankList.setVisibility(View.GONE);
                    addCarLayout.setVisibility(View.GONE);
                    // With no cards the withdraw button is disabled and the list hidden, leaving
                    // only the add_bank entry.
                    withdrawButton.setBackgroundResource(R.drawable.testbgclick);
                    withdrawButton.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The withdraw button only starts the password check; the withdrawal itself follows from
        // the PayFragment.
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.add_bank:
                openActivity(BindingActivity.class);
                break;
            case R.id.add_car:
                openActivity(BindingActivity.class);
                break;
            case R.id.with_bt:
                checkPaymentPassword();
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
        // Balance and cards are shown only when a user info model is cached; otherwise the balance
        // text keeps its layout value and no card request is sent.
        if (RalreTixLocation.getInstance().getInfoModel() != null) {
            // compareTo ignores scale, so both 0 and 0.00 print as "0.00"; other values go through
            // AmountFormatter.format.
            if (RalreTixLocation.getInstance().getInfoModel().getAvailableBalance().compareTo(new BigDecimal(0)) == 0) {
                balanceText.setText("0.00");
            } else {
                balanceText.setText(AmountFormatter.format(RalreTixLocation.getInstance().getInfoModel().getAvailableBalance()));
            }
            loadBankCards();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPasswordInput(String password) {
        // Uses the amount still in the edit box and the card at selectedIndex. The index stays
        // inside banks because taps give real positions and loadBankCards resets it to 0 when it
        // is out of range.
        withdraw(amountEdit.getText().toString(),banks.get(selectedIndex).getId(), password);
        // The pay dialog is dismissed about one second later from a new thread, while the withdraw
        // request is already under way.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                    payFragment.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
