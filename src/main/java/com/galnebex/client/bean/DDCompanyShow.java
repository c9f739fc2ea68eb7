/*
 * One company display item: an id, a logo string and a visibility flag.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDCompanyShow {

    private String show_id;
    private String show_logo;
    /**
     * Not read from the JSON; it is set by a constructor or by setShow.
     */
    private boolean isShow;

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getShow_logo() {
        return show_logo;
    }

    public void setShow_logo(String show_logo) {
        this.show_logo = show_logo;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public DDCompanyShow(String show_id, String show_logo, boolean isShow) {
        this.show_id = show_id;
        this.show_logo = show_logo;
        this.isShow = isShow;
    }

    /**
     * Items parsed from JSON always start with isShow true; use the three-argument constructor or
     * setShow for a hidden item.
     */
    public DDCompanyShow(BaseJSONObject jsonObject) {
        show_id = jsonObject.optString("show_id", "");
        show_logo = jsonObject.optString("show_logo", "");
        isShow = true;
    }
}
