/*
 * Shows one tab of a paged, pull-to-refresh list of job seekers; the tab is chosen by the
 * "intent_indexpage" argument. refreshPage decides whether the list and page counter must be
 * reset. If the application has no banner yet, it requests one first (request code 1), and that
 * answer leads to loadFinderData. loadFinderData picks an endpoint by tab and requests the current
 * page (request code 0). In callback, page 0 replaces the list and puts a banner row first, while
 * later pages append. The response's hasNextPage turns scroll loading on or off.
 */
package com.galnebex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.DDBanner;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * 主页-》牛人
 */
public class DDMainBossFindNewItemFragment extends BaseFragment {

	/**
	 * Tab selector read from the arguments; loadFinderData maps 0–7 to an endpoint and filter, and
	 * any other value sends nothing.
	 */
	private int pageIndex = 0;
	// 分页查询
	private int pageData = 0;
	/**
	 * Created once in initView and handed to the adapter; later code clears and refills this same
	 * list rather than assigning a new one.
	 */
	private ArrayList<DDTouristCattle> dataList = null;
	// 下拉刷新视图
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DDTouristCattleAdapter ddtouristcattleadapter;
	// 筛选条件
	private String refreshArg = "";
	// 用于判断职位切换后是否需要重新加载最新数据
	String currentJobId = "";

	/**
	 * The tab index is kept in the arguments, and initView reads it back without a null check, so
	 * instances must be created here.
	 */
	public static DDMainBossFindNewItemFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt("intent_indexpage", page);
		DDMainBossFindNewItemFragment pageFragment = new DDMainBossFindNewItemFragment();
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.dd_fragment_findnewitem,
				container, false);
		initView(localView);
		return localView;
	}

	public void initView(View localView) {
		pageIndex = getArguments().getInt("intent_indexpage");
		mPullToRefreshListView = (PullToRefreshListView) localView
				.findViewById(R.id.mlistview);
		// Pulling up and scroll loading stay off until a response reports hasNextPage.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils
				.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Offline, the pull only ends its refreshing state and no request is sent.
						if (!DDUtils.isNetworkAvailable()) {
							setListPullGone(mPullToRefreshListView);
						} else {
							// A pull-down restarts at page 0, which makes callback clear the list
							// before adding results.
							pageData = 0;
							loadFinderData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!DDUtils.isNetworkAvailable()) {
							setListPullGone(mPullToRefreshListView);
						} else {
							// The page number is raised before the request and lowered again in
							// callback if it fails, e.g. 2 → 3 → back to 2.
							pageData++;
							loadFinderData();
						}
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		dataList = new ArrayList<DDTouristCattle>();
		ddtouristcattleadapter = new DDTouristCattleAdapter(mActivity, dataList);
		ddtouristcattleadapter
				.setDDOnClickSelectItemListener(selectItemListener);
		mListView.setAdapter(ddtouristcattleadapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view exists, so the list view is only read after initView
		// has run; only tabs 0–2 reload on becoming visible.
		if (isVisibleToUser && isVisible()
				&& mPullToRefreshListView.getVisibility() == View.VISIBLE) {
			if (pageIndex < 3) {
				// 推荐模块 并且查询条件为空的时候才需要网络刷新
				refreshPage("", pageIndex);
			}
		}
	}

	/**
	 * A change of saved job id, filter argument or tab clears the list and resets paging, e.g. tab
	 * 3 moving from arg "" to "2". With no change and a non-empty list, no request is sent and the
	 * shown data stays.
	 */
	@Override
	public void refreshPage(String arg, int pageIndex) {
		super.refreshPage(arg, pageIndex);
		// 每当页面状态改变需要对页码归零 防止查询条件和页面数据不对应
		if (!currentJobId.equals(PreferencesUtils.getJobId())
				|| !refreshArg.equals(arg) || this.pageIndex != pageIndex) {
			if (dataList != null)
				dataList.clear();
			pageData = 0;
		}
		// Stored so the next call can detect a change.
		this.pageIndex = pageIndex;
		refreshArg = arg;
		currentJobId = PreferencesUtils.getJobId();
		if (!DDUtils.isNetworkAvailable(getContext(), true)) {
			stopProgressDialog();
			setListPullGone(mPullToRefreshListView);
		} else {
			// 尚无banner时先获取banner，再加载列表
			if (DDApplication.getInstance().getDdBanner() == null) {
				// The banner answer (code 1) calls loadFinderData on both success and failure.
				DDHttpUtils.postHttp("query_ads_employers.php",
						new RequestParams(), 1, this);
			} else if (dataList == null || dataList.size() == 0) {
				loadFinderData();
			}
		}
	}

	protected void loadFinderData() {
		// Every tab sends page, mobile and job_id, and every request uses code 0, so callback
		// handles all tabs the same way.
		RequestParams localRequestParams = new RequestParams();
		localRequestParams.put("page", String.valueOf(pageData));
		localRequestParams.put("mobile", PreferencesUtils.getMobilePhone());
		localRequestParams.put("job_id", PreferencesUtils.getJobId());
		switch (pageIndex) {
			// 精准匹配
			case 0:
				DDHttpUtils.postHttp("employer_discover_jobfinders_match.php",
						localRequestParams, 0, this);
				break;
			// 最热
			case 1:
				localRequestParams.put("order", "hottest");
				DDHttpUtils.postHttp("employer_discover_jobfinders_order.php",
						localRequestParams, 0, this);
				break;
			// 最近活跃
			case 2:
				localRequestParams.put("order", "latest");
				DDHttpUtils.postHttp("employer_discover_jobfinders_order.php",
						localRequestParams, 0, this);
				break;
			// 薪资要求
			case 3:
				// 经验要求
			case 4:
				// 学历要求
			case 5:
				// Filter tabs with no chosen value show an empty list and send no request.
				if ("".equals(refreshArg)) {
					dataList.clear();
					ddtouristcattleadapter.initData(dataList);
					return;
				}
				if (pageIndex == 3) {
					localRequestParams.put("filtertype", "salary");
				} else if (pageIndex == 4) {
					localRequestParams.put("filtertype", "experience");
				} else if (pageIndex == 5) {
					localRequestParams.put("filtertype", "edu");
				}
				localRequestParams.put("filterid", refreshArg);
				DDHttpUtils.postHttp("employer_discover_jobfinders_filter.php",
						localRequestParams, 0, this);
				break;
			// Tabs 6 and 7 use a GET with a fixed order and city id instead of the match or filter
			// endpoints.
			case 6:
			case 7:
				localRequestParams.put("order", "hottest");
				localRequestParams.put("city_id", 121);
				DDHttpUtils.getHttp("jobfinders_v2.php",
						localRequestParams, 0, this);
				break;
		}
	}

	@Override
	public void callback(ResponseData responseData, int requestCode) {
		super.callback(responseData, requestCode);
		if (responseData.isErrorCaught()) {
			showToast(responseData.getErrorMessage());
			// A failed banner request still loads the list, just without a banner row.
			if (requestCode == 1) {
				// banner获取失败时仍加载列表
				loadFinderData();
			} else if (requestCode == 0) {
				setListPullGone(mPullToRefreshListView);
				// Undoes the increment made by a pull-up; page 0 is never lowered.
				if (pageData > 0) {
					pageData--;
				}
			}
			return;
		}
		switch (requestCode) {
			case 0:
				// A first page replaces the whole list, and the banner, if any, becomes row 0 as
				// an entry carrying only banner fields.
				if (pageData == 0) {
					dataList.clear();
					DDBanner ddbanner = DDApplication.getInstance()
							.getDdBanner();
					// 没有广告时不加banner
					if (ddbanner != null) {
						DDTouristCattle dc = new DDTouristCattle();
						dc.setBannerID(ddbanner.getId());
						dc.setBannerUrl(ddbanner.getUrl());
						dataList.add(dc);
					}
				}
				setListPullGone(mPullToRefreshListView); // 成功获得搜索结果后，上拉下拉状态变为正常
				BaseJSONObject baseJSONObject = responseData.getJsonResult()
						.optBaseJSONObject("data");
				BaseJSONArray baseJSONArray = baseJSONObject
						.optBaseJSONArray("jobfinders");
				for (int i = 0; i < baseJSONArray.length(); i++) {
					dataList.add(new DDTouristCattle(baseJSONArray
							.getJSONObject(i)));
				}

				ddtouristcattleadapter.initData(dataList);

				// A missing hasNextPage counts as 0, which turns off scroll loading and the "more
				// data" state.
				int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
				mPullToRefreshListView.setScrollLoadEnabled(hasNextPage != 0);
				mPullToRefreshListView.setHasMoreData(hasNextPage != 0);
				break;
			case 1:
				BaseJSONArray dataArray = responseData.getJsonResult()
						.optBaseJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					// The first array element, prefixed with the base URL, becomes an
					// application-wide banner with id "0". Later refreshPage calls then skip the
					// banner request.
					DDBanner ddBanner = new DDBanner(
							String.valueOf(0),
							DDUtils.getBaseUrl() + dataArray.getString(0));
					DDApplication.getInstance().setDdBanner(ddBanner);
				}
				loadFinderData();
				break;
		}
	}

	DDTouristCattleAdapter.DDOnClickSelectItemListener selectItemListener = new DDTouristCattleAdapter.DDOnClickSelectItemListener() {

		@Override
		public void onClickItem(int position) {
		}

		@Override
		public void onLongClickItem(int position) {
		}
	};
}
