/*
 * Stores and fetches cached JSON strings in a Realm database whose name depends on the test-mode
 * flag. Entries are keyed either by the API string or by phone followed by API. All methods share
 * one static Realm handle and reopen it when it is null or closed. The save and delete methods
 * wrap their work in a transaction and close the handle afterwards. getJson(api) deletes entries
 * whose deadline has passed, while getJson1 and the phone overloads ignore expiry.
 */
package com.galnebex.client.netcatch;

import com.galnebex.client.util.DDConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;

public class RealmUtils {
	/**
	 * Shared by all methods, so a queryCatch made inside a transaction reuses the open instance
	 * instead of opening another.
	 */
	private static Realm myRealm;
	
	/** 数据库名字 */
	static String realmName = DDConfig.testMode ? "test.realm" : "release.realm";
	
	/**
	 * Built once from realmName, so each instance opened here targets the file that CatchUtils
	 * measures and deletes.
	 */
	private static RealmConfiguration configuration = new RealmConfiguration.Builder().name(realmName).build();  
	
	/**
	 * 保存网络数据, 以phone和api组合作为主键
	 * @param phone 用户名
	 * @param api 接口
	 * @param json 数据
	 */
	public static void saveCatch(String phone, String api, String json) {
		if (myRealm ==null || myRealm.isClosed()) {
			   myRealm = Realm.getInstance(configuration);
			}
		
		myRealm.beginTransaction();
		
		NetCatchBean query = queryCatch(phone, api);
		if (query == null) {
			// The key is a plain concatenation with no separator, so phone p and api a give pa.
			query = myRealm.createObject(NetCatchBean.class, phone+api);
		}
		query.setJson(json);
		
		myRealm.commitTransaction();
		myRealm.close();
	}
	/**
	 * 保存网络数据
	 * @param api 接口
	 * @param json 数据
	 */
	public static void saveCatch(String api, String json) {
		saveCatch(api, json, -1);
	}
	/**
	 * 保存网络数据
	 * @param api 接口
	 * @param json 数据
	 * @param expiredTime 保存的有效期, 以秒为单位
	 */
	public static void saveCatch(String api, String json, long expiredTime) {
		if (myRealm ==null || myRealm.isClosed()) {
		   myRealm = Realm.getInstance(configuration);
		}
		
		myRealm.beginTransaction();
		
		NetCatchBean query = queryCatch(api);
		if (query == null) {
			query = myRealm.createObject(NetCatchBean.class, api);
		}
		query.setJson(json);
		// The lifetime comes in seconds and is stored as an absolute time in milliseconds, so 60
		// seconds saved at time t becomes t + 60000.
		query.setExpiredTime(System.currentTimeMillis() + expiredTime*1000);
		
		myRealm.commitTransaction();
		myRealm.close();
	}
	/**
	 * 数据库查询
	 */
	protected static NetCatchBean queryCatch(String phone, String api) {
		if (myRealm ==null || myRealm.isClosed()) {
			   myRealm = Realm.getInstance(configuration);
			}

		RealmQuery<NetCatchBean> query = myRealm.where(NetCatchBean.class);
		query.equalTo("key", phone+api);
		return query.findFirst();
	}
	
	/**
	 * 数据库查询
	 */
	protected static NetCatchBean queryCatch(String api) {
		if (myRealm ==null || myRealm.isClosed()) {
			   myRealm = Realm.getInstance(configuration);
			}
		RealmQuery<NetCatchBean> query = myRealm.where(NetCatchBean.class);
		query.equalTo("key", api);
		return query.findFirst();
	}
	
	/**
	 * 获取缓存
	 * @param phone
	 * @param api
	 * @return
	 */
	public static String getJson(String phone, String api) {
		String json = "";
		NetCatchBean queryCatch = queryCatch(phone, api);
		if (queryCatch != null) {
			json = queryCatch.getJson();
			// The handle is closed only when a row was found, and the JSON is read before closing
			// because a managed object cannot be used after its Realm is closed.
			myRealm.close();
		} 
		return json;
	}
	
	/**
	 * 获取缓存, 已过期的数据会被删除
	 * @param api
	 * @return
	 */
	public static String getJson(String api) {
		String json = "";
		NetCatchBean queryCatch = queryCatch(api);
		if (queryCatch != null) {
			// An entry stays valid up to and including its deadline millisecond.
			if (queryCatch.getExpiredTime() >= System.currentTimeMillis()) {
				json = queryCatch.getJson();
				myRealm.close();
			} else {//删除过期了的数据.
				// deleteCatch opens its own transaction and then closes the handle.
				deleteCatch(api);
			}
		} 
		return json;
	}
	
	/**
	 * 获取缓存, 不检查过期时间
	 * @param api
	 * @return
	 */
	public static String getJson1(String api) {
		String json = "";
		NetCatchBean queryCatch = queryCatch(api);
		if (queryCatch != null) {
			json = queryCatch.getJson();
			myRealm.close();
		} 
		return json;
	}
	
	/**
	 * 删除缓存
	 * @param api 接口
	 */
	public static void deleteCatch(String api) {
		if (myRealm ==null || myRealm.isClosed()) {
		   myRealm = Realm.getInstance(configuration);
		}
		myRealm.beginTransaction();
		NetCatchBean queryCatch = queryCatch(api);
		if (queryCatch == null) {
			// With no matching row the transaction is cancelled instead of committed, and the
			// handle is still closed.
			myRealm.cancelTransaction();
			myRealm.close();
			return;
		}
		queryCatch.deleteFromRealm();
		myRealm.commitTransaction();
		myRealm.close();
	}
	

	/**
	 * 删除缓存
	 * @param api 接口
	 * @param phone 给定用户
	 */
	public static void deleteCatch(String api, String phone) {
		if (myRealm ==null || myRealm.isClosed()) {
		   myRealm = Realm.getInstance(configuration);
		}
		myRealm.beginTransaction();
		// The arguments here come as api then phone, but the key is still built as phone followed
		// by api.
		NetCatchBean queryCatch = queryCatch(phone, api);
		if (queryCatch == null) {
			myRealm.cancelTransaction();
			myRealm.close();
			return;
		}
		queryCatch.deleteFromRealm();
		myRealm.commitTransaction();
		myRealm.close();
	}
}
