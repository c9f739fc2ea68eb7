package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInvoiceApplyListItem implements Serializable {

	/**
	 * 开票申请id
	 */
	int id;

	/**
	 * 开票申请编号
	 */
	String no;

	/**
	 * 开票金额
	 */
	String money;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
