/*
 * Shows a company's profile: text fields are filled from a TinyHomePageBean and, when the bean has
 * show images, a swipeable image banner with a row of indicator dots is built. The bean must be
 * handed in through setHomePageBean before the view is created, because initView reads it without
 * a null check. loadViewpager builds the dots and the adapter, and onPageSelected moves the
 * checked state between dots. The two methods share dotList and lastDot.
 */
package com.galnebex.client.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDVpBannerAdapter;
import com.galnebex.client.bean.DDBanner;
import com.galnebex.client.bean.HomepageCompanyshow;
import com.galnebex.client.bean.TinyHomePageBean;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDViewPagerForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微招聘公司详情-公司概况
 */
public class TinyHomepageFsituationFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	/**
	 * Must be set before onCreateView; initView dereferences it directly.
	 */
	private TinyHomePageBean homePageBean;
	private TextView tv_companyName, tv_companyTypeAndSize, tv_address,
			tv_website, tv_companyBriefing;
	private DDViewPagerForScrollView vp_companyImg;
	private ImageView iv_positionBg;
	private LinearLayout ll_position;
	/**
	 * Holds one entry per companyshow item: the id is the index as a string, and the URL comes
	 * from DDUtils.getLogoImgUrl of show_logo.
	 */
	private List<DDBanner> companyImgBanner;
	/**
	 * Holds the dots in the same order as companyImgBanner, so a page index doubles as a dot index
	 * in onPageSelected.
	 */
	private List<ImageView> dotList;
	private DDVpBannerAdapter adapter;
	/**
	 * Holds the dot currently drawn as checked; onPageSelected unchecks it before checking the new
	 * one.
	 */
	private ImageView lastDot;
	private RelativeLayout rl_vpParent;

	/**
	 * 接受传参
	 * 
	 * @param homePageBean
	 */
	public void setHomePageBean(TinyHomePageBean homePageBean) {
		this.homePageBean = homePageBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homepage_fsituation,
				container, false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
		tv_companyTypeAndSize = (TextView) view
				.findViewById(R.id.tv_companyTypeAndSize);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_website = (TextView) view.findViewById(R.id.tv_website);
		vp_companyImg = (DDViewPagerForScrollView) view
				.findViewById(R.id.vp_companyImg);
		iv_positionBg = (ImageView) view.findViewById(R.id.iv_positionBg);
		ll_position = (LinearLayout) view.findViewById(R.id.ll_position);
		tv_companyBriefing = (TextView) view
				.findViewById(R.id.tv_companyBriefing);
		// Alpha is on a 0 to 255 scale, so 180 leaves the dot strip's background about 70% opaque.
		iv_positionBg.getBackground().setAlpha(180);
		rl_vpParent = (RelativeLayout) view.findViewById(R.id.rl_vpParent);

		ViewUtils.setText(tv_companyName, homePageBean.getCompany_fullname(),
				"未填写");
		// Industry and size are joined with " | ", and each empty part becomes "未填写". For example,
		// "IT" and "50-99" give "IT | 50-99", and two empty values give "未填写 | 未填写".
		String companyTypeAndSize = homePageBean.getCompany_industry();
		if (DDStringUtils.isNull(companyTypeAndSize)) {
			companyTypeAndSize = "未填写 | ";
		} else {
			companyTypeAndSize += " | ";
		}
		if (DDStringUtils.isNull(homePageBean.getCompany_size())) {
			companyTypeAndSize += "未填写";
		} else {
			companyTypeAndSize += homePageBean.getCompany_size();
		}
		ViewUtils.setText(tv_companyTypeAndSize, companyTypeAndSize, "未填写");
		ViewUtils.setText(tv_address, homePageBean.getCompany_address(), "未填写");
		ViewUtils.setText(tv_website, homePageBean.getCompany_website(), "未填写");
		ViewUtils.setText(tv_companyBriefing, homePageBean.getCompany_intro(),
				"未填写");
		companyImgBanner = new ArrayList<DDBanner>();
		// Each companyshow element is cast to HomepageCompanyshow, so the list must hold only that
		// type.
		for (int i = 0; i < homePageBean.getCompanyshow().size(); i++) {
			DDBanner ddBanner = new DDBanner(String.valueOf(i), DDUtils
					.getLogoImgUrl(((HomepageCompanyshow) homePageBean
							.getCompanyshow().get(i)).getShow_logo()));
			companyImgBanner.add(ddBanner);
		}
		// With no images, the whole banner container is hidden and no dots or adapter are created.
		if (companyImgBanner != null && companyImgBanner.size() != 0) {
			rl_vpParent.setVisibility(View.VISIBLE);
			loadViewpager();
		} else {
			rl_vpParent.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载公司图片轮播及指示点
	 */
	private void loadViewpager() {
		dotList = new ArrayList<ImageView>();
		// Creates one dot per image; only the first starts checked and becomes lastDot.
		for (int i = 0; i < companyImgBanner.size(); i++) {
			ImageView dotView = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 10 px left gap is not scaled for screen density.
			params.setMargins(10, 0, 0, 0);
			dotView.setLayoutParams(params);
			if (i == 0) {
				dotView.setImageResource(R.drawable.position_checked);
				lastDot = dotView;
			} else {
				dotView.setImageResource(R.drawable.position_unchecked);
			}
			ll_position.addView(dotView);
			dotList.add(dotView); // 以集合形式集合点点
		}

		adapter = new DDVpBannerAdapter(companyImgBanner, mActivity);
		vp_companyImg.setAdapter(adapter);
		// Registers this fragment so page changes reach onPageSelected.
		vp_companyImg.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		// Indexes dotList by page position, so this relies on the adapter's pages mapping
		// one-to-one onto companyImgBanner.
		if (lastDot != null) {
			lastDot.setImageResource(R.drawable.position_unchecked);
		}
		dotList.get(currentPage).setImageResource(R.drawable.position_checked);
		lastDot = dotList.get(currentPage);
	}
}
