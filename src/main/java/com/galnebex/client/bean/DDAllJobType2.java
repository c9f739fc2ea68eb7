/*
 * Middle level of the job category tree: a level-2 id and name, a selection flag, and the
 * DDAllJobType3 entries under it. Parsing from JSON also parses every level-3 child, so one call
 * fills both the node and its leaves.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

public class DDAllJobType2 {
    /**
     * level2_id : 7
     * level2_name : 硬件
     * level3 : [{"level3_id":"120","level3_name":"硬件测试"},{"level3_id":"62","level3_name":"机械结构"},{"level3_id":"122","level3_name":"交互设计"},{"level3_id":"119","level3_name":"硬件开发"},{"level3_id":null,"level3_name":"UI设计"}]
     */
    private String level2_id;
    private String level2_name;
    /**
     * Selection state of this node alone, set by the constructor and by setIsselect; it is not
     * derived from the children's flags.
     */
    private boolean isselect;
    private List<DDAllJobType3> level3;

    public String getLevel2_id() {
        return level2_id;
    }

    public void setLevel2_id(String level2_id) {
        this.level2_id = level2_id;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public void setLevel2_name(String level2_name) {
        this.level2_name = level2_name;
    }

    public List<DDAllJobType3> getLevel3() {
        return level3;
    }

    public void setLevel3(List<DDAllJobType3> level3) {
        this.level3 = level3;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public DDAllJobType2(BaseJSONObject jsonObject, boolean isselect) {
        // A missing key reads as the empty string rather than null.
        level2_id = jsonObject.optString("level2_id", "");
        level2_name = jsonObject.optString("level2_name", "");
        this.isselect = isselect;
        level3 = new ArrayList<>();
        BaseJSONArray level3Json = jsonObject.optBaseJSONArray("level3");
        // Each child is built with the one-argument DDAllJobType3 constructor, so every leaf
        // starts with isselect false, whatever this node's flag is.
        for (int i = 0; i < level3Json.length(); i++) {
            DDAllJobType3 level3Map = new DDAllJobType3(level3Json.getJSONObject(i));
            level3.add(level3Map);
        }
    }
}
