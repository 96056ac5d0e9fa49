/*
 * Drives the registration screen. It collects a phone number, password, SMS code and invite code,
 * checks them locally, then posts either an SMS request or a registration through ApiClient. Text
 * watching on the phone field enables the send-code button at exactly 11 characters. Once that
 * length is reached, it binds the register button's state to the three inputs through
 * ButtonStateManager. The invite code starts as a fixed value and may be replaced from the
 * analytics channel name. Server callbacks go to the login screen when onProgress reports type 0
 * or 1, and the analytics session is paired across onResume and onPause.
 */
package com.ralretix.app;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.base.BaseActivity;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.callback.DownloadCallback;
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
 * 注册
 * 
 */
public class RegisActivity extends BaseActivity implements TextWatcher  {
	private RelativeLayout titleBar;
	private TextView titleText;
	
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText codeEdit;
	private EditText inviteEdit;
	private TextView sendCodeButton;
	private TextView registerButton;
	
	private LinearLayout agreementLayout;
	private LinearLayout lookLayout;
	private ImageView lookImage;
	private TextView agreementText;
	
	/**
	 * Read in initView; a channel name containing "you_" supplies the invite code.
	 */
	private String channelName ;
	/**
	 * Whether this screen shows the password: 1 masked, as the field starts, 2 shown.
	 */
	private int lookState=1;
	@Override
	protected void initData() {
		titleText=(TextView)findViewById(R.id.title_le);
		titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);
		phoneEdit=(EditText)findViewById(R.id.editText);
		codeEdit=(EditText)findViewById(R.id.code);
		agreementText=(TextView)findViewById(R.id.xy);
		passwordEdit=(EditText)findViewById(R.id.editTextpass);
		sendCodeButton = (TextView)findViewById(R.id.send_code);
		registerButton=(TextView )findViewById(R.id.regis_bt);
		lookLayout= (LinearLayout)findViewById(R.id.look);
		lookImage=(ImageView)findViewById(R.id.look_img);
		
		inviteEdit = (EditText) findViewById(R.id.invite_editText);
		agreementLayout=(LinearLayout)findViewById(R.id.agre);

	}
	
	/**
	 * The send-code click passes type "1". On success the raw response string is shown as a toast.
	 * onError does nothing, so a failed send shows no message while the countdown started in
	 * onClick keeps running.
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
				// Type 1 shows the signed-in-elsewhere toast before opening login. Unlike
				// register, this path leaves the stored user in place.
				if (type == 0){
					openActivity(LoginActivity.class);
				}else if(type==1){
					Toast.makeText(RegisActivity.this, "您的账号已在另一台设备上登录",
							Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					
				}
			}
			
		});
	}
	
	
	/**
	 * The fourth argument is sent under the orgCode key; onClick passes the invite field's text
	 * there.
	 */
	public void register(String phone, String password, String verificationCode,String orgCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verificationCode", verificationCode);
		params.put("orgCode", orgCode);
		ApiClient api = ApiClient.getInstance(getSelf());
		api.request(ApiUrls.registerPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
			}

			// Parses the response into an InfoModel, stores it through saveUser, then leaves the
			// screen with exit().
			@Override
			public void onError(String data) {
				InfoModel user = ResponseParser.parseInfo(data);
				RalreTixLocation.getInstance().saveUser(user);
				exit();
			}
			
			@Override
			public void onProgress(int type) {
				if (type == 0){
				openActivity(LoginActivity.class);
				}else if(type==1){
					// Clears the stored user and token before returning to login.
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(RegisActivity.this, "您的账号已在另一台设备上登录",
							Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
					
				}
			}
		});
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_regis, null);
	}

	@Override
	protected void initView() {
		titleText.setText("注册");
		titleBar.setVisibility(View.VISIBLE);
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The font is loaded from assets each time the screen is built and applied to the three
		// input fields.
		Typeface type=Typeface.createFromAsset(getAssets(),"fonts/verdana.ttf");
		phoneEdit.setTypeface(type);
		passwordEdit.setTypeface(type);
		codeEdit.setTypeface(type);
		channelName=AnalyticsConfig.getChannel(this);
		// Sets the default invite code and makes the field non-editable; the channel check below
		// may replace the code.
		inviteEdit.setText("01012");
		inviteEdit.setEnabled(false);
		try{
			// For a channel such as "you_123", substring(4) drops the four-character prefix, so
			// the field shows "123". Any exception here is swallowed and the default code stays.
			if(channelName!=null&&channelName.contains("you_")){
				String inviteCode=channelName.substring(4, channelName.length());
				inviteEdit.setText(inviteCode);
				inviteEdit.setEnabled(false);

			}
		}catch(Exception e){
		}
	}

	@Override
	protected void initListener() {
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		// Only the phone field is watched. The state of the password and code fields reaches the
		// register button through the binder set up in afterTextChanged.
		phoneEdit.addTextChangedListener(this);
		lookLayout.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			// Starts a 60-second countdown on the button, ticking once a second, before the
			// request is sent and whatever its outcome.
			new CodeCountDownTimer(60000L, 1000L, sendCodeButton).start();
			sendSmsCode(phoneEdit.getText().toString().trim(), "1");
			break;
		case R.id.regis_bt:
			String phone = phoneEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String promotionCode = inviteEdit.getText().toString().trim();
			// The checks run in this order and stop at the first failure, each with its own toast:
			// exactly 11 characters after trim, then isValidPassword, then a code of 4 characters.
			if (phone.length() != 11) {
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
			register(phone, password, code,promotionCode);
			break;
		case R.id.rl_titel_break:
			exit();
			break;
		case R.id.look:
			if(lookState==1){
				lookState=2;
				lookImage.setBackgroundResource(R.drawable.looks);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				// Moves the cursor to the end of the text after the transformation changes, in
				// both states.
				passwordEdit.setSelection(passwordEdit.getText().length());
			}else{
				lookState=1;
				lookImage.setBackgroundResource(R.drawable.pass_look);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
			
			break;
		case R.id.agre:
			Bundle bundle = new Bundle();
			bundle.putString("url", "file:///android_asset/registrationProtocol.html");
			openActivity(AgreementActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	@Override
		public void afterTextChanged(Editable s) {//验证码，手机号码
		// Any length other than 11 disables sending, for example 10 digits, or 12 after a paste.
		if(s.length() != 11){
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
		}else{
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbg));
			// A new Binder and a new callback are registered each time the text changes to a
			// length of 11. The callback sets both the enabled state and the background of the
			// register button from isEnable.
			ButtonStateManager.Binder binder = new ButtonStateManager.Binder(registerButton);
			binder.bind(phoneEdit, passwordEdit, codeEdit);
			ButtonStateManager.setCallback(new BooleanCallback() {
				@Override
				public void onToggled(boolean isEnable) {
					if(isEnable){
						registerButton.setEnabled(true);
						registerButton.setBackground(getResources().getDrawable(R.drawable.testbg));
					}else{
						registerButton.setEnabled(false);
						registerButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
					}
					
				}
			});
			
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Switches to the disabled background before each edit. afterTextChanged then sets the
		// real state, so typing the 11th digit ends with the enabled background.
		sendCodeButton.setBackground(getResources().getDrawable(R.drawable.testbgclick));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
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
