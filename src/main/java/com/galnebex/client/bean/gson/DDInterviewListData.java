/*
 * Holds a page of interview items, a separate count and an int next-page flag named hase_nextpage.
 * count is not tied to list.size(), so a count of 10 can sit beside a 3-item list.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDInterviewListData implements Serializable {

	int count;
	List<DDInterviewListItem> list;
	int hase_nextpage;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<DDInterviewListItem> getList() {
		return list;
	}

	public void setList(List<DDInterviewListItem> list) {
		this.list = list;
	}

	public int getHase_nextpage() {
		return hase_nextpage;
	}

	public void setHase_nextpage(int hase_nextpage) {
		this.hase_nextpage = hase_nextpage;
	}

}
