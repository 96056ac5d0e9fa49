/*
 * Overrides setPayPass to post the password as paymentPassword to initPaymentPasswordPath. The
 * callback toasts the message in onSuccess and sends the user to login when onProgress gives 0 or
 * 1. In onError it reports success and closes the screen.
 */
package com.ralretix.my;

import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/**
 * Sets the first payment password: PayPassActivity's two equal 6-digit entries, sent without an
 * SMS code; then back to the screen that opened it.
 */
public class InitPayPassActivity extends PayPassActivity {

	@Override
	public void setPayPass(String password) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("paymentPassword", password);

		ApiClient.getInstance(getSelf()).request(ApiUrls.initPaymentPasswordPath, TypeCodes.typePost, paras,
				new DownloadCallback() {
					@Override
					public void onSuccess(String errorMsg) {
						ToastUtil.show(errorMsg);
					}

					@Override
					public void onProgress(int id) {
						if (id == 0) {
							openActivity(LoginActivity.class);
						} else if (id == 1) {
							// Unlike GeneralizeActivity, status 1 shows the notice and opens login
							// without clearing the stored user; other ids do nothing.
							Toast.makeText(InitPayPassActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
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
}
