/*
 * Holds one page of invoice applications plus an int next-page flag. The flag reads 0 and the list
 * reads null until set, and the list is shared, not copied.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDInvoiceApplyListData implements Serializable {

	int hase_nextpage;
	List<DDInvoiceApplyListItem> list;

	public int getHase_nextpage() {
		return hase_nextpage;
	}

	public void setHase_nextpage(int hase_nextpage) {
		this.hase_nextpage = hase_nextpage;
	}

	public List<DDInvoiceApplyListItem> getList() {
		return list;
	}

	public void setList(List<DDInvoiceApplyListItem> list) {
		this.list = list;
	}

}
