/*
 * Leaf of the job category tree: a level-3 id and name plus a selection flag, built either from
 * plain values or from a BaseJSONObject.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDAllJobType3 {
    /**
     * level3_id : 120
     * level3_name : 硬件测试
     */
    private String level3_id;
    private String level3_name;
    //是否被选中
    private boolean isselect;

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public String getLevel3_id() {
        return level3_id;
    }

    public void setLevel3_id(String level3_id) {
        this.level3_id = level3_id;
    }

    public String getLevel3_name() {
        return level3_name;
    }

    public void setLevel3_name(String level3_name) {
        this.level3_name = level3_name;
    }

    /**
     * Sets all three fields directly; the values are not checked.
     */
    public DDAllJobType3(String level3_id, String level3_name, boolean selected) {
        this.isselect = selected;
        this.level3_id = level3_id;
        this.level3_name = level3_name;
    }

    /**
     * Leaves isselect at the Java default of false.
     */
    public DDAllJobType3(String level3_id, String level3_name) {
        this.level3_id = level3_id;
        this.level3_name = level3_name;
    }

    /**
     * Reads the id and the name with an empty-string default; isselect stays false.
     */
    public DDAllJobType3(BaseJSONObject jsonObject) {
        level3_id = jsonObject.optString("level3_id", "");
        level3_name = jsonObject.optString("level3_name", "");
    }

    /**
     * Same as the one-argument JSON constructor, except that the caller gives the selection state.
     */
    public DDAllJobType3(BaseJSONObject jsonObject, boolean selected) {
        this.isselect = selected;
        level3_id = jsonObject.optString("level3_id", "");
        level3_name = jsonObject.optString("level3_name", "");
    }
}
