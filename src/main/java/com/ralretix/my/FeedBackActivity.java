/*
 * Feedback screen. onClick either exits on the back bar or, for the send button, trims the text,
 * rejects empty input and posts it as the content parameter to feedbackPath. The callback shows a
 * message toast in onSuccess, opens the login screen on any onProgress value, and in onError
 * thanks the user and closes the screen.
 */
package com.ralretix.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/**
 * Feedback: a text and a send; the server keeps it.
 */
public class FeedBackActivity extends BaseActivity {
	private EditText contentEdit;

	@Override
	protected void initData() {
		contentEdit = (EditText) findViewById(R.id.et_content);
		((TextView) findViewById(R.id.title_le)).setText("意见反馈");
		findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_feed_back, null);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		findViewById(R.id.rl_titel_break).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back bar and bt_send are registered, so every other click that reaches this
		// point is a send.
		if (v.getId() == R.id.rl_titel_break) {
			exit();
			return;
		}
		// trim() makes input of only spaces count as empty, so such input is rejected below.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show("请输入反馈内容");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		ApiClient.getInstance(getSelf()).request(ApiUrls.feedbackPath, TypeCodes.typePost, params, new DownloadCallback() {
			@Override
			public void onSuccess(String message) {
				ToastUtil.show(message);
			}

			@Override
			public void onProgress(int event) {
				openActivity(LoginActivity.class);
			}

			@Override
			public void onError(String body) {
				ToastUtil.show("感谢您的反馈！");
				exit();
			}
		});
	}
}
