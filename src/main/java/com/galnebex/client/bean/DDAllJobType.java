/*
 * Top level of a three-level job category tree: each DDAllJobType holds a level-1 id and name and
 * a list of DDAllJobType2 children, and each child holds DDAllJobType3 leaves. The JSON
 * constructor builds this whole subtree in one pass.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

public class DDAllJobType {

    private String level1_name, level1_id;  //级别1的名称和id
    private List<DDAllJobType2> level2;

    public String getLevel1_id() {
        return level1_id;
    }

    public void setLevel1_id(String level1_id) {
        this.level1_id = level1_id;
    }

    public String getLevel1_name() {
        return level1_name;
    }

    public void setLevel1_name(String level1_name) {
        this.level1_name = level1_name;
    }

    public List<DDAllJobType2> getLevel2() {
        return level2;
    }

    public void setLevel2(List<DDAllJobType2> level2) {
        this.level2 = level2;
    }

    /**
     * Stores the given list reference as the children without copying it.
     */
    public DDAllJobType(String level1_id, String level1_name, List<DDAllJobType2> data) {
        this.level1_id = level1_id;
        this.level1_name = level1_name;
        this.level2 = data;
    }

    public DDAllJobType(BaseJSONObject jsonObect) {
        level1_id = jsonObect.optString("level1_id", "");
        level1_name = jsonObect.optString("level1_name", "");
        // Starts a fresh list, so level2 is non-null after JSON parsing even when the array is
        // empty.
        level2 = new ArrayList<>();
        BaseJSONArray level2Json = jsonObect.optBaseJSONArray("level2");
        for (int i = 0; i < level2Json.length(); i++) {
            // Every parsed level-2 entry starts unselected (false).
            DDAllJobType2 level22Map = new DDAllJobType2(level2Json.getJSONObject(i), false);
            level2.add(level22Map);
        }
    }

}
