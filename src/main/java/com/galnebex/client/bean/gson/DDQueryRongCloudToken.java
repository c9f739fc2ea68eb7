/*
 * Response wrapper over DDBaseBean carrying a DDQueryRongCloudTokenData payload, null until set.
 */
package com.galnebex.client.bean.gson;

public class DDQueryRongCloudToken extends DDBaseBean {

	DDQueryRongCloudTokenData data;

	public DDQueryRongCloudTokenData getData() {
		return data;
	}

	public void setData(DDQueryRongCloudTokenData data) {
		this.data = data;
	}
}
