/*
 * Formats the current time in fixed patterns under Locale.CHINA, converts a full date-time string
 * to epoch seconds, and compares two year-month or year-month-day strings by parsing them into
 * Calendars with a regex. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.galnebex.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Des: 功能： 日期工具类
 */
public class DDDateUtils {

	private static final String TAG = "DDDateUtils";

	/** 日期中的年、月、日（日可省略）, 分隔符可为 - . / 年 月 */
	private static final Pattern DATE = Pattern.compile("^\\s*(\\d{4})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?");

	private DDDateUtils() {
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 下拉刷新的上次更新时间, 如 03-08 14:25
	 */
	public static String getRefreshDate() {
		return format("MM-dd HH:mm", new Date());
	}

	/**
	 * 当前时间, 用于文件命名, 如 20170308142530
	 */
	public static String getDateTime() {
		return format("yyyyMMddHHmmss", new Date());
	}

	/**
	 * 当前时间, 如 2017-03-08 14:25:30
	 */
	public static String getNowDate() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/**
	 * 当前日期, 如 2017-03-08
	 */
	public static String getNowDate2() {
		return format("yyyy-MM-dd", new Date());
	}

	/**
	 * 日期时间(yyyy-MM-dd HH:mm:ss)转为时间戳(秒)
	 * @return 秒数字符串, 格式不对时为空字符串
	 */
	public static String getTimeStampForDateTime2(String dateTime) {
		if (DDStringUtils.isNull(dateTime)) {
			return "";
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// Non-lenient parsing makes out-of-range fields such as month 13 fail instead of
			// rolling over; the result is read in the device's default time zone.
			sdf.setLenient(false);
			Date date = sdf.parse(dateTime.trim());
			return String.valueOf(date.getTime() / 1000);
		} catch (ParseException e) {
			DDLog.e(TAG, "getTimeStampForDateTime2: " + dateTime, e);
			return "";
		}
	}

	/**
	 * 比较两个日期(yyyy-MM-dd, 也可只到月)
	 * @return 1: date1晚于date2; -1: date1早于date2; 0: 同一天或无法比较
	 */
	public static int compare_datebig(String date1, String date2) {
		// Either side being null, blank, "null" or not matching DATE makes the result 0, the same
		// as an equal pair.
		Calendar c1 = parseDate(date1);
		Calendar c2 = parseDate(date2);
		if (c1 == null || c2 == null) {
			return 0;
		}
		int result = c1.compareTo(c2);
		return result > 0 ? 1 : (result < 0 ? -1 : 0);
	}

	/**
	 * 解析年月日, 不带日时按1号
	 */
	private static Calendar parseDate(String date) {
		if (DDStringUtils.isNull(date)) {
			return null;
		}
		Matcher m = DATE.matcher(date);
		if (!m.find()) {
			return null;
		}
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// Clearing zeroes the time-of-day fields, so two strings for the same day compare as equal
		// instants.
		c.clear();
		int day = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, day);
		return c;
	}
}
