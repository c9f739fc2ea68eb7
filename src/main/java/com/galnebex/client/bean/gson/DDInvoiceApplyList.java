/*
 * Adds one DDInvoiceApplyListData payload to DDBaseBean, which stays null until setData assigns
 * it.
 */
package com.galnebex.client.bean.gson;

public class DDInvoiceApplyList extends DDBaseBean {

	DDInvoiceApplyListData data;

	public DDInvoiceApplyListData getData() {
		return data;
	}

	public void setData(DDInvoiceApplyListData data) {
		this.data = data;
	}

}
