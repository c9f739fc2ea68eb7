/*
 * Mutable holder for one chat user's id, display name and portrait URL. The no-argument
 * constructor leaves all three null until the setters fill them, while the three-argument
 * constructor sets them at once.
 */
package com.galnebex.client.bean;

/**
 * 聊天用户信息（融云用户id、昵称、头像地址），存在本地数据库
 */
public class DDUserInfoIM {

    private String userId;
    private String userName;
    /**
     * Stored as a plain string; no URL parsing or checking happens here.
     */
    private String portraiturl;

    public DDUserInfoIM() {
    }

    public DDUserInfoIM(String userId, String userName, String portraiturl) {
        this.userId = userId;
        this.userName = userName;
        this.portraiturl = portraiturl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraiturl() {
        return portraiturl;
    }

    public void setPortraiturl(String portraiturl) {
        this.portraiturl = portraiturl;
    }
}
