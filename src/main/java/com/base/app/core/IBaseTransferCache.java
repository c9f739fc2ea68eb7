/*
 * Object-keyed store for handing data between parts of the app, with put, get and remove.
 */
package com.base.app.core;

public interface IBaseTransferCache {

	public void putTransferData(Object key, Object value);

	public Object getTransferData(Object key);

	public Object removeTransferData(Object key);
}
