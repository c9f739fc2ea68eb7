/*
 * Carries an order ID and a payment string as two separate Strings, both null until set. No method
 * validates, formats or links them.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDAlipayData implements Serializable {

	/**
	 * 订单ID
	 */
	String out_trade_no;

	/**
	 * 支付宝支付串
	 */
	String sign_parameter;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSign_parameter() {
		return sign_parameter;
	}

	public void setSign_parameter(String sign_parameter) {
		this.sign_parameter = sign_parameter;
	}

}
