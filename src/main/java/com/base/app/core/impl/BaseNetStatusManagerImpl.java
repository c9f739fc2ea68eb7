/*
 * Answers connectivity questions from the system ConnectivityManager, which is looked up once in
 * the constructor. Both checks read the currently active network.
 */
package com.base.app.core.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.app.core.IBaseNetStatusManager;

/**
 * 网络状态查询
 */
public class BaseNetStatusManagerImpl implements IBaseNetStatusManager {
	private final ConnectivityManager connectivityManager;

	public BaseNetStatusManagerImpl(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public boolean isNetAvailable() {
		// If no manager is available, or no network is active, the result is false.
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public boolean isWifiAvailable() {
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		// Only an active, connected network of type TYPE_WIFI counts; mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
