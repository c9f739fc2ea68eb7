/*
 * Shows a single company banner above a paged list of companies inside a pull-to-refresh scroll
 * view. createView builds the banner and the list and requests page 0; pulling down resets page to
 * 0, and reaching the bottom of the scroll view asks for the next page. Every request goes through
 * loadPageData with tag 0 and comes back to callback. callback clears the list for page 0, appends
 * otherwise, and records in hasMore whether the last page returned anything. page, isLoading and
 * hasMore are shared between the bottom listener and callback, so no bottom load starts while one
 * is running or after an empty page.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshScrollView;
import com.app.pullrefresh_library.YBScrollView;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDCompanySearchActivity;
import com.galnebex.client.adapter.CompanyListAdapter;
import com.galnebex.client.adapter.DDVpBannerAdapter;
import com.galnebex.client.bean.CompanyListBean;
import com.galnebex.client.bean.DDBanner;
import com.galnebex.client.bean.TinyHomePageBean;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.DDListViewForScrollView;
import com.galnebex.client.view.DDViewPagerForScrollView;

import java.util.ArrayList;
import java.util.List;

public class DDMainCompanyFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private static final String TAG = "DDMainCompanyFragment";
	private ImageView iv_positionBg;
	private LinearLayout ll_position;
	private DDViewPagerForScrollView vp_companyImg;
	private DDListViewForScrollView lv_company;
	private List<DDBanner> companyImgBanner;
	private CompanyListAdapter companyListAdapter;
	/**
	 * One indicator dot per banner, in banner order; lastDot is the one currently drawn as
	 * checked.
	 */
	private List<ImageView> dotList;
	private ImageView lastDot;
	private List<TinyHomePageBean> homePageList;
	PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Zero-based page index sent with each request; it is advanced before a bottom load and rolled
	 * back in callback if that load fails.
	 */
	int page = 0;
	private boolean isLoading = false;
	private boolean hasMore = true;
	/**
	 * position indexes homePageList directly, the same list handed to CompanyListAdapter, to pick
	 * the employer whose page opens.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity,DDBossWzyNewActivity.class);
			intent.putExtra("employer_id", homePageList.get(position).getEmployer_id());
			startActivity(intent);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dd_fragment_company, container,false);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefreshScrollView);
		mPullToRefreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mPullToRefreshScrollView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		// Built-in pull-up and scroll loading are off; paging runs instead through the scroll
		// view's onBottom border callback below.
		mPullToRefreshScrollView.setPullLoadEnabled(false);
		mPullToRefreshScrollView.setScrollLoadEnabled(false);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Offline, the refresh is closed at once and only the label is updated; no request
				// is sent, so page is left unchanged.
				if(!DDUtils.isNetworkAvailable()){
					mPullToRefreshScrollView.onPullDownRefreshComplete();
					mPullToRefreshScrollView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
				}else{
					page = 0;
					loadPageData();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		YBScrollView mScrollView = (YBScrollView) mPullToRefreshScrollView.getRefreshableView();
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setId(R.id.find_sv);
		mScrollView.addView(createView(container));
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setOnBorderListener(new YBScrollView.OnBorderListener() {
			@Override
			public void onTop() {

			}

			@Override
			public void onBottom() {
				// Skips while a request is running or after a page came back empty. Otherwise the
				// next page is requested, for example page 2 after pages 0 and 1 are shown.
				if (isLoading || !hasMore) {
					return;
				}
				page++;
				loadPageData();
			}
		});
		return view;
	}
	public View createView(ViewGroup viewGroup) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dd_fragment_company_view, viewGroup,false);

		RelativeLayout rl_vpParent =  (RelativeLayout) view.findViewById(R.id.rl_vpParent);
		vp_companyImg = (DDViewPagerForScrollView) view.findViewById(R.id.vp_companyImg);
		// For a 1080 px wide display, 600 * 1080 / 1125 gives 576 px; integer division drops any
		// remainder.
		rl_vpParent.getLayoutParams().height = (600 * DisplayUtil.getDisplayPxWidth(mActivity) / 1125); //宽高比 1125：600
		ll_position = (LinearLayout) view.findViewById(R.id.ll_position);
		companyImgBanner = new ArrayList<DDBanner>();
		companyImgBanner.add(new DDBanner("0", R.drawable.company_banner));
		lv_company = (DDListViewForScrollView) view.findViewById(R.id.lv_company);
		loadViewpager();
		homePageList = new ArrayList<TinyHomePageBean>();
		companyListAdapter = new CompanyListAdapter(mActivity, homePageList);
		lv_company.setAdapter(companyListAdapter);
		lv_company.setOnItemClickListener(onItemClickListener);
		view.findViewById(R.id.iv_companySearch).setOnClickListener(this);
		// The first page is requested as soon as the view is built, before onCreateView returns.
		loadPageData();
		return view;
	}

	/**
	 * 加载服务端数据
	 */
	private void loadPageData(){
		// isLoading is raised before posting and cleared in callback, which blocks onBottom from
		// stacking requests. The tag 0 passed to postHttp selects the company-list branch in
		// callback.
		isLoading = true;
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("hashedpasswrod", PreferencesUtils.getHashedPassword());
		params.put("mobile", PreferencesUtils.getMobilePhone());
		params.put("page", page);
		DDHttpUtils.postHttp("jobfinder_query_company.php", params,0, this);
	}
	@Override
	public void callback (ResponseData responseData, int tag) {
		// Both refresh indicators are closed and isLoading is dropped whatever the outcome. On an
		// error the page counter steps back, so the next time the bottom is reached the same page
		// is retried; page 0 is never decremented.
		super.callback(responseData, tag);
		mPullToRefreshScrollView.onPullDownRefreshComplete();
		mPullToRefreshScrollView.onPullUpRefreshComplete();
		isLoading = false;
		if (responseData.isErrorCaught()) {
			if (page > 0) {
				page--;
			}
			showToast(responseData.getErrorMessage());
			return;
		} else {
			switch (tag) {
				//请求公司列表
				case 0:
					BaseJSONObject baseJSONObject = responseData.getJsonResult().optBaseJSONObject("data");//取出返回的 data 对象
					Gson gson = new Gson();
					CompanyListBean companyListBean = gson.fromJson(baseJSONObject.toString(), CompanyListBean.class);
					if (page == 0){
						homePageList.clear();
					}
					// An empty page clears hasMore, which stops further bottom loads until a later
					// response finds data again, such as a pull-down refresh of page 0.
					hasMore = !companyListBean.getData().isEmpty();
					homePageList.addAll(companyListBean.getData());
					companyListAdapter.setData(homePageList);
					break;
			}
		}
	}

	/**
	 * Builds one indicator dot per banner with a 10 px left margin and checks the first. With the
	 * single banner added in createView, only one dot is made.
	 */
	private void loadViewpager() {
		dotList = new ArrayList<>();
		for (int i = 0; i < companyImgBanner.size(); i++) {
			ImageView dotView = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			dotView.setLayoutParams(params);
			if (i == 0) {
				dotView.setImageResource(R.drawable.company_dot_checked);
				lastDot = dotView;
			}
			else {
				dotView.setImageResource(R.drawable.company_dot_unchecked);
			}
			ll_position.addView(dotView);
			dotList.add(dotView);
		}

		DDVpBannerAdapter adapter = new DDVpBannerAdapter(companyImgBanner, mActivity);
		vp_companyImg.setAdapter(adapter);
		vp_companyImg.addOnPageChangeListener(this);
	}

	@Override
	public void refreshPage() {
		loadData();
	}

	private void loadData(){
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * createView registers this fragment as the search icon's click listener; after the base
	 * handling, clicks reaching here open the company search screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		startActivity(new Intent(mActivity, DDCompanySearchActivity.class));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Unchecks the previously selected dot and checks the one at position, relying on dotList
	 * holding one dot per banner page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (lastDot!=null)
			lastDot.setImageResource(R.drawable.company_dot_unchecked);
		dotList.get(position).setImageResource(R.drawable.company_dot_checked);
		lastDot = dotList.get(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
