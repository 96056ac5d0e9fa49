/*
 * Requests an SMS code for the phone number passed in the intent's "phone" extra, then checks the
 * entered code against the payment-password code endpoint before moving on to PayPassActivity.
 * Only the code field is watched: the submit button becomes enabled once it holds at least four
 * characters. The click handler additionally requires exactly four characters and a valid phone.
 * On the callback the code treats as a passed check (onError), the code and phone are forwarded as
 * extras and this screen closes. onProgress codes 0 and 1 send the user to login, and code 1 also
 * clears the saved user.
 */
package com.ralretix.my;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.CodeCountDownTimer;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

public class ChangPayPassActivity extends BaseActivity implements TextWatcher {
    private TextView titleText;

    private RelativeLayout backLayout;

    private TextView phoneText;

    private EditText codeEdit;

    private Button submitButton;

    private Button sendCodeButton;

    @Override
    protected void initData() {
        titleText = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        // Filled only from the intent in initView and read back on each click, so the phone number
        // comes entirely from the caller.
        phoneText = (TextView) findViewById(R.id.editText);
        codeEdit = (EditText) findViewById(R.id.code);
        sendCodeButton = (Button) findViewById(R.id.send_code_chang);
        submitButton = (Button) findViewById(R.id.regis_bt);
    }

    @Override
    protected void initView() {
        titleText.setText("修改支付密码");
        backLayout.setVisibility(View.VISIBLE);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        phoneText.setTypeface(face);
        codeEdit.setTypeface(face);

        // If the caller leaves out the "phone" extra, this is null and the view shows empty text.
        // The phone check on submit then fails with the phone message.
        String phone = getIntent().getStringExtra("phone");
        phoneText.setText(phone);
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        codeEdit.addTextChangedListener(this);
    }

    /**
     * The code is appended directly to the path of a GET with no parameters; code "1234" requests
     * the validation path followed by "1234".
     */
    private void submitNewPassword(final String code, final String phone) {
        ApiClient.getInstance(getSelf()).request(ApiUrls.paymentPwdCodeValidationPath + code, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // A passed check forwards both the code and the phone, so PayPassActivity receives
                // the same values that were validated, and this screen is closed.
                Intent intent = new Intent(ChangPayPassActivity.this, PayPassActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("phone", phone);
                startActivity(intent);
                exit();
            }

            @Override
            public void onSuccess(String result) {
                // Only shows the result text; the user stays on this screen and can try again.
                ToastUtil.show(result);
            }

            @Override
            public void onProgress(int code) {
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(ChangPayPassActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Same request shape as in BindingActivity: phone and type posted to the SMS endpoint, with
     * nothing done on onError and the result text shown on onSuccess.
     */
    public void sendVerifyCode(String phone, String type) {
        HashMap<String,String> params = new HashMap<>();
        params.put("phone", phone);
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
                    Toast.makeText(ChangPayPassActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.send_code_chang:
                // The timer starts on every click, before the request is sent, with "5" as this
                // screen's SMS type.
                CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(60000, 1000, sendCodeButton);
                codeCountDownTimer.start();

                String phone = phoneText.getText().toString().trim();
                sendVerifyCode(phone,"5");
                break;
            case R.id.regis_bt:
                String code = codeEdit.getText().toString().trim();
                String phone1 = phoneText.getText().toString().trim();

                // A phone that fails AmountFormatter.isValidPhone is reported first. The code must
                // then be exactly 4 characters: "12345" is enabled by afterTextChanged, since it
                // has at least 4, but is rejected here.
                if (!AmountFormatter.isValidPhone(phone1)) {
                    Toast.makeText(this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
                } else if (code.length() != 4) {
                    Toast.makeText(this, "请输入正确4位验证码", Toast.LENGTH_SHORT).show();
                } else {
                    submitNewPassword(code, phone1);
                }
                break;
        }
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_chang_pay_pass, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Disables submit before each edit to the code field; afterTextChanged sets the final
        // state from the new length.
        submitButton.setClickable(false);
        submitButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both setEnabled and setClickable are changed together with the background, so the
        // button's look and its response stay in step.
        if (s.length() < 4) {
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
        } else {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.testbg));
        }
    }
}
