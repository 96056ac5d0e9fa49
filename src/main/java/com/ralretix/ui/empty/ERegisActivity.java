/*
 * Runs a phone-number registration screen. The user types an 11-digit phone number and requests an
 * SMS code, then enters a password, the 4-digit code and an optional invite code, and submits.
 * initView and initListener use fields that initData sets, so initData must run first. The phone
 * length controls the send-code button, and once it reaches 11 a ButtonStateManager binder
 * controls the register button from the phone, password and code fields. Both server calls go
 * through ApiClient with a DownloadCallback whose onProgress sends the user to LoginActivity on
 * the session codes 0 and 1.
 */
package com.ralretix.ui.empty;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralretix.callback.BooleanCallback;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.util.CodeCountDownTimer;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/**
 * Watches text on the phone field only. It is also the click listener for every view wired in
 * initListener, and its onClick switches on the view id.
 */
public class ERegisActivity extends BaseActivity implements TextWatcher {
    private EditText phone, verifyCode, password, inviteCode;
    private Button sendCodeButton, registerButton;
    private RelativeLayout backLayout;
    private LinearLayout lookLayout, agreementLayout;
    private TextView title, agreementText;
    private ImageView lookImage;
    /**
     * 1 means the password is masked and 2 means it is shown. Each screen starts masked.
     */
    private int isVis = 1;

    /**
     * Looks up every view by id. If an id were missing from activity_regis, findViewById would
     * return null and initView or initListener would throw when they use that field.
     */
    @Override
    protected void initData() {
        title = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        phone = (EditText) findViewById(R.id.editText);
        verifyCode = (EditText) findViewById(R.id.code);
        agreementText = (TextView) findViewById(R.id.xy);
        password = (EditText) findViewById(R.id.editTextpass);
        sendCodeButton = (Button) findViewById(R.id.send_code);
        registerButton = (Button) findViewById(R.id.regis_bt);
        lookLayout = (LinearLayout) findViewById(R.id.look);
        lookImage = (ImageView) findViewById(R.id.look_img);
        inviteCode = (EditText) findViewById(R.id.invite_editText);
        agreementLayout = (LinearLayout) findViewById(R.id.agre);
    }

    /**
     * Posts the phone and a type string to the SMS endpoint. onSuccess toasts the returned
     * message, and onError ignores its payload. On progress type 1 the user is told about the
     * other login, but unlike register the saved user is left in place.
     */
    public void requestSmsCode(String phone, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        ApiClient.getInstance(getSelf()).request(ApiUrls.sendSmsPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int type) {
                if (type == 0) {//登陆已失效
                    openActivity(LoginActivity.class);
                } else if (type == 1) {//登陆在别处
                    Toast.makeText(ERegisActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Sends the invite code under the key orgCode. The onError branch parses its JSON with
     * ResponseParser.parseInfo, stores the result as the current user through RalreTixLocation and
     * closes the screen, so that branch is the one that leaves this activity with a user saved.
     * onSuccess only toasts the message.
     */
    public void register(String phone, String password, String code, String unitCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verificationCode", code);
        params.put("orgCode", unitCode);
        ApiClient.getInstance(getSelf()).request(ApiUrls.registerPath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onProgress(int type) {
                if (type == 0) {//登陆已失效
                    openActivity(LoginActivity.class);
                } else if (type == 1) {//登陆在别处
                    // Clears the stored user before the redirect, so screens opened afterwards
                    // find no user.
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(ERegisActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String json) {
                InfoModel infoModel = ResponseParser.parseInfo(json);
                RalreTixLocation.getInstance().saveUser(infoModel);
                exit();
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Inflates with a null parent, so layout_ attributes on the root of activity_regis are not
     * applied against a parent.
     */
    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_regis, null);
    }

    @Override
    protected void initView() {
        // setFlags replaces all paint flags with the underline flag instead of adding to them.
        // createFromAsset throws if fonts/verdana.ttf is missing from assets, and the invite field
        // keeps its default font.
        title.setText("注册");
        backLayout.setVisibility(View.VISIBLE);
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        phone.setTypeface(mFont);
        password.setTypeface(mFont);
        verifyCode.setTypeface(mFont);
    }

    @Override
    protected void initListener() {
        // Only the phone field gets this activity as a TextWatcher. The password and code fields
        // are tracked through ButtonStateManager once the phone text reaches 11 characters.
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        phone.addTextChangedListener(this);
        lookLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    /**
     * Runs after each edit of the phone field. A length of 10 or 12 disables send-code with the
     * testbgclick background, and exactly 11 enables it with testbg. Every edit that lands on 11
     * builds a new binder and registers a new callback. setCallback is called on the class itself,
     * so the callback is held there and not on the binder.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() != 11) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbg));
            new ButtonStateManager.Binder(registerButton).bind(phone, password, verifyCode);

            ButtonStateManager.setCallback(new BooleanCallback() {
                @Override
                public void onToggled(boolean toggled) {
                    // toggled sets both the enabled state and the background: testbg when enabled
                    // and testbgclick when disabled, the same pairing as the send-code button.
                    if (toggled) {
                        registerButton.setEnabled(true);
                        registerButton.setBackground(getResources().getDrawable(R.drawable.testbg));
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
                    }
                }
            });
        }
    }

    /**
     * Each edit first switches send-code to the testbgclick background without disabling it.
     * afterTextChanged then puts testbg back if the new length is 11.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * Registration checks run in order: the phone length must be 11, then the password must pass
     * AmountFormatter.isValidPassword, then the code must be 4 characters. The first failure
     * toasts and returns, so only one message shows at a time. The invite code is never checked
     * and may be empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //注册
            case R.id.regis_bt:
                String sphone = phone.getText().toString().trim();
                String spassword = password.getText().toString().trim();
                String scode = verifyCode.getText().toString().trim();
                String unitCode = inviteCode.getText().toString().trim();
                if (sphone.length() != 11) {
                    Toast.makeText(ERegisActivity.this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AmountFormatter.isValidPassword(spassword)) {
                    Toast.makeText(ERegisActivity.this, "请输入6-12数字+字母密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (scode.length() != 4) {
                    Toast.makeText(ERegisActivity.this, "请输入正确4位验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                register(sphone, spassword, scode, unitCode);

                break;
            //发送验证码
            case R.id.send_code:
                // Runs 60000 ms in 1000 ms steps, which gives 60 ticks on the send-code button.
                // The request below is sent at once with type "1". The phone is not checked again
                // here, because the button is only enabled when the length is 11.
                CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(
                        60000, 1000, sendCodeButton);
                codeCountDownTimer.start();
                requestSmsCode(phone.getText().toString().trim(), "1");
                break;
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.agre:
                openActivity(EAgreementActivity.class);
                break;
            case R.id.look://显示密码
                // isVis and the eye icon change together. Going from 1 to 2 shows the text through
                // HideReturnsTransformationMethod, and going from 2 to 1 masks it again. After
                // each swap the cursor is put at the end of the text so typing continues after the
                // last character.
                if (isVis == 1) {
                    isVis = 2;
                    lookImage.setBackgroundResource(R.drawable.looks);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                } else {
                    isVis = 1;
                    lookImage.setBackgroundResource(R.drawable.pass_look);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.getText().length());
                }
                break;
        }
    }

    //友盟
    @Override
    public void onResume() {
        // Reports the resume to the analytics agent after the superclass call. onPause below makes
        // the matching report.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
