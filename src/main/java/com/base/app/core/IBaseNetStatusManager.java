/*
 * Reports whether a network connection, or Wi-Fi in particular, is available.
 */
package com.base.app.core;

public interface IBaseNetStatusManager {

	public boolean isNetAvailable();

	public boolean isWifiAvailable();

}
