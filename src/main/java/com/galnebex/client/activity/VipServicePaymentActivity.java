/*
 * Pays for a chosen VIP level with account balance, Alipay or WeChat Pay, using the price bean,
 * service list and purchase flag from the intent. Requests are chained through callback by tag.
 * Tag 0 loads the wallet balance on every resume. Tag 1 creates an order when the pay button is
 * clicked and immediately calls pay(). Tag 2 carries the payment response, which finishes the
 * screen, hands a signed order string to Alipay on a background thread, or builds a WeChat PayReq.
 * payType, set by the three option rows, picks the order's payment field and the pay endpoint, and
 * the tag-2 branch reads it again when the response arrives.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.bean.VipServicesBean;
import com.galnebex.client.bean.WalletBean;
import com.galnebex.client.bean.WechatPayBean;
import com.galnebex.client.bean.gson.DDAlipayData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.ViewUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class VipServicePaymentActivity extends BaseActivity {
    private RelativeLayout rl_balancePay;
    private ImageView iv_balanceSelected;
    private TextView tv_currentBalance;
    private TextView tv_gotoRecharge;
    private RelativeLayout rl_alipay;
    private ImageView iv_alipaySelected;
    private RelativeLayout rl_weChatPay;
    private ImageView iv_weChatSelected;

    private TextView tv_vipName;
    private TextView tv_vipPrice;
    private TextView tv_vipYearName;
    private TextView tv_yearPrice;
    private TextView tv_vipTotalPrice;
    private ImageView iv_vipIcon;
    private TextView tv_vipServiceItem;
    private TextView tv_vipServiceItemCount;
    private TextView tv_immediatelyPay;

    /**
     * Payment codes shared by createOrder, pay and callback: 3 balance, 1 Alipay, 2 WeChat;
     * starting at 3 means paying without clicking an option row uses the balance.
     */
    private int payType = 3; //默认 余额支付
    //是否购买过VIP
    private boolean hasPay=false;
    private VipServicePriceBean vipServicePriceBean;  //vip的会员等级
    private List<VipServicesBean> vipDetialList; //vip的服务项详情
    /**
     * Set from the tag-1 response and sent by pay() as order_id.
     */
    private String orderId;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vip_service_payment);

        Intent intent = getIntent();
        vipServicePriceBean = (VipServicePriceBean) intent.getSerializableExtra("VIP_PRICE");
        vipDetialList = (List<VipServicesBean>) intent.getSerializableExtra("VIP_DETIAL");
        hasPay = intent.getBooleanExtra("HAS_PAY",false);
        // Created and registered once here, then reused by the tag-2 WeChat branch to send the
        // PayReq.
        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("WECHAT_APP_ID");

        getTopView();
        mCenter.setText("支付");
        this.initView();
        this.bindView();
    }
    public void initView() {
        tv_vipName = (TextView) this.findViewById(R.id.tv_vipName);
        tv_vipPrice = (TextView) this.findViewById(R.id.tv_vipPrice);
        tv_vipYearName = (TextView) this.findViewById(R.id.tv_vipYearName);
        tv_yearPrice = (TextView) this.findViewById(R.id.tv_yearPrice);
        tv_vipTotalPrice = (TextView) this.findViewById(R.id.tv_vipTotalPrice);

        rl_balancePay = (RelativeLayout) this.findViewById(R.id.rl_balancePay);
        iv_balanceSelected = (ImageView) this.findViewById(R.id.iv_balanceSelected);
        tv_currentBalance = (TextView) this.findViewById(R.id.tv_currentBalance);
        tv_gotoRecharge = (TextView) this.findViewById(R.id.tv_gotoRecharge);
        rl_alipay = (RelativeLayout) this.findViewById(R.id.rl_alipay);
        iv_alipaySelected = (ImageView) this.findViewById(R.id.iv_alipaySelected);
        rl_weChatPay = (RelativeLayout) this.findViewById(R.id.rl_weChatPay);
        iv_weChatSelected = (ImageView) this.findViewById(R.id.iv_weChatSelected);
        iv_vipIcon = (ImageView) this.findViewById(R.id.iv_vipIcon);
        tv_vipServiceItem = (TextView) this.findViewById(R.id.tv_vipServiceItem);
        tv_vipServiceItemCount = (TextView) this.findViewById(R.id.tv_vipServiceItemCount);
        tv_immediatelyPay = (TextView) this.findViewById(R.id.tv_immediatelyPay);

        rl_balancePay.setOnClickListener(this);
        tv_gotoRecharge.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_weChatPay.setOnClickListener(this);
        tv_immediatelyPay.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Loading in onResume refreshes the balance each time the screen comes back to the
        // foreground, including on return from DDRechargeActivity.
        loadBalance();

    }

    public void bindView() {
        tv_vipName.setText(vipServicePriceBean.getVipName());
        // Both branches show the same real price; they differ only in whether the year name and
        // price rows are visible.
        if (hasPay) {
            tv_vipPrice.setText("¥ "+String.valueOf(vipServicePriceBean.getReal_price()) + "/年");
            tv_vipYearName.setVisibility(View.GONE);
            tv_yearPrice.setVisibility(View.GONE);
        } else {
            tv_vipPrice.setText("¥ "+String.valueOf(vipServicePriceBean.getReal_price() - 0d) + "/年");
            tv_vipYearName.setVisibility(View.VISIBLE);
            tv_yearPrice.setVisibility(View.VISIBLE);
        }
        tv_vipTotalPrice.setText("总价   ¥ "+String.valueOf(vipServicePriceBean.getReal_price()));

        ViewUtils.measureView(iv_vipIcon);
        // The icon height follows a 1008:173 ratio of the measured width with integer division: a
        // width of 720 gives 720*173/1008 = 123.
        int width = (int) iv_vipIcon.getMeasuredWidth();
        iv_vipIcon.getLayoutParams().height = (width * 173 / 1008);
        // Levels 2, 3 and 4 pick member, gold and platinum artwork; any other level keeps the
        // layout's image.
        if(vipServicePriceBean.getVip_level()==2){
            iv_vipIcon.setImageResource(R.drawable.vip_service_pay_member);
        }else if(vipServicePriceBean.getVip_level()==3){
            iv_vipIcon.setImageResource(R.drawable.vip_service_pay_gold);
        }else if(vipServicePriceBean.getVip_level()==4){
            iv_vipIcon.setImageResource(R.drawable.vip_service_pay_platinum);
        }
        String vipItemName="";
        String vipItemNum ="";
        // Builds two newline-joined columns, titles and counts, so line n of each TextView belongs
        // to the same service. A count of 0 is skipped, -1 shows 无限次数, -2 shows 开启 and other
        // counts appear as numbers: counts 5, 0, -1 give rows "5" and "无限次数".
        for(int i=0;i<vipDetialList.size();i++){
            VipServicesBean serviceBean= vipDetialList.get(i);
            if(serviceBean.getServiceCount()==0){
                continue;
            }
            if(i!=0){
                vipItemName+="\n";
                vipItemNum+="\n";
            }
            vipItemName+= serviceBean.getTitle();

            if(-1==serviceBean.getServiceCount()){
                vipItemNum+="无限次数";
            }else if(-2 == serviceBean.getServiceCount()){
                vipItemNum+="开启";
            }else{
                vipItemNum+= serviceBean.getServiceCount();
            }
        }
        tv_vipServiceItem.setText(vipItemName);
        tv_vipServiceItemCount.setText(vipItemNum);
    }

    private void resetPaySelected() {
        iv_balanceSelected.setImageResource(R.drawable.icon_circle_unselected);
        iv_alipaySelected.setImageResource(R.drawable.icon_circle_unselected);
        iv_weChatSelected.setImageResource(R.drawable.icon_circle_unselected);
    }

    /*
    在此页面，进行数据加载 显示当前余额，和提交开通VIP会员。
     */

    private void loadBalance(){
        // Tag 0 sends the result to the balance branch of callback; no parameters are added.
        this.startProgressDialog();  //加载对话框
        RequestParams params = new RequestParams();
        DDHttpUtils.postHttp("money.php?act=getQianbao",params,0,this);
    }

    @Override
    public void callback(ResponseData responseData, int handleCode) {
        // An error on any tag stops the progress dialog and shows the server message; only
        // successful responses reach the tag switch.
        if (responseData.isErrorCaught()) {  //如果数据加载时出错
            this.stopProgressDialog();  //停止加载动画
            this.showToast(responseData.getErrorMessage());   //提示 错误消息
        } else {
            switch (handleCode) {
                case 0:  //加载余额
                    this.stopProgressDialog();  //停止加载动画
                    BaseJSONObject ja = responseData.getJsonResult().optBaseJSONObject("data");
                    WalletBean wb = new WalletBean(ja);     //获取数据
                    tv_currentBalance.setText("当前余额: ¥" + wb.getMoney());
                    // The recharge link is hidden only when the balance is strictly greater than
                    // the price; a balance of 100 against a price of 100.0 still shows it.
                    if(Double.parseDouble(wb.getMoney())>vipServicePriceBean.getReal_price()){
                        tv_gotoRecharge.setVisibility(View.GONE);
                    }else{
                        tv_gotoRecharge.setVisibility(View.VISIBLE);
                        tv_gotoRecharge.setOnClickListener(this);
                    }
                    break;
                case 1:  //创建订单返回的订单id
                    // The progress dialog is left running because pay() sends the tag-2 request at
                    // once, and that branch stops it.
                    orderId = responseData.getJsonResult().optBaseJSONObject("data").optString("order_id");
                    pay();
                    break;
                case 2:  //提交支付后的结果
                    this.stopProgressDialog();
                    BaseJSONObject jo_pay = responseData.getJsonResult().optBaseJSONObject("data");
                    // payType is read at response time to choose how the payment continues.
                    if (payType == 3) {
                        this.showToast("余额支付成功");
                        finish();
                    } else if (payType == 1) {
                        Gson gson = new Gson();
                        // The Alipay response is mapped with Gson, and only its sign_parameter
                        // string is passed to the Alipay SDK.
                        DDAlipayData alipayData = gson.fromJson(jo_pay.toString(),DDAlipayData.class);
                        String sign_parameter = alipayData.getSign_parameter();
                        startAliPayOrder(sign_parameter);
                    } else if (payType == 2) {
                        WechatPayBean wechatPayBean = new WechatPayBean(jo_pay);
                        // PayReq is filled field by field from the server's prepay data, then
                        // api.sendReq passes it to the WeChat app.
                        PayReq req = new PayReq();
                        req.appId = "WECHAT_APP_ID";
                        req.partnerId = wechatPayBean.getPartnerid();
                        req.prepayId = wechatPayBean.getPrepayid();
                        req.packageValue = wechatPayBean.getPackageStr();
                        req.nonceStr = wechatPayBean.getNoncestr();
                        req.timeStamp = wechatPayBean.getTimestamp();
                        req.sign = wechatPayBean.getSign();

                        api.sendReq(req);
                    }
                    break;
            }
        }
    }
    /**
     * VIP创建订单
     */
    private void createOrder() {
        // The dialog started here stays up across the tag-1 and tag-2 requests; product_id and
        // type 1 mark the order as a purchase of the chosen VIP level.
        this.startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("payment", payType);       //支付类型
        params.put("product_id", vipServicePriceBean.getVip_id());  //VIPid
        params.put("type", 1);      //VIP
        DDHttpUtils.postHttp("user_create_order.php", params, 1, this);
    }

    /**
     * 提交支付
     */
    private void pay() {
        String urlStr = "";
        // Each payType maps to its own endpoint; all three receive only order_id and answer with
        // tag 2.
        if (payType == 3) { //余额
            urlStr = "account_pay.php";
        } else if (payType == 1) { //支付宝
            urlStr = "alipay_v2.php";
        } else if (payType == 2) {
            urlStr = "weixin_pay_v2.php";
        }

        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        DDHttpUtils.postHttp(urlStr, params, 2, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Each option row clears all three markers, marks its own and sets the matching
            // payType code.
            case R.id.rl_balancePay:
                resetPaySelected();
                iv_balanceSelected.setImageResource(R.drawable.icon_circle_selected);
                payType = 3;
                break;
            case R.id.rl_alipay:
                resetPaySelected();
                iv_alipaySelected.setImageResource(R.drawable.icon_circle_selected);
                payType = 1;
                break;
            case R.id.rl_weChatPay:
                resetPaySelected();
                iv_weChatSelected.setImageResource(R.drawable.icon_circle_selected);
                payType = 2;
                break;
            case R.id.tv_immediatelyPay:
                createOrder();
                break;
            case R.id.tv_gotoRecharge: // 余额不足，去充值
                startActivity(new Intent(this, DDRechargeActivity.class));
                break;
        }
    }

    /**
     * Built during activity construction on the main thread with the no-argument Handler
     * constructor, so handleMessage runs on the UI thread and can show toasts. The weak reference
     * lets it skip the work once the activity has been collected.
     */
    Handler alipayHandler = new Handler() {
        WeakReference<VipServicePaymentActivity> weakActivity = new WeakReference<VipServicePaymentActivity>(VipServicePaymentActivity.this);

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VipServicePaymentActivity act = weakActivity.get();
            if (act != null) {
                act.stopProgressDialog();
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                // Only resultStatus 9000 counts as success; any other value, including a missing
                // one, shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) { //只需要9000状态码
                    Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void startAliPayOrder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, so it runs on a new thread, and its
                // result map goes to alipayHandler for the UI work.
                PayTask alipay = new PayTask(VipServicePaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();

                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
