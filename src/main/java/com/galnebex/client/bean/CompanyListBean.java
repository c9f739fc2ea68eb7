/*
 * Holds one page of TinyHomePageBean items plus an integer hasNextPage value, and is filled and
 * read only through setters and getters.
 */
package com.galnebex.client.bean;

import java.util.List;

public class CompanyListBean {
    private List<TinyHomePageBean> data;
    private int hasNextPage;

    public List<TinyHomePageBean> getData() {
        return data;
    }

    public void setData(List<TinyHomePageBean> data) {
        this.data = data;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
