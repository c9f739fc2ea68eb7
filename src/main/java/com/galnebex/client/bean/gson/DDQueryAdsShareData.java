/*
 * Holds one promotion's content and its display schedule, read only through getters. Every field
 * is a string, so the type code, the second-based start and end times and the day count in rate
 * all need parsing before use. type selects which group of fields carries meaning: either the page
 * address and title, or the company phone and id. The other group may be left null.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDQueryAdsShareData implements Serializable {

	/**
	 * 广告id
	 */
	private String share_id;

	/**
	 * 广告类型：1-网页，2-公司主页，3-切换到第二个tab
	 */
	private String type;

	/**
	 * 广告图片地址
	 */
	private String img;

	/**
	 * 网页地址（type为1时有效）
	 */
	private String url;

	/**
	 * 网页标题（type为1时有效）
	 */
	private String title;

	/**
	 * 公司电话（type为2时有效）
	 */
	private String phone;

	/**
	 * 公司id（type为2时有效）
	 */
	private String employer_id;

	/**
	 * 开始显示时间（时间戳，秒；每天按其时分秒起）
	 */
	private String start_time;

	/**
	 * 结束显示时间（时间戳，秒；每天按其时分秒止）
	 */
	private String end_time;

	/**
	 * 显示频率（天数）
	 */
	private String rate;

	/**
	 * 状态：1-显示
	 */
	private String status;

	public String getShare_id() {
		return share_id;
	}

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmployer_id() {
		return employer_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getRate() {
		return rate;
	}

	public String getStatus() {
		return status;
	}

}
