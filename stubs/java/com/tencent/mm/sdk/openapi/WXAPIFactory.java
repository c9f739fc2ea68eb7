/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat Pay is billing, so this stand-in pays
 * nothing: every PayReq sent with sendReq is answered "cancelled by the user" (errCode -2). The answer reaches the app
 * the way WeChat delivers it: sendReq starts the app's <package>.wxapi.WXPayEntryActivity with an intent carrying the
 * result, and handleIntent there reads it and calls IWXAPIEventHandler.onResp with a PayResp.
 *
 * FOR TESTS ONLY: setTestAnswer(true) makes the following payments answer "paid" (errCode 0), setTestAnswer(false)
 * returns to the default. Nothing in the app, no setting and no system property reaches it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    /** for tests only: whether payments answer paid; false (cancelled) unless a test sets it */
    private static volatile boolean testPaid = false;

    private WXAPIFactory() {
    }

    /** FOR TESTS ONLY: true = the next payments answer paid (errCode 0); false = cancelled (-2), the default */
    public static void setTestAnswer(boolean paid) {
        testPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            // 微信处理完订单后回到 app 的 <包名>.wxapi.WXPayEntryActivity
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, testPaid ? ERR_OK : ERR_USER_CANCEL);
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
