/*
 * Drives the password-change screen for a phone number passed in the launching intent. The user
 * requests an SMS code, then enters a new password and the 4-character code. The confirm button
 * depends on the code's length and, through ButtonStateManager, on the password and code fields.
 * When updatePassword's onError callback fires, it stores the parsed user, shows a toast and calls
 * logout. logout clears the stored user and the saved login credentials and returns to the login
 * screen. Each of the three ApiClient callbacks uses onProgress types 0 and 1 to route to login.
 */
package com.ralretix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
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
import com.ralretix.base.BaseActivity;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.config.TypeCodes;
import com.ralretix.config.ApiUrls;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.util.CodeCountDownTimer;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 * 
 */
public class UpdatePassActivity extends BaseActivity implements TextWatcher{
	private RelativeLayout titleBar;
	private Button confirmButton;
	/**
	 * Whether this screen shows the password: 1 masked, as the field starts, 2 shown.
	 */
	private int lookState=1;
	/**
	 * Read-only display of the phone number taken from the intent's "phone" extra; this is also
	 * the number sent with both requests.
	 */
	private TextView phoneText;
	private EditText passwordEdit;
	private EditText codeEdit;
	private Button sendCodeButton;
	private TextView titleText;
	private LinearLayout lookLayout;
	private ImageView lookImage;

	@Override
	protected void initData() {
		titleText=(TextView)findViewById(R.id.title_le);
		titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);
		phoneText=(TextView)findViewById(R.id.editText);
		codeEdit=(EditText)findViewById(R.id.code);
		passwordEdit=(EditText)findViewById(R.id.editTextpass);
		sendCodeButton = (Button)findViewById(R.id.send_code);
		confirmButton=(Button)findViewById(R.id.regis_bt);
		lookLayout= (LinearLayout)findViewById(R.id.look);
		lookImage=(ImageView)findViewById(R.id.look_img);
	}
	/**
	 * The send-code click passes type "2". Unlike the registration screen, type 1 here also clears
	 * the stored user before opening login.
	 */
	public void sendSmsCode(String phone, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		ApiClient api = ApiClient.getInstance(getSelf());
		api.request(ApiUrls.sendSmsPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
			}

			@Override
			public void onError(String error) {
				
			}
	
			@Override
			public void onProgress(int type) {
				if (type == 0){
					openActivity(LoginActivity.class);
				}else if(type==1){
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(UpdatePassActivity.this, "您的账号已在另一台设备上登录",
							Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					
				}
			}
		});
	}
	
	
	/**
	 * Unlike registration, no orgCode is sent here; only the phone number, new password and code.
	 */
	public void updatePassword(String phone, String password, String verificationCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verificationCode", verificationCode);
		ApiClient api = ApiClient.getInstance(getSelf());
		api.request(ApiUrls.modifyPasswordPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
			}

			@Override
			public void onError(String data) {
				// Stores the parsed user and shows the toast, then starts logout, whose onProgress
				// clears that same user again.
				InfoModel user = ResponseParser.parseInfo(data);
				RalreTixLocation.getInstance().saveUser(user);
				Toast.makeText(UpdatePassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				logout();
			}
			
			@Override
			public void onProgress(int type) {
				if (type == 0){
				openActivity(LoginActivity.class);
				}else if(type==1){
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(UpdatePassActivity.this, "您的账号已在另一台设备上登录",
							Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					
				}
			}
		});
	}
	
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_update_pass, null);
	}

	@Override
	protected void initView() {
		titleText.setText("修改密码");
		titleBar.setVisibility(View.VISIBLE);
		Typeface type=Typeface.createFromAsset(getAssets(),"fonts/verdana.ttf");
		phoneText.setTypeface(type);
		passwordEdit.setTypeface(type);
		codeEdit.setTypeface(type);
		// If the extra is missing or empty, the layout's own text stays, and onClick validates
		// whatever text remains.
		String phone=getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(phone)){
			phoneText.setText(phone);
		}
	}
	
	@Override
	protected void initListener() {
		sendCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		lookLayout.setOnClickListener(this);
		// The code field is watched here rather than the phone field, because the phone number
		// cannot be edited on this screen.
		codeEdit.addTextChangedListener(this);
	}
	public void logout() {
		// Logout sends no parameters and uses typeGet rather than typePost.
		HashMap<String, String> params = null;
		ApiClient api = ApiClient.getInstance(getSelf());
		api.request(ApiUrls.logoutPath, TypeCodes.typeGet, params, new DownloadCallback() {
			@Override
			public void onSuccess(String data) { }

			@Override
			public void onError(String error) { 
				
			}
			
				@Override
				public void onProgress(int type) {
					// Runs for every progress type: the in-memory user, the stored user and the
					// "login" preferences are all cleared before routing. Types other than 0 and 1
					// still end with finish() but open no new screen.
					RalreTixLocation.getInstance().saveUser(null);
					saveLoginCredentials("", "");
				if (type == 0){
					openActivity(LoginActivity.class);
				}else if(type==1){
					Toast.makeText(UpdatePassActivity.this, "您的账号已在另一台设备上登录",
							Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					
				}
				finish();
			}
		});
	}
	public void saveLoginCredentials(String loginCode, String password) {
		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// commit() writes synchronously; from logout it stores empty strings under "name" and
		// "pass".
		sp.edit().putString("name", loginCode).putString("pass", password).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			// Starts a 60-second countdown on the button, ticking once a second, before the SMS
			// request is sent.
			new CodeCountDownTimer(60000L, 1000L, sendCodeButton).start();
			sendSmsCode(phoneText.getText().toString().trim(), "2");
			break;
		case R.id.regis_bt:
			String phone = phoneText.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			// The phone number is checked with isValidPhone here rather than by the length check
			// used on the registration screen. Validation stops at the first failing check, with
			// its toast.
			if(!AmountFormatter.isValidPhone(phone)){
				Toast.makeText(this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!AmountFormatter.isValidPassword(password)){
				Toast.makeText(this, "请输入6-12数字+字母密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (code.length() !=4) {
				Toast.makeText(this, "请输入正确4位验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			updatePassword(phone, password, code);
			break;
		case R.id.rl_titel_break:
			exit();
			break;
		case R.id.look:
			if(lookState==1){
				lookState=2;
				lookImage.setBackgroundResource(R.drawable.looks);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				passwordEdit.setSelection(passwordEdit.getText().length());
			}else{
				lookState=1;
				lookImage.setBackgroundResource(R.drawable.pass_look);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Disables the button before each edit of the code field; afterTextChanged turns it back
		// on only when the result is 4 characters long.
		confirmButton.setEnabled(false);
		confirmButton.setClickable(false);
		confirmButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// For example, typing the fourth digit enables the button, and deleting one digit leaves 3
		// and disables it again.
		if(s.length() != 4){
			confirmButton.setEnabled(false);
			confirmButton.setClickable(false);
			confirmButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
		}else{
			confirmButton.setEnabled(true);
			confirmButton.setClickable(true);
			confirmButton.setBackground(getResources().getDrawable(R.drawable.testbg));
			// At 4 characters, a new Binder over the password and code fields and a new callback
			// are installed, so later changes can switch the button on and off through onToggled.
			ButtonStateManager.Binder binder = new ButtonStateManager.Binder(confirmButton);
			binder.bind(passwordEdit, codeEdit);
			ButtonStateManager.setCallback(new BooleanCallback() {
				@Override
				public void onToggled(boolean isEnable) {
					if(isEnable){
						confirmButton.setEnabled(true);
						confirmButton.setBackground(getResources().getDrawable(R.drawable.testbg));
					}else{
						confirmButton.setEnabled(false);
						confirmButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
					}
					
				}
			});
			
		}
	}
	  @Override  
	    public void onResume() {  
	        super.onResume();  
	        // Paired with the call in onPause, so the analytics record the time this screen is in
	        // front.
	        MobclickAgent.onResume(this);
	    }  
	  @Override
	  public void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPause(this);
	    } 
}
