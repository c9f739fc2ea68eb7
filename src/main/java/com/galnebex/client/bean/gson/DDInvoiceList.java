/*
 * Adds to DDBaseBean one DDInvoiceListData payload, which stays null until it is set.
 */
package com.galnebex.client.bean.gson;

public class DDInvoiceList extends DDBaseBean {

	DDInvoiceListData data;

	public DDInvoiceListData getData() {
		return data;
	}

	public void setData(DDInvoiceListData data) {
		this.data = data;
	}

}
