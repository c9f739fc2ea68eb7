/*
 * Wraps only a list of detail items, stored and returned by reference, and null rather than empty
 * when unset.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDInvoiceApplyDetailData implements Serializable {

	List<DDInvoiceApplyDetailDataItem> list;

	public List<DDInvoiceApplyDetailDataItem> getList() {
		return list;
	}

	public void setList(List<DDInvoiceApplyDetailDataItem> list) {
		this.list = list;
	}

}
