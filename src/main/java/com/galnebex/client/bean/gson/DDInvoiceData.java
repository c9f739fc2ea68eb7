/*
 * Combines invoice list items with an invoice_money total held as a float; nothing sums the list
 * into that total.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDInvoiceData implements Serializable {

	List<DDInvoiceListItem> list;
	/**
	 * Because this is a float, 0.1f is stored as about 0.100000001, so exact cent amounts are not
	 * guaranteed.
	 */
	float invoice_money;

	public float getInvoice_money() {
		return invoice_money;
	}

	public void setInvoice_money(float invoice_money) {
		this.invoice_money = invoice_money;
	}

	public List<DDInvoiceListItem> getList() {
		return list;
	}

	public void setList(List<DDInvoiceListItem> list) {
		this.list = list;
	}

}
