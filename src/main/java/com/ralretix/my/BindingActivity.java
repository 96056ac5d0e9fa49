/*
 * Collects a name, ID-card number, bank card number, phone and SMS code, checks the phone length
 * and the card and ID formats locally, and posts all five values to the bind-bank-card endpoint.
 * On the callback the code treats as a completed binding (onError), it shows a success toast and
 * then requests the payment-password settings, which decide whether InitPayPassActivity opens
 * before this screen closes. View fields are looked up in initData and are then used by initView,
 * the listeners and every network callback. Edits to the phone field decide whether the send-code
 * control is clickable. Once the phone holds 11 characters, the bind button's background is tied
 * to all five inputs through ButtonStateManager.
 */
package com.ralretix.my;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.tool.BankCardValidator;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.util.CodeCountDownTimer;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.util.ConnectionChecker;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.LoadingDialog;

import java.util.HashMap;

public class BindingActivity extends BaseActivity implements TextWatcher {
    private TextView titleText;

    private RelativeLayout backLayout;

    private EditText nameEdit;

    private EditText idCardEdit;

    private EditText bankCardEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private TextView sendCodeText;

    private TextView bindButton;

    /**
     * Holds the last parsed settings response; it is written only in loadPaymentSettings' onError
     * callback and read right after.
     */
    private SettingRemindModel settingRemindModel;

    @Override
    protected void initData() {
        // Every other method dereferences these references, so this lookup must have run before
        // initView, initListener or any callback.
        titleText = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        idCardEdit = (EditText) findViewById(R.id.ed_card);
        bankCardEdit = (EditText) findViewById(R.id.card_no);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_code);
        sendCodeText = (TextView) findViewById(R.id.send_code);
        bindButton = (TextView) findViewById(R.id.binding_bt);
    }

    @Override
    protected void initListener() {
        // The activity is both the click listener and the text watcher, and only phoneEdit is
        // watched, so only phone edits change the send-code control.
        backLayout.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        bindButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.binding_bt:
                // When there is no connection the click does nothing, with no toast.
                if (ConnectionChecker.isConnected()) {
                    String name = nameEdit.getText().toString().trim();
                    String idCardNo = idCardEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    String cardNo = bankCardEdit.getText().toString().trim();
                    String verifyCode = codeEdit.getText().toString().trim();

                    // Checks run in the order phone, card, ID, and only the first failure is
                    // shown; a 10-digit phone with a bad card number shows only the phone message.
                    // The name and verification code are sent as entered, even when empty.
                    if (phone.length() != 11) {
                        Toast.makeText(this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
                    } else if (!BankCardValidator.isValid(cardNo)) {
                        Toast.makeText(this, "请输入合法的银行卡号", Toast.LENGTH_SHORT).show();
                    } else if (!AmountFormatter.isIdCard(idCardNo)) {
                        Toast.makeText(this, "请输入合法身份证号", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBinding(name, idCardNo, phone, cardNo, verifyCode);
                    }
                }
                break;
            case R.id.send_code:
                // A new 60-second timer with 1-second ticks is created on every click and started
                // before the SMS request. It is not linked to that request's callbacks here.
                CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(60000, 1000, sendCodeText);
                codeCountDownTimer.start();
                // "3" is passed as the SMS type for this screen; the change-password screen passes
                // "5".
                sendVerifyCode(phoneEdit.getText().toString().trim(), "3");
                break;
        }
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_binding, null);
    }

    @Override
    protected void initView() {
        // Uses fields assigned in initData, so it depends on that method having run first.
        titleText.setText("绑定银行卡");
        backLayout.setVisibility(View.VISIBLE);

        // The font is loaded from assets each time the view is set up and applied to all five
        // inputs.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        nameEdit.setTypeface(face);
        idCardEdit.setTypeface(face);
        bankCardEdit.setTypeface(face);
        phoneEdit.setTypeface(face);
        codeEdit.setTypeface(face);
    }

    /**
     * Called only after a binding succeeds. If the parsed settings report that a payment password
     * is already set, the activity just closes. Otherwise InitPayPassActivity is opened first and
     * then this one closes, so the user ends up on password setup.
     */
    public void loadPaymentSettings() {
        ApiClient.getInstance(getSelf()).request(ApiUrls.settingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                settingRemindModel = ResponseParser.parseSettingRemind(result);

                if (settingRemindModel.isSettingPaymentPassword()) {
                    exit();
                } else {
                    openActivity(InitPayPassActivity.class);
                    exit();
                }
            }

            @Override
            public void onSuccess(String result) {
                // This path only shows the result text; the screen stays open.
                ToastUtil.show(result);
            }

            @Override
            public void onProgress(int code) {
                // Code 0 opens the login screen. Code 1 also clears the stored user by saving null
                // and shows the logged-in-elsewhere toast. Any other code is ignored, and this
                // activity is not closed in either case.
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BindingActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, and each of the three callbacks dismisses it, so the dialog goes
     * away whichever path the response takes.
     */
    public void submitBinding(String name, String idNo, String phone, String bankCardNo, String verificationCode) {
        LoadingDialog.show(this);

        HashMap<String, String> params = new HashMap<>();

        params.put("name", name);
        params.put("idCard", idNo);
        params.put("phone", phone);
        params.put("bankCard", bankCardNo);
        params.put("verificationCode", verificationCode);

        ApiClient.getInstance(getSelf()).request(ApiUrls.bindBankCardPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onError(String result) {
                LoadingDialog.dismiss(BindingActivity.this);

                // The binding is treated as done here: the toast shows first, then
                // loadPaymentSettings runs, so the screen closes only after that second request
                // returns.
                Toast.makeText(BindingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                loadPaymentSettings();
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialog.dismiss(BindingActivity.this);//加载完毕后取消加载浮层

                ToastUtil.show(result);
            }

            @Override
            public void onProgress(int code) {
                LoadingDialog.dismiss(BindingActivity.this);//加载完毕后取消加载浮层

                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BindingActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Posts the phone and the type code to the SMS endpoint. The onError path is empty, so that
     * outcome gives no feedback, while onSuccess shows the result text.
     */
    public void sendVerifyCode(String phone, String type) {
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("type", type);

        ApiClient.getInstance(getSelf()).request(ApiUrls.sendSmsPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onError(String result) { }

            @Override
            public void onSuccess(String result) {
                ToastUtil.show(result);
            }

            @Override
            public void onProgress(int code) {
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(BindingActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent analytics calls are made in pairs, onResume here and onPause below, so
        // page time is recorded for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs before every phone edit and greys out the send-code control. afterTextChanged then
     * decides the final state, so after an edit the control depends only on the new length.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        sendCodeText.setClickable(false);
        sendCodeText.setBackground(getResources().getDrawable(R.drawable.testbgclick));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, typing the 11th digit gives length 11 and enables sending. Deleting one
        // digit gives 10 and disables it again.
        if (s.length() < 11) {
            sendCodeText.setClickable(false);
            sendCodeText.setBackgroundResource(R.drawable.testbgclick);
        } else {
            sendCodeText.setClickable(true);
            sendCodeText.setBackgroundResource(R.drawable.testbg);

            // A new Binder is bound to the five inputs on every edit that leaves at least 11
            // characters. The static setCallback then swaps the bind button's background between
            // the enabled and disabled drawables.
            ButtonStateManager.Binder binder = new ButtonStateManager.Binder(bindButton);
            binder.bind(nameEdit, idCardEdit, bankCardEdit, phoneEdit, codeEdit);
            ButtonStateManager.setCallback(new BooleanCallback() {
                @Override
                public void onToggled(boolean enabled) {
                    if (enabled) {
                        bindButton.setBackgroundResource(R.drawable.testbg);
                    } else {
                        bindButton.setBackgroundResource(R.drawable.testbgclick);
                    }
                }
            });
        }
    }
}
