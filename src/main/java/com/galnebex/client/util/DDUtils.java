/*
 * Static helpers that forward to app-wide services: login and role flags from PreferencesUtils,
 * network state and the page transfer cache from BaseApplication, plus toasts, soft-keyboard
 * control, server URL building, default avatar choice and a local SQLite helper. Every database
 * method goes through getDB, which creates one DDSQLiteOpenHelperDB on first use and reuses it
 * afterwards.
 */
package com.galnebex.client.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.base.app.BaseApplication;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.constant.IDDConstants;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.database.DDSQLiteOpenHelperDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 通用工具类：登录状态、角色、网络、提示、键盘、页面间数据传递、图片/录音地址、默认头像、本地数据库
 */
public class DDUtils {

	/** 本地数据库名 */
	private static final String DB_NAME = "dingdong.db";

	/**
	 * Shared database helper, created under the class lock in getDB and never replaced.
	 */
	private static DDSQLiteOpenHelperDB sDB;

	/************************ 登录与角色 ************************/

	/** 是否已登录 */
	public static boolean isLogin() {
		// The flag is stored as a string, so only exactly "true" counts as logged in.
		return "true".equals(PreferencesUtils.getIsLogin());
	}

	/** 当前角色：0为求职版(牛人), 1为招聘版(老板), 未选择时为-1 */
	public static int getVersionForClient() {
		return PreferencesUtils.getVersionForClient();
	}

	/************************ 网络 ************************/

	/** 当前网络是否可用 */
	public static boolean isNetworkAvailable() {
		return BaseApplication.getInstance().getNetStatusManager().isNetAvailable();
	}

	/**
	 * 当前网络是否可用
	 * @param isShowToast 网络不可用时是否提示
	 */
	public static boolean isNetworkAvailable(Context context, boolean isShowToast) {
		boolean available = isNetworkAvailable();
		// The toast appears only when the network is down and the caller asked for it.
		if (!available && isShowToast) {
			showToast(context, R.string.e_no_network);
		}
		return available;
	}

	/************************ 提示 ************************/

	public static void showToast(Context context, String text) {
		showToast(context, text, false);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, false);
	}

	/**
	 * @param timeLong true为长时间显示
	 */
	public static void showToast(Context context, String text, boolean timeLong) {
		// A null context or empty text shows nothing, so callers need no checks of their own.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, timeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId, boolean timeLong) {
		if (context == null) {
			return;
		}
		// The resource is turned into text here so it goes through the same empty-text check.
		showToast(context, context.getString(resId), timeLong);
	}

	/************************ 键盘 ************************/

	/** 隐藏软键盘 */
	public static void hideKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view's window token is used, which still belongs to this
		// activity's window.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 打开软键盘（页面显示时弹出） */
	public static void openKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		// The soft-input mode covers the case where the window gains focus later; showSoftInput
		// asks for the keyboard at once when a view already has focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 输入框有内容时显示删除按钮, 点击删除按钮清空输入框
	 * @param editText 输入框
	 * @param delView 删除按钮
	 */
	public static void visibleOrGoneDel(final EditText editText, final View delView) {
		// Sets the initial state for text already present; INVISIBLE rather than GONE keeps the
		// button's space in the layout.
		delView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				delView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the button again.
				editText.setText("");
			}
		});
	}

	/************************ 页面间数据传递 ************************/

	public static void saveTransferCache(Object key, Object value) {
		BaseApplication.getInstance().getTransferCache().putTransferData(key, value);
	}

	public static Object getTransferCache(Object key) {
		return BaseApplication.getInstance().getTransferCache().getTransferData(key);
	}

	public static Object removeTransferCache(Object key) {
		return BaseApplication.getInstance().getTransferCache().removeTransferData(key);
	}

	/************************ 地址 ************************/

	/** 服务器地址 */
	public static String getBaseUrl() {
		return IDDFieldConstants.BASE_URL_DEFAULT;
	}

	/**
	 * 头像/图片地址：服务端返回的相对路径拼上服务器地址, 已是完整地址的原样返回
	 * @return 没有图片时为空字符串
	 */
	public static String getLogoImgUrl(String logo) {
		return toServerUrl(logo);
	}

	/**
	 * 录音文件地址：服务端返回的相对路径拼上服务器地址, 已是完整地址的原样返回
	 * @return 没有录音时为空字符串
	 */
	public static String getRecordUrl(String fileName) {
		return toServerUrl(fileName);
	}

	/**
	 * Null or empty gives "", absolute http or https links come back unchanged, and leading
	 * slashes are stripped before the base URL is prepended, so "/img/a.png" becomes the base URL
	 * followed by "img/a.png".
	 */
	private static String toServerUrl(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return getBaseUrl() + path;
	}

	/************************ 默认头像 ************************/

	/**
	 * 默认头像
	 * @param key 用于选择头像的值（用户ID或性别）, 为空时取第一个
	 * @param type 0为牛人头像, 1为老板头像
	 * @return 头像资源ID
	 */
	public static int userIDToAvatar(String key, int type) {
		int[] icons = type == 1 ? IDDConstants.DEFAULT_ICON_BOSS : IDDConstants.DEFAULT_ICON_CATTLE;
		if (TextUtils.isEmpty(key)) {
			return icons[0];
		}
		// hashCode can be negative, so the remainder can be too; abs keeps the index in range,
		// e.g. -7 % 5 = -2, giving index 2 of 5 icons. The same key always gets the same avatar.
		return icons[Math.abs(key.hashCode() % icons.length)];
	}

	/**
	 * 读取选中的默认头像图片数据（用于显示和上传）
	 * @param isBoss true为老板头像, false为牛人头像
	 * @param position 头像序号
	 */
	public static byte[] isBossOrNiuRenIcon(boolean isBoss, int position) throws IOException {
		// position must be a valid index into the chosen array; the raw resource is read whole in
		// 4096-byte chunks and the stream is closed even if a read fails.
		int[] icons = isBoss ? IDDConstants.DEFAULT_ICON_BOSS : IDDConstants.DEFAULT_ICON_CATTLE;
		InputStream in = BaseApplication.getInstance().getResources().openRawResource(icons[position]);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/************************ 本地数据库 ************************/

	private static synchronized DDSQLiteOpenHelperDB getDB() {
		// Created from the application instance, so the helper does not hold on to any activity.
		if (sDB == null) {
			sDB = new DDSQLiteOpenHelperDB(BaseApplication.getInstance(), DB_NAME);
		}
		return sDB;
	}

	/** 保存沟通过的牛人 */
	public static void insertDDTouristCattle(DDTouristCattle ddtouristcattle) {
		getDB().insertDDTouristCattle(ddtouristcattle);
	}

	public static List<DDTouristCattle> getDDTouristCattleList() {
		return getDB().getDDTouristCattleList();
	}

	public static void deleteDDTouristCattle(String userId) {
		getDB().deleteDDTouristCattle(userId);
	}

	/** 保存沟通过的职位 */
	public static void insertDDWorkPosition(DDWorkPosition ddworkposition) {
		getDB().insertDDWorkPosition(ddworkposition);
	}

	public static List<DDWorkPosition> getDDWorkPositionList() {
		return getDB().getDDWorkPositionList();
	}

	public static void deleteDDWorkPosition(String jobId) {
		getDB().deleteDDWorkPosition(jobId);
	}

	/** 保存与对方沟通的职位 */
	public static void insertDDGouTongJob(DDWorkPosition ddworkposition) {
		getDB().insertDDGouTongJob(ddworkposition);
	}

	/** 与对方（userId）沟通的职位 */
	public static DDWorkPosition getDDGouTongJobById(String userId) {
		return getDB().getDDGouTongJobById(userId);
	}

	/** 保存聊天用户信息 */
	public static void insertDDUserInfo(DDUserInfoIM userinfo) {
		getDB().insertDDUserInfo(userinfo);
	}

	public static DDUserInfoIM getDDUserInfo(String userId) {
		return getDB().getDDUserInfo(userId);
	}

	/** 保存与对方（userid）沟通的职位ID */
	public static void insertDDJobId(String userid, String jobid) {
		getDB().insertDDJobId(userid, jobid);
	}

	public static String getDDJobId(String userId) {
		return getDB().getDDJobId(userId);
	}
}
