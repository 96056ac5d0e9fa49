/*
 * Shows an agreement page in a WebView, with a progress bar and a back control in the title bar.
 * initData finds the views. initView then sets the title and calls initWebView, which loads the
 * page and feeds load progress into the bar. initListener sends title-bar taps to onClick, so
 * initData must run before the other two. The hardware back key steps back through WebView history
 * before it leaves the screen.
 */
package com.ralretix.app;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.base.BaseActivity;

/**
 * @ClassName: AgreementActivity
 * @Description: 协议
 * 
 */
public class AgreementActivity extends BaseActivity {
	
	private RelativeLayout rl_titel_break;
	private TextView title_le;
	private ProgressBar pb;
	private WebView webView;

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		// The starting intent must carry an extras bundle. When its "url" key is absent, the page
		// bundled in assets is loaded instead.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url","file:///android_asset/registrationProtocol.html");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 on, the WebView loads HTTP sub-resources inside HTTPS pages; older
			// versions skip this call.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.loadUrl(url);
		
		// 为WebView设置代理
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		// 为WebView设置客户端
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, matching the max set in initData. At 100 the bar is
				// removed from the layout.
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void initData() {
		title_le = (TextView) findViewById(R.id.title_le);
		rl_titel_break = (RelativeLayout) findViewById(R.id.rl_titel_break);
		
		webView = (WebView) findViewById(R.id.web_view);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
	}
	
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_agreement, null);
	}

	@Override
	protected void initView() {
		title_le.setText("协议");
		rl_titel_break.setVisibility(View.VISIBLE);
		
		initWebView();
	}

	@Override
	protected void initListener() {
		rl_titel_break.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_titel_break:
			exit();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops WebView history first; only when there is no history does the default handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
