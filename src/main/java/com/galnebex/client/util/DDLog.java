package com.galnebex.client.util;

import android.util.Log;

/** 
 * @Des: 功能： Log打印信息，仅在开发阶段输出
 */
public final class DDLog {

	
	// 常量
	private static final String TAG = "DD";

	/***
	 * 当前阶段
	 */
	private static int currentStage = 0;

	/**
	 * 常量 : 工程开发阶段.
	 */
	public final static int DEVELOP = 0;

	/**
	 * 常量 : 测试阶段.
	 */
	public final static int DEBUG = 1;

	/**
	 * 常量 : Bate发布阶段.
	 */
	public final static int BATE = 2;

	/**
	 * 常量 : 正式发布阶段.
	 */
	public final static int RELEASE = 3;

	/***
	 * 构造函数,外部不可以实例化对象
	 */
	private DDLog() {
	}

	/***
	 * 获得当前的阶段.
	 * @return int 阶段值,整形
	 */
	public static int getCurrentStage() {
		return currentStage;
	}

	/***
	 * 设置当前的阶段.
	 * @param currentStage currentStage
	 */
	public static void setCurrentStage(final int currentStage) {
		// Only DEVELOP (0) writes anything. Every other value, including unknown ones, silences
		// all log methods.
		DDLog.currentStage = currentStage;
	}

	/***
	 * @Info 记录信息,可作为系统日志使用,比如:未保存成功
	 * @param s s
	 */
	public static void i(final String s) {
		// The short overloads log under the shared tag "DD".
		i(TAG, s);
	}

	/***
	 * @Info 记录信息,可作为系统日志使用,比如:未保存成功
	 * @param TAG TAG
	 * @param s s
	 */
	public static void i(final String TAG, final String s) {
		switch (currentStage) {
		case DEVELOP:
			Log.i(TAG, s);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 记录信息,可作为系统日志使用,比如:未保存成功
	 * @param s s
	 */
	public static void i(final String s, final Throwable tr) {
		switch (currentStage) {
		case DEVELOP:
			Log.i(TAG, s, tr);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 记录警告信息,可作为系统日志使用,比如:成功删除文件
	 * @param s s
	 */
	public static void w(final String s) {
		w(TAG, s);
	}

	/***
	 * @Info 记录警告信息,可作为系统日志使用,比如:成功删除文件
	 * @param TAG TAG
	 * @param s s
	 */
	public static void w(final String TAG, final String s) {
		switch (currentStage) {
		case DEVELOP:
			Log.w(TAG, s);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 记录警告信息,可作为系统日志使用,比如:成功删除文件
	 * @param s s
	 */
	public static void w(final String s, final Throwable tr) {
		switch (currentStage) {
		case DEVELOP:
			Log.w(TAG, s, tr);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 调试信息,开发过程中跟踪程序的运行状况,比如:查询数据库所用的SQL语句
	 * @param s s
	 */
	public static void d(final String s) {
		d(TAG, s);
	}

	/***
	 * @Info 调试信息,开发过程中跟踪程序的运行状况,比如:查询数据库所用的SQL语句
	 * @param TAG TAG
	 * @param s s
	 */
	public static void d(final String TAG, final String s) {
		switch (currentStage) {
		case DEVELOP:
			Log.d(TAG, s);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 调试信息,开发过程中跟踪程序的运行状况,比如:查询数据库所用的SQL语句
	 * @param s s
	 */
	public static void d(final String s, final Throwable tr) {
		switch (currentStage) {
		case DEVELOP:
			Log.d(TAG, s, tr);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 记录错误信息,可作为系统日志使用,比如:某个地方抛出了异常
	 * @param s s
	 */
	public static void e(final String s) {
		e(TAG, s);
	}

	/***
	 * @Info 记录错误信息,可作为系统日志使用,比如:某个地方抛出了异常
	 * @param TAG TAG
 	* @param s s
	 */
	public static void e(final String TAG, final String s) {
		switch (currentStage) {
		case DEVELOP:
			Log.e(TAG, s);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 记录错误信息,可作为系统日志使用,比如:某个地方抛出了异常
	 * @param tr 异常对象
	 */
	public static void e(final String s, final Throwable tr) {
		e(TAG, s, tr);
	}

	/***
	 * @Info 记录错误信息,可作为系统日志使用,比如:某个地方抛出了异常
	 * @param TAG TAG
	 * @param tr 异常对象
	 */
	public static void e(final String TAG, final String s, final Throwable tr) {
		switch (currentStage) {
		case DEVELOP:
			Log.e(TAG, s, tr);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/***
	 * @Info 调试信息,开发过程中跟踪程序的运行状况,比如:查询数据库所用的SQL语句
	 * @param s s
	 */
	public static void v(final String s) {
		v(TAG, s);
	}

	/***
	 * @Info 调试信息,开发过程中跟踪程序的运行状况,比如:查询数据库所用的SQL语句
	 * @param TAG TAG
	 * @param s s
	 */
	public static void v(final String TAG, final String s) {
		switch (currentStage) {
		case DEVELOP:
			Log.v(TAG, s);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}

	/**
     * @Desc: Print the specified log.
     * @param s s
     * @param tr tr
     */
    public static void v(final String s, Throwable tr) {
        switch (currentStage) {
        case DEVELOP:
            Log.v(TAG, s, tr);
            break;
        case DEBUG:
            break;
        case BATE:
            break;
        case RELEASE:
            break;
        default:
            break;
        }
    }

	/**
	 * 打印INFO信息.
	 */
	public static void info(final String string) {
		// This overload logs with the tag "DDLog", the simple name of this class.
		info(DDLog.class, string);
	}

	/**
	 * 打印INFO信息.
	 */
	public static void info(final Class<?> clazz, final String string) {
		// Null or empty messages and a null class are skipped. The class's simple name becomes the
		// tag.
		if (clazz == null || string == null || "".equals(string)) {
			return;
		}
		switch (currentStage) {
		case DEVELOP:
			Log.i(clazz.getSimpleName(), string);
			break;
		case DEBUG:
			break;
		case BATE:
			break;
		case RELEASE:
			break;
		default:
			break;
		}
	}
}
