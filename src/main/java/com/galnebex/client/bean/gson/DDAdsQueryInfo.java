/*
 * Extends DDBaseBean with one private DDAdsQueryInfoData payload, which stays null until setData
 * assigns it.
 */
package com.galnebex.client.bean.gson;

public class DDAdsQueryInfo extends DDBaseBean {

	private DDAdsQueryInfoData data;

	public DDAdsQueryInfoData getData() {
		return data;
	}

	public void setData(DDAdsQueryInfoData data) {
		this.data = data;
	}

}
