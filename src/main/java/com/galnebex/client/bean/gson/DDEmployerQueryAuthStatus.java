/*
 * Its only addition to DDBaseBean is a package-private DDEmployerQueryAuthStatusData payload,
 * which stays null until it is set.
 */
package com.galnebex.client.bean.gson;

public class DDEmployerQueryAuthStatus extends DDBaseBean {

	DDEmployerQueryAuthStatusData data;

	public DDEmployerQueryAuthStatusData getData() {
		return data;
	}

	public void setData(DDEmployerQueryAuthStatusData data) {
		this.data = data;
	}

}
