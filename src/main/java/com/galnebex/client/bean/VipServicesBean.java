/*
 * Describes one VIP service entry: a title, an icon id, a value string, total and remaining
 * counts, and a jumpActivity string. It implements Serializable. getServiceDetial uses the title
 * alone to pick a fixed description, so the title also serves as the lookup key.
 */
package com.galnebex.client.bean;

import java.io.Serializable;

public class VipServicesBean implements Serializable {
    private String title;
    private int iconId;
    private String val;
    /**
     * The total and the remaining count are stored independently, and nothing here stops
     * surplusCount from exceeding serviceCount.
     */
    private int serviceCount;
    private int surplusCount;
    private String jumpActivity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    /**
     * Compares the title against twelve fixed service names, stopping at the first exact match.
     * equals is called on the literal, so a null title matches nothing instead of throwing.
     * Matching is exact: "H5定制" gets the H5 page description, but a title such as "H5定制 " with a
     * trailing space falls through.
     */
    public String getServiceDetial() {
        // Starts as the empty string, so an unknown or null title returns "" rather than null.
        String detial = "";
        if ("主动沟通".equals(title)) {
            detial = "可以根据您的招聘需求主动向求职者发起沟通。";
        } else if ("在线面试".equals(title)) {
            detial = "更具需求，对应聘者发起视频面试，相互节省时间，减少面试成本。";
        } else if ("公司置顶".equals(title)) {
            detial = "根据适用岗位，公司排序进入公司列表前十名，为期一周。";
        } else if ("岗位快聘".equals(title)) {
            detial = "置顶公司急缺的岗位，岗位排位在列表置顶，增加“快聘”标识，为期一周。";
        } else if ("背景调查".equals(title)) {
            detial = "对应聘者做一次全面的背景调查，包括身份信息，过往履历，犯罪纪律等。";
        } else if ("专题广告".equals(title)) {
            detial = "使用首页广告位，持续一周。";
        } else if ("短信通知".equals(title)) {
            detial = "针对岗位，以短信的形式通知数据库中最为匹配的50名求职者。";
        } else if ("推送通知".equals(title)) {
            detial = "针对岗位，用APP推送形式主动向匹配对象30个求职者发推送，吸引人才关注。被推送者点击推送消息直接进入招聘职位页，每个月1次。";
        } else if ("H5定制".equals(title)) {
            detial = "为企业制作在微信端传播的H5招聘页面。";
        } else if ("人才动态".equals(title)) {
            detial = "查看沟通对象的最近三次求职足迹。";
        } else if ("视频面试".equals(title)) {
            detial = "上传招聘短视频，介绍公司、团队等信息，使招聘更具备竞争力。";
        } else if ("到场面试".equals(title)) {
            detial = "由专员确保适合的人员到场面试，节省招聘精力和成本。";
        }
        return detial;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public String getJumpActivity() {
        return jumpActivity;
    }

    public void setJumpActivity(String jumpActivity) {
        this.jumpActivity = jumpActivity;
    }

    /**
     * Sets every field except jumpActivity, which stays null until setJumpActivity is called.
     */
    public VipServicesBean(String title, int iconId, String val, int serviceCount, int surplusCount) {
        this.title = title;
        this.iconId = iconId;
        this.val = val;
        this.serviceCount = serviceCount;
        this.surplusCount = surplusCount;
    }

    /**
     * Leaves the strings null and the counts 0 until the setters are called.
     */
    public VipServicesBean() {
    }
}
