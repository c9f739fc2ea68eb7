/*
 * Holds one shared account's id, mobile, remark and target user id, and extends
 * SlideListView.SlidViewBean so it can be used where that type is expected.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;
import com.slidelistview.libary.SlideListView;

public class ShareAccountBean extends SlideListView.SlidViewBean {

    private String mobile;
    private String remark;
    private String share_to_user_id;
    private String id;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShare_to_user_id() {
        return share_to_user_id;
    }

    public void setShare_to_user_id(String share_to_user_id) {
        this.share_to_user_id = share_to_user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * Leaves all four fields null for callers that fill them through setters.
     */
    public ShareAccountBean(){

    }
    /**
     * Uses the one-argument optString with no default, unlike the work-experience bean, so what a
     * missing key yields is decided by BaseJSONObject.
     */
    public ShareAccountBean(BaseJSONObject jsonObject) {
        id = jsonObject.optString("id");
        mobile = jsonObject.optString("mobile");
        remark = jsonObject.optString("remark");
        share_to_user_id = jsonObject.optString("share_to_user_id");
    }
}
