/*
 * Application subclass that records itself in a static field when it is created. It also acts as
 * the global provider of a transfer cache, a preference store and a network status manager, each
 * built on first request and then reused.
 */
package com.base.app;

import android.app.Application;

import com.base.app.core.IBaseNetStatusManager;
import com.base.app.core.IBaseParametersProxy;
import com.base.app.core.IBasePreference;
import com.base.app.core.IBaseTransferCache;
import com.base.app.core.impl.BaseNetStatusManagerImpl;
import com.base.app.core.impl.BasePreferenceImpl;
import com.base.app.core.impl.BaseTransferCacheImpl;

public class BaseApplication extends Application implements IBaseParametersProxy {
	private static BaseApplication application;

	private IBaseTransferCache transferCache;
	private IBasePreference preference;
	private IBaseNetStatusManager netStatusManager;
	
	public void onCreate() {
		super.onCreate();
		
		application = this;
		
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static BaseApplication getInstance() {
		return application;
	}
	
	public IBaseTransferCache getTransferCache() {
		if (transferCache == null) {
			transferCache = new BaseTransferCacheImpl();
		}
		
		return transferCache;
	}
	
	/**
	 * Builds the store with the instance recorded in onCreate, so it depends on onCreate having
	 * run first.
	 */
	public IBasePreference getPreference() {
		if (preference == null) {
			preference = new BasePreferenceImpl(application);
		}
		
		return preference;
	}
	
	public IBaseNetStatusManager getNetStatusManager() {
		if (netStatusManager == null) {
			netStatusManager = new BaseNetStatusManagerImpl(application);
		}
		
		return netStatusManager;
	}

}
