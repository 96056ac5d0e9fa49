/*
 * Shows the registration agreement, loaded from a bundled HTML asset, in a WebView with a progress
 * bar. initData looks up the views and initView then uses them, so initData has to run first;
 * initView sets the title, shows the back area and configures and loads the WebView. The title-bar
 * back area closes the screen, while the hardware Back key steps back through WebView history
 * before leaving. onPause and onResume report the page session to Umeng analytics.
 */
package com.ralretix.ui.empty;

import android.graphics.Bitmap;
import android.os.Build;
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
import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

/**
 * 注册协议Activity
 */
public class EAgreementActivity extends BaseActivity {

    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout breakLayout;

    /**
     * Needs webView and progressBar from initData to be non-null.
     */
    private void initWebView(){
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);



        // setMixedContentMode exists only from API 21, hence the version check; older versions
        // keep their default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String url = "file:///android_asset/"+"eagreement.html";
        webView.loadUrl(url);
        // Both overrides only call super, so the client behaves like a default WebViewClient.
        // Setting any client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // The bar is hidden once progress reaches 100 and is never shown again. Later
                // loads within the WebView show no progress.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });


    }

    @Override
    protected void initData() {
        titleText = findViewById(R.id.title_le);
        breakLayout = findViewById(R.id.rl_titel_break);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.pb);
        // Matches the 0 to 100 range that onProgressChanged reports, so the value can be passed
        // straight through.
        progressBar.setMax(100);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_agreement, null);
    }

    @Override
    protected void initView() {
        titleText.setText("注册协议");
        breakLayout.setVisibility(View.VISIBLE);
        initWebView();
    }

    @Override
    protected void initListener() {
        breakLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back area has a handler; other ids are ignored.
        switch (v.getId()){
            case R.id.rl_titel_break:
                exit();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key by returning true stops the activity from closing while the WebView
        // has pages to return to. Otherwise the base class handles Back as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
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

}
