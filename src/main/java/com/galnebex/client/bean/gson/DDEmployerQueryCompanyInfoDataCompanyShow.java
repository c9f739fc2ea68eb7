/*
 * Pairs one showcase item's id with its logo as two Strings that stay null until set;
 * DDEmployerQueryCompanyInfoData.companyshow holds a list of these.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDEmployerQueryCompanyInfoDataCompanyShow implements Serializable {

	String show_id;
	String show_logo;

	public String getShow_id() {
		return show_id;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}

	public String getShow_logo() {
		return show_logo;
	}

	public void setShow_logo(String show_logo) {
		this.show_logo = show_logo;
	}

}
