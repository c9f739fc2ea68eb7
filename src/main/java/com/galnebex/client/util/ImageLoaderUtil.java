/*
 * Shows network images in ImageViews through the shared Universal Image Loader instance,
 * initialising it with the default configuration on the first call. Both display methods cache in
 * memory and on disk, and the second also shows a fallback drawable while loading, for an empty
 * address and on failure.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @Des: 功能： 网络图片显示（Universal Image Loader）, 第一次使用时按默认配置初始化
 */
public class ImageLoaderUtil {

	private ImageLoaderUtil() {
	}

	/**
	 * 取得已初始化的ImageLoader
	 */
	private static synchronized ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	/**
	 * 显示网络图片（内存和磁盘缓存）
	 */
	public static void displayImage(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		getImageLoader(imageView.getContext()).displayImage(url, imageView, options);
	}

	/**
	 * 显示网络图片, 加载中、地址为空或加载失败时显示默认图片
	 * @param defaultResId 默认图片资源ID
	 */
	public static void displayImage(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		getImageLoader(imageView.getContext()).displayImage(url, imageView, options);
	}
}
