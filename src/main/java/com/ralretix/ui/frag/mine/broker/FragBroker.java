/*
 * Shows a form with four text fields (etName, etIdcard, etCardnum, etPhone) and a commit button;
 * initData enables the button, and a tap opens FragBrokerApply inside ActCommon. Nothing here
 * reads or checks the four fields before moving on.
 */
package com.ralretix.ui.frag.mine.broker;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralretix.app.R;
import com.ralretix.ui.base.ActCommon;
import com.ralretix.ui.base.FragBase;

public class FragBroker extends FragBase {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.et_cardnum)
    EditText etCardnum;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    @Override
    public int getLayoutId() {
        return R.layout.frag_broker;
    }

    @Override
    protected void initData() {
        tvCommit.setEnabled(true);
    }


    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        startIntent(ActCommon.newIntent(getActivity(),FragBrokerApply.class,null,null),false);
    }
}
