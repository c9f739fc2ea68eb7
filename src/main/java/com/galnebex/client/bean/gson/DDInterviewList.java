/*
 * Adds to DDBaseBean one DDInterviewListData payload, which stays null until it is set.
 */
package com.galnebex.client.bean.gson;

public class DDInterviewList extends DDBaseBean {

	DDInterviewListData data;

	public DDInterviewListData getData() {
		return data;
	}

	public void setData(DDInterviewListData data) {
		this.data = data;
	}

}
