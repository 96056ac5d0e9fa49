/*
 * Shows an about screen whose rows open the feedback form or the service agreement, and whose
 * title-bar back row closes the screen. Views are looked up in initData and their clicks are wired
 * in initListener, so initData must run first or the listeners would be set on null fields.
 */
package com.ralretix.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.AgreementActivity;
import com.ralretix.app.R;
import com.ralretix.base.BaseActivity;

public class AboutUsActivity extends BaseActivity{
	private RelativeLayout rl_titel_break;
	private RelativeLayout feedback;
	private RelativeLayout service_agreement;
	private TextView title_le;
	@Override
	protected void initData() {
		feedback=(RelativeLayout)findViewById(R.id.feedback);
		service_agreement=(RelativeLayout)findViewById(R.id.service_agreement);
		title_le=(TextView)findViewById(R.id.title_le);
		rl_titel_break=(RelativeLayout)findViewById(R.id.rl_titel_break);
		title_le.setText("关于我们");
		rl_titel_break.setVisibility(View.VISIBLE);
	}
	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_about_us, null);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		feedback.setOnClickListener(this);
		service_agreement.setOnClickListener(this);
		rl_titel_break.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.feedback:
				openActivity(FeedBackActivity.class);		
				break;
			case R.id.rl_titel_break:
				exit();
				break;
			case R.id.service_agreement:
				Bundle bundle=new Bundle();
				// The agreement screen gets a bundled asset page under the "url" key rather than a
				// remote address, so the text ships inside the app.
				bundle.putString("url","file:///android_asset/registrationProtocol.html");
				openActivity(AgreementActivity.class,bundle);
				break;
		
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can count the time this
		// screen was visible.
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}

}
