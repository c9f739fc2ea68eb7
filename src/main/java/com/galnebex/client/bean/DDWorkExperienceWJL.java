/*
 * Holds one work-experience entry as strings plus a list of strengths, and is Serializable so the
 * whole object can be written out with Java serialization. It is built either from explicit values
 * or from a BaseJSONObject. The JSON path turns every missing key into an empty string. It also
 * splits the jobstrenths array into two lists: DDValue objects for elements that read as JSON
 * objects, and plain strings for the rest. The getters and setters only read and replace fields,
 * so nothing keeps the lists, the count string or the id and name pairs in step with each other.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DDWorkExperienceWJL implements Serializable {
    private String workexperienceid;
    private String industryname;
    private String companyname;
    private String startdate;
    private String enddate;
    private String jobtitle;
    private String department;
    private String jobdesc;
    /**
     * Kept as the raw string from the source; nothing here compares it with the size of
     * jobstrenths or jobstrenthsStr.
     */
    private String jobstrenthscount;
    /**
     * Strengths that arrived as JSON objects, each wrapped in a DDValue.
     */
    private List<DDValue> jobstrenths;
    /**
     * Strengths that arrived as non-object array elements; the explicit-value constructor never
     * sets it, so it stays null there until setJobstrenthsStr is called.
     */
    private List<String> jobstrenthsStr;
    private String categorylevel1id;
    private String categorylevel1name;
    private String categorylevel2id;
    private String categorylevel2name;
    private String categorylevel3id;
    private String categorylevel3name;
    private String industryid;

    public String getWorkexperienceid() {
        return workexperienceid;
    }

    public void setWorkexperienceid(String workexperienceid) {
        this.workexperienceid = workexperienceid;
    }

    public String getIndustryname() {
        return industryname;
    }

    public void setIndustryname(String industryname) {
        this.industryname = industryname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getJobstrenthscount() {
        return jobstrenthscount;
    }

    public void setJobstrenthscount(String jobstrenthscount) {
        this.jobstrenthscount = jobstrenthscount;
    }

    public List<DDValue> getJobstrenths() {
        return jobstrenths;
    }

    public void setJobstrenths(List<DDValue> jobstrenths) {
        this.jobstrenths = jobstrenths;
    }

    public String getCategorylevel1id() {
        return categorylevel1id;
    }

    public void setCategorylevel1id(String categorylevel1id) {
        this.categorylevel1id = categorylevel1id;
    }

    public String getCategorylevel1name() {
        return categorylevel1name;
    }

    public void setCategorylevel1name(String categorylevel1name) {
        this.categorylevel1name = categorylevel1name;
    }

    public String getCategorylevel2id() {
        return categorylevel2id;
    }

    public void setCategorylevel2id(String categorylevel2id) {
        this.categorylevel2id = categorylevel2id;
    }

    public String getCategorylevel2name() {
        return categorylevel2name;
    }

    public void setCategorylevel2name(String categorylevel2name) {
        this.categorylevel2name = categorylevel2name;
    }

    public String getCategorylevel3id() {
        return categorylevel3id;
    }

    public void setCategorylevel3id(String categorylevel3id) {
        this.categorylevel3id = categorylevel3id;
    }

    public String getCategorylevel3name() {
        return categorylevel3name;
    }

    public void setCategorylevel3name(String categorylevel3name) {
        this.categorylevel3name = categorylevel3name;
    }

    public String getIndustryid() {
        return industryid;
    }

    public void setIndustryid(String industryid) {
        this.industryid = industryid;
    }

    /**
     * Returns null for objects built with the explicit-value constructor, but an empty or filled
     * list for those built from JSON.
     */
    public List<String> getJobstrenthsStr() {
        return jobstrenthsStr;
    }

    public void setJobstrenthsStr(List<String> jobstrenthsStr) {
        this.jobstrenthsStr = jobstrenthsStr;
    }

    /**
     * Stores every argument as given, including the jobstrenths list reference, so later changes
     * the caller makes to that list show through getJobstrenths.
     */
    public DDWorkExperienceWJL(String workexperienceid,
                               String categorylevel1id, String categorylevel1name,
                               String categorylevel2id, String categorylevel2name,
                               String categorylevel3id, String categorylevel3name,
                               String industryid, String industryname,
                               String companyname, String startdate, String enddate,
                               String jobtitle, String department, String jobdesc,
                               String jobstrenthscount, List<DDValue> jobstrenths) {
        super();
        this.workexperienceid = workexperienceid;
        this.categorylevel1id = categorylevel1id;
        this.categorylevel1name = categorylevel1name;
        this.categorylevel2id = categorylevel2id;
        this.categorylevel2name = categorylevel2name;
        this.categorylevel3id = categorylevel3id;
        this.categorylevel3name = categorylevel3name;
        this.industryid = industryid;
        this.industryname = industryname;
        this.companyname = companyname;
        this.startdate = startdate;
        this.enddate = enddate;
        this.jobtitle = jobtitle;
        this.department = department;
        this.jobdesc = jobdesc;
        this.jobstrenthscount = jobstrenthscount;
        this.jobstrenths = jobstrenths;
    }

    public DDWorkExperienceWJL(BaseJSONObject j) {
        super();
        // Each optString call passes an empty-string default, so a missing key leaves the field as
        // an empty string rather than null.
        workexperienceid = j.optString("workexperienceid", "");// 经历id
        // The six category fields read keys that begin with cetegory, not category, so the JSON
        // key and the field name differ by one letter; renaming either side breaks the mapping.
        categorylevel1id = j.optString("cetegorylevel1id", "");// 1级职能id
        categorylevel1name = j.optString("cetegorylevel1name", "");// 1级职能name
        categorylevel2id = j.optString("cetegorylevel2id", "");// 2级职能id
        categorylevel2name = j.optString("cetegorylevel2name", "");// 2级职能name
        categorylevel3id = j.optString("cetegorylevel3id", "");
        categorylevel3name = j.optString("cetegorylevel3name", "");
        industryid = j.optString("industryid", "");// 行业id
        industryname = j.optString("industryname", "");// 行业name
        companyname = j.optString("companyname", "");// 公司名称
        startdate = j.optString("startdate", "");// 开始时间
        enddate = j.optString("enddate", "");// 结束时间
        jobtitle = j.optString("jobtitle", "");// 职位名称
        department = j.optString("department", "");// 所在部门
        jobdesc = j.optString("jobdesc", "");// 工作描述
        jobstrenthscount = j.optString("jobstrenthscount", "");// 业绩和才能数量
        // Both lists are created before the loop, so after this constructor neither is null even
        // when the array has no elements.
        jobstrenths = new ArrayList<DDValue>();
        jobstrenthsStr = new ArrayList<String>();
        BaseJSONArray jobstrenthsArr = j.optBaseJSONArray("jobstrenths");
        // Every element lands in exactly one of the two lists, so their sizes add up to the array
        // length; for example, if elements 0 and 2 give objects and element 1 does not,
        // jobstrenths gets two entries and jobstrenthsStr gets one.
        for (int i = 0; i < jobstrenthsArr.length(); i++) {
            // An element whose getJSONObject result is non-null is wrapped as a DDValue with 10 as
            // the first argument; otherwise the same index is read again with optString and kept
            // as text.
            if (jobstrenthsArr.getJSONObject(i) != null)
                jobstrenths.add(new DDValue(10, jobstrenthsArr.getJSONObject(i)));// 业绩和才能数组
            else
                jobstrenthsStr.add(jobstrenthsArr.optString(i));
        }
    }
}
