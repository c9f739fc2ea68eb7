/*
 * Shows the outcome of a WeChat payment. onCreate sets the pay_result layout, builds an IWXAPI and
 * hands it the launching intent with this activity as the handler, and the SDK reports back
 * through onResp. onResp binds the views on first use, then picks an image, a button label and a
 * message from the response's errCode. The button removes DDRechargeActivity from the
 * DDExitApplication registry and closes this screen.
 */
package com.galnebex.client.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.BaseActivity;
import com.galnebex.client.activity.DDRechargeActivity;
import com.galnebex.client.application.DDExitApplication;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	// IWXAPI是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private TextView tv_rechargeResult;
	private ImageView iv_rechargeResult;
	private Button btn_backRecharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		getTopView();
		mCenter.setText("支付");
	}

	/**
	 * Binds the result views and wires the button; onResp calls this while the views are still
	 * unbound, so later responses reuse the same views.
	 */
	public void initView() {
		tv_rechargeResult = (TextView) findViewById(R.id.tv_rechargeResult);
		iv_rechargeResult = (ImageView) findViewById(R.id.iv_rechargeResult);
		btn_backRecharge = (Button) findViewById(R.id.btn_backRecharge);
		btn_backRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DDExitApplication.getInstance().removeActivity(
						DDRechargeActivity.class.getName());
				finish();
			}
		});

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (iv_rechargeResult == null) {
			initView();
		}

		// Only pay responses change the screen; a response of any other type leaves the layout as
		// inflated.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			if (resp.errCode == 0) {
				iv_rechargeResult.setImageResource(R.drawable.recharge_success);
				btn_backRecharge.setVisibility(View.VISIBLE);
				btn_backRecharge.setText("完成");
				tv_rechargeResult.setText("支付成功");
			} else {
				// Any nonzero errCode shows the failure image and the back label, but only -1 and
				// -2 set a message, so another code such as -3 keeps the layout's default text.
				iv_rechargeResult.setImageResource(R.drawable.recharge_faile);
				btn_backRecharge.setVisibility(View.VISIBLE);
				btn_backRecharge.setText("返回");
				if (resp.errCode == -1)
					tv_rechargeResult.setText("支付失败");

				if (resp.errCode == -2)
					tv_rechargeResult.setText("您已取消充值");
			}

		}

	}
}
