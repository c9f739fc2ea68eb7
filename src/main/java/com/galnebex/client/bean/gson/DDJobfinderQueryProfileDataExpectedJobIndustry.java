package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDJobfinderQueryProfileDataExpectedJobIndustry implements Serializable {

	String industry_id;
	String industry_name;

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

}
