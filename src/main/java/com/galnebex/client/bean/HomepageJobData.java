/*
 * Groups a list of HomepageJob entries under one category name; setJob stores the list reference
 * as passed and getJob returns that same reference, null until set.
 */
package com.galnebex.client.bean;

import java.util.List;

public class HomepageJobData {// 首页推荐职位list的model
    private String job_cate;// 职位类别名称
    private List<HomepageJob> job;// 该类别名称下全部推荐职位

    public void setJob_cate(String job_cate) {
        this.job_cate = job_cate;
    }

    public String getJob_cate() {
        return this.job_cate;
    }

    public void setJob(List<HomepageJob> job) {
        this.job = job;
    }

    public List<HomepageJob> getJob() {
        return this.job;
    }
}
