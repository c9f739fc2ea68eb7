package com.base.app;

/**
 * 自动生成存放全局常量类
 */
public final class R {
	

	public static final class string {
		public static final int app_name = 0x7f09017f;
	}
}
