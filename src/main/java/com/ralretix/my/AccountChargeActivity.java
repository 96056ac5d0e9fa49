/*
 * Lists recharge channels and opens the matching screen for each tapped row, while the title-bar
 * back row closes the screen. The ll_zhifubao row opens ZfbTransferActivity with no extras. The
 * other three rows share RechargeActivity and differ only by the int stored under "bundle_data".
 */
package com.ralretix.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

public class AccountChargeActivity extends BaseActivity {
	private RelativeLayout rl_titel_break;
	private  LinearLayout ll_zhifubao,ll_yinlian,ll_qq,ll_jingdong;
	private TextView title_le;
	
	@Override
	protected void initData() {
		 rl_titel_break=(RelativeLayout)findViewById(R.id.rl_titel_break);
		 title_le=(TextView)findViewById(R.id.title_le);
		 ll_zhifubao=(LinearLayout)findViewById(R.id.ll_zhifubao);
		 ll_yinlian=(LinearLayout)findViewById(R.id.ll_yinlian);
		 ll_qq=(LinearLayout)findViewById(R.id.ll_qq);
		 ll_jingdong=(LinearLayout)findViewById(R.id.ll_jingdong);
		
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.account_charge,null);
	}

	@Override
	protected void initView() {
		rl_titel_break.setVisibility(View.VISIBLE);
		title_le.setText("账户充值");
	}

	@Override
	protected void initListener() {
		rl_titel_break.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		ll_yinlian.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_jingdong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the back row and the ll_zhifubao row, which pass no extras.
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.ll_zhifubao:
			openActivity(ZfbTransferActivity.class);
			break;
		case R.id.ll_yinlian:
			  bundle = new Bundle();
		      // Channel values: ll_yinlian sends 1, ll_qq 2 and ll_jingdong 3. Any change here
		      // must match what RechargeActivity expects under that key.
		      bundle.putInt("bundle_data",1);
			openActivity(RechargeActivity.class, bundle);
			break;
		case R.id.ll_qq:
			bundle = new Bundle();
		 	bundle.putInt("bundle_data",2);
			openActivity(RechargeActivity.class, bundle);
			break;
		case R.id.ll_jingdong:
			bundle = new Bundle();
			bundle.putInt("bundle_data",3);
			openActivity(RechargeActivity.class, bundle);
			break;
		case R.id.rl_titel_break:
			exit();
			break;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

}
