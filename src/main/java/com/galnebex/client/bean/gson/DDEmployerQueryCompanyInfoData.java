/*
 * Gathers a company's profile, product, leader, sharing texts, showcase images and jobs into one
 * flat bean with plain getters and setters. No method derives one value from another, so the
 * counts and their lists can disagree unless whoever fills the bean keeps them in step. Unset
 * references read as null and unset counts read as 0.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

/**
 * Default serialization writes both lists together with their elements, so each element type must
 * also implement Serializable; otherwise writing throws NotSerializableException.
 */
public class DDEmployerQueryCompanyInfoData implements Serializable {

	/**
	 * Size, industry, financing and the other company descriptors are all held as Strings, so any
	 * numeric or coded meaning has to be parsed by the caller.
	 */
	String company_logo;
	String company_shortname;
	String company_fullname;
	String company_industry;
	String company_financing;
	String company_website;
	String company_size;
	String company_address;
	String company_intro;
	String product_logo;
	String product_name;
	String product_strengths;
	String product_highlights;
	String ceo_logo;
	String ceo_name;
	/**
	 * The CEO position comes as three separate Strings: an id, a name and a customized text.
	 * Nothing here chooses between the name and the customized text, so display code must decide
	 * the fallback.
	 */
	String ceo_position_id;
	String ceo_position_name;
	String ceo_position_customized;
	String ceo_intro;
	/**
	 * These sharing fields resemble those in DDAdsQueryInfoData but have no plain sharetitle and
	 * no full H5 address, so code that reads both beans cannot treat them as interchangeable.
	 */
	String shareh5;
	String sharelogo;
	String sharetitle_weixin;
	String sharetitle_weibo;
	String sharetitle_sms;
	String sharedesc;
	/**
	 * This showcase total is stored apart from companyshow and is never checked against it. For
	 * example, it can hold 5 while the list has 3 entries.
	 */
	int companyshowcount;
	List<DDEmployerQueryCompanyInfoDataCompanyShow> companyshow;
	/**
	 * jobscount follows the same pattern: it is a separate int, 0 by default, and it is not
	 * recomputed when setJobs replaces the list.
	 */
	int jobscount;
	List<DDEmployerQueryCompanyInfoDataJob> jobs;

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}

	public String getCompany_shortname() {
		return company_shortname;
	}

	public void setCompany_shortname(String company_shortname) {
		this.company_shortname = company_shortname;
	}

	public String getCompany_website() {
		return company_website;
	}

	public void setCompany_website(String company_website) {
		this.company_website = company_website;
	}

	public String getCompany_industry() {
		return company_industry;
	}

	public void setCompany_industry(String company_industry) {
		this.company_industry = company_industry;
	}

	public String getCompany_financing() {
		return company_financing;
	}

	public void setCompany_financing(String company_financing) {
		this.company_financing = company_financing;
	}

	public String getCompany_size() {
		return company_size;
	}

	public void setCompany_size(String company_size) {
		this.company_size = company_size;
	}

	public String getCompany_fullname() {
		return company_fullname;
	}

	public void setCompany_fullname(String company_fullname) {
		this.company_fullname = company_fullname;
	}

	public String getCompany_address() {
		return company_address;
	}

	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}

	public String getCompany_intro() {
		return company_intro;
	}

	public void setCompany_intro(String company_intro) {
		this.company_intro = company_intro;
	}

	public String getProduct_logo() {
		return product_logo;
	}

	public void setProduct_logo(String product_logo) {
		this.product_logo = product_logo;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_strengths() {
		return product_strengths;
	}

	public void setProduct_strengths(String product_strengths) {
		this.product_strengths = product_strengths;
	}

	public String getProduct_highlights() {
		return product_highlights;
	}

	public void setProduct_highlights(String product_highlights) {
		this.product_highlights = product_highlights;
	}

	public String getCeo_logo() {
		return ceo_logo;
	}

	public void setCeo_logo(String ceo_logo) {
		this.ceo_logo = ceo_logo;
	}

	public String getCeo_name() {
		return ceo_name;
	}

	public void setCeo_name(String ceo_name) {
		this.ceo_name = ceo_name;
	}

	public String getCeo_position_id() {
		return ceo_position_id;
	}

	public void setCeo_position_id(String ceo_position_id) {
		this.ceo_position_id = ceo_position_id;
	}

	public String getCeo_position_name() {
		return ceo_position_name;
	}

	public void setCeo_position_name(String ceo_position_name) {
		this.ceo_position_name = ceo_position_name;
	}

	public String getCeo_position_customized() {
		return ceo_position_customized;
	}

	public void setCeo_position_customized(String ceo_position_customized) {
		this.ceo_position_customized = ceo_position_customized;
	}

	public String getCeo_intro() {
		return ceo_intro;
	}

	public void setCeo_intro(String ceo_intro) {
		this.ceo_intro = ceo_intro;
	}

	public String getShareh5() {
		return shareh5;
	}

	public void setShareh5(String shareh5) {
		this.shareh5 = shareh5;
	}

	public String getSharelogo() {
		return sharelogo;
	}

	public void setSharelogo(String sharelogo) {
		this.sharelogo = sharelogo;
	}

	public String getSharetitle_weixin() {
		return sharetitle_weixin;
	}

	public void setSharetitle_weixin(String sharetitle_weixin) {
		this.sharetitle_weixin = sharetitle_weixin;
	}

	public String getSharetitle_weibo() {
		return sharetitle_weibo;
	}

	public void setSharetitle_weibo(String sharetitle_weibo) {
		this.sharetitle_weibo = sharetitle_weibo;
	}

	public String getSharetitle_sms() {
		return sharetitle_sms;
	}

	public void setSharetitle_sms(String sharetitle_sms) {
		this.sharetitle_sms = sharetitle_sms;
	}

	public String getSharedesc() {
		return sharedesc;
	}

	public void setSharedesc(String sharedesc) {
		this.sharedesc = sharedesc;
	}

	public int getCompanyshowcount() {
		return companyshowcount;
	}

	public void setCompanyshowcount(int companyshowcount) {
		this.companyshowcount = companyshowcount;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this bean.
	 * The result is null, not an empty list, if the field was never set.
	 */
	public List<DDEmployerQueryCompanyInfoDataCompanyShow> getCompanyshow() {
		return companyshow;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show up
	 * here; passing null clears the showcase.
	 */
	public void setCompanyshow(List<DDEmployerQueryCompanyInfoDataCompanyShow> companyshow) {
		this.companyshow = companyshow;
	}

	public int getJobscount() {
		return jobscount;
	}

	public void setJobscount(int jobscount) {
		this.jobscount = jobscount;
	}

	/**
	 * Like getCompanyshow, this returns the live list or null, so check for null before iterating.
	 */
	public List<DDEmployerQueryCompanyInfoDataJob> getJobs() {
		return jobs;
	}

	public void setJobs(List<DDEmployerQueryCompanyInfoDataJob> jobs) {
		this.jobs = jobs;
	}

}
