/*
 * Holds one resume voice clip: its set flag, playable address, update time and length. The
 * constructor converts the raw server path with DDUtils.getRecordUrl, but setVoiceUrl stores
 * whatever it is given, so a value set later is not converted.
 */
package com.galnebex.client.bean;

import com.galnebex.client.util.DDUtils;

import java.io.Serializable;

public class DDTwesumeVoiceBean implements Serializable{
	
	/**
	 * Copied from the server's *_isset key; DDTouristWjlInfo passes 0 when that key is missing.
	 */
	private int setStatus;
	private String voiceUrl;
	private String updateDate;
	private int voiceTimeCount;
	
	public int getSetStatus() {
		return setStatus;
	}
	public void setSetStatus(int setStatus) {
		this.setStatus = setStatus;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public int getVoiceTimeCount() {
		return voiceTimeCount;
	}
	public void setVoiceTimeCount(int voiceTimeCount) {
		this.voiceTimeCount = voiceTimeCount;
	}
	
	public DDTwesumeVoiceBean(int setStatus, String voiceUrl, String updateDate,
			int voiceTimeCount) {
		super();
		this.setStatus = setStatus;
		this.voiceUrl = DDUtils.getRecordUrl(voiceUrl);
		this.updateDate = updateDate;
		this.voiceTimeCount = voiceTimeCount;
	}
	
	
}
