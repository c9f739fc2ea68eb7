/*
 * Gives global access to the shared transfer cache, preference store and network status;
 * BaseApplication implements it.
 */
package com.base.app.core;

/**
 * 
 * Summary:(基础参数模型—Global Interface) <br>
 * 
 */
public interface IBaseParametersProxy {

	public IBaseTransferCache getTransferCache();

	public IBasePreference getPreference();

	public IBaseNetStatusManager getNetStatusManager();

}
