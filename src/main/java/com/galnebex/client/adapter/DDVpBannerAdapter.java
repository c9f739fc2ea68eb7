/*
 * Builds one full-size, center-cropped ImageView per banner page for a ViewPager, drawing from a
 * network URL or a local drawable. Pages are created in instantiateItem and removed in
 * destroyItem. The ImageView itself is the page key, so isViewFromObject compares by identity.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnebex.client.bean.DDBanner;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.ImageLoaderUtil;

import java.util.List;

/**
 * 轮播图适配器：有 url 时加载网络图片，否则显示本地图片 imgRes
 */
public class DDVpBannerAdapter extends PagerAdapter {

	private final List<DDBanner> list;
	private final Context context;

	public DDVpBannerAdapter(List<DDBanner> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh ImageView is made for every page; views removed in destroyItem are not reused.
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		DDBanner banner = list.get(position);
		// Banners made with the url constructor leave imgRes at 0, so only this check keeps them
		// off the local-resource branch.
		if (DDStringUtils.isNull(banner.getUrl())) {
			imageView.setImageResource(banner.getImgRes());
		} else {
			ImageLoaderUtil.displayImage(banner.getUrl(), imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
