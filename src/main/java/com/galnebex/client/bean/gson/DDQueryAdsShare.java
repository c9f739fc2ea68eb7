/*
 * Response wrapper over DDBaseBean; its DDQueryAdsShareData payload is private and reached only
 * through the accessors.
 */
package com.galnebex.client.bean.gson;

public class DDQueryAdsShare extends DDBaseBean {
	private DDQueryAdsShareData data;

	public DDQueryAdsShareData getData() {
		return data;
	}

	public void setData(DDQueryAdsShareData data) {
		this.data = data;
	}

}
