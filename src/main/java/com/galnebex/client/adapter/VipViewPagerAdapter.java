/*
 * Hands a ViewPager the views of prebuilt VipServicesTopView objects, one page per list entry. The
 * returned view doubles as the page key, so destroyItem casts it back and detaches it, and
 * isViewFromObject compares by identity.
 */
package com.galnebex.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galnebex.client.fragment.VipServicesTopView;

import java.util.List;

/**
 * 会员服务顶部各等级卡片的 ViewPager 适配器
 */
public class VipViewPagerAdapter extends PagerAdapter {

	private final List<VipServicesTopView> topViewList;

	public VipViewPagerAdapter(List<VipServicesTopView> topViewList) {
		this.topViewList = topViewList;
	}

	@Override
	public int getCount() {
		return topViewList == null ? 0 : topViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view comes from returnTopView on each instantiation; the adapter keeps no view of
		// its own.
		View view = topViewList.get(position).returnTopView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
