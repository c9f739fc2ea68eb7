/*
 * Extends DDBaseBean with a single package-private DDEmployerQueryAuthInfoData payload, which
 * stays null until setData is called.
 */
package com.galnebex.client.bean.gson;

public class DDEmployerQueryAuthInfo extends DDBaseBean {

	DDEmployerQueryAuthInfoData data;

	public DDEmployerQueryAuthInfoData getData() {
		return data;
	}

	public void setData(DDEmployerQueryAuthInfoData data) {
		this.data = data;
	}

}
