/*
 * One saved invoice profile: a label, the invoice title, a contact and a full mailing address,
 * plus a default flag. Unlike the request records, id and state are ints rather than strings. An
 * unset value therefore reads as 0, which the state field treats as not default.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInvoiceListItem implements Serializable {

	/**
	 * 发票信息id
	 */
	int id;

	/**
	 * 发票信息名称
	 */
	String name;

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
	 * 是否默认：1-默认
	 */
	int state;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public int getState() {
		return state;
	}

}
