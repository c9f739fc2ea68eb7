/*
 * Wraps a list of MapJobBean under a data field, null until setData runs.
 */
package com.galnebex.client.bean;

import java.util.List;

public class MapJobListBean {
    private List<MapJobBean> data;

    public List<MapJobBean> getData() {
        return data;
    }

    public void setData(List<MapJobBean> data) {
        this.data = data;
    }
}
