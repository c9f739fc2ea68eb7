/*
 * Holds the full details of one job posting, parsed from a BaseJSONObject in the single
 * constructor and then read or changed through plain accessors. Every scalar field keeps the raw
 * string from the JSON, including counts, ids and flags, and the empty string stands in for any
 * missing key. Two fields are lists: jobskillrequirements holds one DDValue per element of its
 * JSON array, and teamhighlights holds one string per element. The count fields next to them are
 * read separately and are never checked against the list sizes.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

public class DDBossSelfSendJobInfo {
    /**
     * jobid : 3358194
     * userid :
     * category_level2_id : 6
     * hits : 104
     * jobinterestedcount : 3
     * hitsh5 :
     * ishidden : 0
     * isverified : 1
     * category : 互联网IT·软件开发·Java
     * categoryid : 131
     * jobtitle : Java开发工程师
     * salary : 20000-30000元/月
     * salaryid : 31
     * city : 北京
     * cityid : 1
     * experience : 工作经验5~10年
     * experienceid : 4
     * edu : 本科
     * eduid : 3
     * logo :
     * employername :
     * position : 部门经理
     * companyshortname :
     * companyfullname :
     * companywebsite :
     * teamintro :
     * companyaddress :
     * companyindustry : 移动互联网
     * companysize : 1000-1000以上
     * jobattraction : 七险一金\t五险\t+\t年终补助\t+\t补充公积金\n五险一金：医疗保险、养老保险、失业保险、工伤保险、生育保险、住房公积金\n
     * jobdesc : 　【职位描述】：\n1、负责人力资源战略规划；\n2、根据公司发展战略建立高效的管理团队及高素质的人力资源管理团队，确保公司各层次人员到位；\n3、负责组织绩效评估标准和体系的建立，对组织的绩效实施规范化、制度化的考核，不断优化绩效管理系统；\n4、对公司高管及核心人员的提薪定级进行总体把控；\n5、参与和授权主导企业战略性人力资源项目；\n6、推进建立和完善领导人员选拔、考核和任用机制，负责公司的培训整体规划；\n7、负责公司各项规章制度的建立与日常行政管理；\n不断完善行政、人事管理制度，理顺工作流程；\n　【任职资格】\n1、全日制本科及以上学历，人力资源管理或相关专业；\n2、7年以上人力资源管理经验，3年以上总监经验，有负责高管人员招聘、留用和考核工作经验；\n3、熟悉劳动法及相关法律法规、熟悉企业的薪酬、人事、绩效考核、劳动关系等日常管理专业知识；\n4、具备制订绩效考核办法，有效激励引导工作的能力，熟悉和掌握绩效管理工具并能妥善运用；\n5、具有出色的沟通能力与责任意识，富有激情、亲和力、团队精神，敬业并善于学习；\n6、思路清晰，逻辑性强，具备开拓、创新精神、敏锐的洞察力；\n7、熟悉企业管理及人力资源经理岗位职责；\n
     * shareh5 :
     * sharelogo :
     * sharetitle :
     * sharedesc : 知名品牌、五险一金、年终奖等待您的加入，想了解更多吗？ 请点击查看。
     * jobskillrequirementscount : 5
     * jobskillrequirements : [{"title":"Java","color":0},{"title":"性格开朗","color":2},{"title":"敲得一手好代码","color":0},{"title":"能喝酒","color":2},{"title":"能吃肉","color":2}]
     * teamhighlightscount : 3
     * teamhighlights : ["谷歌","百度","骇客派 兴趣廷攻工程师俱乐部"]
     * sharetitle_weixin :
     * sharetitle_weibo :
     * sharetitle_sms :
     */

    private String jobid;
    private String userid;
    private String category_level2_id;
    /**
     * Counts such as hits and jobinterestedcount are strings, for example "104"; Integer.parseInt
     * on the empty default throws NumberFormatException, so code that parses them must handle that
     * case.
     */
    private String hits;
    private String jobinterestedcount;
    private String hitsh5;
    /**
     * Flags such as ishidden and isverified hold strings like "0" or "1" exactly as sent; no
     * conversion to boolean happens here.
     */
    private String ishidden;
    private String isverified;
    /**
     * In the sample this is a display path joined with "·"; categoryid and category_level2_id are
     * separate fields, each read from its own key.
     */
    private String category;
    private String categoryid;
    private String jobtitle;
    /**
     * Free display text such as a range with units; salaryid is the matching id, and this class
     * does not keep the two in sync.
     */
    private String salary;
    private String salaryid;
    /**
     * city and cityid, like experience/experienceid and edu/eduid, arrive as name and id pairs,
     * each read from its own key.
     */
    private String city;
    private String cityid;
    private String experience;
    private String experienceid;
    private String edu;
    private String eduid;
    private String logo;
    private String employername;
    private String position;
    private String companyshortname;
    private String companyfullname;
    private String companywebsite;
    private String teamintro;
    private String companyaddress;
    private String companyindustry;
    private String companysize;
    /**
     * Multi-line text; the sample carries tab and newline characters, and they are kept as they
     * are.
     */
    private String jobattraction;
    private String jobdesc;
    private String shareh5;
    private String sharelogo;
    private String sharetitle;
    private String sharedesc;
    /**
     * Count sent by the server as a string, for example "5"; the constructor reads it
     * independently of the jobskillrequirements array.
     */
    private String jobskillrequirementscount;
    /**
     * Never null after construction; holds one DDValue per array element, in array order.
     */
    private List<DDValue> jobskillrequirements;
    private String teamhighlightscount;
    /**
     * Plain strings, one per array element; for example, a three-element array gives a list of
     * size 3.
     */
    private List<String> teamhighlights;
    /**
     * Separate share titles per channel, each read from its own key with an empty-string default.
     */
    private String sharetitle_weixin;
    private String sharetitle_weibo;
    private String sharetitle_sms;

    public String getJobid() {
        return jobid;
    }

    /**
     * Setters store their values without validation; an id set here is not checked against any
     * other field.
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

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getJobinterestedcount() {
        return jobinterestedcount;
    }

    public void setJobinterestedcount(String jobinterestedcount) {
        this.jobinterestedcount = jobinterestedcount;
    }

    public String getHitsh5() {
        return hitsh5;
    }

    public void setHitsh5(String hitsh5) {
        this.hitsh5 = hitsh5;
    }

    /**
     * Returns "0", "1" or whatever string was parsed or set, and "" if the key was absent.
     */
    public String getIshidden() {
        return ishidden;
    }

    public void setIshidden(String ishidden) {
        this.ishidden = ishidden;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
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

    public String getSalaryid() {
        return salaryid;
    }

    public void setSalaryid(String salaryid) {
        this.salaryid = salaryid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getExperienceid() {
        return experienceid;
    }

    public void setExperienceid(String experienceid) {
        this.experienceid = experienceid;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getEduid() {
        return eduid;
    }

    public void setEduid(String eduid) {
        this.eduid = eduid;
    }

    /**
     * logo and sharelogo are separate strings; nothing in this class links them.
     */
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

    public String getShareh5() {
        return shareh5;
    }

    public void setShareh5(String shareh5) {
        this.shareh5 = shareh5;
    }

    public String getSharelogo() {
        return sharelogo;
    }

    public void setSharelogo(String sharelogo) {
        this.sharelogo = sharelogo;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    /**
     * Returns the string as it was parsed or set, not jobskillrequirements.size().
     */
    public String getJobskillrequirementscount() {
        return jobskillrequirementscount;
    }

    /**
     * Updating the count leaves the jobskillrequirements list unchanged.
     */
    public void setJobskillrequirementscount(String jobskillrequirementscount) {
        this.jobskillrequirementscount = jobskillrequirementscount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this bean.
     */
    public List<DDValue> getJobskillrequirements() {
        return jobskillrequirements;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change this bean.
     */
    public void setJobskillrequirements(List<DDValue> jobskillrequirements) {
        this.jobskillrequirements = jobskillrequirements;
    }

    public String getTeamhighlightscount() {
        return teamhighlightscount;
    }

    /**
     * Does not touch teamhighlights, so the count and the list can disagree after this call.
     */
    public void setTeamhighlightscount(String teamhighlightscount) {
        this.teamhighlightscount = teamhighlightscount;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getTeamhighlights() {
        return teamhighlights;
    }

    /**
     * Keeps the given reference, which may be null; only the constructor guarantees a non-null
     * list.
     */
    public void setTeamhighlights(List<String> teamhighlights) {
        this.teamhighlights = teamhighlights;
    }

    /**
     * category_level2_id is read near the start of the constructor, right after userid, although
     * its accessors sit near the end.
     */
    public String getCategory_level2_id() {
        return category_level2_id;
    }

    public void setCategory_level2_id(String category_level2_id) {
        this.category_level2_id = category_level2_id;
    }

    public String getSharetitle_weixin() {
        return sharetitle_weixin;
    }

    public void setSharetitle_weixin(String sharetitle_weixin) {
        this.sharetitle_weixin = sharetitle_weixin;
    }

    public String getSharetitle_weibo() {
        return sharetitle_weibo;
    }

    public void setSharetitle_weibo(String sharetitle_weibo) {
        this.sharetitle_weibo = sharetitle_weibo;
    }

    public String getSharetitle_sms() {
        return sharetitle_sms;
    }

    public void setSharetitle_sms(String sharetitle_sms) {
        this.sharetitle_sms = sharetitle_sms;
    }


    /**
     * Fills every field from jsonObject in one pass; each scalar uses optString with an
     * empty-string default, so a missing key gives "" rather than null.
     */
    public DDBossSelfSendJobInfo(BaseJSONObject jsonObject) {
        jobid = jsonObject.optString("jobid", "");
        userid = jsonObject.optString("userid", "");
        category_level2_id = jsonObject.optString("category_level2_id", "");
        hits = jsonObject.optString("hits", "");
        jobinterestedcount = jsonObject.optString("jobinterestedcount", "");
        hitsh5 = jsonObject.optString("hitsh5", "");
        ishidden = jsonObject.optString("ishidden", "");
        isverified = jsonObject.optString("isverified", "");
        category = jsonObject.optString("category", "");
        categoryid = jsonObject.optString("categoryid", "");
        jobtitle = jsonObject.optString("jobtitle", "");
        salary = jsonObject.optString("salary", "");
        salaryid = jsonObject.optString("salaryid", "");
        city = jsonObject.optString("city", "");
        cityid = jsonObject.optString("cityid", "");
        experience = jsonObject.optString("experience", "");
        experienceid = jsonObject.optString("experienceid", "");
        edu = jsonObject.optString("edu", "");
        eduid = jsonObject.optString("eduid", "");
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
        shareh5 = jsonObject.optString("shareh5", "");
        sharelogo = jsonObject.optString("sharelogo", "");
        sharetitle = jsonObject.optString("sharetitle", "");
        sharedesc = jsonObject.optString("sharedesc", "");
        // Read as text and not compared with the array that follows.
        jobskillrequirementscount = jsonObject.optString("jobskillrequirementscount", "");
        // A fresh list every time, so an empty array gives an empty list, never null.
        jobskillrequirements = new ArrayList<>();
        // The array is looked up by key, and its length drives the loop, so the list size always
        // equals the array length.
        BaseJSONArray jobskillrequirementsJson = jsonObject.optBaseJSONArray("jobskillrequirements");
        // Walks the array by index; for example, with five skill objects the loop runs for i =
        // 0..4 and adds five DDValue items.
        for (int i = 0; i < jobskillrequirementsJson.length(); i++) {
            // Passes the constant 8 together with each element object to the DDValue constructor;
            // what that argument does is decided inside DDValue.
            DDValue jobskillrequirementsMap = new DDValue(8, jobskillrequirementsJson.getJSONObject(i));
            jobskillrequirements.add(jobskillrequirementsMap);
        }
        teamhighlightscount = jsonObject.optString("teamhighlightscount", "");
        // Same pattern as above: a fresh list filled from the matching array.
        teamhighlights = new ArrayList<>();
        // The element count of this array, not teamhighlightscount, decides how many strings are
        // added.
        BaseJSONArray teamhighlightsJson = jsonObject.optBaseJSONArray("teamhighlights");
        for (int i = 0; i < teamhighlightsJson.length(); i++) {
            // optString(i) takes each element as text, so the list keeps the array order.
            teamhighlights.add(teamhighlightsJson.optString(i));
        }
        // The three channel-specific share titles are read after the lists; the order of these
        // reads does not matter, since each key is independent.
        sharetitle_weixin = jsonObject.optString("sharetitle_weixin", "");
        sharetitle_weibo = jsonObject.optString("sharetitle_weibo", "");
        sharetitle_sms = jsonObject.optString("sharetitle_sms", "");
    }
}
