/*
 * Summary of one invoice request for lists: a numeric id, the request number, and the amount as
 * text.
 */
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

	public String getNo() {
		return no;
	}

	public String getMoney() {
		return money;
	}

}
