/*
 * Holds a tourist's full resume as the server returns it: profile text, view and interest
 * counters, expected industries, highlight tags, work and education histories, four voice clips,
 * and share texts for SMS, Weibo and WeChat. All parsing happens in the single JSON constructor.
 * It reads plain strings with an empty-string fallback and turns mixed-shape arrays into string
 * lists. It also builds one DDWorkExperienceWJL or DDEduExperience per history entry and one
 * DDTwesumeVoiceBean per voice topic. The count fields are copied as strings straight from the
 * server and are not compared with the sizes of the lists built alongside them.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DDTouristWjlInfo implements Serializable{
	private String name;
	private String sex;
	private String experience;
	private String edu;
	private String weixin;
	private String logo;
	private String expectjobcategory;
	private String expectcity;
	private String expectsalary;
	/**
	 * This is the server's count as sent and need not equal expectjobindustries.size().
	 */
	private String expectjobindustriescount;
	
	/**
	 * Resume counters are kept as strings exactly as sent; no arithmetic is done on them here.
	 */
	private String resumehits;
	private String resumeinterestedcount;
	private String resumeh5hits;
	
	/**
	 * Filled only with industry names; any other data in object entries is dropped.
	 */
	private List<String> expectjobindustries;
	private String status;

	private String mystrengthstext;
	
	/**
	 * Kept as a string here, unlike DDTouristCattle, which reads the same key as an int.
	 */
	private String isresumeaudio;
	
	private String highlightscount;
	/**
	 * One display string per highlight entry, in array order, whether the entry was a plain string
	 * or a tag object.
	 */
	private List<String> highlights;
	/**
	 * Holds only the tag-object entries, as DDValue code 10 (id from "tagid", value from "tag").
	 * It can therefore be shorter than highlights, and its indexes need not match those of
	 * highlights.
	 */
	private ArrayList<DDValue> listHighlights;

	private String workexperiencecount;

	/**
	 * Built in the constructor from the "workexperience" array, one DDWorkExperienceWJL per entry,
	 * in server order.
	 */
	private ArrayList<DDWorkExperienceWJL> workexperienceArray;

	private String eduexperiencecount;
	private ArrayList<DDEduExperience> eduexperienceArray;

	/**
	 * strengthsVoice comes from the audiohighlights* keys, advantageVoice from audiomystrengths*,
	 * workVoice from audioworkexperience* and eduVoice from audioeduexperience*.
	 */
	private DDTwesumeVoiceBean strengthsVoice;
	private DDTwesumeVoiceBean advantageVoice;
	private DDTwesumeVoiceBean workVoice;
	private DDTwesumeVoiceBean eduVoice;

	public String getResumehits() {
		return resumehits;
	}

	public void setResumehits(String resumehits) {
		this.resumehits = resumehits;
	}

	public String getResumeinterestedcount() {
		return resumeinterestedcount;
	}

	public void setResumeinterestedcount(String resumeinterestedcount) {
		this.resumeinterestedcount = resumeinterestedcount;
	}

	public String getResumeh5hits() {
		return resumeh5hits;
	}

	public void setResumeh5hits(String resumeh5hits) {
		this.resumeh5hits = resumeh5hits;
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

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getExpectjobcategory() {
		return expectjobcategory;
	}

	public void setExpectjobcategory(String expectjobcategory) {
		this.expectjobcategory = expectjobcategory;
	}

	public String getExpectcity() {
		return expectcity;
	}

	public void setExpectcity(String expectcity) {
		this.expectcity = expectcity;
	}

	public String getExpectsalary() {
		return expectsalary;
	}

	public void setExpectsalary(String expectsalary) {
		this.expectsalary = expectsalary;
	}

	public String getExpectjobindustriescount() {
		return expectjobindustriescount;
	}

	public void setExpectjobindustriescount(String expectjobindustriescount) {
		this.expectjobindustriescount = expectjobindustriescount;
	}

	public List<String> getExpectjobindustries() {
		return expectjobindustries;
	}

	public void setExpectjobindustries(List<String> expectjobindustries) {
		this.expectjobindustries = expectjobindustries;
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

	public String getIsresumeaudio() {
		return isresumeaudio;
	}

	public void setIsresumeaudio(String isresumeaudio) {
		this.isresumeaudio = isresumeaudio;
	}

	public String getHighlightscount() {
		return highlightscount;
	}

	public void setHighlightscount(String highlightscount) {
		this.highlightscount = highlightscount;
	}

	public ArrayList<DDValue> getListHighlights() {
		return listHighlights;
	}

	public void setListHighlights(ArrayList<DDValue> listHighlights) {
		this.listHighlights = listHighlights;
	}

	public List<String> getHighlights() {
		return highlights;
	}

	public void setHighlights(List<String> highlights) {
		this.highlights = highlights;
	}

	public String getWorkexperiencecount() {
		return workexperiencecount;
	}

	public void setWorkexperiencecount(String workexperiencecount) {
		this.workexperiencecount = workexperiencecount;
	}



	public String getEduexperiencecount() {
		return eduexperiencecount;
	}

	public void setEduexperiencecount(String eduexperiencecount) {
		this.eduexperiencecount = eduexperiencecount;
	}
	
	public ArrayList<DDWorkExperienceWJL> getWorkexperienceArray() {
		return workexperienceArray;
	}

	public void setWorkexperienceArray(
			ArrayList<DDWorkExperienceWJL> workexperienceArray) {
		this.workexperienceArray = workexperienceArray;
	}

	public ArrayList<DDEduExperience> getEduexperienceArray() {
		return eduexperienceArray;
	}

	public void setEduexperienceArray(
			ArrayList<DDEduExperience> eduexperienceArray) {
		this.eduexperienceArray = eduexperienceArray;
	}

	public DDTwesumeVoiceBean getStrengthsVoice() {
		return strengthsVoice;
	}

	public void setStrengthsVoice(DDTwesumeVoiceBean strengthsVoice) {
		this.strengthsVoice = strengthsVoice;
	}

	public DDTwesumeVoiceBean getAdvantageVoice() {
		return advantageVoice;
	}

	public void setAdvantageVoice(DDTwesumeVoiceBean advantageVoice) {
		this.advantageVoice = advantageVoice;
	}

	public DDTwesumeVoiceBean getWorkVoice() {
		return workVoice;
	}

	public void setWorkVoice(DDTwesumeVoiceBean workVoice) {
		this.workVoice = workVoice;
	}

	public DDTwesumeVoiceBean getEduVoice() {
		return eduVoice;
	}

	public void setEduVoice(DDTwesumeVoiceBean eduVoice) {
		this.eduVoice = eduVoice;
	}

	/**
	 * The constructor reads all share texts; sharelogo, shareh5 and the three share titles are
	 * declared further down.
	 */
	private String sharedesc;

	public String getSharedesc() {
		return sharedesc;
	}

	public void setSharedesc(String sharedesc) {
		this.sharedesc = sharedesc;
	}
	
	

	public String getSharelogo() {
		return sharelogo;
	}

	public void setSharelogo(String sharelogo) {
		this.sharelogo = sharelogo;
	}

	public String getSharetitle_sms() {
		return sharetitle_sms;
	}

	public void setSharetitle_sms(String sharetitle_sms) {
		this.sharetitle_sms = sharetitle_sms;
	}

	public String getSharetitle_weibo() {
		return sharetitle_weibo;
	}

	public void setSharetitle_weibo(String sharetitle_weibo) {
		this.sharetitle_weibo = sharetitle_weibo;
	}

	public String getSharetitle_weixin() {
		return sharetitle_weixin;
	}

	public void setSharetitle_weixin(String sharetitle_weixin) {
		this.sharetitle_weixin = sharetitle_weixin;
	}

	private String sharelogo;
	
	private String shareh5;
	
	private String sharetitle_sms;
	
	private String sharetitle_weibo;
	
	private String sharetitle_weixin;
	
	/**
	 * Each list field gets a fresh ArrayList before its loop, so a list whose JSON array has no
	 * entries ends up empty rather than null.
	 */
	public DDTouristWjlInfo(BaseJSONObject jsonObject) {
		name = jsonObject.optString("name", "");
		sex = jsonObject.optString("sex", "");
		experience = jsonObject.optString("experience", "");
		edu = jsonObject.optString("edu", "");
		weixin = jsonObject.optString("weixin", "");
		logo = jsonObject.optString("logo", "");
		expectjobcategory = jsonObject.optString("expectjobcategory", "");
		expectcity = jsonObject.optString("expectcity", "");
		expectsalary = jsonObject.optString("expectsalary", "");
		expectjobindustriescount = jsonObject.optString("expectjobindustriescount", "");
		resumehits = jsonObject.optString("resumehits", "");
		resumeinterestedcount = jsonObject.optString("resumeinterestedcount", "");
		resumeh5hits = jsonObject.optString("resumeh5hits", "");
		// entries are either plain strings or objects carrying "industry"
		expectjobindustries = new ArrayList<String>();
		BaseJSONArray arr = jsonObject.optBaseJSONArray("expectjobindustries");
		for (int i = 0; i < arr.length(); i++) {
			// A null from getJSONObject is treated as a plain entry. For example, ["IT",
			// {"industry":"Finance"}] gives ["IT", "Finance"].
			if(arr.getJSONObject(i) == null){
				expectjobindustries.add(arr.optString(i));
			}else{
				expectjobindustries.add(arr.getJSONObject(i).optString("industry"));
			}
		}
		status = jsonObject.optString("status", "");
		mystrengthstext = jsonObject.optString("mystrengthstext", "");
		isresumeaudio = jsonObject.optString("isresumeaudio", "");
		highlightscount = jsonObject.optString("highlightscount", "");
		// entries are either plain strings or {"tagid", "tag"} objects
		highlights = new ArrayList<String>();
		listHighlights = new ArrayList<DDValue>();
		arr = jsonObject.optBaseJSONArray("highlights");
		for (int i = 0; i < arr.length(); i++) {
			// An object entry whose "tag" lookup yields null is handled like a plain string
			// through optString(i) and gets no DDValue. Otherwise the tag text goes to highlights
			// and the whole object to listHighlights. For example, ["Fast learner",
			// {"tagid":"7","tag":"Team lead"}] gives highlights ["Fast learner", "Team lead"] and
			// one DDValue with id "7".
			if(arr.getJSONObject(i) == null || arr.getJSONObject(i).optString("tag") == null){
				highlights.add(arr.optString(i));
			}else{
				listHighlights.add(new DDValue(10, arr.getJSONObject(i)));
				highlights.add(arr.optJSONObject(i).optString("tag"));
			}
		}
		
		
		// The count is stored as sent; the list below is built from the actual entries of the
		// "workexperience" array.
		workexperiencecount = jsonObject.optString("workexperiencecount", "");

		workexperienceArray = new ArrayList<DDWorkExperienceWJL>();
		BaseJSONArray arrWorkexperience = jsonObject.optBaseJSONArray("workexperience");
		for (int i = 0; i < arrWorkexperience.length(); i++) {
			// Each entry is read as an object, and DDWorkExperienceWJL does the parsing.
			workexperienceArray.add(new DDWorkExperienceWJL(arrWorkexperience.getJSONObject(i)));
		}

		eduexperiencecount = jsonObject.optString("eduexperiencecount", "");
		eduexperienceArray = new ArrayList<DDEduExperience>();
		BaseJSONArray arrEduexperience = jsonObject.optBaseJSONArray("eduexperience");
		for (int i = 0; i < arrEduexperience.length(); i++) {
			// DDEduExperience parses each education entry, in array order.
			eduexperienceArray.add(new DDEduExperience(arrEduexperience.getJSONObject(i)));
		}
		
		// Each voice topic uses four keys that share a prefix: _isset (0 when missing), the bare
		// prefix for the clip path, _updated, and _duration (0 when missing). The path then goes
		// through DDUtils.getRecordUrl inside the bean.
		strengthsVoice  = new DDTwesumeVoiceBean(jsonObject.optInt("audiohighlights_isset", 0), 
				jsonObject.optString("audiohighlights", ""), jsonObject.optString("audiohighlights_updated", ""), jsonObject.optInt("audiohighlights_duration", 0));
		
		advantageVoice  = new DDTwesumeVoiceBean(jsonObject.optInt("audiomystrengths_isset", 0), 
				jsonObject.optString("audiomystrengths", ""), jsonObject.optString("audiomystrengths_updated", ""), jsonObject.optInt("audiomystrengths_duration", 0));
		
		workVoice  = new DDTwesumeVoiceBean(jsonObject.optInt("audioworkexperience_isset", 0), 
				jsonObject.optString("audioworkexperience", ""), jsonObject.optString("audioworkexperience_updated", ""), jsonObject.optInt("audioworkexperience_duration", 0));
		
		eduVoice  = new DDTwesumeVoiceBean(jsonObject.optInt("audioeduexperience_isset", 0), 
				jsonObject.optString("audioeduexperience", ""), jsonObject.optString("audioeduexperience_updated", ""), jsonObject.optInt("audioeduexperience_duration", 0));
		
		// Share texts fall back to "", so a missing key gives an empty string rather than null.
		sharedesc = jsonObject.optString("sharedesc", "");
		shareh5 = jsonObject.optString("shareh5", "");
		sharelogo = jsonObject.optString("sharelogo", "");
		sharetitle_sms = jsonObject.optString("sharetitle_sms", "");
		sharetitle_weibo = jsonObject.optString("sharetitle_weibo", "");
		sharetitle_weixin = jsonObject.optString("sharetitle_weixin", "");
		
	}

	public String getShareh5() {
		return shareh5;
	}

	public void setShareh5(String shareh5) {
		this.shareh5 = shareh5;
	}
	
	
}
