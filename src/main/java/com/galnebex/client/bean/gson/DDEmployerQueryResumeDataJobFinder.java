/*
 * Read-only record of one candidate's submitted résumé as an employer sees it. It holds who
 * applied and to which job, their expectations and background, whether the résumé has been viewed,
 * and when it was posted. Every field is a string, including the view flag and the post time in
 * seconds, so callers must parse them before comparing or formatting. Nothing in the class assigns
 * a field, so any value never filled in reads as null.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDEmployerQueryResumeDataJobFinder implements Serializable {

	/**
	 * 牛人id
	 */
	private String user_id;

	/**
	 * 投递的职位id
	 */
	private String job_id;

	/**
	 * 姓名
	 */
	private String name;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 头像
	 */
	private String logo;

	/**
	 * 期望职位
	 */
	private String expectjobcategory;

	/**
	 * 期望薪资
	 */
	private String expectsalary;

	/**
	 * 期望城市
	 */
	private String expectcity;

	/**
	 * 工作经验
	 */
	private String experience;

	/**
	 * 学历
	 */
	private String edu;

	/**
	 * 当前工作状态
	 */
	private String status;

	/**
	 * 是否已查看：1-已查看
	 */
	private String is_view;

	/**
	 * 投递时间（时间戳，秒）
	 */
	private String post_time;

	public String getUser_id() {
		return user_id;
	}

	public String getJob_id() {
		return job_id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getLogo() {
		return logo;
	}

	public String getExpectjobcategory() {
		return expectjobcategory;
	}

	public String getExpectsalary() {
		return expectsalary;
	}

	public String getExpectcity() {
		return expectcity;
	}

	public String getExperience() {
		return experience;
	}

	public String getEdu() {
		return edu;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_view() {
		return is_view;
	}

	public String getPost_time() {
		return post_time;
	}

}
