/*
 * Plain holder for a show id and its logo value, both set and read through setters and getters and
 * null until a setter runs.
 */
package com.galnebex.client.bean;

public class HomepageCompanyshow {// 首页shou数据下的企业秀数据model
    private String show_id;// 企业秀id
    private String show_logo;// 所属企业logo

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getShow_id() {
        return this.show_id;
    }

    public void setShow_logo(String show_logo) {
        this.show_logo = show_logo;
    }

    public String getShow_logo() {
        return this.show_logo;
    }
}
