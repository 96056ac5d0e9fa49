/*
 * Logs a user in with phone and password, then sends the device's JPush registration ID to the
 * server. A watcher on the password field restyles the login button by length and binds it to both
 * inputs. A second watcher on the phone field clears the password whenever the phone is emptied.
 * The response handed to onError is parsed into an InfoModel and stored as the current user, and
 * its token is written to shared preferences before the registration ID upload runs. The title-bar
 * right control picks a registration screen from the app channel and an enabled flag.
 */
package com.ralretix.app;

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

import cn.jpush.android.api.JPushInterface;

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
import com.ralretix.ui.empty.ERegisActivity;
import com.ralretix.util.ConnectionChecker;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * @ClassName: LoginActivity
 * @Description: 登陆
 * 
 */
public class LoginActivity extends BaseActivity implements TextWatcher {

	/**
	 * 1 means masked and 2 means shown. The field is static, so it persists across instances and
	 * is separate from ForgetActivity's own flag.
	 */
	private static int state = 1;
	private TextView title_le;
	private RelativeLayout rl_titel_break;
	private EditText editText;
	private Button login_bt;
	private RelativeLayout rl_title_right;

	private EditText editTextpass;
	private LinearLayout look;
	private ImageView look_img;
	
	private TextView find;

	@Override
	protected void initData() {
		title_le = (TextView) findViewById(R.id.title_le);
		rl_titel_break = (RelativeLayout) findViewById(R.id.rl_titel_break);
		editText = (EditText) findViewById(R.id.editText);
		login_bt = (Button) findViewById(R.id.login_bt);
		rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
		
		editTextpass = (EditText) findViewById(R.id.editTextpass);
		
		look = (LinearLayout) findViewById(R.id.look);
		look_img = (ImageView) findViewById(R.id.look_img);
		
		find = (TextView) findViewById(R.id.find);
	}
	
	/**
	 * Writes under the key "name" in the private "login" file. commit writes synchronously, and
	 * its boolean result is ignored.
	 */
	public void saveUserName(String userName){
		getSharedPreferences("login", MODE_PRIVATE).edit().putString("name", userName).commit();
    }
	
	/**
	 * Both are set from the trimmed inputs on each login tap, before login is called.
	 */
	String phone,password;

	/**
	 * @Description: 登陆
	 */
	public void login(String phone, String pass) {
		// Each of the three callbacks below dismisses this dialog.
		LoadingDialog.show(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("password", pass);
		ApiClient.getInstance(getSelf()).request(ApiUrls.loginPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onProgress(int code) {
				// Code 0 reopens the login screen. Code 1 also clears the stored user and shows
				// the notice about another device.
				LoadingDialog.dismiss(LoginActivity.this);
				if (code == 0) {
					openActivity(LoginActivity.class);
				} else if (code == 1) {
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(LoginActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}
			
			@Override
			public void onError(String data) {
				// The order matters: the user is stored, its token is saved under "name", the
				// JPush registration ID is read and uploaded, and the dialog is dismissed last.
				InfoModel model = ResponseParser.parseInfo(data);
				RalreTixLocation.getInstance().saveUser(model);
				saveUserName(model.getToken());
				String registrationID = JPushInterface.getRegistrationID(LoginActivity.this);
				uploadRegistrationId(registrationID);
				LoadingDialog.dismiss(LoginActivity.this);
			}
			
			@Override
			public void onSuccess(String data) {
				ToastUtil.show(data);
				LoadingDialog.dismiss(LoginActivity.this);
			}
		});
	}
	
	/**
     * 上传JPushRegistrationID
     */
    private void uploadRegistrationId(String registrationId) {
    	HashMap<String, String> params = new HashMap<>();
    	params.put("registrationId", registrationId);
    	ApiClient.getInstance(getSelf()).request(ApiUrls.registrationIdPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onProgress(int code) {
			}
			
			@Override
			public void onError(String data) {
				// Only onError acts, and it closes the login screen; the progress and success
				// callbacks do nothing.
				exit();
			}
    		
			@Override
			public void onSuccess(String data) {
			}
		});
    }

	@Override
	public void afterTextChanged(Editable s) {
		// This watcher is attached only to the password field. Clickability follows password
		// length: 5 characters leaves the button unclickable and 6 makes it clickable. The
		// callback below sets the enabled state separately.
		if (s.length() >= 6) {
			login_bt.setClickable(true);
			login_bt.setBackground(getResources().getDrawable(R.drawable.testbg));
		} else {
			login_bt.setClickable(false);
			login_bt.setBackground(getResources().getDrawable(R.drawable.testbgclick));
		}
		// A new Binder over phone and password is created on every password edit, and the static
		// callback is replaced each time.
		new ButtonStateManager.Binder(login_bt).bind(editText, editTextpass);
		ButtonStateManager.setCallback(new BooleanCallback() {
			@Override
			public void onToggled(boolean toggled) {
				if (toggled) {
					login_bt.setEnabled(true);
					login_bt.setBackground(getResources().getDrawable(R.drawable.testbg));
				} else {
					login_bt.setEnabled(false);
					login_bt.setBackground(getResources().getDrawable(R.drawable.testbgclick));
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_login, null);
	}

	@Override
	protected void initView() {
		title_le.setText("登录");
		rl_titel_break.setVisibility(View.VISIBLE);
		rl_title_right.setVisibility(View.VISIBLE);
		// Sets the paint flags so the forgot-password text is drawn underlined.
		find.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		editText.setTypeface(face);
		editTextpass.setTypeface(face);
	}

	@Override
	protected void initListener() {
		rl_titel_break.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		look.setOnClickListener(this);
		find.setOnClickListener(this);
		
		editTextpass.addTextChangedListener(this);
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the phone field also empties the password field, which in turn fires
				// the password watcher.
				if(s.length() <=0){
					editTextpass.setText("");
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.find:
				openActivity(ForgetActivity.class);
				break;
			case R.id.login_bt:
				// With no connection, the tap does nothing and shows no message. Only the phone is
				// checked here; the password is sent as typed.
				if (ConnectionChecker.isConnected()) {
					phone = editText.getText().toString().trim();
					password = editTextpass.getText().toString().trim();
					if (!AmountFormatter.isValidPhone(phone)) {
						Toast.makeText(this, "请输入正确11位手机号码", Toast.LENGTH_SHORT).show();
						return;
					}
					login(phone, password);
				}
				break;
			case R.id.rl_title_right:
				// Channel "ralretix" always opens RegisActivity. Other channels open
				// ERegisActivity only when enabled is false. Every branch closes this screen after
				// starting the next one.
				if("ralretix".equals(RalreTixLocation.appChannel)){
					openActivity(RegisActivity.class);
					exit();
				} else{
					if(!RalreTixLocation.enabled){
						openActivity(ERegisActivity.class);
						exit();
					} else{
						openActivity(RegisActivity.class);
						exit();
					}
				}
				break;
			case R.id.rl_titel_break:
				exit();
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
