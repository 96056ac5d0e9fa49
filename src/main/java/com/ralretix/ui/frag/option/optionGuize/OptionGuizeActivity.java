/*
 * Shows a trading-guide web page in a WebView under a title bar with a back button. initView sets
 * the title and calls initWebView, which sets caching and JavaScript, installs a Chrome client
 * that reports load progress and a GuizeWebViewClient that keeps navigation inside the view, then
 * loads the guide address built from two ApiUrls values. Clicking the back button ends the screen
 * through exit.
 */
package com.ralretix.ui.frag.option.optionGuize;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;
import com.ralretix.config.ApiUrls;

/**
 * 交易指导
 */

public class OptionGuizeActivity extends BaseActivity {
    private TextView titleView;
    private RelativeLayout backLayout;
    private WebView webView;

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.option_guize, null);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        webView = (WebView) findViewById(R.id.web_view);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        titleView.setText("交易指导");
        backLayout.setVisibility(View.VISIBLE);
        initWebView();
    }


    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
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


    /**
     * 初始化webView
     */
    private void initWebView() {
        // On API 19 and above, cached content is used whenever present, even if expired, and the
        // network only when it is not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Activity progress runs from 0 to 10000 while WebView reports 0 to 100, so 45
                // becomes 4500; at 100 the window title is set to the app name.
                setProgress(newProgress * 100);
                if (newProgress == 100) {
                    setTitle(R.string.app_name);
                }
            }
        });
        webView.setWebViewClient(new GuizeWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is the portal base joined directly to the guide path, with no separator
        // added.
        webView.loadUrl(ApiUrls.optionsPortalUrl + ApiUrls.newPersonGuidePath);
    }

    /**
     * Keeps every followed link inside this WebView rather than handing it to another app.
     */
    class GuizeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the WebView from also loading it
            // itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * Any SSL error cancels the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
