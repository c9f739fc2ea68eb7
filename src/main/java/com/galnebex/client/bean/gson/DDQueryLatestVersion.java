/*
 * Response wrapper over DDBaseBean carrying a DDQueryLatestVersionData payload, null until set.
 */
package com.galnebex.client.bean.gson;

public class DDQueryLatestVersion extends DDBaseBean {

	DDQueryLatestVersionData data;

	public DDQueryLatestVersionData getData() {
		return data;
	}

	public void setData(DDQueryLatestVersionData data) {
		this.data = data;
	}
}
