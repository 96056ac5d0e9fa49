/*
 * Reads a name and an ID number, rejects an empty name or a number that AmountFormatter.isIdCard
 * refuses, and posts both to the real-name endpoint. The reply shows a message, opens login, or on
 * the 认证成功 branch finishes the host activity.
 */
package com.ralretix.ui.frag.settings;

import android.view.View;
import android.widget.EditText;

import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.base.ApiClient;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.ui.base.FragBase;
import com.ralretix.util.AmountFormatter;
import com.ralretix.view.ToastUtil;

import java.util.HashMap;

/**
 * 实名认证 in ActCommon: a name and an ID number, checked here and sent to the server; closes when
 * it is done.
 */
public class FragCertification extends FragBase implements View.OnClickListener {
    private EditText nameEdit, idCardEdit;

    @Override
    public int getLayoutId() {
        return R.layout.frag_certification;
    }

    @Override
    protected void initData() {
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        idCardEdit = (EditText) rootView.findViewById(R.id.et_idcard);
        // The fragment itself is the listener, and tv_commit is its only registered view.
        rootView.findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // The name is checked before the ID, so when both are wrong only the name prompt shows.
        // Because of trim, a name of spaces counts as empty.
        if (name.length() == 0) {
            ToastUtil.show("请输入真实姓名");
            return;
        }
        if (!AmountFormatter.isIdCard(idCard)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idCard", idCard);
        ApiClient.getInstance(getActivity()).request(ApiUrls.realNamePath, TypeCodes.typePost, params, new DownloadCallback() {
            @Override
            public void onSuccess(String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onProgress(int event) {
                // Any progress event, whatever its value, opens LoginActivity.
                gotoActivity(LoginActivity.class);
            }

            @Override
            public void onError(String body) {
                ToastUtil.show("认证成功");
                // This closes the whole hosting activity, not only this fragment.
                getActivity().finish();
            }
        });
    }
}
