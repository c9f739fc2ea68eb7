/*
 * Reads one wallet record from a JSON object, keeping every field as text with an empty string for
 * any missing key.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * 钱包收支明细的一条记录
 */
public class AccountDetailBean {

    private String title;// 收支说明
    private String money;// 金额
    /**
     * The sign is a string, so compare it against "1" or "-1" as text instead of parsing it.
     */
    private String type;// 类型：1-收入，-1-支出
    private String dt;// 时间

    public AccountDetailBean(BaseJSONObject jsonObject) {
        title = jsonObject.optString("title", "");
        money = jsonObject.optString("money", "");
        type = jsonObject.optString("type", "");
        dt = jsonObject.optString("dt", "");
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getDt() {
        return dt;
    }
}
