/*
 * Drives the account tab: onResume switches the layout between signed-in and signed-out views, and
 * for a signed-in user it fetches the current profile with OkHttp. The response is parsed on the
 * OkHttp thread and stored in userInfo. A message with what 1 is then posted to messageHandler,
 * which fills in the balance and avatar on the thread that created the handler. Static helpers
 * measure, format and delete the internal and external cache directories for the cache row, and
 * the dialog behind the generalize row clears them and refreshes the shown size. Logging out sends
 * a request, then drops the saved user and stored credentials and opens the login screen.
 */
package com.ralretix.ui.empty;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.picasso.Picasso;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;
import com.ralretix.model.ResultModel;
import com.ralretix.view.CircularImageView;
import com.ralretix.view.CommonDialog;
import com.ralretix.view.ToastUtil;

import log.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EMyFragment extends BaseFargment {
	private TextView registerText, loginText, cacheText;
	private TextView balanceText, phoneText, dotText;
	private ImageView arrowImage;
	private Button rechargeButton, withdrawButton;
	private LinearLayout headLayout, bankingLayout, loginLayout;
	private RelativeLayout holdLayout, detailLayout, generalizeLayout, setUpLayout, noticeLayout;
	private View bankingLine, loginLine;
	private CircularImageView headImage;
	/**
	 * Last profile parsed from the server; it is written on the OkHttp thread before the message
	 * is posted and read by messageHandler.
	 */
	private InfoModel userInfo;

	/**
	 * Sums file lengths recursively through subdirectories. If listing fails, e.g. listFiles
	 * returns null for a missing directory, the exception is caught and the total reached so far
	 * is returned, 0 at the top level.
	 */
	public static long getDirSize(File file) {
		long size = 0;
		try {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				// 递归调用继续统计
				if (children[i].isDirectory()) {
					size = size + getDirSize(children[i]);
				} else {
					size = size + children[i].length();
				}
			}
			return size;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return size;
	}

	/**
	 * 将字节数格式化为带K、M、GB、TB的字符串
	 * 
	 * @param size
	 *            字节数
	 * @return 格式化后的字符串
	 */
	public static String formatSize(double size) {

		// Each step divides by 1024 and stops at the first unit where the value is below 1024,
		// rounding half-up to two decimals. E.g. 500 bytes gives 0.49 K, which is below 1, so
		// "0K"; 1536 gives "1.50K"; 3,145,728 gives "3.00M".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString gives BigDecimal the shortest decimal form of the
			// double rather than its full binary expansion.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 清除内部缓存目录，外部存储可用时也清除外部缓存目录
	 */
	public static void clearCache(Context context) {
		deleteDir(context.getCacheDir());
		// The external cache is touched only while external storage is mounted; getCacheSize
		// applies the same check.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 获取内部缓存与外部缓存的总大小（格式化后的字符串）
	 */
	public static String getCacheSize(Context context) {
		long cacheSize = getDirSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			cacheSize += getDirSize(context.getExternalCacheDir());
		}
		return formatSize(cacheSize);
	}

	/**
	 * Depth-first, so children are deleted before their directory. It stops and returns false at
	 * the first entry that cannot be deleted, and a null dir returns false. The cache directory
	 * itself is deleted too, not only its contents.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir != null && dir.delete();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.e_my;
	}

	@Override
	protected void initData() {
		loginText = (TextView) findView(R.id.my_login);
		registerText = (TextView) findView(R.id.my_regis);
		headLayout = (LinearLayout) findView(R.id.head_layout);
		holdLayout = (RelativeLayout) findView(R.id.myhold);
		detailLayout = (RelativeLayout) findView(R.id.detail);
		generalizeLayout = (RelativeLayout) findView(R.id.generalize);
		bankingLayout = (LinearLayout) findView(R.id.banking_layout);
		loginLayout = (LinearLayout) findView(R.id.login_layout);
		bankingLine = findView(R.id.banking_line);
		loginLine = findView(R.id.login_line);
		withdrawButton = (Button) findView(R.id.withdraw);
		rechargeButton = (Button) findView(R.id.recharge);
		phoneText = (TextView) findView(R.id.phones);
		balanceText = (TextView) findView(R.id.number_pic);
		arrowImage = (ImageView) findView(R.id.my_arrows_im);
		setUpLayout = (RelativeLayout) findView(R.id.set_up);
		headImage = (CircularImageView) findView(R.id.head);
		noticeLayout = (RelativeLayout) findView(R.id.rl_notice);
		dotText = (TextView) findView(R.id.tv_dot);
		cacheText = (TextView) findView(R.id.tv_cache);

	}

	// 存放登录账户的名字和密码
	public void saveLogin(String username, String password) {
		// Stored in the private "login" preferences under "name" and "pass"; commit writes
		// synchronously. logout calls this with empty strings to blank them.
		SharedPreferences shp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = shp.edit();
		editor.putString("name", username);
		editor.putString("pass", password);
		editor.commit();
	}

	@Override
	protected void initView() {
		LogUtil.log("initOperation");
		// The size is computed on the calling thread when the view is set up; on failure the text
		// is left as it was.
		try {
			String cache = getCacheSize(getActivity());
			cacheText.setText(cache);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	protected void initListener() {
		registerText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		holdLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		generalizeLayout.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		setUpLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
	}

	public void loadUserInfo() {
		OkHttpClient okHttpClient = new OkHttpClient();
		// Requires a signed-in user, since the token is read from the info model.
		final Request request = new Request.Builder()
				.addHeader("Authorization", RalreTixLocation.getInstance().getInfoModel().getToken())
				.url(ApiUrls.mobileTacticsUrl + ApiUrls.currentPublisherPath).get().build();
		// The callbacks run on an OkHttp thread, so the views are updated only through
		// messageHandler.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ToastUtil.show("数据请求失败，请重试！");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// The body can be read only once, so the same string feeds both parseResult for
				// the status and ResponseParser for the profile.
				String msg = response.body().string();
				ResultModel model = parseResult(msg);
				if (model.isDone()) {
					userInfo = ResponseParser.parseInfo(msg);
					// Copies the fresh balance into the shared info model when the user is still
					// signed in.
					if (RalreTixLocation.getInstance().getInfoModel() != null) {
						RalreTixLocation.getInstance().getInfoModel().setAvailableBalance(userInfo.getAvailableBalance());
					}
					Message message = new Message();
					message.what = 1;
					messageHandler.sendMessage(message);
					RalreTixLocation.mode = 0;
				} else {
					ToastUtil.show(model.getMessage());
				}
			}
		});
	}

	public void logout() {
		ApiClient.getInstance(getActivity()).request(ApiUrls.logoutPath, TypeCodes.typeGet, null,
				new DownloadCallback() {

					@Override
					public void onSuccess(String msg) {

					}

					@Override
					public void onProgress(int flag) {
						// The saved user and credentials are cleared and login is opened from the
						// progress callback; success and error do nothing.
						RalreTixLocation.getInstance().saveUser(null);
						saveLogin("", "");
						openActivity(LoginActivity.class);
					}

					@Override
					public void onError(String json) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_login:
			openActivity(LoginActivity.class);
			break;
		case R.id.my_regis:
			openActivity(ERegisActivity.class);
			break;
		case R.id.myhold:
			// The hold row opens the account screen only when signed in, otherwise the login
			// screen.
			if (RalreTixLocation.getInstance().getInfoModel() != null) {
				openActivity(EAccountActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}

			break;
		case R.id.generalize:
			// The cache is cleared only when the dialog's bt_ok is pressed; the size is then
			// recomputed and the dialog dismissed after the text updates.
			final CommonDialog dialog = new CommonDialog(getActivity(), R.style.AlertDialogStyle);
			dialog.show();
			dialog.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearCache(getActivity());
					try {
						String cache = getCacheSize(getActivity());
						cacheText.setText(cache);
						dialog.dismiss();
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			});
			break;
		case R.id.detail:
			openActivity(EAboutUsActivity.class);
			break;
		case R.id.set_up:
			// The dialog's button listener calls logout.
			showDialog(getActivity(), "提示", "你是否要退出当前账户", "取消", "确定", dialogButton -> {
				logout();
			});
			break;
		default:
			break;
		}

	}

	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs the fragment,
	 * which is where balance and avatar updates run.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 可提现现金
				if (userInfo.getAvailableBalance().compareTo(new BigDecimal(0)) == 0) {
					balanceText.setText("￥0.0");

				} else {
					balanceText.setText("￥" + AmountFormatter.format(userInfo.getAvailableBalance()));
				}
				String headPortrait = userInfo.getHeadPortrait();
				// A null portrait URL falls back to the default head image.
				if (headPortrait != null) {
					Picasso.with(getActivity()).load(headPortrait).into(headImage);
				} else {
					headImage.setImageResource(R.drawable.head);
				}
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.log("onResume");
		// A non-null info model means signed in: the login row is hidden, the masked phone shown
		// and a fresh profile requested on every resume.
		if (RalreTixLocation.getInstance().getInfoModel() != null) {
			dotText.setVisibility(View.GONE);
			bankingLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			loginLine.setVisibility(View.GONE);
			phoneText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			RalreTixLocation.getInstance().getInfoModel().getAvailableBalance();
			balanceText.setVisibility(View.GONE);
			setUpLayout.setVisibility(View.VISIBLE);
			String phone = RalreTixLocation.getInstance().getInfoModel().getPhone();
			// Masks the middle four digits, e.g. "12345678901" becomes "123****8901"; the phone
			// must have at least 11 characters.
			phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
			loadUserInfo();
		} else {
			// Signed out: shows the login row, a placeholder balance and the logged-out avatar,
			// and hides the set-up row.
			dotText.setVisibility(View.GONE);
			bankingLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			loginLine.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
			balanceText.setVisibility(View.GONE);
			balanceText.setText("--.--");
			headImage.setImageResource(R.drawable.no_login_head);
			setUpLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			LogUtil.log("onHiddenChanged");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LogUtil.log("setUserVisibleHint");
		}
	}

}
