/*
 * Helpers for views: setting text with fallbacks and colours, swapping compound drawables, keeping
 * padding across a background change, flagging empty required fields, parsing HTML across API
 * levels, and measuring views before layout. getAbsListViewHeight relies on measureView, which
 * builds measure specs from each item's layout params, to add up row heights.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * @Des: 功能： 控件相关的工具类（设置文字、颜色、图标，测量高度）
 */
public class ViewUtils {

	/** 未填写的必填项显示的颜色 */
	private static final String COLOR_REQUIRED = "#FF2F2F";

	private ViewUtils() {
	}

	/**
	 * 设置文字, 为空时显示空字符串
	 */
	public static void setText(TextView tv, String text) {
		if (tv == null) {
			return;
		}
		tv.setText(DDStringUtils.isNull(text) ? "" : text);
	}

	/**
	 * 设置文字, 为空时显示默认文字
	 */
	public static void setText(TextView tv, String text, String defaultText) {
		if (tv == null) {
			return;
		}
		tv.setText(DDStringUtils.isNull(text) ? defaultText : text);
	}

	/**
	 * 设置文字及颜色, 为空时显示默认文字及默认文字的颜色
	 * @param textColor 有值时的颜色, 如#999999
	 * @param defaultColor 显示默认文字时的颜色, 如#FF2F2F
	 */
	public static void setText(TextView tv, String text, String defaultText, String textColor, String defaultColor) {
		if (tv == null) {
			return;
		}
		if (DDStringUtils.isNull(text)) {
			tv.setText(defaultText);
			// Color.parseColor throws IllegalArgumentException for text it can't parse, so the
			// colour for whichever branch runs must be a valid colour string.
			tv.setTextColor(Color.parseColor(defaultColor));
		} else {
			tv.setText(text);
			tv.setTextColor(Color.parseColor(textColor));
		}
	}

	/**
	 * 设置文字颜色
	 * @param view 不是TextView时不处理
	 * @param colorResId 颜色资源ID
	 */
	public static void setTextColor(Context context, View view, int colorResId) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(ContextCompat.getColor(context, colorResId));
		}
	}

	/**
	 * 设置左侧图标, resId为0时去掉
	 */
	public static void setDrawableLeft(Context context, TextView tv, int resId) {
		// getCompoundDrawables returns left, top, right, bottom in that order, so only the left
		// slot is replaced and the other three are kept.
		Drawable[] drawables = tv.getCompoundDrawables();
		tv.setCompoundDrawables(getDrawable(context, resId), drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * 设置右侧图标, resId为0时去掉
	 */
	public static void setDrawableRight(Context context, TextView tv, int resId) {
		Drawable[] drawables = tv.getCompoundDrawables();
		tv.setCompoundDrawables(drawables[0], drawables[1], getDrawable(context, resId), drawables[3]);
	}

	/**
	 * setCompoundDrawables needs bounds on each drawable, so its intrinsic size is set here;
	 * resource 0 yields null, which clears the slot.
	 */
	private static Drawable getDrawable(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	/**
	 * 设置背景并保留原来的内边距（setBackgroundResource会把内边距换成背景图的）
	 */
	public static void setBackgroundResourceWithPadding(TextView tv, int resId) {
		int left = tv.getPaddingLeft();
		int top = tv.getPaddingTop();
		int right = tv.getPaddingRight();
		int bottom = tv.getPaddingBottom();
		tv.setBackgroundResource(resId);
		tv.setPadding(left, top, right, bottom);
	}

	/**
	 * 检查必填项: 值为空或为默认文字时, 标题和值都标红
	 * @param tvLabel 标题
	 * @param tvValue 值
	 * @param defaultVal 未填写时显示的默认文字
	 * @return 已填写时为true
	 */
	public static boolean checkTextValue(TextView tvLabel, TextView tvValue, String defaultVal) {
		// Trimmed so a value of only spaces counts as empty; this method only ever sets red, so
		// restoring the colour once the field is filled is up to the caller.
		String value = tvValue.getText() == null ? "" : tvValue.getText().toString().trim();
		if (DDStringUtils.isNull(value) || value.equals(defaultVal)) {
			int red = Color.parseColor(COLOR_REQUIRED);
			tvLabel.setTextColor(red);
			tvValue.setTextColor(red);
			return false;
		}
		return true;
	}

	/**
	 * html文本转为可显示的文字
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		if (html == null) {
			html = "";
		}
		// FROM_HTML_MODE_LEGACY gives the same result as the one-argument call used before Android
		// 7.0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}

	/**
	 * 在显示之前测量控件, 之后可用getMeasuredWidth/getMeasuredHeight
	 * 宽为match_parent时按屏幕宽度测量
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int widthSpec;
		int heightSpec;
		// A fixed width is measured exactly, match_parent as the full screen width, and
		// wrap_content or missing params without limit; height has no match_parent case, so only a
		// fixed height constrains it.
		if (params != null && params.width > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
		} else if (params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getDisplayPxWidth(view.getContext()),
					View.MeasureSpec.EXACTLY);
		} else {
			widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		if (params != null && params.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * 计算列表所有项的总高度（用于限制弹窗里列表的高度）
	 * @param listView 列表
	 * @param numColumns 每行的列数, ListView为1
	 * @param spacing 行间距(px); ListView另加分割线高度
	 */
	public static int getAbsListViewHeight(AbsListView listView, int numColumns, int spacing) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		// Non-positive column counts are treated as 1 so the row loop always advances.
		if (numColumns < 1) {
			numColumns = 1;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		int rows = 0;
		// Items are grouped by numColumns and each row adds its tallest item, e.g. 5 items in 2
		// columns make 3 rows.
		for (int i = 0; i < count; i += numColumns) {
			// 每行取最高的一项
			int rowHeight = 0;
			for (int j = i; j < i + numColumns && j < count; j++) {
				// Each item view is built fresh with no convert view, so the cost grows with the
				// item count.
				View item = adapter.getView(j, null, listView);
				measureView(item);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
			rows++;
		}
		// Gaps fall only between rows: 3 rows with spacing 10 add 20, and a ListView adds its
		// divider height the same number of times.
		totalHeight += spacing * (rows - 1);
		if (listView instanceof ListView) {
			totalHeight += ((ListView) listView).getDividerHeight() * (rows - 1);
		}
		return totalHeight;
	}
}
