/*
 * Shows the account page: for a logged-in user it displays the masked phone, the available
 * balance, the avatar and a new-message dot, and otherwise it shows the login and register
 * entries. initData looks up the views, initListener sends the ten clickable views to onClick, and
 * onResume picks the logged-in or logged-out layout from RalreTixLocation's shared InfoModel.
 * loadUserInfo fetches fresh details on an OkHttp background thread, writes the balance back into
 * that shared model and posts message 1 to handler, which redraws the balance and avatar. Recharge
 * first checks real-name status and may show a dialog whose result returns through
 * onActivityResult to open certification.
 */
package com.ralretix.ui.frag.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RegisActivity;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseFargment;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.format.BalanceFormatter;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;
import com.ralretix.model.RemindModel;
import com.ralretix.model.ResultModel;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.my.AccountActivity;
import com.ralretix.my.AccountChargeActivity;
import com.ralretix.my.DetailActivity;
import com.ralretix.my.GeneralizeActivity;
import com.ralretix.my.NoticeHoldActivity;
import com.ralretix.my.NoticeMessageActivity;
import com.ralretix.my.SetUpActivity;
import com.ralretix.my.WithdrawActivity;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.frag.settings.FragCertification;
import com.ralretix.util.AmountFormatter;
import com.ralretix.view.CircularImageView;
import com.ralretix.view.ToastUtil;
import com.ralretix.view.dialog.BaseDialog;
import com.ralretix.view.dialog.DialogCommon;

import log.util.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的主界面
 */
public class MyFragment extends BaseFargment {
    private TextView tvLogin, tvRegis;
    private LinearLayout headLayout, bankingLayout, loginLayout;
    private RelativeLayout myHoldLayout, detailLayout, generalizeLayout, setUpLayout, noticeLayout;
    private ImageView arrowImage;
    private View loginLine, bankingLine;
    private TextView balanceText, phoneText,messageDot;
    private Button rechargeButton, withdrawButton;
    private CircularImageView headImage;
    /**
     * Set by refreshMessageDot and read in onClick to choose which tab NoticeMessageActivity
     * opens.
     */
    private boolean hasInsideMessage, hasOutsideMessage;

    @Override
    protected void initData() {
        // These fields are only assigned here, so initListener and onResume need this to have run
        // first; each cast must match the view type in R.layout.my.
        tvLogin = (TextView) findView(R.id.my_login);
        tvRegis = (TextView) findView(R.id.my_regis);
        headLayout = (LinearLayout) findView(R.id.head_layout);
        myHoldLayout = (RelativeLayout) findView(R.id.myhold);
        detailLayout = (RelativeLayout) findView(R.id.detail);
        generalizeLayout = (RelativeLayout) findView(R.id.generalize);
        bankingLayout = (LinearLayout) findView(R.id.banking_layout);
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        bankingLine = findView(R.id.banking_line);
        loginLine = findView(R.id.login_line);
        withdrawButton = (Button) findView(R.id.withdraw);
        rechargeButton = (Button) findView(R.id.recharge);
        phoneText = (TextView) findView(R.id.phones);
        balanceText = (TextView) findView(R.id.number_pic);
        arrowImage = (ImageView) findView(R.id.my_arrows_im);
        setUpLayout = (RelativeLayout) findView(R.id.set_up);
        headImage = (CircularImageView) findView(R.id.head);
        noticeLayout = (RelativeLayout) findView(R.id.rl_notice);
        messageDot = (TextView) findView(R.id.tv_dot);
    }

    @Override
    protected void initView() {
        LogUtil.log("initOperation");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my;
    }

    @Override
    protected void initListener() {
        // Every listener is this fragment, so all clicks arrive in onClick and are told apart by
        // view id.
        tvRegis.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        myHoldLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        generalizeLayout.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        setUpLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
    }

    /**
     * Written on OkHttp's callback thread and read in handler only after message 1 has been
     * posted.
     */
    private InfoModel userInfo;
    public void loadUserInfo(){
        // The token header comes from the stored InfoModel, so this needs a logged-in user; the
        // callers in this class check getInfoModel() for null first.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Authorization",RalreTixLocation.getInstance().getInfoModel().getToken())
                .url(ApiUrls.mobileTacticsUrl + ApiUrls.currentPublisherPath)
                .get()
                .build();
        // enqueue runs the request and both callbacks off the main thread, which is why view
        // updates are handed to handler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.show("网络异常！");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = null;
                data = response.body().string();
                // Only a done result updates state; any other result shows the server's message.
                ResultModel resultModel = parseResult(data);
                if (resultModel.isDone()) {
                    userInfo = ResponseParser.parseInfo(data);
                    // Copies the new balance into the shared model so handler and later onResume
                    // calls read the same value.
                    RalreTixLocation.getInstance().getInfoModel().setAvailableBalance(userInfo.getAvailableBalance());
                    Message message = new Message();
                    message.what = 1;
                    // Message code 1 is the only one handler acts on.
                    handler.sendMessage(message);
                    RalreTixLocation.mode = 0;
                } else {
                    ToastUtil.show(resultModel.getMessage());
                }
            }
        });
    }

    /**
     * Created without a Looper, so it delivers on the looper of the thread that constructs the
     * fragment, where the views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A reply that lands after the fragment left its activity has nothing to show.
            if (message.what == 1 && getActivity() != null) {
               BigDecimal value = RalreTixLocation.getInstance().getInfoModel().getAvailableBalance();
                // compareTo ignores scale, so 0.00 also takes this branch. Examples: 0 shows ￥0.0,
                // 0.5 and exactly 1 go through AmountFormatter, and 2.5 goes through
                // BalanceFormatter.
                if (value.compareTo(new BigDecimal(0)) == 0) {
                    balanceText.setText("￥0.0");
                } else if (value.compareTo(new BigDecimal(1)) <= 0) {
                    balanceText.setText("￥" + AmountFormatter.format(value));
                } else {
                    balanceText.setText("￥" + BalanceFormatter.format(value));
                }
                // 加载图片
                String headPortraitUrl = userInfo.getHeadPortrait();
                // With no avatar URL the default head drawable is shown; otherwise Picasso loads
                // the image asynchronously into headImage.
                if (!TextUtils.isEmpty(headPortraitUrl)) {
                    // 加载图片
                    Picasso.with(getActivity())
                            .load(headPortraitUrl)
                            .into(headImage);
                } else {
                    headImage.setImageResource(R.drawable.head);
                }
            }
        }
    };

    /**
     * 获取消息提示
     */
    private void refreshMessageDot() {
        // Sends a GET to the remind path with no parameters.
        ApiClient.getInstance(getActivity()).request(ApiUrls.messagingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int code) {

            }

            @Override
            public void onError(String body) {
                // The remind flags are read from the body handed to onError, and the dot is shown
                // when either flag is true and hidden when both are false.
                RemindModel remindModel = ResponseParser.parseRemind(body);
                hasInsideMessage = remindModel.isHasInsideMessage();
                hasOutsideMessage = remindModel.isHasOutsideMessage();
                if (hasInsideMessage || hasOutsideMessage) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String message) {
            }
        });
    }

    private void onRechargeClick() {
        // Asks the server for the real-name setting before recharge is allowed.
        ApiClient.getInstance(getActivity()).request(ApiUrls.settingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int code) {
                // 去掉用户信息，跳转到登录界面
                RalreTixLocation.getInstance().saveUser(null);
                if (code == 0) {
                    openActivity(LoginActivity.class);
                } else if (code == 1) {
                    Toast.makeText(getActivity(), "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onError(String body) {
                // A parsed model with real-name set opens recharge, one without it shows the
                // certification dialog, and a null parse toasts a network error through onSuccess.
                SettingRemindModel settingRemindModel = ResponseParser.parseSettingRemind(body);
                if (settingRemindModel != null) {
                    if (settingRemindModel.isSettingRealName()) {
                        openActivity(AccountChargeActivity.class);
                    } else {
                        showRealNameDialog();
                    }
                } else {
                    onSuccess("网路异常！");
                }
            }

            @Override
            public void onSuccess(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Links the real-name dialog to onActivityResult, because the dialog is given this fragment as
     * its target with this code.
     */
    private static final int REQUEST_CODE = 1001;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only a confirmed dialog opens the certification screen, hosted through ActCommon
                // with its title and no arguments.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle arguments = null;
                    Intent intent = ActCommon.newIntent(getActivity(),
                            FragCertification.class
                            , "实名认证", arguments);
                    jumpTo(intent, false);
                }
                break;
        }
    }

    /**
     * 显示实名认证的提示对话框
     */
    private void showRealNameDialog() {
        Bundle args = new Bundle();
        args.putString("title", "提示");
        args.putString("content", "您尚未进行实名认证，请先进行认证再充值");
        args.putString("confirm", "去认证");
        args.putString("cancel", "取消");
        DialogCommon dialog = BaseDialog.newInstance(new DialogCommon(), args);
        // The target fragment and request code let the dialog deliver its result back to
        // onActivityResult here.
        dialog.setTargetFragment(this, REQUEST_CODE);
        dialog.show(getFragmentManager());
    }

    private void openGeneralize() {
        openActivity(GeneralizeActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_regis:
                openActivity(RegisActivity.class);
                break;
            case R.id.my_login:
                openActivity(LoginActivity.class);
                break;
            case R.id.detail:
                // Detail, head and notice entries need a logged-in user and open login otherwise;
                // the remaining entries open their screens directly.
                if (RalreTixLocation.getInstance().getInfoModel() == null) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(DetailActivity.class);
                }
                break;
            case R.id.myhold:
                Bundle hold = new Bundle();
                hold.putInt("goto", 0);
                openActivity(NoticeHoldActivity.class, hold);
                break;
            case R.id.generalize:
                openGeneralize();
                break;
            case R.id.withdraw:
                openActivity(WithdrawActivity.class);
                break;
            case R.id.recharge:
                onRechargeClick();
                break;
            case R.id.head_layout:
                if (RalreTixLocation.getInstance().getInfoModel() == null) {
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(AccountActivity.class);
                }
                break;
            case R.id.set_up:
                openActivity(SetUpActivity.class);
                break;
            case R.id.rl_notice:
                if (RalreTixLocation.getInstance().getInfoModel() != null) {
                    Intent intent = new Intent(getContext(), NoticeMessageActivity.class);
                    // where is 1 only when there are inside messages but no outside ones; every
                    // other combination, including no messages at all, sends 0.
                    if (hasInsideMessage && !hasOutsideMessage) {
                        intent.putExtra("where", 1);
                    } else {
                        intent.putExtra("where", 0);
                    }
                    startActivity(intent);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads user data each time the fragment is shown again after being hidden, but only
        // when a user is logged in.
        if (!hidden) {
            LogUtil.log("onHiddenChanged");
            if (RalreTixLocation.getInstance().getInfoModel() != null) {
                loadUserInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("onResume");
        // The layout is chosen from login state on every resume, so logging in or out elsewhere
        // shows up on return.
        if (RalreTixLocation.getInstance().getInfoModel() != null) {
            bankingLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            loginLine.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            BigDecimal balance = RalreTixLocation.getInstance().getInfoModel().getAvailableBalance();
            if (balance.compareTo(new BigDecimal(0)) == 0) {
                balanceText.setText("￥0.0");
            } else if (balance.compareTo(new BigDecimal(1)) <= 0) {
                balanceText.setText("￥" + AmountFormatter.format(balance));
            } else {
                balanceText.setText("￥" + BalanceFormatter.format(balance));
            }
            String phone = RalreTixLocation.getInstance().getInfoModel().getPhone();
            // Masks the middle digits, so an 11-character phone such as 12345678901 shows as
            // 123****8901; the phone needs at least 11 characters or substring throws.
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11) + "");
            // The cached balance is shown at once, then both it and the message dot are refreshed
            // from the server.
            loadUserInfo();
            refreshMessageDot();
        } else {
            // Resets every logged-in indicator so a previous user's dot, balance and avatar do not
            // stay on screen.
            messageDot.setVisibility(View.GONE);
            bankingLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            balanceText.setText("--.--");
            headImage.setImageResource(R.drawable.no_login_head);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs; data loading is done in onResume and onHiddenChanged.
        if (isVisibleToUser) {
            LogUtil.log("setUserVisibleHint");
        }
    }
}
