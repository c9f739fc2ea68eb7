/*
 * Response wrapper that extends DDBaseBean and adds a DDJobfinderQueryProfileData payload, which
 * is null until set.
 */
package com.galnebex.client.bean.gson;

public class DDJobfinderQueryProfile extends DDBaseBean {

	DDJobfinderQueryProfileData data;

	public DDJobfinderQueryProfileData getData() {
		return data;
	}

	public void setData(DDJobfinderQueryProfileData data) {
		this.data = data;
	}
}
