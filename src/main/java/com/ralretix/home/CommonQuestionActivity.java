/*
 * Shows the FAQ page from the app's assets in a WebView, reusing the agreement layout with its
 * title set and the back area shown.
 */
package com.ralretix.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

/**
 * 常见问题: the FAQ, a page shipped in the assets, under the shared title bar.
 */
public class CommonQuestionActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_agreement, null);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("常见问题");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
        // The layout's progress bar is hidden here, and nothing in this class shows it again.
        findViewById(R.id.pb).setVisibility(View.GONE);
        ((WebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/question.html");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
    }

    /**
     * The back area is the only view given this listener, so every click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        exit();
    }
}
