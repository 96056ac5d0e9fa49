/*
 * Splash screen that fades in the logo and picks the next screen when the animation ends. On the
 * first launch no mark is stored yet, so it opens the guide and saves the mark. Later launches go
 * to the main screen. If no user is cached and a login name is stored, user info is fetched first
 * and the main screen opens once the request ends. Each destination depends on the app channel:
 * the listed channels get GuidanceActivity or MainActivity, and any other channel gets the E
 * screens. ActBase binds ivLogo before it calls initData.
 */
package com.ralretix.ui.act.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.MainActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.config.ApiUrls;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;
import com.ralretix.model.ResultModel;
import com.ralretix.ui.base.ActBase;
import com.ralretix.ui.empty.EGuidanceActivity;
import com.ralretix.ui.empty.EMainActivity;
import com.ralretix.view.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 打开App要显示的图片
 */
public class StartActivity extends ActBase implements Animation.AnimationListener{

    private Animation welcomeAnimation;

    /**
     * StartActivity_ViewBinding assigns this field when ActBase.onCreate binds the activity.
     */
    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @Override
    protected int getLayoutId() { return R.layout.activity_start; }

    @Override
    protected void initData() {
        // Fill-after keeps the logo at its final frame until the screen is left. setAnimation only
        // schedules the animation for the view's next draw, so a listener attached afterwards
        // still receives onAnimationEnd.
        welcomeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
        welcomeAnimation.setFillEnabled(true);
        welcomeAnimation.setFillAfter(true);
        ivLogo.setAnimation(welcomeAnimation);
        welcomeAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {

        // Every channel leads to navigateNext; for a channel that no branch names, gotoGuidance and
        // gotoMain open the E screens. The literal-first equals accepts null.
        if ("ralretix".equals(RalreTixLocation.appChannel)){
            navigateNext();
        } else if ("baidu".equals(RalreTixLocation.appChannel)) {
            navigateNext();
        } else if ("x360".equals(RalreTixLocation.appChannel)) {
            navigateNext();
        } else if ("yingyongbao".equals(RalreTixLocation.appChannel)) {
            navigateNext();
        } else {
            navigateNext();
        }
    }

    /**
     * 应用不同渠道的跳转逻辑
     */
    private void navigateNext() {

        // The preference defaults to "", so an empty mark means the guide has never been shown.
        // Both tests check that same condition.
        if (getSavedMark().equals("") || getSavedMark().length() <= 0 ){

            gotoGuidance();
        }else {
            // When a user model is already cached, the network fetch is skipped.
            if (RalreTixLocation.getInstance().getInfoModel() == null) {
                String name = getLoginName();
                if (name.length() > 0 && name != null) {
                    // No navigation is needed here, because fetchUserInfo calls gotoMain on every
                    // outcome of the request.
                    fetchUserInfo(name);
                }else {
                    gotoMain();
                }
            }else {
                gotoMain();
            }
        }
    }

    /**
     * 从服务器上获取用户信息
     */
    public void fetchUserInfo(final String token) {

        OkHttpClient okHttpClient = new OkHttpClient();
        // The stored login name is sent unchanged as the Authorization header. The URL is the base
        // URL followed by the publisher path.
        Request request = new Request.Builder().addHeader("Authorization", token)
                .url(ApiUrls.mobileTacticsUrl + ApiUrls.currentPublisherPath).get().build();
        // enqueue returns at once, and OkHttp runs both callbacks on one of its worker threads,
        // not on the main thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a network failure the user sees a toast and still reaches the main screen,
                // just without user info.
                ToastUtil.show("数据请求失败，请重试！");
                gotoMain();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go, and the same text is passed both to
                // parseResult and to ResponseParser.
                String jsonData = response.body().string();

                ResultModel resultModel = parseResult(jsonData);
                // parseResult always returns a model. If the JSON is malformed, the model keeps
                // whatever it held when parsing stopped.
                if (resultModel.isDone()) {
                    InfoModel infoModel = ResponseParser.parseInfo(jsonData);
                    if (infoModel != null) {
                        RalreTixLocation.getInstance().saveUser(infoModel);
                        // The token is set on the model that getInfoModel returns after saveUser
                        // has stored infoModel.
                        RalreTixLocation.getInstance().getInfoModel().setToken(token);
                    }
                } else {
                    ToastUtil.show(resultModel.getMessage());
                }
                // The main screen opens whether the code was 200 or not.
                gotoMain();
            }
        });
    }

    /**
     * 解析响应结果
     */
    public ResultModel parseResult(String jsonData) {
        ResultModel model = new ResultModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The code is compared as text. getString turns a numeric 200 into "200", so
            // {"code":200} counts as done. {"code":"401","message":"x"} gives a model that is not
            // done, with message "x".
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                model.setDone(true);
            } else {
                model.setDone(false);
                model.setMessage(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            // A missing "code" or "message" key, or text that is not JSON, ends up here. For
            // example, a code other than 200 with no message has already set done to false before
            // the throw.
            ThrowableExtension.printStackTrace(e);
        }
        return model;
    }

    /**
     * 跳转到主页面
     */
    private void gotoMain() {

        // This list also contains "yuanqixinxi". Any channel not named here opens EMainActivity.
        if ("ralretix".equals(RalreTixLocation.appChannel)){
            gotoActivity(MainActivity.class);
        }else if("baidu".equals(RalreTixLocation.appChannel)){
            gotoActivity(MainActivity.class);
        }else if("x360".equals(RalreTixLocation.appChannel)){
            gotoActivity(MainActivity.class);
        }else if("yingyongbao".equals(RalreTixLocation.appChannel)){
            gotoActivity(MainActivity.class);
        }else if("yuanqixinxi".equals(RalreTixLocation.appChannel)){
            gotoActivity(MainActivity.class);
        }else {
            gotoActivity(EMainActivity.class);
        }
        // Finishing keeps the splash screen off the back stack.
        finish();
    }

    /**
     * 跳转到引导页面并保存标记
     */
    private void gotoGuidance() {

        if ("ralretix".equals(RalreTixLocation.appChannel)){
            gotoActivity(GuidanceActivity.class);
        }else if("baidu".equals(RalreTixLocation.appChannel)){
            gotoActivity(GuidanceActivity.class);
        }else if("x360".equals(RalreTixLocation.appChannel)){
            gotoActivity(GuidanceActivity.class);
        }else if("yingyongbao".equals(RalreTixLocation.appChannel)){
            gotoActivity(GuidanceActivity.class);
        }else if("yuanqixinxi".equals(RalreTixLocation.appChannel)){
            gotoActivity(GuidanceActivity.class);
        }else {
            gotoActivity(EGuidanceActivity.class);
        }

        // Any non-empty mark makes navigateNext skip the guide on later launches. It is saved
        // after the guide has been started.
        saveMark("YGW");
        finish();
    }

    public String getSavedMark(){

        SharedPreferences sharedPreferences = getSharedPreferences("index", Context.MODE_PRIVATE);
        // The "index" preferences file holds only the guide mark, and this returns "" until
        // saveMark has run.
        return sharedPreferences.getString("mark","");
    }

    //保存已显示过引导页的标记到共享存储器
    public void saveMark(String mark){

        SharedPreferences sharedPreferences = getSharedPreferences("index", Context.MODE_PRIVATE);
        // commit() writes to disk before returning, so the mark is stored before finish().
        sharedPreferences.edit().putString("mark",mark).commit();
    }

    public String getLoginName(){

        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Returns "" when no name is stored under "login". navigateNext then goes straight to the
        // main screen.
        return sharedPreferences.getString("name","");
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
