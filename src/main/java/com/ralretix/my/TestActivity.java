/*
 * A test screen with one button and one text view. Pressing the button posts a fixed phone and
 * password to /login through ApiClient and writes the returned text into the text view, while
 * callback status codes send the user back to LoginActivity.
 */
package com.ralretix.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.TypeCodes;

import java.util.HashMap;

public class TestActivity extends BaseActivity {

    private Button button;
    TextView textView;

    @Override
    protected void initData() {
        button =  findViewById(R.id.button);
        textView =  findViewById(R.id.text);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_test, null);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        button.setOnClickListener(this);
    }

    /**
     * Builds a POST form of phone and password and sends it to /login. The response text arrives
     * in onError, which shows it in textView; onSuccess does nothing.
     */
    public void login() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone", "13800000000");
        hashMap.put("password", "<password>");
        ApiClient.getInstance(this).request("/login", TypeCodes.typePost, hashMap, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress 0 only opens the login screen. Progress 1 also clears the saved user
                // and shows a message that the account is logged in on another device before
                // opening it.
                if (progress==0){
                    openActivity(LoginActivity.class);
                }else if (progress==1){
                    RalreTixLocation.getInstance().saveUser(null);
                    Toast.makeText(TestActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String result) {
                textView.setText(result);
            }

            @Override
            public void onSuccess(String error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only R.id.button is handled, since initListener registers this activity on that button
        // alone.
        switch (v.getId()) {
            case R.id.button:
                login();
                break;

            default:
                break;
        }
    }
}
