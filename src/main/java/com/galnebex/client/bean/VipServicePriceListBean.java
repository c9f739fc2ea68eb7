/*
 * Wraps a list of VipServicePriceBean entries in one data field, which is read and replaced as a
 * single reference.
 */
package com.galnebex.client.bean;

import java.util.List;

public class VipServicePriceListBean {


    private List<VipServicePriceBean> data;

    public List<VipServicePriceBean> getData() {
        return data;
    }

    public void setData(List<VipServicePriceBean> data) {
        this.data = data;
    }

}
