/*
 * Extends DDBaseBean with a private DDJobFinderQueryResumeData payload, which stays null until
 * setData is called.
 */
package com.galnebex.client.bean.gson;

public class DDJobFinderQueryResume extends DDBaseBean {

	private DDJobFinderQueryResumeData data;

	public DDJobFinderQueryResumeData getData() {
		return data;
	}

	public void setData(DDJobFinderQueryResumeData data) {
		this.data = data;
	}

}
