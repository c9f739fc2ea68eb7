/*
 * Endpoint base addresses, each read once from a system property when the interface is first
 * initialized. Setting the property after that first access has no effect on these constants.
 */
package com.galnebex.client.constant;

public interface IDDFieldConstants {
	/** 服务器地址；系统属性 dd.base.url 设置时使用它（测试与本机运行指向服务端替身） */
	public final static String BASE_URL_DEFAULT = System.getProperty("dd.base.url", "https://www.sample-jobs.example/");
	/** 高德Web服务地址；系统属性 amap.rest.url 设置时使用它 */
	public final static String AMAP_REST_URL = System.getProperty("amap.rest.url", "https://restapi.amap.com/");
}
