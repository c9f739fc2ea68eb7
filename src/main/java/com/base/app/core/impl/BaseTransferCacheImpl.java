/*
 * An in-memory map for handing objects between screens; every method is synchronized on this
 * instance, and entries stay until removed.
 */
package com.base.app.core.impl;

import com.base.app.core.IBaseTransferCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递数据的内存缓存
 */
public class BaseTransferCacheImpl implements IBaseTransferCache {
	private final Map<Object, Object> cache = new HashMap<>();

	@Override
	public synchronized void putTransferData(Object key, Object value) {
		cache.put(key, value);
	}

	@Override
	public synchronized Object getTransferData(Object key) {
		return cache.get(key);
	}

	@Override
	public synchronized Object removeTransferData(Object key) {
		// Returns the value while dropping it, which suits a one-time handoff.
		return cache.remove(key);
	}
}
