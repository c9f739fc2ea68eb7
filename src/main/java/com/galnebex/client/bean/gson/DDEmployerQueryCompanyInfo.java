/*
 * Adds one DDEmployerQueryCompanyInfoData payload to DDBaseBean; getData returns null until
 * setData stores one.
 */
package com.galnebex.client.bean.gson;

public class DDEmployerQueryCompanyInfo extends DDBaseBean {

	DDEmployerQueryCompanyInfoData data;

	public DDEmployerQueryCompanyInfoData getData() {
		return data;
	}

	public void setData(DDEmployerQueryCompanyInfoData data) {
		this.data = data;
	}

}
