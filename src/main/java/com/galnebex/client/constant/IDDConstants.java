/*
 * Shared constants for the client. They hold preference and intent keys, search-history keys,
 * encoding names, a currency prefix, a chat app ID, a customer-service channel ID, login-timeout
 * settings and default avatar drawables.
 */
package com.galnebex.client.constant;

import com.galnebex.client.R;

public interface IDDConstants {
	/**
	 * Interface fields are implicitly public, static and final, so any implementing class or
	 * importer can use them directly.
	 */
	public final static String PREFS_HASHED_PASSWORD = "hashed_password";
	public final static String APP_FINDER_SEARCH_HISTORY = "APP_FINDER_SEARCH_HISTORY";
	public final static String APP_BOSS_SEARCH_HISTORY = "API_BOSS_SEARCH_HISTORY";
	public final static String APP_COMPANY_SEARCH_HISTORY = "APP_COMPANY_SEARCH_HISTORY";

	// 编码
	public final static String CODE_STYLE = "UTF-8";
	// 编码
	public final static String CODE_STYLE_GBK = "GBK";

	/**
	 * The trailing space separates the symbol from the amount written after it, as in "¥ 100".
	 */
	public final static String CODE_STYLE_MONEY = "¥ ";

	public final static String INTENT_PASSWORD = "intent_password";

	public final static String PREFS_INTENT_SETJOB = "setjob";

	public static final String PREFS_KEY_FIRST_ENTER = "prefs_key_first_enter";
	public static final String PREFS_KEY_ISLOGIN = "prefs_key_islogin";
	public static final String PREFS_KEY_JOB_ID = "prefs_key_job_id";
	public static final String PREFS_KEY_VERSIONFORCLIENT = "prefs_key_versionforclient";
	public static final String PREFS_KEY_PHONE = "prefs_key_phone";

	/** 微信applicationID */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	/** 小顶咚咚客服ID，kefuchannelid */
	public static final String PREFS_XIAODINGDONGKEFU_ID = "YOUR_KEFU_CHANNEL_ID";

	/** 超时退出的时间有效值 */
	public final static String LOGIN_OUT_TIME_STATUS = "0";
	/** 服务期返回的两次登录时间差key */
	public final static String LOGIN_OUT_TIME_KEY = "LOGIN_OUT_TIME";
	// 超过当前时间的配置时间作为超时时间
	public final static long LOGIN_OUT_TIME_COUNT = 604800;

	/** 牛仔默认头像 */
	public final static int DEFAULT_ICON_CATTLE[] = { R.drawable.icon0,
			R.drawable.icon1, R.drawable.icon2, R.drawable.icon3,
			R.drawable.icon4, R.drawable.icon5, R.drawable.icon6, R.drawable.icon7 };

	/** 老板默认头像 */
	public final static int DEFAULT_ICON_BOSS[] = { R.drawable.boss_icon0,
			R.drawable.boss_icon1, R.drawable.boss_icon2, R.drawable.boss_icon3,
			R.drawable.boss_icon4, R.drawable.boss_icon5, R.drawable.boss_icon6,
			R.drawable.boss_icon7 };
}
