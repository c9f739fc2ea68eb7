/*
 * Shows the jobs the server returns for one search term, which arrives in the intent extra, and
 * loads them page by page. initView sets up the pull-to-refresh list and sends the first request;
 * pull-down resets to page 0 and pull-up moves to the next page. Every request goes through
 * netWorkRequests, and its reply comes back in callback with tag 0. The listeners and callback
 * share page and isRefresh, which decide whether new rows replace dataList or are added to it, and
 * which page to step back to after a failure.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDFindAdapter;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

/**
 * 搜索 数据列表
 */
public class DDCattleSearchDataActivity extends BaseActivity implements DDFindAdapter.DDOnClickSelectItemListener{

	private TextView mErrorTv;
	private PullToRefreshListView mPullToRefreshListView;
	private DDFindAdapter ddworkpositionadapter;

	/**
	 * Page number sent to the server. It starts at 0, pull-up raises it, pull-down resets it, and
	 * callback steps it back when a pull-up fails.
	 */
	private int page=0;
	/**
	 * Set only by the pull-down path, so that callback clears the old rows before adding the new
	 * ones; callback sets it back to false after a reply that succeeds.
	 */
	private boolean isRefresh=false;
	private String searchStr="";

	private ArrayList<DDWorkPosition> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_cattlesearchdata);
		if(getIntent().hasExtra("intent_ddcattlesearchdata_str")){
			searchStr=getIntent().getExtras().getString("intent_ddcattlesearchdata_str");
		}
		initView();
	}

	private void initView() {
		getTopView();
		mCenter.setText(searchStr);
		mErrorTv=(TextView) findViewById(R.id.errorTextView);
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.mlistview);
		// Loading more is off at first; callback turns it on only when the server reports a
		// non-zero hasNextPage.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With no network, only the pull indicator is closed, and page and
						// isRefresh stay as they were.
						if (!DDUtils.isNetworkAvailable()) {
							setListPullGone(mPullToRefreshListView);
						} else {
							isRefresh=true;
							page=0;
							netWorkRequests();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!DDUtils.isNetworkAvailable()) {
							setListPullGone(mPullToRefreshListView);
						} else {
							isRefresh=false;
							page++;
							netWorkRequests();
						}
					}
				});
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		dataList=new ArrayList<DDWorkPosition>();
		ddworkpositionadapter=new DDFindAdapter(this,dataList);
		mListView.setAdapter(ddworkpositionadapter);
		ddworkpositionadapter.setDDOnClickSelectItemListener(this);
		// On the first load page is 0 and isRefresh is false, so the jobs are added to the still
		// empty list.
		netWorkRequests();
	}

	private void netWorkRequests(){
		if(!DDUtils.isNetworkAvailable(this,true)){
			setListPullGone(mPullToRefreshListView);
			statusData(true,getString(R.string.e_no_network));
		}else{
			RequestParams params=new RequestParams();
			params.put("page", String.valueOf(page));
			params.put("search", searchStr);
			DDHttpUtils.postHttp("jobfinder_discover_jobs_search.php", params, 0, DDCattleSearchDataActivity.this);
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		setListPullGone(mPullToRefreshListView);
		if(data.isErrorCaught()){
			// Only a failed pull-up rolls back. For example, page goes from 2 to 3 on pull-up, the
			// request fails, and page returns to 2 so the next pull-up asks for page 3 again.
			if(!isRefresh&&page>0){// 上拉失败，回退页数
				page--;
			}
			statusData(true,data.getErrorMessage());
			showToast(data.getErrorMessage());
		}else{
			switch (tag) {
				case 0:
					BaseJSONObject baseJSONObject= data.getJsonResult().optBaseJSONObject("data");
					BaseJSONArray baseJSONArray=baseJSONObject.optBaseJSONArray("jobs");
					if(isRefresh){
						dataList.clear();
					}
					for (int i=0;i< baseJSONArray.length();i++){
						dataList.add(new DDWorkPosition(baseJSONArray.getJSONObject(i)));
					}
					ddworkpositionadapter.initData(dataList);
					if(dataList.size()>0){
						statusData(false,"");
					}else{
						statusData(true,getString(R.string.e_no_data));
					}
					// A missing hasNextPage counts as 0. A value of 1 turns on scroll loading and
					// the more-data state, and 0 turns both off.
					int hasNextPage=baseJSONObject.optInt("hasNextPage",0);
					mPullToRefreshListView.setScrollLoadEnabled(hasNextPage==0?false:true);
					mPullToRefreshListView.setHasMoreData(hasNextPage==0?false:true);
					isRefresh=false;
					break;
			}
		}
	}
	@Override
	public void onClickItem(int position) {
		Intent intent=new Intent(this,DDFindTouristJobInfoActivity.class);
		// The intent carries no extra, so the chosen job is stored under intent_jobinfo before the
		// detail screen starts.
		DDUtils.saveTransferCache("intent_jobinfo",dataList.get(position));
		startActivity(intent);
	}

	@Override
	public void onLongClickItem(int position) {

	}

	private void statusData(boolean isError,String msg){
		if(isError){
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(msg);
		}else{
			mErrorTv.setVisibility(View.GONE);
		}
	}
}
