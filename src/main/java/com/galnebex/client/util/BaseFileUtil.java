/*
 * Builds storage paths for the app folder, preferring the external storage root and falling back
 * to a private directory obtained from the Context.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class BaseFileUtil {

	protected static final String FILE_FOLDER = "/DINGDONGclient";
    protected static final String FILE_LOG = "/Log";
    protected static final String FILE_DOWNLOAD = "/download";
    protected static final String INTERNAL_FILES_PATH = "files";
    protected static final String INTERNAL_COMMON_PATH = "common";

	/**
	 * @Desc: 获取根目录路径:优先外部存储器，次选内存存储器
	 * @return getExternalFilePath 外部SD卡路径,
	 * @return getInternalDir 内存存储器
	 */
	public static String getRootFilePath(Context context) {
		String path = null;
		path = getExternalFilePath();
		// The internal path is tried only when the external one is null or empty.
		if (TextUtils.isEmpty(path)) {
			path = getInternalDir(context);
			if (TextUtils.isEmpty(path)) {
				// An empty internal path becomes null, so callers see either a path or null.
				path = null;
			}
		}
		return path;
	}

	/**
	 * 获取外部SD卡路径
	 * 
	 * @return 路径/sdcard/DINGDONGclient
	 */
	public static String getExternalFilePath() {
		File file = Environment.getExternalStorageDirectory();
		if (file == null) {
			return null;
		}
		return file.getAbsolutePath() + FILE_FOLDER;
	}

	/**
	 * 获取内部存储器路径，安装目录下的files目录。
	 */
	public static String getInternalDir(Context context) {

		// getDir creates the private directory if needed; the app folder name is then appended to
		// its path.
		File mainDir = context.getDir(INTERNAL_FILES_PATH,
				Context.MODE_PRIVATE);
		if (mainDir == null) {

			return null;
		}
		return mainDir.getAbsolutePath() + FILE_FOLDER;
	}
	
	/**
	 * @Desc: 获取下载目录, 优先外部存储器，次选内存存储器.
	 * @param context
	 */
	public static String getDownloadDir(Context context) {
		String path = getRootFilePath(context);
		// A null root yields null; otherwise the folder and download segments are appended to the
		// root path.
		return (path == null) ? null : path + FILE_FOLDER + FILE_DOWNLOAD;
	}
}
