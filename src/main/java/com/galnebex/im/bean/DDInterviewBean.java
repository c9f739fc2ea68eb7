/*
 * Serializable holder for one interview invitation, filled through the setters or from a
 * JSONObject by the second constructor.
 */
package com.galnebex.im.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DDInterviewBean implements Serializable {

	private String interviewId;
	/**
	 * InterviewMessageProvider shows 0 as an on-site interview and every other value, including
	 * the -1 fallback, as a video interview.
	 */
	private int interviewType;
	private String interviewTime;
	private String interviewAddress;
	private String sendTime;
	private String interViewPhone;

	public String getInterviewId() {
		return interviewId;
	}

	public void setInterviewId(String interviewId) {
		this.interviewId = interviewId;
	}

	public int getInterviewType() {
		return interviewType;
	}

	public void setInterviewType(int interviewType) {
		this.interviewType = interviewType;
	}

	public String getInterviewTime() {
		return interviewTime;
	}

	public void setInterviewTime(String interviewTime) {
		this.interviewTime = interviewTime;
	}

	public String getInterviewAddress() {
		return interviewAddress;
	}

	public void setInterviewAddress(String interviewAddress) {
		this.interviewAddress = interviewAddress;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getInterViewPhone() {
		return interViewPhone;
	}

	public void setInterViewPhone(String interViewPhone) {
		this.interViewPhone = interViewPhone;
	}

	public DDInterviewBean() {
	}

	/**
	 * Each key is optional: a missing string field becomes "0" and a missing interviewType becomes
	 * -1, so {"interviewType":0} yields an interviewId of "0" rather than null.
	 */
	public DDInterviewBean(JSONObject json) {
		interviewId = json.optString("interviewId", "0");
		interviewType = json.optInt("interviewType", -1);
		interviewTime = json.optString("interviewTime", "0");
		interviewAddress = json.optString("interviewAddress", "0");
		sendTime = json.optString("sendTime", "0");
		interViewPhone = json.optString("interViewPhone", "0");
	}

}
