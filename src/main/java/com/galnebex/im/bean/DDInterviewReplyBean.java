/*
 * Serializable reply to an interview invitation; InterviewMessageProvider fills it, turns it into
 * JSON with Gson and sends that text as an InterviewReplyMessage, and the JSON constructor reads
 * such text back.
 */
package com.galnebex.im.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DDInterviewReplyBean implements Serializable {

	private int type;

	private String bossName;
	private String cattleName;
	private int result;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBossName() {
		return bossName;
	}

	public void setBossName(String bossName) {
		this.bossName = bossName;
	}

	public String getCattleName() {
		return cattleName;
	}

	public void setCattleName(String cattleName) {
		this.cattleName = cattleName;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public DDInterviewReplyBean() {
	}

	/**
	 * Missing keys fall back to type -1, names "0" and result 0; replies use 1 to accept and -1 to
	 * refuse, so 0 carries neither answer.
	 */
	public DDInterviewReplyBean(JSONObject json) {
		type = json.optInt("type", -1);
		bossName = json.optString("bossName", "0");
		cattleName = json.optString("cattleName", "0");
		result = json.optInt("result", 0);
	}

}
