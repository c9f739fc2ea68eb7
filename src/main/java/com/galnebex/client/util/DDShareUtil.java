/*
 * Builds a bottom share popup whose buttons go to the system chooser for the three social targets,
 * the SMS app, or the clipboard. Every shareWindow overload ends in createWindow, which wires one
 * click listener to all six buttons; the listener dismisses the popup, picks the title for the
 * tapped target from the titles array, and sends title, description and link. init hands out one
 * lazily created instance.
 */
package com.galnebex.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnebex.client.R;

/**
 * @Des: 功能： 分享弹窗（微信好友、朋友圈、微博、短信、复制链接）
 * 没有接入微信、微博的SDK: 微信好友、朋友圈、微博交给系统分享（ACTION_SEND）, 短信用系统短信, 复制链接放到剪贴板
 */
public class DDShareUtil {

	private static final String TAG = "DDShareUtil";

	/** 分享标题的位置: 微信好友、朋友圈、微博、短信 */
	private static final int TITLE_WEIXIN = 0;
	private static final int TITLE_CIRCLE = 1;
	private static final int TITLE_WEIBO = 2;
	private static final int TITLE_SMS = 3;

	private static DDShareUtil instance;

	private DDShareUtil() {
	}

	/**
	 * Synchronized lazy singleton; the instance has no fields, so it only groups the methods.
	 */
	public static synchronized DDShareUtil init() {
		if (instance == null) {
			instance = new DDShareUtil();
		}
		return instance;
	}

	/**
	 * 分享弹窗, 各处使用同一个标题
	 * @param url 分享的链接
	 * @param title 标题
	 * @param content 描述
	 * @param imgUrl 分享图标地址（系统分享不带图片, 未使用）
	 */
	public PopupWindow shareWindow(Activity activity, String url, String title, String content, String imgUrl) {
		// Copies the one title into all four target slots.
		return shareWindow(activity, url, new String[]{title, title, title, title}, content, imgUrl);
	}

	/**
	 * 分享弹窗
	 * @param titles 依次为微信好友、朋友圈、微博、短信的标题
	 */
	public PopupWindow shareWindow(Activity activity, String url, String[] titles, String content, String imgUrl) {
		return createWindow(activity, url, titles, content);
	}

	/**
	 * 职位、简历详情的分享弹窗
	 * @param titles 依次为微信好友、朋友圈、微博、短信的标题
	 */
	public PopupWindow shareWindow1(Activity activity, String url, String[] titles, String content, String imgUrl) {
		return createWindow(activity, url, titles, content);
	}

	private PopupWindow createWindow(final Activity activity, final String url, final String[] titles,
			final String content) {
		View view = View.inflate(activity, R.layout.dd_share_window, null);
		// The popup is focusable, outside-touchable and has a transparent background, so tapping
		// outside it or pressing back closes it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the cancel button, which matches no branch below, just
				// closes the popup.
				popupWindow.dismiss();
				int id = v.getId();
				if (id == R.id.dd_share_weixin) {
					shareText(activity, "分享到微信", getTitle(titles, TITLE_WEIXIN), content, url);
				} else if (id == R.id.dd_share_circle) {
					shareText(activity, "分享到朋友圈", getTitle(titles, TITLE_CIRCLE), content, url);
				} else if (id == R.id.dd_share_weibo) {
					shareText(activity, "分享到微博", getTitle(titles, TITLE_WEIBO), content, url);
				} else if (id == R.id.dd_share_sms) {
					shareSms(activity, getTitle(titles, TITLE_SMS), url);
				} else if (id == R.id.dd_share_copy) {
					copyLink(activity, url);
				}
			}
		};
		view.findViewById(R.id.dd_share_weixin).setOnClickListener(listener);
		view.findViewById(R.id.dd_share_circle).setOnClickListener(listener);
		view.findViewById(R.id.dd_share_weibo).setOnClickListener(listener);
		view.findViewById(R.id.dd_share_sms).setOnClickListener(listener);
		view.findViewById(R.id.dd_share_copy).setOnClickListener(listener);
		view.findViewById(R.id.dd_share_cancel).setOnClickListener(listener);
		return popupWindow;
	}

	/**
	 * A null or empty array gives "", an index past the end falls back to the first title, so a
	 * one-element array serves all four targets; a blank or "null" title becomes "".
	 */
	private static String getTitle(String[] titles, int index) {
		if (titles == null || titles.length == 0) {
			return "";
		}
		String title = index < titles.length ? titles[index] : titles[0];
		return DDStringUtils.isNull(title) ? "" : title;
	}

	/**
	 * 交给系统分享: 标题、描述和链接作为文字
	 */
	private static void shareText(Activity activity, String chooserTitle, String title, String content, String url) {
		// Title and description each get their own line when present and the link always comes
		// last: title "A", empty content and url "u" give "A\nu".
		StringBuilder text = new StringBuilder();
		if (!DDStringUtils.isNull(title)) {
			text.append(title).append('\n');
		}
		if (!DDStringUtils.isNull(content)) {
			text.append(content).append('\n');
		}
		text.append(url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			// The chooser is used so the user picks the target app; when nothing handles
			// ACTION_SEND the error is logged and a toast shown.
			activity.startActivity(Intent.createChooser(intent, chooserTitle));
		} catch (ActivityNotFoundException e) {
			DDLog.e(TAG, "shareText", e);
			DDUtils.showToast(activity, "没有可用于分享的应用");
		}
	}

	/**
	 * 短信分享: 标题加链接
	 */
	private static void shareSms(Activity activity, String title, String url) {
		// An smsto: Uri with no number opens a compose screen; the body is "title url", or just
		// the url when the title is empty.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", DDStringUtils.isNull(title) ? url : title + " " + url);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DDLog.e(TAG, "shareSms", e);
			DDUtils.showToast(activity, "没有可发送短信的应用");
		}
	}

	/**
	 * 复制链接到剪贴板
	 */
	private static void copyLink(Activity activity, String url) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Both the copy and its toast are skipped when the clipboard service is unavailable.
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText("share_url", url));
			DDUtils.showToast(activity, "链接已复制");
		}
	}
}
