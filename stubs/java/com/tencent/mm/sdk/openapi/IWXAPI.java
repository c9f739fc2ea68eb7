/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (made by WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** registers the app id with WeChat */
    boolean registerApp(String appId);

    /** sends a request; the answer comes back to the app's <package>.wxapi.WXPayEntryActivity */
    boolean sendReq(BaseReq req);

    /** reads the answer carried by the intent that started the entry activity and hands it to the handler */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
