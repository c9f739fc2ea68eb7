/*
 * Holds only a list of invoice items, kept by reference; getList returns null, not an empty list,
 * when unset.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDInvoiceListData implements Serializable {

	List<DDInvoiceListItem> list;

	public List<DDInvoiceListItem> getList() {
		return list;
	}

	public void setList(List<DDInvoiceListItem> list) {
		this.list = list;
	}

}
