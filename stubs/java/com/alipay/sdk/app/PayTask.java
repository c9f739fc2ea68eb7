/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Alipay is billing, so this stand-in pays nothing: payV2
 * answers every order with resultStatus "6001" (the user cancelled), in the map shape the callers read
 * (resultStatus / memo / result).
 *
 * FOR TESTS ONLY: setTestAnswer(true) makes the following orders answer resultStatus "9000" (paid),
 * setTestAnswer(false) returns to the default. Nothing in the app, no setting and no system property reaches it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** for tests only: whether orders answer paid; false (cancelled) unless a test sets it */
    private static volatile boolean testPaid = false;

    /** @param activity 付款页（真 SDK 在其上弹出收银台；替身没有界面） */
    public PayTask(Activity activity) {
    }

    /** FOR TESTS ONLY: true = the next orders answer "9000" (paid); false = "6001" (cancelled), the default */
    public static void setTestAnswer(boolean paid) {
        testPaid = paid;
    }

    /**
     * 支付订单（在工作线程调用）
     *
     * @param orderInfo 服务端签好的订单串
     * @param isShowPayLoading 是否显示支付中的加载框（替身无界面，不显示）
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid && orderInfo != null && orderInfo.length() > 0) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
