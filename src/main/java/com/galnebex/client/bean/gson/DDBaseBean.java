/*
 * Common response fields: a numeric status code and its message text, both read-only here.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * 接口返回的基础对象（code、msg）
 * 
 */
public class DDBaseBean implements Serializable {
	int code;
	String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
