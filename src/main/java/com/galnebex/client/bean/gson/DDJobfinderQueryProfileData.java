/*
 * Carries a job seeker's profile as the data payload of DDJobfinderQueryProfile: ids with their
 * display texts, expectations, balance and counters, share fields, and a list of expected jobs.
 * Each accessor only reads or writes its own field, with no checks, defaults or derived values.
 * Unset object fields stay null and unset numbers stay 0, so a count or completeness of 0 cannot
 * be told apart from one that was never sent.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDJobfinderQueryProfileData implements Serializable {

	String userid;
	/**
	 * Most attributes come as an id and text pair (eduid and edu, experienceid and experience,
	 * sexid and sex, statusid and status, expectsalaryid and expectsalary). Each half has its own
	 * setter, so a caller that changes one must also set the other or the two drift apart.
	 */
	String eduid;
	String edu;
	String experienceid;
	String experience;
	String logo;
	String name;
	String sexid;
	String sex;
	String statusid;
	String status;
	String mystrengthstext;
	String expectsalaryid;
	String expectsalary;
	/**
	 * Stored as a float, so a balance such as 0.1 is held as the nearest binary value; round it
	 * when formatting and avoid exact equality tests.
	 */
	float moneybalance;
	int activeness;
	String attention;
	int interestedjobscount;
	int completeness;
	String expectjobid;
	String expectjobcategoryid;
	String expectjobcategory;
	String expectcityid;
	String expectcity;
	/**
	 * The province id for expectcity is stored next to it, but nothing here looks it up or checks
	 * it against expectcityid.
	 */
	String expectcity_provinceid;
	String sharetitle;
	String sharedesc;
	String shareh5;
	String sharelogo;
	/**
	 * Unlike the int counters above, this count is a String, so it must be parsed before any
	 * arithmetic and parsing can fail on non-numeric text.
	 */
	String interviewNum;

	/**
	 * Stored apart from expectedjobs and never compared with it, so the two can disagree; iterate
	 * by the list's own size and check the list for null first.
	 */
	int expectedjobscount;
	List<DDJobfinderQueryProfileDataExpectedJob> expectedjobs;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getExperienceid() {
		return experienceid;
	}

	public void setExperienceid(String experienceid) {
		this.experienceid = experienceid;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getEduid() {
		return eduid;
	}

	public void setEduid(String eduid) {
		this.eduid = eduid;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSexid() {
		return sexid;
	}

	public void setSexid(String sexid) {
		this.sexid = sexid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatusid() {
		return statusid;
	}

	public void setStatusid(String statusid) {
		this.statusid = statusid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMystrengthstext() {
		return mystrengthstext;
	}

	public void setMystrengthstext(String mystrengthstext) {
		this.mystrengthstext = mystrengthstext;
	}

	public float getMoneybalance() {
		return moneybalance;
	}

	public void setMoneybalance(float moneybalance) {
		this.moneybalance = moneybalance;
	}

	public int getActiveness() {
		return activeness;
	}

	public void setActiveness(int activeness) {
		this.activeness = activeness;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public int getInterestedjobscount() {
		return interestedjobscount;
	}

	public void setInterestedjobscount(int interestedjobscount) {
		this.interestedjobscount = interestedjobscount;
	}

	public int getCompleteness() {
		return completeness;
	}

	public void setCompleteness(int completeness) {
		this.completeness = completeness;
	}

	public String getExpectjobid() {
		return expectjobid;
	}

	public void setExpectjobid(String expectjobid) {
		this.expectjobid = expectjobid;
	}

	public String getExpectjobcategoryid() {
		return expectjobcategoryid;
	}

	public void setExpectjobcategoryid(String expectjobcategoryid) {
		this.expectjobcategoryid = expectjobcategoryid;
	}

	public String getExpectjobcategory() {
		return expectjobcategory;
	}

	public void setExpectjobcategory(String expectjobcategory) {
		this.expectjobcategory = expectjobcategory;
	}

	public String getExpectsalaryid() {
		return expectsalaryid;
	}

	public void setExpectsalaryid(String expectsalaryid) {
		this.expectsalaryid = expectsalaryid;
	}

	public String getExpectsalary() {
		return expectsalary;
	}

	public void setExpectsalary(String expectsalary) {
		this.expectsalary = expectsalary;
	}

	public String getExpectcityid() {
		return expectcityid;
	}

	public void setExpectcityid(String expectcityid) {
		this.expectcityid = expectcityid;
	}

	public String getExpectcity() {
		return expectcity;
	}

	public void setExpectcity(String expectcity) {
		this.expectcity = expectcity;
	}

	public String getExpectcity_provinceid() {
		return expectcity_provinceid;
	}

	public void setExpectcity_provinceid(String expectcity_provinceid) {
		this.expectcity_provinceid = expectcity_provinceid;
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

	public int getExpectedjobscount() {
		return expectedjobscount;
	}

	public void setExpectedjobscount(int expectedjobscount) {
		this.expectedjobscount = expectedjobscount;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public List<DDJobfinderQueryProfileDataExpectedJob> getExpectedjobs() {
		return expectedjobs;
	}

	public void setExpectedjobs(
			List<DDJobfinderQueryProfileDataExpectedJob> expectedjobs) {
		this.expectedjobs = expectedjobs;
	}

	public String getInterviewNum() {
		return interviewNum;
	}

	public void setInterviewNum(String interviewNum) {
		this.interviewNum = interviewNum;
	}
    /**
     * Unlike the other fields it is private, and as an int it reads 0, meaning not completed,
     * until a value is set.
     */
    private int is_signined;//用于返回搜工作是否完成注册步骤  1   为完成  
    public int getIs_signined()
    {
        return is_signined;
    }

    public void setIs_signined(int is_signined)
    {
        this.is_signined = is_signined;
    }
}
