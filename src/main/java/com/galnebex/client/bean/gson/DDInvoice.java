/*
 * Adds to DDBaseBean one DDInvoiceData payload, which stays null until setData is called.
 */
package com.galnebex.client.bean.gson;

public class DDInvoice extends DDBaseBean {

	DDInvoiceData data;

	public DDInvoiceData getData() {
		return data;
	}

	public void setData(DDInvoiceData data) {
		this.data = data;
	}

}
