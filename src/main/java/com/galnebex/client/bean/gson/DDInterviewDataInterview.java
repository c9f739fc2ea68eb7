/*
 * Details of one interview arrangement: type, time, contact number, place and remark. All values
 * are strings, so the type code is compared as text rather than as a number.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInterviewDataInterview implements Serializable {

	/**
	 * 面试类型：1-到场面试，2-在线面试
	 */
	String type;

	/**
	 * 面试时间
	 */
	String interviewdt;

	/**
	 * 联系方式
	 */
	String link_mobile;

	/**
	 * 面试地点
	 */
	String address;

	/**
	 * 其他说明
	 */
	String remark;

	public String getType() {
		return type;
	}

	public String getInterviewdt() {
		return interviewdt;
	}

	public String getLink_mobile() {
		return link_mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

}
