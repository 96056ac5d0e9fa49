package com.ralretix.ui.frag.mine.broker;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralretix.app.R;
import com.ralretix.ui.base.FragBase;

/**
 * Commit button toggles between a gray reviewing look and an orange submit look.
 */
public class FragBrokerApply extends FragBase {

    boolean isReviewing;


    @BindView(R.id.tv_commit)
    TextView tvCommit;


    @Override
    public int getLayoutId() {
        return R.layout.frag_broker_apply;
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        // Label and background follow isReviewing: false shows the gray reviewing state, true the
        // orange submit state. Each tap flips it.
        if(!isReviewing){
            tvCommit.setText("正在审核");
            tvCommit.setBackgroundResource(R.drawable.shape_solid_gray_l_5);
        }else{
            tvCommit.setText("提交申请");
            tvCommit.setBackgroundResource(R.drawable.shape_solid_orange_5);
        }
        isReviewing = !isReviewing;
    }
}
