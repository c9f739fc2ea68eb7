/*
 * Full record of one invoice request. It holds the request number, the invoice title, the contact
 * person and phone, and a mailing address split into province, city, district and street detail.
 * It also holds the request and issue times, the amount and the number of copies. Amount and copy
 * count are strings, so any arithmetic needs parsing first.
 */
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

	public String getTitle() {
		return title;
	}

	public String getLink_name() {
		return link_name;
	}

	public String getLink_mobile() {
		return link_mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDist() {
		return dist;
	}

	public String getAddress() {
		return address;
	}

	public String getDt() {
		return dt;
	}

	public String getDealdt() {
		return dealdt;
	}

	public String getMoney() {
		return money;
	}

	public String getNumber() {
		return number;
	}

}
