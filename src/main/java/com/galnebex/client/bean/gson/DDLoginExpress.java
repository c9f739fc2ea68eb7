/*
 * Response wrapper over DDBaseBean carrying a DDLoginExpressData payload, null until set.
 */
package com.galnebex.client.bean.gson;

public class DDLoginExpress extends DDBaseBean {

	DDLoginExpressData data;

	public DDLoginExpressData getData() {
		return data;
	}

	public void setData(DDLoginExpressData data) {
		this.data = data;
	}
}
