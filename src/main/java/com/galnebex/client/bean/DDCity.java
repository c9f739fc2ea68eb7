/*
 * Holds one city parsed from JSON; both fields stay strings, so an id such as "01" keeps its
 * leading zero, and both default to empty when the key is missing.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDCity {

    /**
     * city_id : 01
     * city_name : 北京市
     */

    private String city_id;
    private String city_name;

    public DDCity(BaseJSONObject jsonObject) {
        city_id = jsonObject.optString("city_id", "");
        city_name = jsonObject.optString("city_name", "");
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
