/*
 * Promotion screen. initData fetches promotionBasicPath and fills the code and count texts.
 * initView sets the title and places MyuserFragment in fl_users for the list of promoted users.
 * The only click listener, on the back bar, closes the screen.
 */
package com.ralretix.my;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFragmentActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.fragment.MyuserFragment;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.GeneralizeBasic;
import com.ralretix.view.ToastUtil;

/**
 * 我的推广: the user's promotion code and number of promoted users above the list of them.
 */
public class GeneralizeActivity extends BaseFragmentActivity {

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_generalize, null);
    }

    @Override
    protected void initData() {
        ApiClient.getInstance(this).request(ApiUrls.promotionBasicPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onError(String result) {
                // onError's argument is parsed here as the body that holds the promotion code and
                // the user count.
                GeneralizeBasic basic = ResponseParser.parseGeneralizeBasic(result);
                ((TextView) findViewById(R.id.tv_code)).setText("推广码：" + basic.getPromotionCode());
                ((TextView) findViewById(R.id.tv_count)).setText("推广人数：" + basic.getUserCount());
            }

            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onProgress(int status) {
                // Status 0 only sends the user to login; 1 also clears the stored user first with
                // saveUser(null), so the old session is dropped. Other values are ignored.
                if (status == 0) {
                    openActivity(LoginActivity.class);
                } else if (status == 1) {
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(GeneralizeActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_le)).setText("我的推广");
        findViewById(R.id.rl_titel_break).setVisibility(View.VISIBLE);
        // Committed transactions run asynchronously, so the fragment is not yet in fl_users right
        // after this line.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_users, new MyuserFragment()).commit();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_titel_break).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back bar has this listener, so any click closes the screen.
        exit();
    }
}
