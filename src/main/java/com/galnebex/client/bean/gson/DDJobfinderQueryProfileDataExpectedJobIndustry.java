/*
 * One expected industry in a job seeker's profile, pairing its id with its display name, both as
 * strings.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDJobfinderQueryProfileDataExpectedJobIndustry implements Serializable {

	String industry_id;
	String industry_name;

	public String getIndustry_id() {
		return industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

}
