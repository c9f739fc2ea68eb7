/*
 * Reports connectivity through the application singleton's network manager, returning false while
 * no application instance is available.
 */
package com.base.app.util;

import com.base.app.BaseApplication;

/**
 * 基础工具
 */
public class BaseUtils {

	/** 当前网络是否可用 */
	public static boolean isNetworkAvailable() {
		BaseApplication application = BaseApplication.getInstance();
		return application != null && application.getNetStatusManager().isNetAvailable();
	}
}
