/*
 * Resets a forgotten password through SMS verification. Once the phone field holds 11 characters,
 * the send-code button is enabled and the reset button is bound to the phone, password and code
 * fields. Tapping send-code starts a 60-second countdown on that button and posts an SMS request.
 * Tapping reset checks the phone, the password and a 4-character code locally, then posts all
 * three. A static flag shared by every instance tracks whether the password is shown.
 */
package com.ralretix.app;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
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
 * @ClassName: ForgetActivity
 * @Description: 忘记密码
 * 
 */
public class ForgetActivity extends BaseActivity implements TextWatcher {
	
	/**
	 * 1 means the password is masked and 2 means it is shown. Because the field is static, the
	 * value outlives this screen and carries into its next instance.
	 */
	private static int state = 1;
	private RelativeLayout rl_titel_break;
	private TextView title_le;
	
	private EditText editText;
	private EditText editTextpass;
	private EditText code;
	
	private TextView regis_bt;
	
	private LinearLayout look;
	private ImageView look_img;
	
	private TextView send_code;

	@Override
	protected void initData() {
		title_le = (TextView) findViewById(R.id.title_le);
		rl_titel_break = (RelativeLayout) findViewById(R.id.rl_titel_break);
		
		editText = (EditText) findViewById(R.id.editText);
		code = (EditText) findViewById(R.id.code);
		editTextpass = (EditText) findViewById(R.id.editTextpass);
		
		send_code = (TextView) findViewById(R.id.send_code);
		
		regis_bt = (TextView) findViewById(R.id.regis_bt);
		
		look = (LinearLayout) findViewById(R.id.look);
		look_img = (ImageView) findViewById(R.id.look_img);
	}
	
	/**
	 * @Description: 发送验证码
	 */
	public void sendVerifyCode(String phone, String type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("type", type);
		// onProgress code 0 opens login. Code 1 clears the stored user, shows a notice that the
		// account was logged in on another device, then opens login. onSuccess shows the returned
		// text and onError does nothing.
		ApiClient.getInstance(getSelf()).request(ApiUrls.sendSmsPath, TypeCodes.typePost, map, new DownloadCallback() {
			@Override
			public void onProgress(int code) {
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) {
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(ForgetActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}
			
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
			}
			
			@Override
			public void onError(String data) {
			}
		});
	}


	/**
	 * @Description: 忘记密码
	 */
	public void resetPassword(String phone, String password, String code) {
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("verificationCode", code);
		ApiClient.getInstance(getSelf()).request(ApiUrls.modifyPasswordPath, TypeCodes.typePost, map, new DownloadCallback() {
			@Override
			public void onProgress(int code) {
				// Unlike sendVerifyCode, code 1 here opens login without clearing the stored user.
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) {
					Toast.makeText(ForgetActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}
			
			@Override
			public void onError(String data) {
				// onError parses the response into an InfoModel, stores it as the current user and
				// closes this screen.
				InfoModel info = ResponseParser.parseInfo(data);
				RalreTixLocation.getInstance().saveUser(info);
				exit();
			}
			
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
			}
		});
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// 按钮的限制条件
		if (s.length() < 11) {
			send_code.setEnabled(false);
			send_code.setBackground(getResources().getDrawable(R.drawable.testbgclick));
		} else {
			send_code.setEnabled(true);
			send_code.setBackground(getResources().getDrawable(R.drawable.testbg));
			// A new Binder is created on every edit at 11 or more characters, and the static
			// callback is replaced each time. Its toggle enables or disables the reset button and
			// restyles it to match.
			new ButtonStateManager.Binder(regis_bt).bind(editText, editTextpass, code);
			ButtonStateManager.setCallback(new BooleanCallback() {
				@Override
				public void onToggled(boolean toggled) {
					if (toggled) {
						regis_bt.setEnabled(true);
						regis_bt.setBackground(getResources().getDrawable(R.drawable.testbg));
					} else {
						regis_bt.setEnabled(false);
						regis_bt.setBackground(getResources().getDrawable(R.drawable.testbgclick));
					}
				}
			});
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 按钮的限制条件
				send_code.setEnabled(false);
				send_code.setBackground(getResources().getDrawable(R.drawable.testbgclick));
				
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_forget, null);
	}
	

	@Override
	protected void initView() {
		title_le.setText("忘记密码");
		rl_titel_break.setVisibility(View.VISIBLE);

		// The font is loaded from assets and applied to all three inputs.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		editText.setTypeface(face);
		editTextpass.setTypeface(face);
		
		code.setTypeface(face);
		
	}

	@Override
	protected void initListener() {
		send_code.setOnClickListener(this);
		regis_bt.setOnClickListener(this);
		rl_titel_break.setOnClickListener(this);
		editText.addTextChangedListener(this);
		look.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_titel_break:
				exit();
				break;
			case R.id.regis_bt:
				String phone = editText.getText().toString().trim();
				String password = editTextpass.getText().toString().trim();
				String codeStr = code.getText().toString().trim();
				// The checks run in order and stop at the first failure, so a bad phone number is
				// reported even when the code is also wrong. For example, a valid phone and
				// password with code "123" fails the last check, because its length is 3, not 4.
				if (!AmountFormatter.isValidPhone(phone)) {
					Toast.makeText(this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else if (!AmountFormatter.isValidPassword(password)) {
					Toast.makeText(this, "请输入6-12数字+字母密码", Toast.LENGTH_SHORT).show();
					return;
				} else if (codeStr.length() != 4) {
					Toast.makeText(this, "请输入正确4位验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				resetPassword(phone, password, codeStr);
				break;
				
			case R.id.look:
				if (state == 1) {
					state = 2;
					look_img.setBackgroundResource(R.drawable.looks);
					//密码可见的
					editTextpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Changing the transformation method moves the cursor, so it is put back at
					// the end of the text.
					editTextpass.setSelection(editTextpass.getText().length());
				} else {
					state = 1;
					look_img.setBackgroundResource(R.drawable.pass_look);
					//密码不可见的
					editTextpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editTextpass.setSelection(editTextpass.getText().length());
				}
				break;
			case R.id.send_code:
				// The countdown lasts 1000 * 60 = 60000 ms with a tick every 1000 ms and starts
				// before the request goes out. The type value "2" is sent as it stands.
				new CodeCountDownTimer(1000 * 60, 1000, send_code).start();
				sendVerifyCode(editText.getText().toString().trim(),"2");
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause and resume of this screen to Umeng analytics.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
