/*
 * Shows a fixed recharge-succeeded screen titled 充值 with its title bar visible. Tapping either the
 * title bar or the success button leaves through the same exit() call.
 */
package com.ralretix.my;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

/**
 * 充值成功页面
 */
public class RechargeSuccessdActivity extends BaseActivity  {
	private TextView titleText;
	private Button successButton;
	private RelativeLayout titleBar;
	/**
	 * initView and initListener use the views looked up here, so this has to run before them.
	 */
	@Override
	protected void initData() {
		titleText=(TextView) findViewById(R.id.title_le);
		titleBar=(RelativeLayout) findViewById(R.id.rl_titel_break);
		successButton=(Button) findViewById(R.id.success_bt);
	}
	
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_recharge_succeed, null);
	}

	@Override
	protected void initView() {
		titleText.setText("充值");
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		titleBar.setOnClickListener(this);
		successButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_titel_break:
			exit();
			break;
		case R.id.success_bt:
			exit();
			break;
		}
	}
}
