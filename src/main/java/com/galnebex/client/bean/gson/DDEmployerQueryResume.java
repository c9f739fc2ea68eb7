/*
 * Extends DDBaseBean with a private DDEmployerQueryResumeData payload, reachable only through
 * getData and setData and null until set.
 */
package com.galnebex.client.bean.gson;

public class DDEmployerQueryResume extends DDBaseBean {

	private DDEmployerQueryResumeData data;

	public DDEmployerQueryResumeData getData() {
		return data;
	}

	public void setData(DDEmployerQueryResumeData data) {
		this.data = data;
	}
}
