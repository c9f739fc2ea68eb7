/*
 * Colours an activity's status bar on Android 5.0 and later and does nothing on older versions.
 */
package com.galnebex.client.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Des: 功能： 状态栏工具类
 */
public class StatusBarUtils {

	private StatusBarUtils() {
	}

	/**
	 * 设置状态栏颜色（5.0及以上）
	 * @param colorResId 颜色资源ID
	 */
	public static void setWindowStatusBarColor(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// Translucent status is cleared and system bar backgrounds enabled, since otherwise
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
		}
	}
}
