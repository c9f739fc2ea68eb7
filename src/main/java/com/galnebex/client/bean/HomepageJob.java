/*
 * Plain holder for one recommended job's text fields, filled only through setters since there is
 * no constructor with arguments, so each field is null until set.
 */
package com.galnebex.client.bean;

public class HomepageJob {// 首页推荐职位的model
    private String jobid;// 职位id
    private String jobtitle;// 职位名称
    /**
     * Salary is stored as a string like every other field here, so any numeric comparison or sort
     * needs parsing by the caller.
     */
    private String salary;// 薪资
    private String city;// 城市
    private String experience;// 经验
    private String edu;// 学历
    /**
     * Held as given; no length limit or trimming is applied here.
     */
    private String jobdesc;// 介绍

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getJobid() {
        return this.jobid;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getJobtitle() {
        return this.jobtitle;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalary() {
        return this.salary;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExperience() {
        return this.experience;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEdu() {
        return this.edu;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getJobdesc() {
        return this.jobdesc;
    }
}
