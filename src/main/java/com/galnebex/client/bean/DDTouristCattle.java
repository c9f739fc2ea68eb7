/*
 * Holds one tourist's job-seeking profile: expected job, salary and city, experience, education,
 * avatar, name, sex, status, self-description, voice flag and duration, and liveness. It is filled
 * from a JSON object or from an eleven-argument constructor. The same type can also stand for a
 * banner entry. Setting a banner id or URL marks the object as a banner, and isBanner() then
 * reports that mark.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDTouristCattle {
	/**
	 * "userid": "6",//游客 id 
	"expectjobtitle": "期望的职位名称",//期望的职位统一后的名称
	"expectsalary": "期望的工资水平",
	"expectcity": "期望的城市",
	"experience": "工作经验（用户统一）",
	"edu": "教育程度（用户统一）",
	"logo": "头像地址",
	"name": "昵称",
	"sex": "性别（2-女，3-男）",
	"status": "当前工作状态（用户统一）",
	
	"mystrengthstext": "自我优势描述" 
	"isresumeaudio": "语音优势是否有设置。0-未设置，1-设置",//0、未
	"audiomystrengths_duration": "语音时间，当isresumeaudio 取1时有效。", //语音优势时长，当 isresumeaudio=1 时有意义 

	 */
	
	private String userid;
	private String expectjobtitle;
	private String expectsalary;
	private String expectcity;
	private String experience;
	private String edu;
	private String logo;
	private String name;
	private String sex;
	private String status;
	private String mystrengthstext;
	private int isresumeaudio;
	private String audiomystrengths_duration;
	private String liveness;
	
	public DDTouristCattle() {
	}
	
	/**
	 * String fields use an empty-string fallback. isresumeaudio, audiomystrengths_duration and
	 * liveness are read without an explicit fallback, so a missing key gives whatever
	 * BaseJSONObject's single-argument optInt and optString return.
	 */
	public DDTouristCattle(BaseJSONObject jsonObject) {
		userid = jsonObject.optString("userid", "");
		expectjobtitle = jsonObject.optString("expectjobtitle", "");
		expectsalary = jsonObject.optString("expectsalary", "");
		expectcity = jsonObject.optString("expectcity", "");
		experience = jsonObject.optString("experience", "");
		edu = jsonObject.optString("edu", "");
		logo = jsonObject.optString("logo", "");
		name = jsonObject.optString("name", "");
		sex = jsonObject.optString("sex", "");
		status = jsonObject.optString("status", "");
		mystrengthstext = jsonObject.optString("mystrengthstext", "");
		isresumeaudio = jsonObject.optInt("isresumeaudio");
		audiomystrengths_duration = jsonObject.optString("audiomystrengths_duration");
		liveness = jsonObject.optString("liveness");
	}

	/**
	 * Sets only the eleven profile strings. isresumeaudio stays 0, and audiomystrengths_duration,
	 * liveness and the banner fields stay null, with isBanner false.
	 */
	public DDTouristCattle(String userid, String expectjobtitle,
			String expectsalary, String expectcity, String experience,
			String edu, String logo, String name, String sex,
			String status, String mystrengthstext) {
		super();
		this.userid = userid;
		this.expectjobtitle = expectjobtitle;
		this.expectsalary = expectsalary;
		this.expectcity = expectcity;
		this.experience = experience;
		this.edu = edu;
		this.logo = logo;
		this.name = name;
		this.sex = sex;
		this.status = status;
		this.mystrengthstext = mystrengthstext;
	}
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getExpectjobtitle() {
		return expectjobtitle;
	}

	public void setExpectjobtitle(String expectjobtitle) {
		this.expectjobtitle = expectjobtitle;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getMystrengthstext() {
		return mystrengthstext;
	}

	public void setMystrengthstext(String mystrengthstext) {
		this.mystrengthstext = mystrengthstext;
	}

	public int getIsresumeaudio() {
		return isresumeaudio;
	}

	public void setIsresumeaudio(int isresumeaudio) {
		this.isresumeaudio = isresumeaudio;
	}

	public String getAudiomystrengths_duration() {
		return audiomystrengths_duration;
	}

	public void setAudiomystrengths_duration(String audiomystrengths_duration) {
		this.audiomystrengths_duration = audiomystrengths_duration;
	}
	
	/**
	 * Neither constructor reads the banner fields; only their setters fill them.
	 */
	private String bannerID;
	private String bannerUrl;
	/**
	 * Starts false and turns true as soon as setBannerID or setBannerUrl is called, whatever value
	 * is passed, null included.
	 */
	private boolean isBanner = false;
	
	public String getBannerID() {
		return bannerID;
	}

	public void setBannerID(String bannerID) {
		isBanner = true;
		this.bannerID = bannerID;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		isBanner = true;
		this.bannerUrl = bannerUrl;
	}
	
	
	/**
	 * The only way to clear the banner mark once a banner setter has run; a later call to
	 * setBannerID or setBannerUrl sets the mark again.
	 */
	public void setBanner(boolean isBanner) {
		this.isBanner = isBanner;
	}

	/**
	 * liveness is filled only by the JSON constructor or by this setter.
	 */
	public String getLiveness() {
		return liveness;
	}

	public void setLiveness(String liveness) {
		this.liveness = liveness;
	}

	public boolean isBanner() {
		return isBanner;
	}
}
