/*
 * Collects a six-digit payment password twice and sends it to the payment password endpoint,
 * together with a phone number and a verification code from the launching intent. initView reads
 * "code" and "phone" from the extras and ties the button's look to both input fields through
 * ButtonStateManager. onClick checks that the two entries match and have six characters before
 * setPayPass issues the POST. Responses come back through a DownloadCallback, where two onProgress
 * codes send the user to LoginActivity.
 */
package com.ralretix.my;

import android.os.Bundle;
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
import com.ralretix.base.BaseActivity;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/*
 * @Discription 支付密码设置界面
 */
public class PayPassActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleView;
	private EditText pp_1, pp_2;
	/**
	 * Set from the "phone" extra in initView. It stays null when the intent has no extras, and is
	 * then put into the request as null.
	 */
	private String phone;
	private Button btn;
	/**
	 * Verification code from the "code" extra, sent as verificationCode. It is null when the
	 * extras are missing.
	 */
	private String code;

	@Override
	protected void initData() {
		titleView = (TextView) findViewById(R.id.title_le);
		backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
		pp_1 = (EditText) findViewById(R.id.pay_pass1);
		pp_2 = (EditText) findViewById(R.id.pay_pass2);
		btn = (Button) findViewById(R.id.pay_pass_bt);
	}

	/*
	 * 设置支付密码
	 * 
	 * @param password
	 */
	public void setPayPass(String password) {
		// The request always carries exactly these three fields, and phone and code are whatever
		// initView stored.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("phone", phone);
		paras.put("paymentPassword", password);
		paras.put("verificationCode", code);

		ApiClient.getInstance(getSelf()).request(ApiUrls.modifyPaymentPasswordPath, TypeCodes.typePost, paras,
				new DownloadCallback() {
					@Override
					public void onSuccess(String errorMsg) {
						ToastUtil.show(errorMsg);
					}

					@Override
					public void onProgress(int id) {
						// Code 0 only opens the login screen. Code 1 first clears the saved user
						// and shows the signed-in-elsewhere notice. Any other code does nothing.
						if (id == 0) {
							openActivity(LoginActivity.class);
						} else if (id == 1) {
							RalreTixLocation.getInstance().saveUser(null);
							Toast.makeText(PayPassActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
							openActivity(LoginActivity.class);
						}
					}

					@Override
					public void onError(String message) {
						ToastUtil.show("密码设置成功！");
						exit();
					}
				});
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_pay_pass, null);
	}

	@Override
	protected void initView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			code = extras.getString("code");
			phone = extras.getString("phone");
		}
		titleView.setText("支付密码");
		backLayout.setVisibility(View.VISIBLE);
		// 绑定按钮
		new ButtonStateManager.Binder(btn).bind(pp_1, pp_2);
		// This callback only swaps the button background between the two drawables according to
		// the reported state.
		ButtonStateManager.setCallback(new BooleanCallback() {
			@Override
			public void onToggled(boolean enabled) {
				if (enabled) {
					btn.setBackground(getResources().getDrawable(R.drawable.testbg));
				} else {
					btn.setBackground(getResources().getDrawable(R.drawable.testbgclick));
				}
			}
		});
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_pass_bt:
			String pass1 = pp_1.getText().toString().trim();
			String pass2 = pp_2.getText().toString().trim();

			// Equality is checked before length, so "123456" against "12345" gives the mismatch
			// toast, not the length one. Both values are trimmed first, so " 123456 " counts as
			// six characters.
			if (pass1.equals(pass2)) {
				if (pass1.length() == 6 && pass2.length() == 6) {
					setPayPass(pass1);
				} else {
					Toast.makeText(PayPassActivity.this, "密码必须是6位", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PayPassActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_titel_break:
			exit();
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
