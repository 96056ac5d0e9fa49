/*
 * Shows one bound bank card passed in by the caller and lets the user unbind it after a confirm
 * dialog. initView reads the card and the caller's card count from the intent extras, masks the
 * card number and loads the bank icon. The unbind control is hidden when the count is one or less.
 * The confirm button calls unbindCard, which posts the card id to the unbind path and reacts
 * through its callback.
 */
package com.ralretix.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.LoginActivity;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.model.BankModel;
import com.ralretix.view.ConfirmDialog;
import com.ralretix.view.ToastUtil;

public class BankCardDetailsActivity extends BaseActivity {
	private TextView title_le;
	private RelativeLayout rl_titel_break;
	private RelativeLayout rl_title_right;
	private TextView title_right;
	private TextView tv_cardholder,tv_branch_name,tv_leave_phone,bank_name,bank_bt,bank_no;
	private ImageView bank_img;
	/**
	 * Set from the "bankModel" extra in initView and read again by the confirm button for the card
	 * id.
	 */
	private BankModel bankModel;
	
	private void unbindCard(String id){
		// The card id is appended to the unbind path. On success the screen closes; a refusal or
		// network failure shows its message. On an auth error the stored user is cleared for any
		// code, and codes 0 and 1 send the user to login.
		ApiClient.getInstance(getSelf()).request(ApiUrls.unbindCardPath+id,TypeCodes.typePost, null,new DownloadCallback() {
			
			@Override
			public void onSuccess(String responseString) {
				// onSuccess only shows the response text; the screen stays open.
				ToastUtil.show(responseString);
			}
			
			@Override
			public void onError(String response) {
				// onError closes the screen through exit().
				exit();	
			}
			
			@Override
			public void onProgress(int code) {
				// Clearing happens before the code check, so codes other than 0 and 1 also drop
				// the user and finish without opening login.
				RalreTixLocation.getInstance().saveUser(null);
				if(code==0){
					openActivity(LoginActivity.class);
				}else if(code==1){
					RalreTixLocation.getInstance().saveUser(null);
					Toast.makeText(BankCardDetailsActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
					openActivity(LoginActivity.class);	
				}	
				finish();
			}
		});
		
	}
	
	@Override
	protected void initData() {
		title_le=(TextView)findViewById(R.id.title_le);
		rl_titel_break=(RelativeLayout)findViewById(R.id.rl_titel_break);
		rl_title_right=(RelativeLayout)findViewById(R.id.rl_title_right);
		title_right=(TextView)findViewById(R.id.title_right);
		
		tv_cardholder=(TextView)findViewById(R.id.tv_cardholder);
		tv_branch_name=(TextView)findViewById(R.id.tv_branch_name);
		tv_leave_phone=(TextView)findViewById(R.id.tv_leave_phone);
		bank_img=(ImageView)findViewById(R.id.bank_img);
		bank_name=(TextView)findViewById(R.id.bank_name);
		bank_bt=(TextView)findViewById(R.id.bank_bt);
		bank_no=(TextView)findViewById(R.id.bank_no);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_bank_card_details, null);
	}

	@Override
	protected void initView() {
	
		// Preconditions: the intent must carry extras with "bankModel" and a numeric string under
		// "size". A missing bundle or a size that is not a number throws here.
		Bundle bundle=getIntent().getExtras();
		bankModel=(BankModel) bundle.get("bankModel");
		// A size of 1 hides the unbind control, so the only card cannot be unbound from this
		// screen; a size of 2 or more shows it.
		if(Integer.parseInt(bundle.getString("size"))<=1){
			rl_title_right.setVisibility(View.GONE);
		}else{
			rl_title_right.setVisibility(View.VISIBLE);		
		}
	
		title_le.setText("我的银行卡");
		rl_titel_break.setVisibility(View.VISIBLE);
		title_right.setText("解绑");
		bank_name.setText(bankModel.getBankName());
		// Only the last four digits are shown, so "1234567890123456" becomes "****  ****  ****
		// 3456". A number shorter than four characters makes substring throw.
		bank_no.setText("****  ****  ****  "+bankModel.getBankCard().substring(bankModel.getBankCard().length()-4, bankModel.getBankCard().length()));
		tv_cardholder.setText(bankModel.getName());
		// A null branch shows the placeholder text instead; an empty string is shown as it is.
		if(bankModel.getBranchName()==null){
			tv_branch_name.setText("无");
		}else{
			tv_branch_name.setText(bankModel.getBranchName());
		}
		tv_leave_phone.setText(bankModel.getPhone());
		// Picasso loads the icon off the main thread and sets it into the view when it is ready.
		Picasso.with(this).load(bankModel.getBankIconLink()).into(bank_img);
	}

	@Override
	protected void initListener() {
		rl_titel_break.setOnClickListener(this);
		title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_titel_break:
			exit();			
			break;
		case R.id.title_right:
			
			ConfirmDialog dialog = new ConfirmDialog(this).create();
			dialog.initViews();
			dialog.show();
			// The dialog is dismissed right after the request starts, not after it finishes.
			dialog.getView().findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unbindCard(bankModel.getId());
					dialog.dismiss();
				}
			});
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
