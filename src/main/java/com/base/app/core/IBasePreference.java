/*
 * Saves, reads and removes application data by string key, with a default passed to each read.
 */
package com.base.app.core;

/**
 * 应用数据保存接口
 */
public interface IBasePreference {

	public void saveValue(String key, Object value);

	public Object getValue(String key, Object defValue);

	public void removeValue(String key);

}
