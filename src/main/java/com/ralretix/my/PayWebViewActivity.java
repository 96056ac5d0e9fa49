/*
 * Loads an online recharge page, given by the "path" intent extra, in a WebView and relays the
 * page's payment result back to the app. initView builds an Authorization header from the
 * RalreTixLocation token and only then calls initWebView, which configures settings, installs the
 * clients and loads the page. So headers must exist first, and initData must already have found
 * the views and read pagePath. Later links load in the same WebView with the header only for the
 * same scheme, host and port, while the listed app schemes are handed to other apps. Back presses
 * walk the web history before leaving.
 */
package com.ralretix.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseActivity;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

public class PayWebViewActivity extends BaseActivity {
	private WebView webView;
	private HashMap<String, String> headers; // 附加头
	private String pagePath;// 页面链接
	private RelativeLayout backLayout;
	private TextView titleView;
	private ProgressBar progressBar;

	/*
	 * @Discription 初始化WebView
	 */
	private void initWebView() {
		// 获取WebView配置
		WebSettings webSettings = webView.getSettings();
		// 启动JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置允许加载DOM存储
		webSettings.setDomStorageEnabled(true);
		// 设置是否允许变焦
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// HTTP subresources on an HTTPS page are blocked. Before Lollipop this setting is not
			// applied.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// 添加js交互接口
		webView.addJavascriptInterface(new JsBridge(), "appInterface");

		// 设置Client显示操作
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// This overload carries no frame information, so it closes the screen on any error
				// it receives.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(PayWebViewActivity.this, "页面出错，请稍后重试！",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
				// 子资源（图片、脚本等）出错不关闭页面
				if (request.isForMainFrame()) {
					Toast.makeText(PayWebViewActivity.this, "页面出错，请稍后重试！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {

				super.onReceivedHttpError(view, request, errorResponse);
			}

			/*
			 * @因网页跳转，打开链接出现新页面处理方式
			 */
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// 与旧版回调同样处理，应用链接交给对应的客户端
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// A plain prefix test decides which links leave the WebView. A null url throws
					// inside the try and ends in the catch branch below.
					if (url.startsWith("weixin://")
							|| url.startsWith("alipays://")
							|| url.startsWith("mailto://")
							|| url.startsWith("tel://")
							|| url.startsWith("mqqapi://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					// Reached when startActivity fails, for example when no installed app handles
					// the scheme. The screen then closes instead of loading the link.
					Toast.makeText(PayWebViewActivity.this, "没有安装客户端！",
							Toast.LENGTH_SHORT).show();
					finish();
					return true;
				}
				// Every other link loads here with the headers chosen by headersFor, and returning
				// true tells the WebView not to load it again itself.
				view.loadUrl(url, headersFor(url));
				return true;
			}
		});
		// 设置Chrome显示东西
		webView.setWebChromeClient(new WebChromeClient() {
			// 显示进度匡
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// initData set the bar's max to 100, so newProgress maps onto it directly, and the
				// bar is hidden once it reaches 100.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(pagePath, headers);

	}

	/*
	 * 仅对与充值页面同源的链接附加请求头
	 */
	private HashMap<String, String> headersFor(String url) {
		// If either value is null, no headers are attached.
		if (pagePath != null && url != null) {
			Uri base = Uri.parse(pagePath);
			Uri target = Uri.parse(url);
			if (base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
					&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
					&& base.getPort() == target.getPort()) {
				return headers;
			}
		}
		return new HashMap<String, String>();
	}

	/*
	 * @Discription 初始化数据
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void initData() {
		setStatusBar();
		// Read here because initView later passes it to loadUrl through initWebView.
		pagePath = getIntent().getStringExtra("path");// 绑定地址
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setMax(100);

		titleView = (TextView) findViewById(R.id.title_le);
		backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_pay_web_view, null);
	}

	@Override
	protected void initView() {
		titleView.setText("在线充值");
		backLayout.setVisibility(View.VISIBLE);
		// 初始化请求头
		headers = new HashMap<String, String>();
		// header添加数据
		headers.put("Authorization", RalreTixLocation.getInstance()
				.getToken());

		// 初始化webView
		initWebView();
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// 拦截返回键
		if (webView.canGoBack()) {
			// The title-bar back button also comes here, so it steps back through the page history
			// before closing the screen.
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_titel_break:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while history exists, so onBackPressed only handles the back key
		// once no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	/*
	 * JS与java交互的类
	 */
	class JsBridge {
		/*
		 * @支付回调
		 */
		@JavascriptInterface
		public void rechargeCallback(String orderNo, String result) {
			// Only the exact text 已支付 counts as paid. Any other result is shown as a toast and the
			// page stays open.
			if (result.equals("已支付")) {
				Intent intent = new Intent(PayWebViewActivity.this,
						RechargeSuccessdActivity.class);
				startActivity(intent);
				ToastUtil.show(result);
				// Also closes the RechargeActivity held in its static instance field, when one is
				// set, before this screen exits.
				if (RechargeActivity.instance != null) {
					RechargeActivity.instance.finish();
				}
				// 退出当前页面
				exit();
			} else {
				ToastUtil.show(result);
			}

		}
	}
}
