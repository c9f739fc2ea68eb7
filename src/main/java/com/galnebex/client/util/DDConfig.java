/*
 * Holds global switches for debug logging and ad display and the fixed supported city; init
 * applies testMode to DDLog.
 */
package com.galnebex.client.util;

public class DDConfig {

	public static boolean testMode = false; // 用于设置app的调试模式

	/**
	 * 针对广告而言, app是否要显示调试模式广告
	 * 如果为true, 广告日期限制无效
	 */
	public static boolean showAd = false;

	/**
	 * 服务端所支持的城市id
	 */
    public static final String APP_CITY_ID = "121";

    public static final String APP_CITY_NAME = "深圳";

	private DDConfig() {

	}

	/**
	 * Reads testMode once, so later changes don't reach DDLog, which writes output only at
	 * DEVELOP.
	 */
	public static void init() {
		// 调试模式下开启日志, 否则按正式发布阶段关闭日志
		DDLog.setCurrentStage(testMode ? DDLog.DEVELOP : DDLog.RELEASE);
	}

}
