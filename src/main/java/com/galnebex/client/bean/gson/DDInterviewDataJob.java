/*
 * Describes a job, its employer and its company as 22 package-private Strings, each getter
 * returning exactly what was last set. Values that read like flags or ids, such as is_verified and
 * job_id, are text too, so callers must compare or parse them as strings. Because the fields are
 * package-private, same-package code can read and assign them without the accessors.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * With only String fields, default serialization writes every value, nulls included, and needs no
 * custom handling.
 */
public class DDInterviewDataJob implements Serializable {

	String city_name;
	String company_address;
	String company_fullname;
	String company_industry;
	String company_shortname;
	String company_website;
	String companysize_text;
	/**
	 * salary_text, edu_text, experience_text and companysize_text are Strings with no numeric
	 * counterpart here, so sorting or filtering by salary, education, experience or company size
	 * needs parsing first.
	 */
	String edu_text;
	String employer_id;
	String employer_logo;
	String employer_name;
	String experience_text;
	/**
	 * Held as a String rather than a boolean, so a check must compare text and handle null as its
	 * own case; calling equals on this field when it was never set throws NullPointerException.
	 */
	String is_verified;
	String job_attraction;
	String job_desc;
	String job_id;
	String job_title;
	/**
	 * level3_name, position_name and position_customized are three independent names, none derived
	 * from the others, so a caller choosing one to display sets its own fallback order.
	 */
	String level3_name;
	String position_customized;
	String position_name;
	String salary_text;
	String team_intro;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany_fullname() {
		return company_fullname;
	}

	public void setCompany_fullname(String company_fullname) {
		this.company_fullname = company_fullname;
	}

	public String getCompany_industry() {
		return company_industry;
	}

	public void setCompany_industry(String company_industry) {
		this.company_industry = company_industry;
	}

	public String getCompany_shortname() {
		return company_shortname;
	}

	public void setCompany_shortname(String company_shortname) {
		this.company_shortname = company_shortname;
	}

	public String getCompany_website() {
		return company_website;
	}

	public void setCompany_website(String company_website) {
		this.company_website = company_website;
	}

	public String getCompanysize_text() {
		return companysize_text;
	}

	public void setCompanysize_text(String companysize_text) {
		this.companysize_text = companysize_text;
	}

	public String getEdu_text() {
		return edu_text;
	}

	public void setEdu_text(String edu_text) {
		this.edu_text = edu_text;
	}

	/**
	 * employer_id and job_id are text ids. Compare them with equals, because == tests reference
	 * identity, and two equal ids from separate parses usually fail that test.
	 */
	public String getEmployer_id() {
		return employer_id;
	}

	public void setEmployer_id(String employer_id) {
		this.employer_id = employer_id;
	}

	public String getEmployer_logo() {
		return employer_logo;
	}

	public void setEmployer_logo(String employer_logo) {
		this.employer_logo = employer_logo;
	}

	public String getEmployer_name() {
		return employer_name;
	}

	public void setEmployer_name(String employer_name) {
		this.employer_name = employer_name;
	}

	public String getExperience_text() {
		return experience_text;
	}

	public void setExperience_text(String experience_text) {
		this.experience_text = experience_text;
	}

	public String getIs_verified() {
		return is_verified;
	}

	public void setIs_verified(String is_verified) {
		this.is_verified = is_verified;
	}

	public String getJob_attraction() {
		return job_attraction;
	}

	public void setJob_attraction(String job_attraction) {
		this.job_attraction = job_attraction;
	}

	public String getJob_desc() {
		return job_desc;
	}

	public void setJob_desc(String job_desc) {
		this.job_desc = job_desc;
	}

	public String getJob_id() {
		return job_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getLevel3_name() {
		return level3_name;
	}

	public void setLevel3_name(String level3_name) {
		this.level3_name = level3_name;
	}

	public String getPosition_customized() {
		return position_customized;
	}

	public void setPosition_customized(String position_customized) {
		this.position_customized = position_customized;
	}

	public String getPosition_name() {
		return position_name;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}

	public String getSalary_text() {
		return salary_text;
	}

	public void setSalary_text(String salary_text) {
		this.salary_text = salary_text;
	}

	public String getTeam_intro() {
		return team_intro;
	}

	public void setTeam_intro(String team_intro) {
		this.team_intro = team_intro;
	}

}
