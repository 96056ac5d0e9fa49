/*
 * Takes a recharge amount and a payment method choice, then hands both to RechargeActivity. Only
 * the first method can be chosen: tapping it shows its check image and sets payType to 1, while
 * the other option only shows a toast. The recharge button's enabled state and background follow
 * ButtonStateManager's callback for the amount field. onClick rejects an empty or "0" amount
 * before starting RechargeActivity and closing this screen. onResume shows the available balance
 * when RalreTixLocation has an info model.
 */
package com.ralretix.my;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.BooleanCallback;
import com.ralretix.util.AmountFormatter;
import com.ralretix.util.ButtonStateManager;
import com.ralretix.view.ToastUtil;

import java.math.BigDecimal;

/*
 * @Discription 支付方式选择界面
 */
public class PaySelectActivity extends BaseActivity {
	private RelativeLayout backLayout, unionPayLayout, alipayLayout;
	private TextView titleView, balanceView;
	private ImageView unionPayImage, alipayImage;
	// 点击购买按钮
	private Button rechBtn;
	// 金额输入框
	private EditText editText;
	// 1为银联支付
	private static int payType = 1;

	@Override
	protected void initData() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_titel_break);
		titleView = (TextView) findViewById(R.id.title_le);

		unionPayLayout = (RelativeLayout) findViewById(R.id.yl_re);
		balanceView = (TextView) findViewById(R.id.balance);
		editText = (EditText) findViewById(R.id.editText);

		alipayLayout = (RelativeLayout) findViewById(R.id.zfb_re);

		unionPayImage = (ImageView) findViewById(R.id.yl_img);
		alipayImage = (ImageView) findViewById(R.id.zfb_img);
		rechBtn = (Button) findViewById(R.id.rech_bt);
		// 处理界面字体
		Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		// Only the amount field gets this font; the other text views keep their layout fonts.
		editText.setTypeface(fontFace);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(R.layout.activity_pay_select, null);
	}

	@Override
	protected void initView() {
		titleView.setText("充值");
		backLayout.setVisibility(View.VISIBLE);
		// 绑定充值按钮事件
		new ButtonStateManager.Binder(rechBtn).bind(editText);
		ButtonStateManager.setCallback(new BooleanCallback() {
			@Override
			public void onToggled(boolean enabled) {
				if (enabled) {
					// The button is disabled as well as restyled, so a disabled button never
					// reaches the rech_bt case in onClick.
					rechBtn.setEnabled(true);
					rechBtn.setBackground(getResources().getDrawable(R.drawable.testbg));
				} else {
					rechBtn.setEnabled(false);
					rechBtn.setBackground(getResources().getDrawable(R.drawable.testbgclick));
				}
			}
		});
	}

	@Override
	protected void initListener() {
		unionPayLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		rechBtn.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 银联支付按钮
		case R.id.yl_re:
			unionPayImage.setVisibility(View.VISIBLE);
			alipayImage.setVisibility(View.INVISIBLE);
			payType = 1;
			break;
		// 阿里支付按钮
		case R.id.zfb_re:
			// payType and the check images are left unchanged here, so the previous choice stays
			// selected.
			ToastUtil.show("暂未开通，敬请期待!");
			break;
		case R.id.rl_titel_break:
			exit();
			break;

		case R.id.rech_bt:
			// The raw text is used without trimming.
			String amount = editText.getText().toString();
			// Only the exact strings "0" and "" are refused. "0.00", "00" or " 5" all pass and are
			// sent exactly as typed.
			if (!amount.equals("0") && !amount.equals("")) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The "number" extra carries the amount text and "bundle_data" carries payType.
				mBundle.putString("number", amount);
				mBundle.putInt("bundle_data", payType);
				intent.putExtras(mBundle);
				intent.setClass(PaySelectActivity.this, RechargeActivity.class);
				startActivity(intent);
				// This screen closes right after launching RechargeActivity, so pressing back from
				// there does not return here.
				exit();
				break;
			} else {
				ToastUtil.show("请输入正确的金额!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时不显示余额
		if (RalreTixLocation.getInstance().getInfoModel() != null) {
			// compareTo ignores scale, so a balance of 0 or 0.000 both show "0.00". Any other
			// value goes through AmountFormatter.
			if ((RalreTixLocation.getInstance().getInfoModel().getAvailableBalance()).compareTo(new BigDecimal(0)) == 0) {
				balanceView.setText("0.00");
			} else {
				balanceView.setText(AmountFormatter.format(RalreTixLocation.getInstance().getInfoModel().getAvailableBalance()));
			}
		}

		 MobclickAgent.onResume(this);

	}
}
