/*
 * Adds to DDBaseBean one package-private DDInterviewData payload, which stays null until it is
 * set.
 */
package com.galnebex.client.bean.gson;

public class DDInterview extends DDBaseBean {

	DDInterviewData data;

	public DDInterviewData getData() {
		return data;
	}

	public void setData(DDInterviewData data) {
		this.data = data;
	}

}
