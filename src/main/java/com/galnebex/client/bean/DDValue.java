/*
 * Pairs an id with a display value and a selection flag, for option lists and tags. The JSON
 * constructors use a numeric code to choose which two keys to read. One class therefore serves
 * education, salary, status, experience, tag, company size, industry, complaint, financing and
 * distance entries.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;

public class DDValue implements Serializable{
	
	private String id;
	/**
	 * The field name is capitalized, but getValue and setValue still access it.
	 */
	private String Value;
	/**
	 * Stays false unless a three-argument constructor or setIsselect sets it.
	 */
	private boolean isselect;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	
	public boolean isselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	
	public DDValue(String id, String value) {
		super();
		this.id = id;
		Value = value;
	}
	
	public DDValue(String id, String value, boolean isselect) {
		super();
		this.id = id;
		Value = value;
		this.isselect = isselect;
	}
	
	/**
	 * Handles only codes 4 and 5; any other code leaves id and Value null but still applies
	 * isselect. Code 4 reads "industry_id" and "industry_name", unlike codes 7 and 11 of the
	 * two-argument constructor.
	 */
	public DDValue(int code, BaseJSONObject json, boolean isselect) {
		switch (code) {
		case 4:
			id = json.optString("industry_id", "");//行业id
			Value = json.optString("industry_name", "");//行业名称
			break;
			
		case 5:
			id = json.optString("tag_id", "");//职能标签id
			Value = json.optString("tag_text", "");//职能标签名称
		break;
			
		default:
			break;
		}
		this.isselect = isselect;
	}
	
	/**
	 * Several codes share key pairs: 0 and 20, 3 and 21, 7 and 11, 8 and 9, 12 and 13. A code
	 * without a case, including 4, leaves id and Value null and isselect false. For example, code
	 * 10 with {"tagid":"7","tag":"Team lead"} gives id "7" and value "Team lead", which is how
	 * DDTouristWjlInfo builds its highlights.
	 */
	public DDValue(int code, BaseJSONObject json) {
		switch (code) {
		case 0://徒弟学历
		case 20://找工作学校
			id = json.optString("edu_id", "");
			Value = json.optString("edu_text", "");
			break;
		case 1://徒弟期望薪水
			id = json.optString("salary_id", "");
			Value = json.optString("salary_text", "");
			break;
		case 2://徒弟工作状态
			id = json.optString("status_id", "");
			Value = json.optString("status_text", "");
			break;
		case 3://徒弟工作经验
		case 21://找工作经验
			id = json.optString("experience_id", "");
			Value = json.optString("experience_text", "");
			break;
		case 5://徒弟职能标签
			id = json.optString("tag_id", "");//职能标签id
			Value = json.optString("tag_text", "");//职能标签名称
			break;
		case 6:
			id = json.optString("companysize_id", "");//企业规模id
			Value = json.optString("companysize_text", "");//企业规模描述
			break;	
		case 7:
			id = json.optString("industryid", "");//行业id
			Value = json.optString("industry", "");//行业名称
			break;
		case 8://我的报名 技能信息
			id = json.optString("tagid", "");//职能标签id
			Value = json.optString("tagtext", "");//职能标签名称
			break;		
		case 9://我的报名课程标签
			id = json.optString("tagid", "");
			Value = json.optString("tagtext", "");
			break;
		case 10://highlights
			id = json.optString("tagid", "");
			Value = json.optString("tag", "");
			break;
		case 11://我的报名行业标签
			id = json.optString("industryid", "");//行业id
			Value = json.optString("industry", "");//行业名称
			break;
			
		case 12://参与报名投诉列表
		case 13://发布课程投诉列表
			id = json.optString("complaint_id", "");//投诉id
			Value = json.optString("complaint_text", "");//投诉内容
			
			break;
			
		case 14://导师融资情况
			id = json.optString("financing_id", "");//融资情况id
			Value = json.optString("financing_text", "");//融资情况描述
			break;
			
		case 15://我提交的报名表里的 课程距离列表
			id = json.optString("distance_id", "");//距离id
			Value = json.optString("distance", "");//距离描述
			break;
			
		default:
			break;
		}
	}
	
}
