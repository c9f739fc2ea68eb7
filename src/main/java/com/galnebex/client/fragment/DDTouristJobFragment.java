/*
 * Shows a paged list of job positions with pull-down refresh and pull-up load-more, and opens a
 * detail screen when a job is tapped. When the fragment becomes visible while isPrepared is true,
 * a request is scheduled 100 ms later. netWorkRequests sends the shared page counter, which the
 * pull listeners set beforehand along with isRefresh. callback either replaces or extends
 * dataList, updates the error text, and enables load-more from the server's hasNextPage. A
 * successful load clears isPrepared, so later visibility changes do not reload.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDTouristJobInfoActivity;
import com.galnebex.client.adapter.DDWorkPositionAdapter;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

public class DDTouristJobFragment extends BaseFragment implements DDWorkPositionAdapter.DDOnClickSelectWorkItemListener {
	private TextView mErrorTv;
	private PullToRefreshListView mPullToRefreshListView;

	private DDWorkPositionAdapter ddworkpositionadapter;
	private ArrayList<DDWorkPosition> dataList;
	/**
	 * Zero-based page index: pull-down resets it to 0 and pull-up advances it before each request.
	 */
	private int page = 0;
	/**
	 * When true, the next successful response clears the list before adding jobs; callback sets it
	 * back to false afterwards.
	 */
	private boolean isRefresh = false;// 是否下拉刷新

	/**
	 * Starts true so the first time the fragment becomes visible triggers a load.
	 */
	protected boolean isPrepared = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.dd_fragment_base, container, false);
		initView(localView);
		return localView;
	}

	public void initView(View view) {
		mErrorTv = (TextView) view.findViewById(R.id.errorTextView);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mlistview);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		// Load-more starts off; callback turns it on only when the server reports another page.
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!DDUtils.isNetworkAvailable()){
					setListPullGone(mPullToRefreshListView);
				}else{

					// Resetting to page 0 with isRefresh set makes the response replace the whole
					// list.
					isRefresh = true;
					page = 0;
					netWorkRequests();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!DDUtils.isNetworkAvailable()){
					setListPullGone(mPullToRefreshListView);
				}else{
					isRefresh = false;
					// The page is advanced before the request, and isRefresh false makes the
					// response append.
					page++;
					netWorkRequests();
				}
			}
		});
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		dataList = new ArrayList<DDWorkPosition>();
		ddworkpositionadapter = new DDWorkPositionAdapter(mActivity, dataList);
		mListView.setAdapter(ddworkpositionadapter);
		ddworkpositionadapter.setDDOnClickSelectWorkListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Both conditions are needed: after a successful load isPrepared is false, so becoming
		// visible again sends no request.
		if (isVisibleToUser && isPrepared) {
			refreshCurFragmentDelay(100);
		}
	}

	public void refreshCurFragmentDelay(long delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This path changes neither page nor isRefresh, so a first load requests page 0
				// and appends to the still-empty list.
				startProgressDialog();
				netWorkRequests();	
			}
		}, delayMillis);
	}

	/**
	 * 网络请求
	 * url :jobs_v2.php       首页职位列表
	 */
	public void netWorkRequests() {
		if (!DDUtils.isNetworkAvailable(getContext(),true)) {
			stopProgressDialog();
			setListPullGone(mPullToRefreshListView);
			// With no network only the error text is shown; the list and its current rows stay as
			// they are.
			statusData(true, getString(R.string.e_no_network));
		} else {
			RequestParams params = new RequestParams();
			String url = "jobs_v2.php";
			params.put("page", String.valueOf(page));
			// The city id is a fixed value here, not taken from any user setting.
			params.put("city_id", 121);
			// The request is sent with tag 0, the only tag that callback handles.
			DDHttpUtils.getHttp(url, params, 0, this);
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		setListPullGone(mPullToRefreshListView);
		if (data.isErrorCaught()) {
			// Setting isPrepared on error means the next time the fragment becomes visible it
			// retries automatically.
			isPrepared = true;
			statusData(true, data.getErrorMessage());
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				isPrepared = false;
				BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
				BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("jobs");
				// Example: a pull-down returns 10 jobs and the list holds 10. A pull-up on page 1
				// returns 10 more and, with no clearing, the list holds 20.
				if(isRefresh){
					//列表刷新全部数据
					dataList.clear();
				}
				for (int i = 0; i < baseJSONArray.length(); i++) {
					dataList.add(new DDWorkPosition(baseJSONArray.getJSONObject(i)));
				}
				ddworkpositionadapter.initData(dataList);

				if(dataList.size() > 0){
					statusData(false, "");
				}else{
					statusData(true, getString(R.string.e_no_data)); 
				}

				// A missing hasNextPage defaults to 0, which disables both scroll loading and the
				// has-more state.
				int hasNextPage = baseJSONObject.optInt("hasNextPage", 0); //是否有下一页

				mPullToRefreshListView.setScrollLoadEnabled(hasNextPage==0?false:true);
				mPullToRefreshListView.setHasMoreData(hasNextPage==0?false:true);
				isRefresh = false;
				break;
			}
		}
	}

	@Override
	public void OnDDOnClickItem(int position) {
		Intent intent = new Intent(mActivity, DDTouristJobInfoActivity.class);
		// The chosen job is handed over through the transfer cache under "intent_jobinfo"; the
		// Intent itself carries no extras.
		DDUtils.saveTransferCache("intent_jobinfo", dataList.get(position));
		startActivity(intent);
	}

	/**
	 * Only the error text view is toggled; the list stays visible behind it.
	 */
	public void statusData(boolean isError, String error) {
		if(isError) {
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(error);
		} else {
			mErrorTv.setVisibility(View.GONE);
		}
	}
}
