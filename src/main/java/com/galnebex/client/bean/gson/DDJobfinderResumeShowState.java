/*
 * Response wrapper extending DDBaseBean whose payload is a DDJobfinderResumeShowStateData, null
 * until set.
 */
package com.galnebex.client.bean.gson;

public class DDJobfinderResumeShowState extends DDBaseBean {
	DDJobfinderResumeShowStateData data;

	public DDJobfinderResumeShowStateData getData() {
		return data;
	}

	public void setData(DDJobfinderResumeShowStateData data) {
		this.data = data;
	}
}
