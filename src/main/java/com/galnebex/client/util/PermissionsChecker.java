/*
 * Reports whether any of a set of runtime permissions is still not granted, checked against the
 * application context kept at construction.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * @Des: 功能： 检查权限
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 判断是否缺少权限
	 * @return 有一个权限未授予时为true（需要申请）
	 */
	public boolean judgePermissions(String... permissions) {
		// Stops at the first permission not granted; an empty list returns false.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}
}
