/*
 * A Realm record for one cached response. key identifies it, json holds the response text, and
 * expiredTime holds the epoch-millisecond deadline that RealmUtils compares with the current time.
 */
package com.galnebex.client.netcatch;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * 缓存bean
 *
 */
@RealmClass
public class NetCatchBean extends RealmObject {
	
	/**
	 * Has no setter, so it is set only through the primary-key argument of createObject.
	 */
	@PrimaryKey
	private String key;
	/** 数据源 */
	private String json;
	/** 过期时间 */
	private long expiredTime= -1;
	
	public String getKey() {
		return key;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public long getExpiredTime() {
		return expiredTime;
	}
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	
}
