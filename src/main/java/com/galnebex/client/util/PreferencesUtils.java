/*
 * Reads and writes login, role, profile and page state as key-value pairs through the
 * application's IBasePreference, and caches selected API responses in Realm through RealmUtils.
 * Every getter goes through a typed helper that falls back to a default when the stored value is
 * missing or of another type, so no getter returns null. Cached responses are scoped to the saved
 * phone number and keyed by request address plus parameters, so the current phone must be saved
 * before saveApiData or getApiData is used.
 */
package com.galnebex.client.util;

import android.text.TextUtils;

import com.base.app.BaseApplication;
import com.base.app.core.IBasePreference;
import com.galnebex.client.constant.IDDConstants;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.netcatch.RealmUtils;

/**
 * 本地数据保存工具类：登录信息、角色、用户资料等存于应用的 SharedPreferences（BaseApplication.getPreference()），
 * 接口返回数据的缓存存于 Realm（netcatch）。
 */
public class PreferencesUtils {

	/** 未选择角色 */
	private static final int VERSION_NONE = -1;

	/**
	 * Keys local to this class; others come from IDDConstants and all of them share one preference
	 * store, so a new key that repeats an existing one overwrites its value.
	 */
	private static final String PREFS_KEY_USER_ID = "prefs_key_user_id";
	private static final String PREFS_KEY_USER_NAME = "prefs_key_user_name";
	private static final String PREFS_KEY_USER_LOGO = "prefs_key_user_logo";
	private static final String PREFS_KEY_RONGIM_TOKEN = "prefs_key_rongim_token";
	private static final String PREFS_KEY_UNENCRYPTED_PWD = "prefs_key_unencrypted_pwd";
	private static final String PREFS_KEY_WECHAT = "prefs_key_wechat";
	private static final String PREFS_KEY_SEX = "prefs_key_sex";
	private static final String PREFS_KEY_EDU = "prefs_key_edu";
	private static final String PREFS_KEY_WORK_YEAR = "prefs_key_work_year";
	private static final String PREFS_KEY_WORK_STATUS = "prefs_key_work_status";
	private static final String PREFS_KEY_EXPECT_JOB = "prefs_key_expect_job";
	private static final String PREFS_KEY_EXPECT_SALARY = "prefs_key_expect_salary";
	private static final String PREFS_KEY_EXPECT_WORK_CITY = "prefs_key_expect_work_city";
	private static final String PREFS_KEY_TALK_BOSS_NAME = "prefs_key_talk_boss_name";
	private static final String PREFS_KEY_TALK_CATTLE_NAME = "prefs_key_talk_cattle_name";
	private static final String PREFS_KEY_INTERVIEW_ID = "prefs_key_interview_id";
	private static final String PREFS_KEY_REMIND_TYPE = "prefs_key_remind_type";
	private static final String PREFS_KEY_AD_END_TIME = "prefs_key_ad_end_time";
	private static final String PREFS_KEY_SPLASH_PAGE_CLOSE = "prefs_key_splash_page_close";

	/**
	 * Looked up on each call rather than kept in a field, so it always goes through the preference
	 * held by the current application instance.
	 */
	private static IBasePreference getPreference() {
		return BaseApplication.getInstance().getPreference();
	}

	/**
	 * The value goes in as Object, so its stored type is whatever the argument boxes to; the typed
	 * getters rely on that, e.g. saveAdEndTime passes a long so getLong later sees a Long.
	 */
	private static void save(String key, Object value) {
		getPreference().saveValue(key, value);
	}

	private static String getString(String key) {
		// A missing key yields the empty-string default, and any non-null value of whatever type
		// is turned into text with toString.
		Object value = getPreference().getValue(key, "");
		return value == null ? "" : value.toString();
	}

	private static int getInt(String key, int defValue) {
		Object value = getPreference().getValue(key, defValue);
		// A stored value of another type, such as the String "1", gives defValue instead of a cast
		// error.
		return value instanceof Integer ? (Integer) value : defValue;
	}

	private static long getLong(String key, long defValue) {
		Object value = getPreference().getValue(key, defValue);
		// Only a boxed Long passes, so a value saved as an Integer would read back as defValue.
		return value instanceof Long ? (Long) value : defValue;
	}

	private static boolean getBoolean(String key, boolean defValue) {
		Object value = getPreference().getValue(key, defValue);
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	/************************ 登录信息 ************************/

	/** 保存登录状态（"true" / "false"） */
	public static void saveIsLogin(String isLogin) {
		save(IDDConstants.PREFS_KEY_ISLOGIN, isLogin);
	}

	/** 登录状态（"true" / "false"，未保存过为空字符串） */
	public static String getIsLogin() {
		return getString(IDDConstants.PREFS_KEY_ISLOGIN);
	}

	public static void saveHashedPassword(String hashedPassword) {
		save(IDDConstants.PREFS_HASHED_PASSWORD, hashedPassword);
	}

	public static String getHashedPassword() {
		return getString(IDDConstants.PREFS_HASHED_PASSWORD);
	}

	/** 保存登录手机号 */
	public static void saveMobilePhone(String phone) {
		save(IDDConstants.PREFS_KEY_PHONE, phone);
	}

	public static String getMobilePhone() {
		return getString(IDDConstants.PREFS_KEY_PHONE);
	}

	/** 保存密码登录时输入的密码 */
	public static void saveUnencryptedPwd(String password) {
		save(PREFS_KEY_UNENCRYPTED_PWD, password);
	}

	public static String getUnencryptedPwd() {
		return getString(PREFS_KEY_UNENCRYPTED_PWD);
	}

	public static void removeUnencryptedPwd() {
		// Removes the key outright, after which getUnencryptedPwd returns the empty string.
		getPreference().removeValue(PREFS_KEY_UNENCRYPTED_PWD);
	}

	/** 保存融云Token */
	public static void saveRongIMToken(String token) {
		save(PREFS_KEY_RONGIM_TOKEN, token);
	}

	/**
	 * 保存当前角色
	 * @param versionForClient 0为求职版(牛人), 1为招聘版(老板), -1为未选择
	 */
	public static void saveVersionForClient(int versionForClient) {
		save(IDDConstants.PREFS_KEY_VERSIONFORCLIENT, versionForClient);
	}

	/** 当前角色：0为求职版(牛人), 1为招聘版(老板), 未选择时为-1 */
	public static int getVersionForClient() {
		// VERSION_NONE is the default, so a role never chosen, or one stored as a non-Integer,
		// reads as -1.
		return getInt(IDDConstants.PREFS_KEY_VERSIONFORCLIENT, VERSION_NONE);
	}

	/************************ 用户资料 ************************/

	/** 保存用户ID（融云返回的userId） */
	public static void saveUserId(String userId) {
		save(PREFS_KEY_USER_ID, userId);
	}

	public static String getUserId() {
		return getString(PREFS_KEY_USER_ID);
	}

	public static void saveUserName(String userName) {
		save(PREFS_KEY_USER_NAME, userName);
	}

	public static String getUserName() {
		return getString(PREFS_KEY_USER_NAME);
	}

	/** 保存用户头像（完整地址） */
	public static void saveUserLogo(String logo) {
		save(PREFS_KEY_USER_LOGO, logo);
	}

	public static String getUserLogo() {
		return getString(PREFS_KEY_USER_LOGO);
	}

	/** 保存当前登录用户的微信号（登录时先于用户ID保存） */
	public static void saveWeChar(String weChat) {
		save(PREFS_KEY_WECHAT, weChat);
	}

	/**
	 * 求职者的微信号：只保存了当前登录用户的微信号, 其他用户返回空字符串
	 * @param userId 用户ID
	 */
	public static String getJobFinderWechat(String userId) {
		// The check runs against the stored user ID, so the result only matches the current user
		// once saveUserId has stored that user.
		if (userId == null || !userId.equals(getUserId())) {
			return "";
		}
		return getString(PREFS_KEY_WECHAT);
	}

	public static void saveSex(String sex) {
		save(PREFS_KEY_SEX, sex);
	}

	public static String getSex() {
		return getString(PREFS_KEY_SEX);
	}

	public static void saveEdu(String edu) {
		save(PREFS_KEY_EDU, edu);
	}

	public static String getEdu() {
		return getString(PREFS_KEY_EDU);
	}

	/** 保存工作年限 */
	public static void saveWorkYear(String workYear) {
		save(PREFS_KEY_WORK_YEAR, workYear);
	}

	public static String getWorkYear() {
		return getString(PREFS_KEY_WORK_YEAR);
	}

	/** 保存求职状态 */
	public static void saveWorkStatus(String status) {
		save(PREFS_KEY_WORK_STATUS, status);
	}

	public static String getWorkStatus() {
		return getString(PREFS_KEY_WORK_STATUS);
	}

	/** 保存期望职位 */
	public static void saveExpectJob(String expectJob) {
		save(PREFS_KEY_EXPECT_JOB, expectJob);
	}

	public static String getExpectJob() {
		return getString(PREFS_KEY_EXPECT_JOB);
	}

	public static void saveExpectSalary(String expectSalary) {
		save(PREFS_KEY_EXPECT_SALARY, expectSalary);
	}

	public static String getExpectSalary() {
		return getString(PREFS_KEY_EXPECT_SALARY);
	}

	public static void saveExpectWorkCity(String expectWorkCity) {
		save(PREFS_KEY_EXPECT_WORK_CITY, expectWorkCity);
	}

	public static String getExpectWorkCity() {
		return getString(PREFS_KEY_EXPECT_WORK_CITY);
	}

	/** 保存老板当前职位ID */
	public static void saveJobId(String jobId) {
		save(IDDConstants.PREFS_KEY_JOB_ID, jobId);
	}

	public static String getJobId() {
		return getString(IDDConstants.PREFS_KEY_JOB_ID);
	}

	/************************ 聊天与面试 ************************/

	/** 保存当前会话中老板的名字 */
	public static void saveTalkBossName(String name) {
		save(PREFS_KEY_TALK_BOSS_NAME, name);
	}

	public static String getTalkBossName() {
		return getString(PREFS_KEY_TALK_BOSS_NAME);
	}

	/** 保存当前会话中牛人的名字 */
	public static void saveTalkCattleName(String name) {
		save(PREFS_KEY_TALK_CATTLE_NAME, name);
	}

	public static String getTalkCattleName() {
		return getString(PREFS_KEY_TALK_CATTLE_NAME);
	}

	/** 保存最近一次面试的ID */
	public static void saveInterviewId(String interviewId) {
		save(PREFS_KEY_INTERVIEW_ID, interviewId);
	}

	public static String getInterviewId() {
		return getString(PREFS_KEY_INTERVIEW_ID);
	}

	/** 保存消息的处理状态 */
	public static void saveMsgStatu(String key, String statu) {
		// The caller picks the key, so it must not collide with the fixed keys of this class or
		// IDDConstants.
		save(key, statu);
	}

	/** 消息的处理状态, 未处理为"0" */
	public static String getMsgStatu(String key) {
		// Unlike getString, the fallback here is "0", so an unset key reads as unprocessed.
		Object value = getPreference().getValue(key, "0");
		return value == null ? "0" : value.toString();
	}

	/************************ 设置与页面状态 ************************/

	/** 保存是否第一次进入应用 */
	public static void saveFirstEnter(boolean firstEnter) {
		save(IDDConstants.PREFS_KEY_FIRST_ENTER, firstEnter);
	}

	/** 是否第一次进入应用（第一次进入去引导页） */
	public static boolean getFirstEnter() {
		// Defaults to true, so a fresh install, or a key holding a non-Boolean, counts as a first
		// entry.
		return getBoolean(IDDConstants.PREFS_KEY_FIRST_ENTER, true);
	}

	/** 保存消息提醒开关 */
	public static void saveRemindType(boolean isRemind) {
		save(PREFS_KEY_REMIND_TYPE, isRemind);
	}

	/** 消息提醒开关, 默认打开 */
	public static boolean getRemindType() {
		return getBoolean(PREFS_KEY_REMIND_TYPE, true);
	}

	/** 保存某页面选中的Tab */
	public static void saveSelectTab(String key, int position) {
		save(key, position);
	}

	public static int getSelectTab(String key) {
		// Keys are chosen per page by the caller; an unset key selects tab 0.
		return getInt(key, 0);
	}

	/** 保存广告下次显示的时间（毫秒） */
	public static void saveAdEndTime(long adEndTime) {
		save(PREFS_KEY_AD_END_TIME, adEndTime);
	}

	public static long getAdEndTime() {
		// Zero when never saved or when stored as something other than a Long.
		return getLong(PREFS_KEY_AD_END_TIME, 0L);
	}

	/** 保存启动页是否已关闭 */
	public static void isSplashPageClose(boolean isClose) {
		save(PREFS_KEY_SPLASH_PAGE_CLOSE, isClose);
	}

	public static boolean getSplashPageClose() {
		// Pairs with isSplashPageClose, which writes this key; false until it has stored a value.
		return getBoolean(PREFS_KEY_SPLASH_PAGE_CLOSE, false);
	}

	/************************ 接口数据缓存 ************************/

	/**
	 * 保存接口返回数据, 只缓存 CatchUtils.CATCH_COMMON_API 中的接口, 以手机号 + 接口地址 + 请求参数为主键
	 * @param api 完整请求地址
	 * @param json 返回数据
	 * @param params 请求参数
	 */
	public static void saveApiData(String api, String json, String params) {
		// Nothing is cached for a null address, an empty body, or an address that
		// CatchUtils.CATCH_COMMON_API does not contain.
		if (api == null || TextUtils.isEmpty(json) || !CatchUtils.CATCH_COMMON_API.contains(api)) {
			return;
		}
		// Passing the phone number scopes the entry to the logged-in account, so two accounts on
		// one device keep separate copies of the same request.
		RealmUtils.saveCatch(getMobilePhone(), cacheKey(api, params), json);
	}

	/**
	 * 获取缓存的接口数据
	 * @param url 完整请求地址
	 * @param params 请求参数
	 * @return 缓存数据, 没有缓存时为空字符串
	 */
	public static String getApiData(String url, String params) {
		// Same filter as saveApiData, so an address that was never cacheable returns the empty
		// string without reaching Realm.
		if (url == null || !CatchUtils.CATCH_COMMON_API.contains(url)) {
			return "";
		}
		String json = RealmUtils.getJson(getMobilePhone(), cacheKey(url, params));
		return json == null ? "" : json;
	}

	private static String cacheKey(String api, String params) {
		// Null params become empty, so a call without params is keyed as e.g. "list.php?"; saving
		// and reading must pass identical params text for the keys to match.
		return api + "?" + (params == null ? "" : params);
	}
}
