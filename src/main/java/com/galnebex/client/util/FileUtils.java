/*
 * Sums the bytes under a file or folder tree, resolves the app's root folder from BaseFileUtil's
 * root path (creating it when missing), and formats byte counts in 1024-based units.
 */
package com.galnebex.client.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @Des: 功能： 文件工具类（文件夹大小、大小格式化）
 */
public class FileUtils extends BaseFileUtil {

	/**
	 * 文件夹（含子文件夹）的总大小, 不存在时为0
	 * @return 字节数
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when a folder can't be read, which then counts as zero rather
		// than failing the whole sum.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 应用文件根目录（优先外部存储器），不存在时创建, 无法创建时为null
	 */
	public static File getExternalRoot(Context context) {
		String path = getRootFilePath(context);
		if (path == null) {
			return null;
		}
		File root = new File(path);
		return root.exists() || root.mkdirs() ? root : null;
	}

	/**
	 * 文件大小格式化, 如 512B、1.50KB、2.00MB、1.20G
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024, e.g. 1536 gives 1.50KB while 1023 stays 1023B.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "G";
		}
	}
}
