/*
 * Shows the wallet: balance, extra shared amount, shared-account count and invoice count. It
 * fetches them from the server each time the screen resumes. The single reply is parsed into a
 * WalletBean and written into the text views. Tapping the top-right "明细" control or one of the
 * rows opens the matching detail, recharge, shared-accounts or invoice screen.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.WalletBean;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;

public class DDBalanceActivity extends BaseActivity {
	private TextView tv_balance; // 钱包余额
	private TextView tv_shareAccountCount; // 共享记账数便捷入口
	private TextView tv_shareMoney;// 共享金额
	private TextView mTvInvoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_balance);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void initView() {
		getTopView();
		mCenter.setText("钱包");
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.GONE);
		mFilterTv.setText("明细");

		tv_balance = (TextView) findViewById(R.id.tv_banlance);
		tv_shareMoney = (TextView) findViewById(R.id.tv_shareMoney);
		TextView dd_tv_recharge = (TextView) findViewById(R.id.dd_tv_recharge);
		tv_shareAccountCount = (TextView) findViewById(R.id.tv_shareAccountCount);

		mTvInvoice =(TextView) findViewById(R.id.tv_invoice);
		findViewById(R.id.dd_rel_recharge).setOnClickListener(this);
		findViewById(R.id.dd_rel_share_p).setOnClickListener(this);
		findViewById(R.id.dd_rel_address).setOnClickListener(this);
	}

	private void loadData() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		// Only one request is ever sent, so callback does not check actionId.
		DDHttpUtils.postHttp("money.php?act=getQianbao", params, 0, this);
	}

	@Override
	public void callback(ResponseData result, int actionId) {
		super.callback(result, actionId);
		// On failure the figures keep their previous or layout values and only a toast is shown.
		if (result.isErrorCaught()) {
			showToast(result.getErrorMessage());
		} else {
			BaseJSONObject object = result.getJsonResult().optBaseJSONObject(
					"data");
			WalletBean walletBean = new WalletBean(object);
			tv_balance.setText(walletBean.getMoney());

			// When the shared amount is null or empty, the line is left untouched instead of
			// showing an empty amount.
			if (!DDStringUtils.isNull(walletBean.getShare_money())) {
				tv_shareMoney.setText("额外可用共享金额:"
						+ walletBean.getShare_money() + "元");
			}

			// The count is formatted through the number_count string resource; the invoice count
			// below uses the same resource.
			String shareAccountCount = getString(R.string.number_count,
					walletBean.getShare_num());
			tv_shareAccountCount.setText(shareAccountCount);
			
			String strInvoice = getString(R.string.number_count,walletBean.getInvoice_num());
			mTvInvoice.setText(strInvoice);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the top-right layout and the filter text open the money detail screen.
		case R.id.topRightLayout:
		case R.id.filter_textView:
			startActivity(new Intent(this, DDMoneyDetailedActivity.class));
			break;
		case R.id.dd_rel_recharge:
			startActivity(new Intent(this, DDRechargeActivity.class));
			break;
		case R.id.dd_rel_share_p:
			startActivity(new Intent(this, DDShareAccountsActivity.class));
			break;
		case R.id.dd_rel_address:
			startActivity(new Intent(this,InvoiceActivity.class));
		}
	}
}
