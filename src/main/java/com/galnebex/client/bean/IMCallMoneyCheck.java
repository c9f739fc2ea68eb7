/*
 * Reads four call-pricing values from a BaseJSONObject in its only constructor; the setters can
 * later overwrite them.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class IMCallMoneyCheck {

	private int max_minutes;// 分钟

	private double min_money;// 最小需要金额(费用)

	private double money;// 开启面试点余额

	private double price;// 每分钟单价

	public int getMax_minutes() {
		return max_minutes;
	}

	public void setMax_minutes(int max_minutes) {
		this.max_minutes = max_minutes;
	}

	public double getMin_money() {
		return min_money;
	}

	public void setMin_money(double min_money) {
		this.min_money = min_money;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Each read supplies its own fallback, so an empty object yields max_minutes 60, min_money
	 * 200, money 0 and price 0.18, while keys that are present override these one by one.
	 */
	public IMCallMoneyCheck(BaseJSONObject j) {
		super();
		max_minutes = j.optInt("max_minutes", 60);
		min_money = j.optDouble("min_money", 200);
		money = j.optDouble("money", 0);
		price = j.optDouble("price", 0.18);
	}

}
