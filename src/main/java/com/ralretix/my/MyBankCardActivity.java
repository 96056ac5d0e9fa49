/*
 * Bank card list screen. onResume calls loadBankCards every time, so the list is fetched again
 * whenever the screen comes back into view, and each reply replaces banks and sets a new
 * BankAdapter. Item clicks read banks by position and build the bundle for the next screen.
 * MobclickAgent calls in onResume and onPause pair up for analytics.
 */
package com.ralretix.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.adapter.BankAdapter;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.BankModel;
import com.ralretix.view.ToastUtil;

import java.util.List;

/**
 * My bank cards, reloaded on every resume. A card with a branch opens its details; a card without
 * one opens BankInfoActivity to fill the branch in. "添加银行卡" opens BindingActivity.
 */
public class MyBankCardActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView titleText;
    private RelativeLayout backLayout;
    private ListView bankList;
    private LinearLayout addBankLayout;
    /**
     * Null until the first response arrives. It is only read in onItemClick, which needs the
     * adapter set together with it, so a click cannot come before the list is filled.
     */
    private List<BankModel> banks;

    @Override
    protected void initData() {
        titleText = (TextView) findViewById(R.id.title_le);
        backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
        bankList = (ListView) findViewById(R.id.bank_list);
        addBankLayout = (LinearLayout) findViewById(R.id.add_bank);
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.activity_my_bank_card, null);
    }

    @Override
    protected void initView() {
        titleText.setText("我的银行卡");
        backLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        addBankLayout.setOnClickListener(this);
        bankList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only rl_titel_break and add_bank are registered with this listener; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.add_bank:
                openActivity(BindingActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes banks directly, which holds because the adapter is built from this same
        // list.
        BankModel bank = banks.get(position);
        Bundle bundle = new Bundle();
        if (bank.getBranchName() == null) {
            // type "1": the card has no branch yet.
            bundle.putString("bname", bank.getBankName());
            bundle.putString("no", bank.getBankCard());
            bundle.putString("type", "1");
            bundle.putString("name", bank.getName());
            bundle.putString("phone", bank.getPhone());
            bundle.putString("id", bank.getId());
            // branchName is always null in this branch, since the test above chose it.
            bundle.putString("branchName", bank.getBranchName());
            bundle.putString("img_link", bank.getBankIconLink());
            openActivity(BankInfoActivity.class, bundle);
        } else {
            // Passes the whole card as Serializable plus the card count as a string, e.g. "2" for
            // two cards.
            bundle.putSerializable("bankModel", bank);
            bundle.putString("size", String.valueOf(banks.size()));
            openActivity(BankCardDetailsActivity.class, bundle);
        }
    }

    public void loadBankCards() {
        ApiClient.getInstance(getSelf()).request(ApiUrls.myBankCardListPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // 0 opens login, and 1 also shows the other-device notice first. Every value,
                // including ones neither test matches, then closes this screen with exit().
                if (progress == 0) {
                    openActivity(LoginActivity.class);
                } else if (progress == 1) {
                    Toast.makeText(MyBankCardActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(LoginActivity.class);
                }
                exit();
            }

            @Override
            public void onError(String result) {
                // Each load replaces banks and the adapter, so the old list is dropped rather than
                // merged with the new one.
                banks = ResponseParser.parseBankList(result);
                BankAdapter bankAdapter = new BankAdapter(MyBankCardActivity.this, banks);
                // List positions start at 0, so -1 equals no row index.
                bankAdapter.setSelectedPosition(-1);
                bankList.setAdapter(bankAdapter);
            }

            @Override
            public void onSuccess(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, after super.onResume(), repeats the request on every return to this
        // screen, not only on first creation.
        loadBankCards();
        // Paired with MobclickAgent.onPause in onPause so the analytics agent can time each visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
