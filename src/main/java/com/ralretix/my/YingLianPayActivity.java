/*
 * Opens a payment page in a WebView at the URL passed in the intent extra path, sending the saved
 * token both as an Authorization cookie and as a request header. initData reads the URL and views,
 * then initView fills the header map and calls initWebView, which installs the clients and loads
 * the page, so that order must hold. The page reports back through the appInterface JavaScript
 * object: a paid message opens RechargeSuccessdActivity and closes this screen and any open
 * RechargeActivity. Page errors close the screen, and session cookies are cleared in onDestroy.
 */
package com.ralretix.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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

public class YingLianPayActivity extends BaseActivity {

    private TextView titleText;
    private RelativeLayout titleBar;
    private WebView webView;
    /**
     * Headers for the first page load only, because shouldOverrideUrlLoading loads later links
     * without them. Filled in initView before initWebView reads it.
     */
    private HashMap<String, String> authHeaders;
    /**
     * Start URL from the intent extra path; used both for the cookie and for the first load.
     */
    private String path;
    private ProgressBar progressBar;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initData() {
    	setStatusBar();
        path = getIntent().getStringExtra("path");
        progressBar = findViewById(R.id.pb);
        progressBar.setMax(100);
        titleText = findViewById(R.id.title_le);
        titleBar = findViewById(R.id.rl_titel_break);
        webView = findViewById(R.id.web_view);
    }

    /**
     * Stores Authorization=<token> as a cookie for url, reads the cookies back, and returns true
     * if any cookie string exists for that url. Before Lollipop a CookieSyncManager sync is needed
     * to write the change out; later versions skip it.
     */
    public boolean syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "Authorization=" + RalreTixLocation.getInstance().getToken());

        String newCookie = cookieManager.getCookie(url);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this).sync();
        }

        return !TextUtils.isEmpty(newCookie);
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);//webView是否支持多点触摸缩放，默认false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Scripts in the page reach PayCallbackBridge as window.appInterface; only its
        // @JavascriptInterface method is exposed.
        webView.addJavascriptInterface(new PayCallbackBridge(), "appInterface");//添加js交互接口类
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported through this older overload closes the screen.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(YingLianPayActivity.this, "页面出错，请稍后重试！", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) { //子资源出错不关闭页面
                    Toast.makeText(YingLianPayActivity.this, "页面出错，请稍后重试！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // No prompt or override is offered; the load simply stops.
                handler.cancel();// 拒绝证书无效的页面
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString()); //与旧版回调同样处理应用链接
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only these app schemes leave the WebView as an ACTION_VIEW intent; returning
                    // true keeps the WebView from trying to load them itself.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮箱
                            || url.startsWith("tel://")//电话
                            || url.startsWith("mqqapi://")) { //qq
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // The screen closes, and false lets the WebView handle the URL.
                    finish();
                    return false;
                }
                //处理http和https开头的url
                view.loadUrl(url);
                // Every other URL is loaded into this same WebView, and true is returned so it is
                // not loaded twice; these loads carry no authHeaders.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar follows the page's 0 to 100 progress and is hidden at 100; nothing here
                // shows it again for later pages.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // The cookie is set before loadUrl so the very first request already carries it.
        syncCookie(path);
        webView.loadUrl(path, authHeaders);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_pay_web_view, null);
    }

    @Override
    protected void initView() {
        titleText.setText("银联充值");
        titleBar.setVisibility(View.VISIBLE);
        // Built here, before initWebView, because loadUrl at the end of initWebView reads it.
        authHeaders = new HashMap<>();
        authHeaders.put("Authorization", RalreTixLocation.getInstance().getToken());
        initWebView();
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // createInstance runs first so CookieSyncManager.getInstance below has an instance.
        // removeSessionCookie drops the Authorization cookie from syncCookie, which was set
        // without an expiry.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        super.onDestroy();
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

    /**
     * 支付回调
     */
    class PayCallbackBridge {
        @JavascriptInterface
        public void rechargeCallback(String isSuccess, String message) {
            // The outcome is chosen by comparing message with the paid-status text. Any other
            // message is shown as a toast and the page stays open.
            if (message.equals("已支付")){
                Intent intent = new Intent(YingLianPayActivity.this, RechargeSuccessdActivity.class);
                startActivity(intent);
                // RechargeActivity.instance may be null. When it is set, the recharge form is
                // closed too, so going back does not return to it.
                if (RechargeActivity.instance != null) {
                    RechargeActivity.instance.finish();
                }
                exit();
            }else {
                ToastUtil.show(message);
            }
        }
    }
}
