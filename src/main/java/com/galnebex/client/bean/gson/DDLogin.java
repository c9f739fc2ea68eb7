/*
 * Response wrapper over DDBaseBean whose data payload is a bare String.
 */
package com.galnebex.client.bean.gson;

public class DDLogin extends DDBaseBean {
	String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
