/*
 * Recharge screen that loads price tiers from the server, lets the user pick one tier and a
 * payment method, then pays through the Alipay or WeChat SDK. All server replies arrive in
 * callback, where a request code chains the steps: 0 fills the price list, 1 is order creation and
 * triggers pay(), and 2 returns the signed payment data handed to an SDK. The steps share
 * selectID, orderId and the selected state of the two payment icons. The Alipay result comes back
 * from a worker thread through rechargeHandler, which shows a toast on the main thread.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDRechargeAdapter;
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.bean.VipServicePriceListBean;
import com.galnebex.client.bean.WechatPayBean;
import com.galnebex.client.bean.gson.DDAlipayData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDListViewForScrollView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 *
 */
public class DDRechargeActivity extends BaseActivity {

	/**
	 * Tag for messages that carry an Alipay result from the payment thread to rechargeHandler.
	 */
	private static final int ALI_PAY_SDK_PAY_FLAG = 1;
	private static final String TAG = "DDRechargeActivity";

	private TextView mTvPhone;
	private DDListViewForScrollView lv_price;
	private Button mBtnRechager;
	private TextView tv_name;
	/**
	 * Empty until the price reply arrives, then replaced by the server list; item positions in the
	 * click listener index straight into it.
	 */
	private List<VipServicePriceBean> mList = new ArrayList<VipServicePriceBean>();
	private DDRechargeAdapter mAdapter;
	private IWXAPI api;

	// 创建订单需要的支付方式，支付宝 或者微信
	private ImageView iv_alipaySelected, iv_weChatSelected;
	// 创建订单成功后返回的order_id
	String orderId;
	/**
	 * VIP id of the tapped tier; stays null until a row is tapped, which makes the recharge button
	 * only show a toast.
	 */
	private String selectID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_recharge);
		// The app is registered here, before callback can reach api.sendReq in request code 2.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		initView();
	}

	// 初始化界面控件
	private void initView() {
		getTopView();
		mCenter.setText("充值");
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		String userName = "";
		// The stored name is shown only when it is not empty and is not "default"; otherwise
		// ViewUtils shows the "未填写" placeholder.
		if (!"default".equals(PreferencesUtils.getUserName().trim())
				&& !DDStringUtils.isNull(PreferencesUtils.getUserName())) {
			userName = PreferencesUtils.getUserName();
		}
		ViewUtils.setText(tv_name, userName, "未填写");
		mTvPhone.setText(PreferencesUtils.getMobilePhone());
		lv_price = (DDListViewForScrollView) findViewById(R.id.lv_price);
		mBtnRechager = (Button) findViewById(R.id.dd_recharge_btn);
		mBtnRechager.setOnClickListener(this);
		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single choice: the tapped row gets state 1 and every other row gets 0, then the
				// adapter redraws. For example, tapping position 2 of 4 gives states 0, 0, 1, 0.
				for (int i = 0; i < mList.size(); i++) {
					if (position == i) {
						mList.get(i).setState(1);
					} else {
						mList.get(i).setState(0);
					}
				}
				selectID = mList.get(position).getVip_id();
				mAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.rl_alipay).setOnClickListener(this);
		findViewById(R.id.rl_weChatPay).setOnClickListener(this);
		iv_alipaySelected = (ImageView) findViewById(R.id.iv_alipaySelected);
		iv_weChatSelected = (ImageView) findViewById(R.id.iv_weChatSelected);
		// With Alipay preselected, the payment-method check in onClick passes before the user has
		// touched either option.
		iv_alipaySelected.setSelected(true); // 默认选中支付宝
		loadData();

	}

	// 加载充值的价位
	private void loadData() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("type", 2);
		// Request code 0 sends the reply to the price-list branch of callback.
		DDHttpUtils.postHttp("employer_query_vip_price.php", params, 0, this);
	}

	@Override
	public void callback(ResponseData responseData, int type) {
		// Any error closes the progress dialog, so a failure in a chained step does not leave it
		// open.
		if (responseData.isErrorCaught()) {
			stopProgressDialog();
			showToast(responseData.getErrorMessage());
		} else {
			Gson gson = new Gson();
			switch (type) {
			case 0:
				stopProgressDialog();
				VipServicePriceListBean vipServicePriceListBean = gson.fromJson(
						responseData.getJsonResult().toString(),
						VipServicePriceListBean.class);
				mList = vipServicePriceListBean.getData();
				mAdapter = new DDRechargeAdapter(mList, this);
				lv_price.setAdapter(mAdapter);
				break;

			// The progress dialog started in createOrder stays open here, because pay() starts the
			// next request; case 2 closes it.
			case 1:
				// 创建订单连接成功，然后购买
				orderId = responseData.getJsonResult()
						.optBaseJSONObject("data").optString("order_id");
				pay();
				break;

			case 2:
				stopProgressDialog();
				BaseJSONObject baseJSONObject = responseData.getJsonResult()
						.optBaseJSONObject("data");
				// The SDK is chosen from the same icon flags that pay() used to pick the endpoint.
				if (iv_alipaySelected.isSelected()) {
					DDAlipayData alipayData = gson.fromJson(
							baseJSONObject.toString(), DDAlipayData.class);
					String payMess = alipayData.getSign_parameter();
					startAliPayOrder(payMess);
				} else if (iv_weChatSelected.isSelected()) {
					// The reply fields are copied into a PayReq and handed to the WeChat app; this
					// activity does not handle the WeChat result.
					WechatPayBean payBean = new WechatPayBean(baseJSONObject);
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = payBean.getPartnerid();
					req.prepayId = payBean.getPrepayid();
					req.packageValue = payBean.getPackageStr();
					req.nonceStr = payBean.getNoncestr();
					req.timeStamp = payBean.getTimestamp();
					req.sign = payBean.getSign();
					api.sendReq(req);
				}
				break;
			}
		}

	}

	// 创建订单
	private void createOrder() {
		startProgressDialog();
		RequestParams params = new RequestParams();
		// Payment code 1 means Alipay and 2 means WeChat; onClick ensures that one of the two is
		// selected.
		params.put("payment", iv_alipaySelected.isSelected() ? 1 : 2);
		params.put("product_id", selectID);
		params.put("type", 1);
		params.put("city_id", 121);
		// Request code 1 sends the reply to callback, which stores order_id and calls pay().
		DDHttpUtils.postHttp("user_create_order.php", params, 1, this);
	}

	private void pay() {
		String type = "";
		// The endpoint depends on the selected method; if neither icon is selected, the request
		// goes to an empty endpoint name.
		if (iv_alipaySelected.isSelected()) {
			type = "alipay_v2.php";
		} else if (iv_weChatSelected.isSelected()) {
			type = "weixin_pay_v2.php";
		}
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		DDHttpUtils.postHttp(type, params, 2, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_alipay: // 支付宝

			// Selecting one method always clears the other, so at most one flag is set.
			iv_alipaySelected.setSelected(true);
			iv_weChatSelected.setSelected(false);
			break;

		case R.id.rl_weChatPay: // 微信

			iv_alipaySelected.setSelected(false);
			iv_weChatSelected.setSelected(true);
			break;

		case R.id.dd_recharge_btn: // 立即充值
			// The tier is checked before the method, so a missing tier is reported first.
			if (DDStringUtils.isNull(selectID)) {
				showToast("请选择充值金额");
			} else if (!iv_alipaySelected.isSelected()
					&& !iv_weChatSelected.isSelected()) {
				showToast("请先挑选一个充值方式");
			} else {
				createOrder();
			}
			break;
		}
	}

	/**
	 * 支付宝开始支付
	 *
	 * @param orderInfo
	 *            支付信息
	 */
	private void startAliPayOrder(final String orderInfo) {
		// payV2 blocks while the Alipay UI runs, so it is called on a new thread and its result
		// map is posted to the handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(DDRechargeActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = ALI_PAY_SDK_PAY_FLAG;
				msg.obj = result;
				rechargeHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private final RechargeHandler rechargeHandler = new RechargeHandler(this);

	/**
	 * Static, holding only a weak reference, so a queued message does not keep a finished activity
	 * alive; if the activity is gone, the result is dropped without a toast.
	 */
	private static class RechargeHandler extends Handler {
		final WeakReference<DDRechargeActivity> weakActivity;

		RechargeHandler(DDRechargeActivity activity) {
			weakActivity = new WeakReference<>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DDRechargeActivity activity = weakActivity.get();

			if (activity != null) {
				switch (msg.what) {
				case ALI_PAY_SDK_PAY_FLAG: { // 支付宝支付结果
					// The unchecked cast matches the Map<String, String> that the pay thread puts
					// in msg.obj.
					AliPayResult payResult = new AliPayResult(
							(Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	static class AliPayResult {
		private String resultStatus;
		private String result;
		private String memo;

		/**
		 * Only the keys resultStatus, result and memo are copied and all other keys are ignored; a
		 * null map leaves all three fields null.
		 */
		public AliPayResult(Map<String, String> rawResult) {
			if (rawResult != null) {
				for (String key : rawResult.keySet()) {
					if (TextUtils.equals(key, "resultStatus")) {
						resultStatus = rawResult.get(key);
					} else if (TextUtils.equals(key, "result")) {
						result = rawResult.get(key);
					} else if (TextUtils.equals(key, "memo")) {
						memo = rawResult.get(key);
					}
				}
			}
		}

		@Override
		public String toString() {
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}

		/**
		 * @return the resultStatus
		 */
		public String getResultStatus() {
			return resultStatus;
		}

		/**
		 * @return the memo
		 */
		public String getMemo() {
			return memo;
		}

		/**
		 * @return the result
		 */
		public String getResult() {
			return result;
		}
	}
}
