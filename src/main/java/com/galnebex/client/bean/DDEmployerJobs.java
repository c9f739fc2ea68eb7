/*
 * Read-only snapshot of one posted job, filled once from a JSON object and exposed only through
 * getters. Every field is a string, and a key absent from the JSON gives an empty string rather
 * than null.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * 老板发布的职位（选择职位约牛人时的列表项）
 */
public class DDEmployerJobs {

    private String jobid;// 职位id
    private String jobtitle;// 职位名称
    /**
     * Held as raw text; the "¥" prefix is added by the display code, not here.
     */
    private String salary;// 薪资
    private String city;// 城市
    private String experience;// 经验要求
    private String edu;// 学历要求
    private String logo;// 老板头像
    private String employername;// 老板姓名
    private String position;// 老板职务
    private String companyfullname;// 公司全称
    private String companyaddress;// 公司地址

    /**
     * There is no setter, so values can come only from this constructor.
     */
    public DDEmployerJobs(BaseJSONObject jsonObject) {
        jobid = jsonObject.optString("jobid", "");
        jobtitle = jsonObject.optString("jobtitle", "");
        // Each field is read separately with the same empty-string default; adding a field needs
        // both a line here and a getter.
        salary = jsonObject.optString("salary", "");
        city = jsonObject.optString("city", "");
        experience = jsonObject.optString("experience", "");
        edu = jsonObject.optString("edu", "");
        logo = jsonObject.optString("logo", "");
        employername = jsonObject.optString("employername", "");
        position = jsonObject.optString("position", "");
        companyfullname = jsonObject.optString("companyfullname", "");
        companyaddress = jsonObject.optString("companyaddress", "");
    }

    public String getJobid() {
        return jobid;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getExperience() {
        return experience;
    }

    public String getEdu() {
        return edu;
    }

    public String getLogo() {
        return logo;
    }

    public String getEmployername() {
        return employername;
    }

    public String getPosition() {
        return position;
    }

    public String getCompanyfullname() {
        return companyfullname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }
}
