/*
 * Each validator follows one shape: isNull rejects null, blank and the word "null" in any case,
 * then the trimmed input must fully match a precompiled pattern, so surrounding spaces never cause
 * a rejection. The rest masks phone numbers, formats recording durations with prime marks, and
 * appends the city id query parameter to share links.
 */
package com.galnebex.client.util;

import java.util.regex.Pattern;

/**
 * @Des: 功能： 字符串工具类（判空、格式校验、格式化）
 */
public class DDStringUtils {

	/** 手机号: 11位, 1开头, 第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 邮箱 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 微信号: 6-20位, 字母开头, 可用字母、数字、下划线和减号 */
	private static final Pattern WEIXIN = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{5,19}$");

	/** 网址: 可带http/https, 域名至少两段, 可带端口和路径 */
	private static final Pattern WEBSITE = Pattern
			.compile("^(https?://)?([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}(:\\d{1,5})?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

	/** 普通文本（姓名、职位、学校、专业、部门等）: 中文、字母、数字、空格 */
	private static final Pattern COMMON_STRING = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9 ]+$");

	/** 公司名称: 中文、字母、数字、空格及括号、点、&、-、· */
	private static final Pattern COMPANY_NAME = Pattern
			.compile("^[\\u4e00-\\u9fa5A-Za-z0-9 ()（）.&\\-·]+$");

	private DDStringUtils() {
	}

	/**
	 * 是否为空: null、空白字符串或服务端返回的"null"
	 */
	public static boolean isNull(String str) {
		// Checks the trimmed value, so " NULL " counts as empty just like null or "   ".
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNumber(String mobile) {
		return !isNull(mobile) && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmailNum(String email) {
		return !isNull(email) && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 是否为微信号
	 */
	public static boolean isWeixin(String weixin) {
		return !isNull(weixin) && WEIXIN.matcher(weixin.trim()).matches();
	}

	/**
	 * 是否为网址
	 */
	public static boolean isWebSite(String url) {
		return !isNull(url) && WEBSITE.matcher(url.trim()).matches();
	}

	/**
	 * 是否为普通文本（不含特殊字符）
	 */
	public static boolean isCommonString(String str) {
		return !isNull(str) && COMMON_STRING.matcher(str.trim()).matches();
	}

	/**
	 * 是否为公司名称（普通文本加括号等公司名常用符号）
	 */
	public static boolean isCompanyName(String str) {
		return !isNull(str) && COMPANY_NAME.matcher(str.trim()).matches();
	}

	/**
	 * 手机号隐藏中间四位, 如 138****5678; 不是11位时原样返回
	 */
	public static String getPhoneStr(String mobile) {
		if (isNull(mobile)) {
			return "";
		}
		String phone = mobile.trim();
		// Only 11-character strings are masked: "abcdefghijk" becomes "abc" + "****" + "hijk".
		if (phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 录音时长显示: 不足一分钟为 15″, 否则为 1′05″
	 * @param seconds 秒数
	 */
	public static String getDurationString(int seconds) {
		// Negative input is treated as 0 and gives "0″"; 65 seconds gives minutes 1 and second 5,
		// padded to "1′05″".
		if (seconds < 0) {
			seconds = 0;
		}
		int minutes = seconds / 60;
		int second = seconds % 60;
		if (minutes == 0) {
			return second + "″";
		}
		return minutes + "′" + (second < 10 ? "0" + second : String.valueOf(second)) + "″";
	}

	/**
	 * 后台返回的分享地址中补充城市编号(city_id), 已有时不再补充
	 */
	public static String addCityIdToShareH5(String shareh5) {
		// Any existing "city_id=" substring leaves the link untouched, as does an empty one.
		if (isNull(shareh5) || shareh5.contains("city_id=")) {
			return shareh5;
		}
		// "a/b" gets "?", "a?x=1" gets "&", and a link already ending in "?" or "&" gets no
		// separator.
		String separator = shareh5.contains("?") ? "&" : "?";
		if (shareh5.endsWith("?") || shareh5.endsWith("&")) {
			separator = "";
		}
		return shareh5 + separator + "city_id=" + DDConfig.APP_CITY_ID;
	}
}
