/*
 * Price entry for a VIP service or a top-up, read only through getters. The one writable field is
 * state, which marks the selected row in a local list and is not part of the server data. The
 * displayed price is a string, while the amount actually paid is a double.
 */
package com.galnebex.client.bean;

import java.io.Serializable;

/**
 * VIP 服务（或充值）价格
 */
public class VipServicePriceBean implements Serializable {

	/**
	 * 价格id（下单时的 product_id）
	 */
	private String vip_id;

	/**
	 * 名称
	 */
	private String vipName;

	/**
	 * VIP 等级：2-会员，3-黄金，4-白金
	 */
	private int vip_level;

	/**
	 * 价格
	 */
	private String price;

	/**
	 * 实际支付价格
	 */
	private double real_price;

	/**
	 * 列表中是否选中：1-选中（本地使用）
	 */
	private int state;

	public String getVip_id() {
		return vip_id;
	}

	public String getVipName() {
		return vipName;
	}

	public int getVip_level() {
		return vip_level;
	}

	public String getPrice() {
		return price;
	}

	public double getReal_price() {
		return real_price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
