/*
 * Employer verification status and failure reason. Both are kept as strings, so callers compare
 * the status as text.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDEmployerQueryAuthStatusData implements Serializable {

	/**
	 * 认证状态：0-未认证，1-认证中，2-已认证，3-认证失败
	 */
	String status;

	/**
	 * 认证失败原因
	 */
	String reason;

	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

}
