package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInvoiceApplyDetailDataItem implements Serializable {

	/**
	 * 开票申请编号
	 */
	String no;

	/**
	 * 发票抬头
	 */
	String title;

	/**
	 * 联系人
	 */
	String link_name;

	/**
	 * 联系方式
	 */
	String link_mobile;

	/**
	 * 省
	 */
	String province;

	/**
	 * 市
	 */
	String city;

	/**
	 * 区
	 */
	String dist;

	/**
	 * 详细地址
	 */
	String address;

	/**
	 * 申请时间
	 */
	String dt;

	/**
	 * 开票时间
	 */
	String dealdt;

	/**
	 * 开票金额
	 */
	String money;

	/**
	 * 发票张数
	 */
	String number;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink_name() {
		return link_name;
	}

	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}

	public String getLink_mobile() {
		return link_mobile;
	}

	public void setLink_mobile(String link_mobile) {
		this.link_mobile = link_mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getDealdt() {
		return dealdt;
	}

	public void setDealdt(String dealdt) {
		this.dealdt = dealdt;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
