/*
 * Extends DDBaseBean with a single DDInvoiceApplyDetailData payload; getData returns null until it
 * is set.
 */
package com.galnebex.client.bean.gson;

public class DDInvoiceApplyDetail extends DDBaseBean {

	DDInvoiceApplyDetailData data;

	public DDInvoiceApplyDetailData getData() {
		return data;
	}

	public void setData(DDInvoiceApplyDetailData data) {
		this.data = data;
	}

}
