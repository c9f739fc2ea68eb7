/*
 * Adds to DDBaseBean one package-private DDAlipayData payload, which stays null until it is set.
 */
package com.galnebex.client.bean.gson;

public class DDAlipay extends DDBaseBean {

	DDAlipayData data;

	public DDAlipayData getData() {
		return data;
	}

	public void setData(DDAlipayData data) {
		this.data = data;
	}

}
