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

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
