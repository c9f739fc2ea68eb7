/*
 * Holds wallet figures as Strings: the balance, share money, share count and invoice count. They
 * can be set one at a time or read from a BaseJSONObject in one step.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class WalletBean {
    private String money;
    private String share_money;
    private String share_num;
    private String invoice_num;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getShare_money() {
        return share_money;
    }

    public void setShare_money(String share_money) {
        this.share_money = share_money;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }


    public String getInvoice_num() {
        return invoice_num;
    }

    public void setInvoice_num(String invoice_num) {
        this.invoice_num = invoice_num;
    }

    public WalletBean() {
    }

    /**
     * Reads each field with optString, using the field's own name as the key, so a field rename
     * must leave its key unchanged. A null object throws NullPointerException on the first
     * optString call, before any field is set.
     */
    public WalletBean(BaseJSONObject object) {
        this.money = object.optString("money");
        this.share_money=object.optString("share_money");
         this.share_num=object.optString("share_num");
         this.invoice_num=object.optString("invoice_num");
    }
}
