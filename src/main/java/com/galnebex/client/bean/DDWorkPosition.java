/*
 * Holds one job posting with its employer, company, requirements and share texts, built either
 * empty or from a JSON object. The JSON constructor reads every key with a default, an empty
 * string for text and 0 for is_employer_verified, and turns the two JSON arrays into string lists.
 * Most fields then have a getter and setter pair so that screens can fill or edit an instance. The
 * verification flag and the share fields have getters only, so only the JSON constructor sets
 * them.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位信息（找工作列表、职位详情、沟通过的职位）
 */
public class DDWorkPosition {

    private String jobid;// 职位id
    private String userid;// 老板id
    private String category;// 职位类别
    private String jobtitle;// 职位名称
    private String salary;// 薪资
    private String city;// 城市
    private String experience;// 经验要求
    private String edu;// 学历要求
    private String logo;// 老板头像
    private String employername;// 老板姓名
    private String position;// 老板职务
    private String companyshortname;// 公司简称
    private String companyfullname;// 公司全称
    private String companywebsite;// 公司网址
    private String teamintro;// 团队介绍
    private String companyaddress;// 公司地址
    private String companyindustry;// 公司行业
    private String companysize;// 公司规模
    private String jobattraction;// 职位诱惑
    private String jobdesc;// 职位描述
    /**
     * The count arrives as its own string and is never derived from jobskillrequirements, so the
     * two can disagree.
     */
    private String jobskillrequirementscount;// 技能要求个数
    private List<String> jobskillrequirements;// 技能要求
    /**
     * Like jobskillrequirementscount, this is read from its own key and is independent of the list
     * size.
     */
    private String teamhighlightscount;// 团队亮点个数
    private List<String> teamhighlights;// 团队亮点
    /**
     * Held as text, so any arithmetic needs parsing first.
     */
    private String jobsnum;// 老板发布的职位数
    /**
     * An int, unlike the other fields; a missing key reads as 0 and so counts as unverified.
     */
    private int is_employer_verified;// 老板是否认证：0-未认证，1-已认证
    private String shareh5;// 分享h5地址
    private String sharelogo;// 分享logo
    private String sharedesc;// 分享描述
    private String sharetitle_weixin;// 微信分享标题
    private String sharetitle_weibo;// 微博分享标题
    private String sharetitle_sms;// 短信分享标题

    /**
     * Leaves every object field null, including both lists, and the int at 0; callers of
     * getJobskillrequirements or getTeamhighlights must handle null for instances built this way.
     */
    public DDWorkPosition() {
    }

    public DDWorkPosition(BaseJSONObject jsonObject) {
        jobid = jsonObject.optString("jobid", "");
        userid = jsonObject.optString("userid", "");
        category = jsonObject.optString("category", "");
        jobtitle = jsonObject.optString("jobtitle", "");
        salary = jsonObject.optString("salary", "");
        city = jsonObject.optString("city", "");
        experience = jsonObject.optString("experience", "");
        edu = jsonObject.optString("edu", "");
        logo = jsonObject.optString("logo", "");
        employername = jsonObject.optString("employername", "");
        position = jsonObject.optString("position", "");
        companyshortname = jsonObject.optString("companyshortname", "");
        companyfullname = jsonObject.optString("companyfullname", "");
        companywebsite = jsonObject.optString("companywebsite", "");
        teamintro = jsonObject.optString("teamintro", "");
        companyaddress = jsonObject.optString("companyaddress", "");
        companyindustry = jsonObject.optString("companyindustry", "");
        companysize = jsonObject.optString("companysize", "");
        jobattraction = jsonObject.optString("jobattraction", "");
        jobdesc = jsonObject.optString("jobdesc", "");
        jobskillrequirementscount = jsonObject.optString("jobskillrequirementscount", "");
        // The list is created before the array is read, so after this constructor it is never
        // null; with no "jobskillrequirements" array it stays empty.
        jobskillrequirements = new ArrayList<>();
        BaseJSONArray jobskillrequirementsJson = jsonObject.optBaseJSONArray("jobskillrequirements");
        if (jobskillrequirementsJson != null) {
            // Copies elements in order, one entry each: the array ["Java","SQL"] gives a two-item
            // list whatever jobskillrequirementscount says.
            for (int i = 0; i < jobskillrequirementsJson.length(); i++) {
                jobskillrequirements.add(jobskillrequirementsJson.optString(i));
            }
        }
        teamhighlightscount = jsonObject.optString("teamhighlightscount", "");
        // Same pattern as the skills list: always a list, empty when the key is missing.
        teamhighlights = new ArrayList<>();
        BaseJSONArray teamhighlightsJson = jsonObject.optBaseJSONArray("teamhighlights");
        if (teamhighlightsJson != null) {
            for (int i = 0; i < teamhighlightsJson.length(); i++) {
                teamhighlights.add(teamhighlightsJson.optString(i));
            }
        }
        jobsnum = jsonObject.optString("jobsnum", "");
        // Read as a number with optInt, unlike the text fields around it.
        is_employer_verified = jsonObject.optInt("is_employer_verified", 0);
        // The share fields close the constructor and have no setters below, so only server data
        // fills them.
        shareh5 = jsonObject.optString("shareh5", "");
        sharelogo = jsonObject.optString("sharelogo", "");
        sharedesc = jsonObject.optString("sharedesc", "");
        sharetitle_weixin = jsonObject.optString("sharetitle_weixin", "");
        sharetitle_weibo = jsonObject.optString("sharetitle_weibo", "");
        sharetitle_sms = jsonObject.optString("sharetitle_sms", "");
    }

    public String getJobid() {
        return jobid;
    }

    /**
     * Setters replace a value without any check, and null is accepted.
     */
    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEmployername() {
        return employername;
    }

    public void setEmployername(String employername) {
        this.employername = employername;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCompanyshortname() {
        return companyshortname;
    }

    public void setCompanyshortname(String companyshortname) {
        this.companyshortname = companyshortname;
    }

    public String getCompanyfullname() {
        return companyfullname;
    }

    public void setCompanyfullname(String companyfullname) {
        this.companyfullname = companyfullname;
    }

    public String getCompanywebsite() {
        return companywebsite;
    }

    public void setCompanywebsite(String companywebsite) {
        this.companywebsite = companywebsite;
    }

    public String getTeamintro() {
        return teamintro;
    }

    public void setTeamintro(String teamintro) {
        this.teamintro = teamintro;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public String getCompanyindustry() {
        return companyindustry;
    }

    public void setCompanyindustry(String companyindustry) {
        this.companyindustry = companyindustry;
    }

    public String getCompanysize() {
        return companysize;
    }

    public void setCompanysize(String companysize) {
        this.companysize = companysize;
    }

    public String getJobattraction() {
        return jobattraction;
    }

    public void setJobattraction(String jobattraction) {
        this.jobattraction = jobattraction;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getJobskillrequirementscount() {
        return jobskillrequirementscount;
    }

    public void setJobskillrequirementscount(String jobskillrequirementscount) {
        this.jobskillrequirementscount = jobskillrequirementscount;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this object.
     */
    public List<String> getJobskillrequirements() {
        return jobskillrequirements;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show here; null is accepted,
     * which undoes the non-null list the JSON constructor guarantees.
     */
    public void setJobskillrequirements(List<String> jobskillrequirements) {
        this.jobskillrequirements = jobskillrequirements;
    }

    public String getTeamhighlightscount() {
        return teamhighlightscount;
    }

    public void setTeamhighlightscount(String teamhighlightscount) {
        this.teamhighlightscount = teamhighlightscount;
    }

    /**
     * Like the skills getter, this returns the live list.
     */
    public List<String> getTeamhighlights() {
        return teamhighlights;
    }

    /**
     * Replaces the list reference without copying, and null is accepted.
     */
    public void setTeamhighlights(List<String> teamhighlights) {
        this.teamhighlights = teamhighlights;
    }

    public String getJobsnum() {
        return jobsnum;
    }

    public void setJobsnum(String jobsnum) {
        this.jobsnum = jobsnum;
    }

    /**
     * Either 0 or the server's value; with no setter, it changes only through the JSON
     * constructor.
     */
    public int getIs_employer_verified() {
        return is_employer_verified;
    }

    /**
     * The share getters return whatever the JSON held, empty when a key was missing, or null for
     * an instance made with the no-argument constructor.
     */
    public String getShareh5() {
        return shareh5;
    }

    public String getSharelogo() {
        return sharelogo;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public String getSharetitle_weixin() {
        return sharetitle_weixin;
    }

    public String getSharetitle_weibo() {
        return sharetitle_weibo;
    }

    /**
     * Last of the share texts; like the others, it cannot change after construction.
     */
    public String getSharetitle_sms() {
        return sharetitle_sms;
    }
}
