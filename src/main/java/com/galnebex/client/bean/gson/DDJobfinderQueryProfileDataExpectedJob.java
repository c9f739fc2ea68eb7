/*
 * Describes one entry of the profile's expectedjobs list: category, salary and city as id and name
 * pairs, a province id, and the industries chosen for that job. Its names use underscores
 * (expectjobcategory_id, expectsalary_id) where the parent profile joins the same words
 * (expectjobcategoryid, expectsalaryid), so the two classes cannot share one field-name mapping.
 * The accessors only store and return values.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDJobfinderQueryProfileDataExpectedJob implements Serializable {
	String expectjobid;
	String expectjobcategory_id;
	String expectjobcategory_name;
	String expectsalary_id;
	String expectsalary_text;
	String expectcity_id;
	String expectcity_name;
	String expectcity_provinceid;
	/**
	 * Kept separately from industries and never checked against it; loop over the list's own size
	 * and treat a null list as empty.
	 */
	int industrycount;
	List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries;

	public String getExpectjobid() {
		return expectjobid;
	}

	public void setExpectjobid(String expectjobid) {
		this.expectjobid = expectjobid;
	}

	public String getExpectjobcategory_id() {
		return expectjobcategory_id;
	}

	public void setExpectjobcategory_id(String expectjobcategory_id) {
		this.expectjobcategory_id = expectjobcategory_id;
	}

	public String getExpectjobcategory_name() {
		return expectjobcategory_name;
	}

	public void setExpectjobcategory_name(String expectjobcategory_name) {
		this.expectjobcategory_name = expectjobcategory_name;
	}

	public String getExpectsalary_id() {
		return expectsalary_id;
	}

	public void setExpectsalary_id(String expectsalary_id) {
		this.expectsalary_id = expectsalary_id;
	}

	public String getExpectsalary_text() {
		return expectsalary_text;
	}

	public void setExpectsalary_text(String expectsalary_text) {
		this.expectsalary_text = expectsalary_text;
	}

	public String getExpectcity_id() {
		return expectcity_id;
	}

	public void setExpectcity_id(String expectcity_id) {
		this.expectcity_id = expectcity_id;
	}

	public String getExpectcity_name() {
		return expectcity_name;
	}

	public void setExpectcity_name(String expectcity_name) {
		this.expectcity_name = expectcity_name;
	}

	public String getExpectcity_provinceid() {
		return expectcity_provinceid;
	}

	public void setExpectcity_provinceid(String expectcity_provinceid) {
		this.expectcity_provinceid = expectcity_provinceid;
	}

	public int getIndustrycount() {
		return industrycount;
	}

	public void setIndustrycount(int industrycount) {
		this.industrycount = industrycount;
	}

	/**
	 * Hands back the stored list instance, so edits by the caller change this object's list as
	 * well.
	 */
	public List<DDJobfinderQueryProfileDataExpectedJobIndustry> getIndustries() {
		return industries;
	}

	public void setIndustries(
			List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries) {
		this.industries = industries;
	}
}
