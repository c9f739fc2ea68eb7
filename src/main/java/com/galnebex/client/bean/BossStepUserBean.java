/*
 * Serializable holder for one boss's display data: name, customized position text, company full
 * name, a remote logo and a local one, a user id, and a selected list position. It has no parsing
 * logic; every field is set and read through plain accessors.
 */
package com.galnebex.client.bean;

import java.io.Serializable;

/**
 * Every field is a String or an int, so instances serialize as they are; a new field must also be
 * serializable or be marked transient.
 */
public class BossStepUserBean implements Serializable{
    private String name;//boss的姓名"
    private String position_customized_text;//"需要雇主后台输入，boss显示用"
    private String company_fullname;//"公司全称",
    private String logo;//"头像地址"
    private String user_id;//用户id

    private String localUrl;//头像本地地址

    /**
     * -1 is the unselected marker, so any value from 0 upward counts as a real selection.
     */
    private int defaultPosition = -1;//默认没有选中position


    public String getCompany_fullname() {
        return company_fullname;
    }

    public void setCompany_fullname(String company_fullname) {
        this.company_fullname = company_fullname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition_customized_text() {
        return position_customized_text;
    }

    public void setPosition_customized_text(String position_customized_text) {
        this.position_customized_text = position_customized_text;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }
}
