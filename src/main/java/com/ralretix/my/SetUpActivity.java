/*
 * Settings screen that shows and clears the app cache, reports real-name certification and signs
 * the user out. The cache size sums the internal cache directory and, when external storage is
 * mounted, the external one, then formats the total with formatSize. Clearing deletes those
 * directories after a confirm dialog. Each onResume sends a user who is not signed in to login,
 * and otherwise reloads certification from settingRemindPath. Logout calls logoutPath and clears
 * the saved user and stored login fields in its onProgress callback.
 */
package com.ralretix.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.settings.FragCertification;
import com.ralretix.view.CommonDialog;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置页面
 */
public class SetUpActivity extends BaseActivity {
	private TextView titleText, cacheSizeText, certificationText;
	private RelativeLayout cleanCacheLayout, aboutUsLayout, logoutLayout;
	private RelativeLayout titleBar;
	private RelativeLayout certificationLayout;
	private ImageView certificationArrow;
	private static int REQUEST_CODE = 1001;

	/**
	 * Sums file lengths under file, recursing into subdirectories. listFiles returns null for a
	 * path that is not a readable directory, and a null file throws too; the catch turns either
	 * into a partial sum, 0 at that level. Each recursive call has its own catch, so one
	 * unreadable subdirectory does not stop its siblings from being counted.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return size;
	}

	/**
	 * Divides by 1024 per unit and returns the first unit where the value is below 1024, rounded
	 * half up to two places: 1536 bytes gives "1.50K" and 3145728 gives "3.00M". Below 1024 bytes
	 * the result is an empty string, so a near-empty cache shows no text.
	 */
	public static String formatSize(double size) {
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			return "";
		}

		double megaByte = kiloByte / 1024.0;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "K";
		}

		double gigaByte = megaByte / 1024.0;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "M";
		}

		double teraBytes = gigaByte / 1024.0;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		}
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache(Context context) {
		// deleteFolder also tries to delete each cache directory itself; the external one is
		// cleared only when storage is mounted.
		deleteFolder(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFolder(context.getExternalCacheDir());
		}
	}

	/**
	 * 获取缓存大小
	 */
	public static String getCacheSize(Context context) {
		// Measures the same directories under the same mounted check as clearCache, so the figure
		// shown is what clearing targets.
		long cacheSize = getFolderSize(context.getCacheDir());

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheSize += (getFolderSize(context.getExternalCacheDir()));
		}

		return formatSize(cacheSize);
	}

	/**
	 * Children are deleted first because File.delete removes only empty directories. The first
	 * child that fails stops the walk, and its parent is left in place. A null folder (no external
	 * cache) deletes nothing.
	 */
	private static boolean deleteFolder(File file) {
		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFolder(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return file != null && file.delete();
	}

	private void loadCertificationStatus() {
		ApiClient.getInstance(getSelf()).request(ApiUrls.settingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {
			@Override
			public void onProgress(int event) {
				// The saved user is cleared for every event before the event is checked, so both 0
				// and 1 lead to login with no user saved.
				RalreTixLocation.getInstance().saveUser(null);
				if (event == 0) {
					openActivity(LoginActivity.class);
				} else if (event == 1) {
					Toast.makeText(getSelf(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);
				}
			}

			@Override
			public void onError(String result) {
				// A reply that parses as SettingRemindModel sets the row; a null parse is routed
				// to onSuccess to toast a network error.
				SettingRemindModel settingRemindModel = ResponseParser.parseSettingRemind(result);
				if (settingRemindModel != null) {
					// Skips the view updates when the reply arrives after this screen has started
					// finishing.
					if (!isFinishing()) {
						if (settingRemindModel.isSettingRealName()) {
							certificationText.setText("已认证");
							// INVISIBLE keeps the arrow's space, and disabling the row stops taps
							// on it from reopening certification once it is done.
							certificationArrow.setVisibility(View.INVISIBLE);
							certificationLayout.setEnabled(false);
						} else {
							certificationArrow.setVisibility(View.VISIBLE);
							certificationText.setText("未认证");
							certificationLayout.setEnabled(true);
						}
					}
				} else {
					onSuccess("网路异常！");
				}
			}

			@Override
			public void onSuccess(String message) {
				Toast.makeText(getSelf(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void openCertification() {
		// Opened for a result; when it closes, onResume runs here again and reloads the status, so
		// the row reflects a just-finished certification.
		startActivityForResult(ActCommon.newIntent(this, FragCertification.class, "实名认证", null), REQUEST_CODE);
	}

	@Override
	protected void initData() {
		cleanCacheLayout = (RelativeLayout) findViewById(R.id.clean_cache);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us);
		logoutLayout = (RelativeLayout) findViewById(R.id.out);
		titleBar = (RelativeLayout) findViewById(R.id.rl_titel_break);
		certificationLayout = (RelativeLayout) findViewById(R.id.layout_certification);
		titleText = (TextView) findViewById(R.id.title_le);
		cacheSizeText = (TextView) findViewById(R.id.cache);
		certificationText = (TextView) findViewById(R.id.tv_certification);
		certificationArrow = (ImageView) findViewById(R.id.iv_cer_next);
		titleBar.setVisibility(View.VISIBLE);
		titleText.setText("设置");
	}

	public void saveLoginInfo(String name, String pwd) {
		SharedPreferences user = getSharedPreferences("login", Context.MODE_PRIVATE);
		// commit writes synchronously; logout passes empty strings to blank the stored name and
		// password.
		user.edit().putString("name", name).putString("pass", pwd).commit();
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_set_up, null);
	}

	@Override
	protected void initView() {
		if (RalreTixLocation.getInstance().getInfoModel() == null)  {
			logoutLayout.setVisibility(View.GONE);
		}else{
			logoutLayout.setVisibility(View.VISIBLE);
		}
		// A failure measuring the cache is only printed, leaving the size text as the layout set
		// it.
		try {
			String cacheSize = getCacheSize(getSelf());
			cacheSizeText.setText(cacheSize);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	protected void initListener() {
		cleanCacheLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		certificationLayout.setOnClickListener(this);
	}

	public void logout() {
		ApiClient.getInstance(getSelf()).request(ApiUrls.logoutPath, TypeCodes.typeGet, null, new DownloadCallback() {
			@Override
			public void onProgress(int event) {
				// All local sign-out happens here, for any event: the saved user is cleared, the
				// stored name and password are blanked, login is opened and this screen is
				// finished.
				RalreTixLocation.getInstance().saveUser(null);
				saveLoginInfo("", "");
				openActivity(LoginActivity.class);
				finish();
			}

			@Override
			public void onError(String result) {

			}

			@Override
			public void onSuccess(String message) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clean_cache:// 清理缓存
				final CommonDialog commonDialog = new CommonDialog(this, R.style.AlertDialogStyle);
				commonDialog.show();
				commonDialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// dismiss sits inside the try, so if measuring the cache again throws, the
						// dialog stays open.
						clearCache(SetUpActivity.this);
						try {
							String cacheSize = getCacheSize(getSelf());
							cacheSizeText.setText(cacheSize);
							commonDialog.dismiss();
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				});
				break;
			case R.id.about_us:// 关于我们
				openActivity(AboutUsActivity.class);
				break;
			case R.id.rl_titel_break:
				exit();
				break;
			case R.id.out: //退出
				// logout runs only when the user confirms in the dialog.
				showDialog(SetUpActivity.this, "提示", "你是否要退出当前账户", "取消", "确定", view -> logout());
				break;
			case R.id.layout_certification:
				openCertification();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Checked on every resume, so coming back after the session was cleared sends the user to
		// login and closes settings; otherwise the certification row is refreshed.
		if (TextUtils.isEmpty(RalreTixLocation.getInstance().getToken()) || RalreTixLocation.getInstance().getInfoModel() == null) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			openActivity(LoginActivity.class);
			finish();
		} else {
			loadCertificationStatus();
		}
	}
}
