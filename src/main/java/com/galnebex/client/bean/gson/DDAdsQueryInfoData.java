/*
 * Holds eight plain String sharing fields, each with a getter and a setter. No method reads
 * another field, checks a value or trims it, so whatever string is set, null or empty included,
 * comes back unchanged.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * Because every field is a String, default Java serialization writes the whole object, null values
 * included, and no nested type has to implement Serializable.
 */
public class DDAdsQueryInfoData implements Serializable {

	/**
	 * 分享描述信息
	 */
	private String sharedesc;

	/**
	 * 分享h5地址（简要）
	 */
	private String shareh5;

	/**
	 * 分享h5地址（全部）
	 */
	private String shareh5_full;

	/**
	 * 分享logo地址
	 */
	private String sharelogo;

	/**
	 * 分享标题
	 */
	private String sharetitle;

	/**
	 * 短信分享标题
	 */
	private String sharetitle_sms;

	/**
	 * 微博分享标题
	 */
	private String sharetitle_weibo;

	/**
	 * 微信分享标题
	 */
	private String sharetitle_weixin;

	public String getSharedesc() {
		return sharedesc;
	}

	public void setSharedesc(String sharedesc) {
		this.sharedesc = sharedesc;
	}

	public String getShareh5() {
		return shareh5;
	}

	public void setShareh5(String shareh5) {
		this.shareh5 = shareh5;
	}

	/**
	 * shareh5 and shareh5_full are separate fields, and setting one leaves the other as it was, so
	 * a caller that needs both must set both.
	 */
	public String getShareh5_full() {
		return shareh5_full;
	}

	public void setShareh5_full(String shareh5_full) {
		this.shareh5_full = shareh5_full;
	}

	public String getSharelogo() {
		return sharelogo;
	}

	public void setSharelogo(String sharelogo) {
		this.sharelogo = sharelogo;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getSharetitle_sms() {
		return sharetitle_sms;
	}

	public void setSharetitle_sms(String sharetitle_sms) {
		this.sharetitle_sms = sharetitle_sms;
	}

	public String getSharetitle_weibo() {
		return sharetitle_weibo;
	}

	public void setSharetitle_weibo(String sharetitle_weibo) {
		this.sharetitle_weibo = sharetitle_weibo;
	}

	public String getSharetitle_weixin() {
		return sharetitle_weixin;
	}

	public void setSharetitle_weixin(String sharetitle_weixin) {
		this.sharetitle_weixin = sharetitle_weixin;
	}

}
