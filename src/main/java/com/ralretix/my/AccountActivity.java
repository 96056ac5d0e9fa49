/*
 * Runs the account settings screen. It reloads the user's reminder settings on each resume and
 * routes the card, payment-password and password rows by them, logs out, and changes the avatar.
 * The avatar flow is a chain of calls: a row tap checks storage permission, opens an image picker,
 * sends the picked image to a crop activity that writes into a temp file, and uploads that file as
 * multipart form data. The temp file name is made once in initView and reused by the picker, crop
 * and result steps, which must all point at the same file.
 */
package com.ralretix.my;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.UpdatePassActivity;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.util.FileUtils;
import com.ralretix.view.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AccountActivity extends BaseActivity{

	private TextView title_le;
	private RelativeLayout rl_titel_break;
	private RelativeLayout bank_car,pay_pass,upda_pass,out_login;
	private TextView pass_setting,car_setting,acount_phone;
	/**
	 * Stays null until loadAccountSettings parses a response, and is replaced on each resume.
	 */
	private SettingRemindModel settingModel;

	/**
	 * Holds only a file name; getTempImageFile joins it with FileUtils.getImageDir, and
	 * generateImageName sets it.
	 */
	private String imageFileName;
	private RelativeLayout rl_upload_heed;
	/**
	 * Posts the file at filePath to the avatar endpoint with the stored token in the Authorization
	 * header, and shows the outcome only as toasts. A missing file stops before any request is
	 * built.
	 */
	private void uploadAvatar(String filePath){
		final File tempFile = new File(filePath);
		if (!tempFile.exists()) {
			Toast.makeText(AccountActivity.this, "上传失败 ", Toast.LENGTH_SHORT).show();

		} else {
			// Takes the text after the last slash, so "/x/portrait_1234.jpg" gives
			// "portrait_1234.jpg"; a path with no slash gives index -1 + 1 = 0 and keeps the whole
			// string.
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
			OkHttpClient okHttpClient = new OkHttpClient();
			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("file",fileName,
							RequestBody.create(MediaType.parse("image/jpeg"), tempFile))
					.build();
			Request request = new Request.Builder()
					.addHeader("Authorization",getAuthToken()).url(ApiUrls.mobileTacticsUrl+ApiUrls.headPortraitPath).post(requestBody).build();
			// enqueue runs the call on an OkHttp worker thread, so both callbacks switch to the UI
			// thread before showing a Toast.
			okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AccountActivity.this,"上传失败  e.getLocalizedMessage()="+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
						}
					});

				}

				@Override
				public void onResponse(Call call, final Response response) throws IOException {
					response.body().string();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isSuccessful is true only for HTTP codes 200 to 299, so any other
							// status shows the failure toast even though the server answered.
							if(response.isSuccessful()){
								Toast.makeText(AccountActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(AccountActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}

	}

	/**
	 * 准备从图库选择图片,检查是否已经赋予读取权限
	 *
	 */
	private void prepareImagePick() {
		Environment.getExternalStorageDirectory();
		checkStoragePermission();
	}


	/**
	 * Without WRITE_EXTERNAL_STORAGE the system dialog is shown and the gallery opens later from
	 * onRequestPermissionsResult. If the permission is already granted, the gallery opens at once.
	 */
	private void checkStoragePermission() {
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			// Permission is not granted
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_CODE_STORAGE_PERMISSION);
		}else{
			openGallery();

		}
	}

	/**
	 * Starts an image-only content picker whose result returns to onActivityResult under
	 * REQUEST_CODE_GALLERY. On API 24 and above, the temp file is offered through the app's
	 * FileProvider authority with read and write grants. If no app can handle the intent, a toast
	 * is shown.
	 */
	private void openGallery() {
		try {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),"com.ralretix.app.fileprovider", getTempImageFile()));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
			}else {
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
			}

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "打开相册失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取保存图片的文件
	 */
	private File getTempImageFile(){
		// Only names the path; nothing is created here, and the file exists only after the crop
		// activity writes to it.
		return new File(FileUtils.getImageDir(this), imageFileName);
	}
	@Override
	protected void initData() {
		title_le=(TextView)findViewById(R.id.title_le);
		rl_titel_break=(RelativeLayout)findViewById(R.id.rl_titel_break);
		bank_car=(RelativeLayout)findViewById(R.id.bank_car);
		pay_pass=(RelativeLayout)findViewById(R.id.pay_pass);
		upda_pass=(RelativeLayout)findViewById(R.id.upda_pass);
		out_login=(RelativeLayout)findViewById(R.id.out_login);
		pass_setting=(TextView)findViewById(R.id.pass_setting);
		car_setting=(TextView)findViewById(R.id.car_setting);
		acount_phone=(TextView)findViewById(R.id.acount_phone);
		rl_upload_heed=(RelativeLayout)findViewById(R.id.rl_upload_heed);
	
	}
	
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_account, null);
	}

	@Override
	protected void initView() {
		title_le.setText("账户设置");
		rl_titel_break.setVisibility(View.VISIBLE);
		// The phone label is filled only when a logged-in user is stored; otherwise it keeps its
		// layout text.
		if(RalreTixLocation.getInstance().getInfoModel()!=null){
			acount_phone.setText(RalreTixLocation.getInstance().getInfoModel().getPhone());
		}
		// Setting the name here means one screen instance reuses the same temp path for every
		// pick.
		generateImageName();
	}

	@Override
	protected void initListener() {
		rl_titel_break.setOnClickListener(this);
		bank_car.setOnClickListener(this);
		pay_pass.setOnClickListener(this);
		upda_pass.setOnClickListener(this);
		out_login.setOnClickListener(this);
		rl_upload_heed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The card, pay-password and password rows wait for the settings to arrive.
		switch(v.getId()){
			case R.id.rl_titel_break:
				exit();
				break;
			case R.id.bank_car:
				if(settingModel==null){
					break;
				}
				// A count above zero opens the card list and otherwise the binding flow, so a
				// count of 0 goes straight to BindingActivity.
				if(settingModel.getBindCardCount()>0){
					openActivity(MyBankCardActivity.class);
				}else{
					openActivity(BindingActivity.class);
				}
				break;
			case R.id.pay_pass:
				if(settingModel==null){
					break;
				}
				// With a payment password already set, the change screen gets the account phone as
				// "phone". Otherwise the setup screen opens with no extras.
				if(settingModel.isSettingPaymentPassword()){
					Intent intent= new Intent(this, ChangPayPassActivity.class);
					intent.putExtra("phone", settingModel.getPhone());
					startActivity(intent);
				}else{
					openActivity(InitPayPassActivity.class);
					
				}
				
				break;
			case R.id.upda_pass:
				if(settingModel==null){
					break;
				}
				Intent intent = new Intent(this, UpdatePassActivity.class);
				intent.putExtra("phone", settingModel.getPhone());
				startActivity(intent);
				break;
			case R.id.out_login:
				// logout runs only from the listener handed to showDialog, not directly on the
				// tap.
				showDialog(AccountActivity.this,"提示","你是否要退出当前账户","取消","确定", view -> logout());
				break;
			case R.id.rl_upload_heed:
				prepareImagePick();
				break;
		}
		
	}
	/**
	 * The local session is cleared in onProgress, not onSuccess. For any code the stored user and
	 * saved name/password are wiped and the screen finishes. Code 0 goes to login; code 1 also
	 * tells the user another device signed in.
	 */
	public  void logout(){
		ApiClient.getInstance(getSelf()).request(ApiUrls.logoutPath,TypeCodes.typeGet , null, new DownloadCallback() {
			@Override
			public void onSuccess(String responseString) {
			}

			@Override
			public void onProgress(int code) {
				RalreTixLocation.getInstance().saveUser(null);
				saveLoginInfo("", "");
				if(code==0){
					openActivity(LoginActivity.class);		
				}else if(code==1){
					Toast.makeText(AccountActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);		
				}	
				finish();
			
			}
			@Override
			public void onError(String response) {
				
			}
		});
		
	}

	/**
	 * Writes both keys of the "login" preferences. commit writes synchronously on the calling
	 * thread, and the logout paths pass empty strings to clear the saved credentials.
	 */
	public void saveLoginInfo(String userName, String userPassword){
		this.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("name", userName).putString("pass", userPassword).commit();
	}

	public void loadAccountSettings(){
		// onSuccess only toasts the response text; onError parses it into settingModel and fills
		// the labels; onProgress handles the auth codes.
		ApiClient.getInstance(getSelf()).request(ApiUrls.settingRemindPath,TypeCodes.typeGet, null,new DownloadCallback() {
			
			@Override
			public void onSuccess(String responseString) {
				ToastUtil.show(responseString);
			}
			
			@Override
			public void onError(String response) {
				// The parsed model replaces the field, so later taps in onClick see the newest
				// settings. The lines below use it without a null check, so the parser must return
				// a model.
				settingModel=ResponseParser.parseSettingRemind(response);
				if(settingModel.isSettingPaymentPassword()){
					pass_setting.setText("已设置");
				}else{
					pass_setting.setText("未设置");
				}

				if(settingModel.getBindCardCount()>0){
					car_setting.setVisibility(View.VISIBLE);
					// The count is shown as plain text, so 2 cards display "2"; with none, GONE
					// removes the label from the layout.
					car_setting.setText(""+settingModel.getBindCardCount());
				}else{
					car_setting.setVisibility(View.GONE);
				}
				
			}
			@Override
			public void onProgress(int code) {
				// Code 0 only opens login and keeps the stored user. Code 1 also clears the user
				// and saved credentials and then closes this screen.
				if(code==0){
					openActivity(LoginActivity.class);
				}else if(code==1){
					Toast.makeText(AccountActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					RalreTixLocation.getInstance().saveUser(null);
					saveLoginInfo("","");
					openActivity(LoginActivity.class);	
	        		exit();
				}
			}
		});
	}
	/**
	 * Returns an empty string when no user is stored, so in that case uploadAvatar's header gets
	 * no null from here.
	 */
	public String getAuthToken(){
		if(RalreTixLocation.getInstance().getInfoModel()==null){
			return "";
		}
		return RalreTixLocation.getInstance().getInfoModel().getToken();
	}
	/**
	 * Request codes: 300 routes the picker result and 400 the crop result in onActivityResult, and
	 * 200 routes the permission answer in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_GALLERY = 300;
	private static final int REQUEST_CODE_CROP_PHOTO = 400;
	private static final int REQUEST_CODE_STORAGE_PERMISSION = 200;

	//生成图片文件名称
	public void generateImageName() {
		// A clock reading of 1234 ms gives "portrait_1234.jpg"; the millisecond time keeps names
		// from separate screen openings apart.
		imageFileName = "portrait_" + System.currentTimeMillis() + ".jpg";
	}

	//裁剪图片
	public void cropImage(Intent data) {
		if(data != null){
			Uri uri ;
			Intent intent = new Intent("com.android.camera.action.CROP");
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
				// On API 24 and above, the picked Uri is turned into a file path and rewrapped
				// through the app's FileProvider, so the crop activity gets a content Uri it can
				// be granted access to by the flags below.
				File file = new File(FileUtils.getPathFromUri(this,data.getData()));
				uri = FileProvider.getUriForFile(getSelf(),"com.ralretix.app.fileprovider",file);
				Uri originalUri = Uri.fromFile(getTempImageFile());
				intent.setDataAndType(uri, "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,originalUri);
				intent.putExtra("noFaceDetection", false);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else {
				//将未裁剪的图片和裁剪后的图片保存目录得到
				uri = data.getData();// 未剪切的图片文件
				Uri originalUri = Uri.fromFile(getTempImageFile());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					//识别不是正常文件的uri
					// 针对Android4.4，URI是content类型的问题
					String filePath = FileUtils.getPathFromUri(this,uri);
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
				} else {
					intent.setDataAndType(uri, "image/*");
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);//设置裁剪后的图片保存路径到intent
			}
			// setup crop
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", false);//不要直接返回，返回的data为null
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues the chain; a cancelled pick or crop ends it without a message.
		switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				if (resultCode == RESULT_OK) {
					cropImage(data);
				}
				break;
			case REQUEST_CODE_CROP_PHOTO: {
				if (resultCode== RESULT_OK) {
					try {
						File file = getTempImageFile();
						// The crop result is judged by whether the temp file exists, not by the
						// returned intent, because the image was written to that path.
						if (file != null && file.exists()) {
							uploadAvatar(file.getAbsolutePath());
						}else {
							Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e) {
						e.printStackTrace();
						Log.d("tag", e.getMessage());
						Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// The storage request in checkStoragePermission uses this code, so its answer is
			// handled here.
			case REQUEST_CODE_STORAGE_PERMISSION: {
				// An empty grantResults array, which an interrupted request yields, counts as
				// denied. A grant continues straight into the gallery, so the user need not tap
				// again.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGallery();

				} else {
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				// Returning skips the default branch, which would hand the code to the superclass.
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume keeps the labels and settingModel in step with changes made in
		// the card or password screens. With no stored user, the screen closes instead.
		if(RalreTixLocation.getInstance().getInfoModel()!=null){
			loadAccountSettings();
		}else{	
			exit();	
		}
		MobclickAgent.onResume(this);   
	}
}
