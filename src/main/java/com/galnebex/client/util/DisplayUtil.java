/*
 * Gives the screen's pixel size and dp-to-pixel conversion from the display metrics of the
 * context's resources; getSize scales the guide-dot size through that same conversion.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @Des: 功能： 屏幕尺寸及dp/px换算
 */
public class DisplayUtil {

	/** 引导页圆点的大小(dp) */
	private static final int GUIDE_DOT_SIZE_DP = 12;

	private DisplayUtil() {
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getDisplayPxWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getDisplayPxHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/**
	 * dp转px
	 */
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * getMetrics(context).density + 0.5f);
	}

	/**
	 * 引导页圆点的大小(px), 随屏幕密度缩放
	 */
	public static int getSize(Context context) {
		return dpToPx(context, GUIDE_DOT_SIZE_DP);
	}
}
