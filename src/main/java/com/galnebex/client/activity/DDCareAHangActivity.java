/*
 * Shows a paged list of job positions fetched from jobfinder_query_interestedjobs_all.php, with
 * pull-down to reload and scroll-to-end loading of later pages. Every fetch goes through
 * getAllCareAData, and its response comes back in callback with request id 1. The fields page and
 * isRefresh are set by whoever starts the fetch, and they tell callback whether to replace or
 * append rows and whether to roll the page back on failure. Tapping a row hands the chosen
 * DDWorkPosition to the detail screen through the transfer cache.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class DDCareAHangActivity extends BaseActivity implements DDFindAdapter.DDOnClickSelectItemListener{

	private ListView mListView ;
	
	private PullToRefreshListView mPullToRefreshListView ;
	
	private DDFindAdapter ddfindadapter ;
	
	private LinearLayout nodataLayout ;
	private TextView errorTv ;
	
	/**
	 * Backing list shared with ddfindadapter; callback clears it on refresh and appends to it on
	 * later pages, and onClickItem indexes into it.
	 */
	private ArrayList<DDWorkPosition> dataList;
	
	/**
	 * Zero-based page of the last request; pull-up increments it before sending, and callback
	 * decrements it again if that request fails.
	 */
	private int page = 0 ;
	private boolean isRefresh = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_careahang);
		errorTv = (TextView) findViewById(R.id.errorTextView);
		nodataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		init();
	}
	
	private void init(){
		getTopView();
		mCenter.setText("感兴趣的职位");
		dataList = new ArrayList<DDWorkPosition>();
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//是否有网络
				if (!DDUtils.isNetworkAvailable()) {
					// Only closes the refresh indicator, so page and isRefresh keep their values
					// and nothing is requested.
					setListPullGone(mPullToRefreshListView);
				}else {
					isRefresh = true ;
					page = 0 ;
					getAllCareAData(page);
				}				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//是否有网络
				if (!DDUtils.isNetworkAvailable()) {
					setListPullGone(mPullToRefreshListView);
				}else {
					isRefresh = false ;
					// Advances before the request; e.g. with pages 0 and 1 shown, the next scroll
					// asks for page 2.
					page++ ;
					getAllCareAData(page);					
				}				
			}
			
		});
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		
		ddfindadapter = new DDFindAdapter(this, dataList);
		ddfindadapter.setDDOnClickSelectItemListener(this);
		mListView.setAdapter(ddfindadapter);
		
		// Only the dialog starts here; the first request is sent from onResume, which runs right
		// after onCreate.
		startProgressDialog();
	}
	
	/***
	 * 刷新页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list from the first page on every return to the foreground, discarding
		// later pages already loaded.
		isRefresh = true ;
		page = 0 ;
		getAllCareAData(page);
	}
	
	/***
	 * @Title: statusData
	 * @Description: 设置界面是否有数据显示
	 * @return: void
	 */
	private void statusData(boolean flag,int resultCode,String message){
		// With flag true, code 0 hides the list and shows fixed text, ignoring message; any other
		// code shows message but keeps the current rows visible. With flag false, the panel is
		// hidden.
		if (flag) {
			switch (resultCode) {
			case 0:
				errorTv.setText("暂无感兴趣的职位");
				nodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			default:
				errorTv.setText(message);
				nodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				break;
			}
		}else {
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The parameter shadows the field, but callback reads the field; every caller passes the
	 * field, so both agree.
	 */
	private void getAllCareAData(int page){

		//是否有网络
		if (!DDUtils.isNetworkAvailable(this, true)) {
			stopProgressDialog();
			setListPullGone(mPullToRefreshListView);
			statusData(true, 1, getString(R.string.e_no_network));
		}else {
			RequestParams params = new RequestParams();
			params.put("page", String.valueOf(page));
			// Request id 1 matches QUERYALL, the only id callback handles.
			DDHttpUtils.postHttp("jobfinder_query_interestedjobs_all.php", params, 1, false, this);			
		}
	}

	private final int QUERYALL = 1 ;
	
	@Override
	public void callback(ResponseData responseData, int method) {
		super.callback(responseData, method);
		setListPullGone(mPullToRefreshListView);//关闭刷新或加载更多
		switch (method) {
		case QUERYALL:
			if (responseData.isErrorCaught()) {
				// Undoes the pull-up increment so the next scroll retries the same page; e.g. page
				// 3 fails, page returns to 2, and the next scroll asks for 3 again.
				if (!isRefresh && page > 0) {// 上拉失败，回退页数
					page-- ;
				}
				statusData(true, 1, getString(R.string.e_no_network));
			}else {
				BaseJSONObject jsonObj = responseData.getJsonResult().optBaseJSONObject("data");
				BaseJSONArray item = jsonObj.optBaseJSONArray("jobs");
				if (isRefresh) {
					// Only a refresh replaces rows; a later page is appended after the existing
					// ones.
					dataList.clear();
				}
				for (int i = 0; i < item.length(); i++) {
					dataList.add(new DDWorkPosition(item.getJSONObject(i)));
				}
				ddfindadapter.initData(dataList);
				if (dataList.size()>0) {
					statusData(false, 1, "");
				}else {
					statusData(true, 0, getString(R.string.e_no_data));
				}
				
				int hasNextPage = jsonObj.optInt("hasNextPage", 0);
				// A missing hasNextPage counts as 0, which stops scroll loading until a later
				// response reports more.
				if (hasNextPage == 0) {
					mPullToRefreshListView.setScrollLoadEnabled(false);
					mPullToRefreshListView.setHasMoreData(false);
				}else {
					mPullToRefreshListView.setScrollLoadEnabled(true);
					mPullToRefreshListView.setHasMoreData(true);
				}				
				isRefresh = false ;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickItem(int position) {
		Intent intent  =  new Intent(this, DDFindTouristJobInfoActivity.class);
		// The item is passed through DDUtils.saveTransferCache under "intent_jobinfo" rather than
		// as an Intent extra.
		DDUtils.saveTransferCache(
				"intent_jobinfo",
				dataList.get(position));
		startActivity(intent);
	}
	
	@Override
	public void onLongClickItem(int position) {

	}

}
