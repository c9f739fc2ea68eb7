/*
 * Holds the six payment order parameters taken from one JSON response object. The constructor
 * copies every key once and the getters only read them back, so the bean does not change after
 * construction.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * 微信支付下单参数（weixin_pay_v2.php 返回的 data）
 */
public class WechatPayBean {

    private String partnerid;
    private String prepayid;
    private String packageStr;// 对应 json 的 package 字段
    private String noncestr;
    private String timestamp;
    private String sign;

    /**
     * optString with an empty fallback gives each field an empty value instead of null when its
     * key is absent.
     */
    public WechatPayBean(BaseJSONObject jsonObject) {
        partnerid = jsonObject.optString("partnerid", "");
        prepayid = jsonObject.optString("prepayid", "");
        // The field is named packageStr because package is a reserved word in Java and cannot be a
        // field name.
        packageStr = jsonObject.optString("package", "");
        noncestr = jsonObject.optString("noncestr", "");
        timestamp = jsonObject.optString("timestamp", "");
        sign = jsonObject.optString("sign", "");
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
