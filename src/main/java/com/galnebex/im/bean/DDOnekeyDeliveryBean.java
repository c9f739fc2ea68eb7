/*
 * Plain holder for one candidate's profile summary, built empty for the setters or from a
 * JSONObject. Every field is kept as a string exactly as the JSON gives it, with no parsing of
 * salary, experience or education. Unlike the two interview beans it does not implement
 * Serializable.
 */
package com.galnebex.im.bean;

import org.json.JSONObject;

public class DDOnekeyDeliveryBean {

	private String cattleUserID;
	private String name;
	private String sex;
	private String status;
	private String expectjobcategory;
	private String expectsalary;
	private String expectcity;
	private String experience;
	private String edu;

	public String getCattleUserID() {
		return cattleUserID;
	}

	public void setCattleUserID(String cattleUserID) {
		this.cattleUserID = cattleUserID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExpectjobcategory() {
		return expectjobcategory;
	}

	public void setExpectjobcategory(String expectjobcategory) {
		this.expectjobcategory = expectjobcategory;
	}

	public String getExpectsalary() {
		return expectsalary;
	}

	public void setExpectsalary(String expectsalary) {
		this.expectsalary = expectsalary;
	}

	public String getExpectcity() {
		return expectcity;
	}

	public void setExpectcity(String expectcity) {
		this.expectcity = expectcity;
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

	public DDOnekeyDeliveryBean() {
	}

	/**
	 * All nine keys default to the empty string rather than the "0" used by the interview beans,
	 * so a missing field reads as "" and never as null. A numeric JSON value such as "sex":1 comes
	 * back as the string "1".
	 */
	public DDOnekeyDeliveryBean(JSONObject json) {
		cattleUserID = json.optString("cattleUserID", "");
		name = json.optString("name", "");
		sex = json.optString("sex", "");
		status = json.optString("status", "");
		expectjobcategory = json.optString("expectjobcategory", "");
		expectsalary = json.optString("expectsalary", "");
		expectcity = json.optString("expectcity", "");
		experience = json.optString("experience", "");
		edu = json.optString("edu", "");
	}

}
