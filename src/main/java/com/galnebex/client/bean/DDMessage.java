/*
 * Parses one notification from a JSON object into string fields, each defaulting to an empty
 * string when its key is missing. It has getters only, so an instance never changes after
 * construction.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * 牛人收到的通知（查看了简历、对简历感兴趣、发布了新职位）
 */
public class DDMessage {

	private String notificationid;// 通知id
	/**
	 * Kept as text, so checks must compare with "0", "1" or "2" as strings; an absent key yields
	 * "" and matches none of them.
	 */
	private String type;// 通知类型：0-查看了简历，1-对简历感兴趣，2-发布了新职位
	/**
	 * Stored as the server sent it, without parsing into a date type.
	 */
	private String time;// 通知时间
	private String jobid;// 职位id
	private String logo;// 老板头像
	private String name;// 老板姓名
	private String companyshortname;// 公司简称
	private String jobtitle;// 职位名称
	private String category;// 职位类别
	private String salary;// 薪资
	private String city;// 城市
	private String experience;// 经验要求
	private String edu;// 学历要求

	/**
	 * Keys match the field names exactly; a renamed server key would silently leave the field
	 * empty instead of failing.
	 */
	public DDMessage(BaseJSONObject jsonObject) {
		notificationid = jsonObject.optString("notificationid", "");
		type = jsonObject.optString("type", "");
		time = jsonObject.optString("time", "");
		jobid = jsonObject.optString("jobid", "");
		logo = jsonObject.optString("logo", "");
		name = jsonObject.optString("name", "");
		companyshortname = jsonObject.optString("companyshortname", "");
		jobtitle = jsonObject.optString("jobtitle", "");
		category = jsonObject.optString("category", "");
		salary = jsonObject.optString("salary", "");
		city = jsonObject.optString("city", "");
		experience = jsonObject.optString("experience", "");
		edu = jsonObject.optString("edu", "");
	}

	public String getNotificationid() {
		return notificationid;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getJobid() {
		return jobid;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getCompanyshortname() {
		return companyshortname;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public String getCategory() {
		return category;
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
}
