/*
 * Supplies a ViewPager with prebuilt fragments and one tab title per page, matched by index.
 * listTitle must hold at least as many entries as fragmentList, because getPageTitle reads any
 * position that getCount allows.
 */
package com.galnebex.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnebex.client.fragment.BaseFragment;

import java.util.List;

/**
 * TabLayout + ViewPager 的页面适配器：每页一个 Fragment，标题取自 listTitle
 */
public class DDSampleFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<BaseFragment> fragmentList;
	private final List<String> listTitle;

	public DDSampleFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> listTitle) {
		super(fm);
		this.fragmentList = fragmentList;
		this.listTitle = listTitle;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance rather than creating a new one.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listTitle.get(position);
	}
}
