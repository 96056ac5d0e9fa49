/*
 * Lets the user pay into their balance by Alipay transfer and shows the stored available balance
 * on each resume. initView and initListener use the view fields that initData assigns, so initData
 * has to run before them. Pressing the recharge button posts the trimmed account and amount to the
 * recharge endpoint. A response that carries a forward link is opened as a VIEW intent. The button
 * stays disabled while the account field is empty, and otherwise follows the binder's callback
 * over both input fields.
 */
package com.ralretix.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.InfoModel;

import java.math.BigDecimal;
import java.util.HashMap;

public class ZfbTransferActivity extends BaseActivity implements TextWatcher {
    private RelativeLayout titleBreak;
    private TextView titleLe;
    private TextView balance;
    private EditText etZfbAccount;
    private EditText etFillMoney;
    private TextView contactService;
    private Button rechBt;
    private EditText tvNeedCopy;


    /**
     * 充值支付宝转账
     */
    private void submitTransfer(String alipayAccount,String amount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("alipayAccount",alipayAccount);
        map.put("amount",amount);

        ApiClient.getInstance(getSelf()).request(ApiUrls.alipayRechargePath, TypeCodes.typePost, map, new DownloadCallback() {

            @Override
            public void onProgress(int status) {
                // The saved user is cleared before the status is checked, so every status value
                // drops the login and finishes this screen. Only 0 and 1 open the login screen,
                // and 1 also shows a notice that the account was signed in on another device.
                RalreTixLocation.getInstance().saveUser(null);

                if (status == 0) {
                    openActivity(LoginActivity.class);
                } else if (status == 1) {
                    Toast.makeText(ZfbTransferActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }

                finish();
            }

            @Override
            public void onError(String result) {
                // The result is read for a forward link, and a null link means nothing is opened.
                String forward = ResponseParser.parseZhifubao(result).getForward();
                if(forward !=null) {
                    String url = forward.replace("HTTPS://QR.ALIPAY.COM", "https://qr.alipay.com");
                    //调用支付宝客户端
                    Intent intent = new Intent();
                    // A VIEW intent hands the link to whatever app handles it, such as the Alipay
                    // client named in the comment above.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }

            }

            @Override
            public void onSuccess(String result) {

            }
        });

    }


    @Override
    protected void initData() {
        titleBreak = (RelativeLayout) findViewById(R.id.rl_titel_break);
        titleLe = (TextView) findViewById(R.id.title_le);
        balance = (TextView) findViewById(R.id.balance);
        etZfbAccount = (EditText) findViewById(R.id.et_zfb_account);
        etFillMoney = (EditText) findViewById(R.id.et_fill_money);
        contactService = (TextView) findViewById(R.id.contact_service);
        rechBt = (Button) findViewById(R.id.rech_bt);
        tvNeedCopy = (EditText) findViewById(R.id.tv_need_copy);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only the account field registers this watcher, so s is that field's text, and an empty
        // field disables the button directly.
        if (s.length() < 1) {

            rechBt.setEnabled(false);

            rechBt.setBackground(getResources().getDrawable(R.drawable.testbgclick));
        } else {

            // Once the account has text, the binder ties the button to both fields, and the static
            // callback sets its state. This rebinding runs again on every edit that leaves text.
            new ButtonStateManager.Binder(rechBt).bind(etZfbAccount, etFillMoney);
            ButtonStateManager.setCallback(new BooleanCallback() {

                @Override
                public void onToggled(boolean enabled) {

                    if (enabled) {
                        rechBt.setEnabled(true);
                        rechBt.setClickable(true);
                        rechBt.setBackgroundResource(R.drawable.testbg);

                    } else {
                        rechBt.setEnabled(false);
                        rechBt.setClickable(false);
                        rechBt.setBackgroundResource(R.drawable.testbgclick);

                    }
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Each edit starts by disabling the button, so it stays off until afterTextChanged or the
        // binder's callback turns it back on.
        rechBt.setClickable(false);
        rechBt.setEnabled(false);
        rechBt.setBackground(getResources().getDrawable(R.drawable.testbgclick));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected View getContentView() {

        return getLayoutInflater().inflate(R.layout.zfb_transfer, null);
    }

    @Override
    protected void initView() {
        titleBreak.setVisibility(View.VISIBLE);
        titleLe.setText("支付宝转账");

    }

    @Override
    protected void initListener() {
        titleBreak.setOnClickListener(this);
        contactService.setOnClickListener(this);
        rechBt.setOnClickListener(this);
        etZfbAccount.addTextChangedListener(this);

        // Returning true marks the long press as handled after the fixed contact string is copied.
        tvNeedCopy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("service@mail.example");
                Toast.makeText(ZfbTransferActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.contact_service:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rech_bt:

                // Both values are sent as trimmed text, and the amount is not parsed here.
                String alipayAccount = etZfbAccount.getText().toString().trim();
                String amount = etFillMoney.getText().toString().trim();
                //提交数据
                submitTransfer(alipayAccount,amount);


                break;
            default:
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, matched by the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //账户余额
        InfoModel model = RalreTixLocation.getInstance().getInfoModel();
        // A null model leaves the balance text unchanged.
        if (model != null) {
            BigDecimal blance = model.getAvailableBalance();
            // compareTo ignores scale, so 0 and 0.00 both show the fixed 0.00 text, while any
            // other value goes through AmountFormatter.
            if (blance.compareTo(new BigDecimal(0)) == 0) {
                this.balance.setText("0.00");
            } else {
                this.balance.setText(AmountFormatter.format(model.getAvailableBalance()));
            }
        }

    }
}
