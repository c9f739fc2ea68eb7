/*
 * One row of an interview list. It combines the employer's name and photo, the job title, the
 * interview's state and type, and its time, place and contact. State and type are string codes. id
 * is the only field with a setter, so it alone can be changed after the object is filled.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInterviewListItem implements Serializable {

	/**
	 * 面试id
	 */
	String id;

	/**
	 * 老板头像
	 */
	String emplogo;

	/**
	 * 老板姓名
	 */
	String empname;

	/**
	 * 职位名称
	 */
	String job_title;

	/**
	 * 面试状态：1-面试发起，2-被拒绝，3-待面试，4-面试取消，5-面试结束，6-已经扣费
	 */
	String state;

	/**
	 * 面试类型：1-到场面试，2-在线面试
	 */
	String type;

	/**
	 * 联系方式
	 */
	String link_mobile;

	/**
	 * 面试时间
	 */
	String interviewdt;

	/**
	 * 面试地点
	 */
	String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmplogo() {
		return emplogo;
	}

	public String getEmpname() {
		return empname;
	}

	public String getJob_title() {
		return job_title;
	}

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getLink_mobile() {
		return link_mobile;
	}

	public String getInterviewdt() {
		return interviewdt;
	}

	public String getAddress() {
		return address;
	}

}
