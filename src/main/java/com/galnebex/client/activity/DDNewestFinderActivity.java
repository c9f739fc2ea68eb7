/*
 * Shows a paged list of DDTouristCattle entries requested with order "latest". Pulling down
 * reloads from page 0, and scrolling to the end loads the next page. Startup and both gestures go
 * through loadData. Every response comes back through callback, which appends to or replaces
 * dataList, switches between the list and the no-data layout, and turns further paging on or off
 * from the server's hasNextPage value. The page and isRefresh fields are shared between the
 * gesture handlers and callback, so callback acts on the values set before the request went out.
 * When the launching intent has TYPE 1, a separate visit request is also posted at startup, and
 * its success is ignored.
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
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * 最新牛人
 */
public class DDNewestFinderActivity extends BaseActivity implements DDTouristCattleAdapter.DDOnClickSelectItemListener{
	/**
	 * Tags passed to postHttp and handed back as the tag argument of callback, which uses them to
	 * tell the list response from the visit response.
	 */
	private final int REQUEST_FINDER_LIST = 0;//牛人列表
	private final int REQUEST_LAST_FINDER = 1;//最新牛人统计
	
	private PullToRefreshListView mPullToRefreshListView;//下拉刷新
	private ListView mListView;//列表
	private LinearLayout mNoDataLayout;//无数据提示布局
	private TextView mErrorTv;//没数据提示
	/**
	 * Zero-based page sent to the server. It is reset to 0 on pull-down, incremented on pull-up
	 * and stepped back in callback when that load fails.
	 */
	private int page = 0;//页数
	/**
	 * When true, a successful list response replaces dataList instead of appending to it. Callback
	 * sets it back to false after each successful list response.
	 */
	private boolean isRefresh;//true刷新 false加载
	private ArrayList<DDTouristCattle> dataList;
	private DDTouristCattleAdapter ddtouristcattleadapter;
	/**
	 * TYPE	type	int 	type = 1 时提交本次访问记录到服务器
	 */
	private int type=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newest_finder);
		getTopView();
		mCenter.setText("最新牛人");
		// A missing extra yields -1, so lookNewFinder posts nothing unless the launcher passed
		// TYPE 1.
		type = getIntent().getIntExtra("TYPE", -1);
		initView();
	}
	
	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.mlistview);
		mNoDataLayout = (LinearLayout)findViewById(R.id.noDataLayout);
		mErrorTv = (TextView)findViewById(R.id.errorTextView);
		
		// Paging works by scrolling to the end rather than by pulling up. hasMoreData starts false
		// and is turned on only when a list response reports hasNextPage.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offline, the gesture is ended without touching page or isRefresh, so no request
				// is sent.
				if (!DDUtils.isNetworkAvailable()) {
					setListPullGone(mPullToRefreshListView);
				} else {
					isRefresh = true;
					page = 0;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!DDUtils.isNetworkAvailable()) {
					setListPullGone(mPullToRefreshListView);
				} else {
					isRefresh = false;
					// Example: with page 1 loaded, this asks for page 2. If that request fails,
					// callback steps page back to 1, so the next pull-up asks for page 2 again.
					page++;
					loadData();
				}
			}

		});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		dataList=new ArrayList<DDTouristCattle>();
		ddtouristcattleadapter=new DDTouristCattleAdapter(this, dataList);
		ddtouristcattleadapter.setDDOnClickSelectItemListener(this);
		mListView.setAdapter(ddtouristcattleadapter);
		// The first load runs with isRefresh still false and page 0. Since dataList is empty,
		// appending gives the same result as a refresh.
		loadData();
		
		// Posted right after the list request, so both can be in flight at once; callback tells
		// their responses apart by tag.
		lookNewFinder();
	}
	
	/**
	 * 
	*方法描述：获得最新牛人列表
	 */
	private void loadData(){
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("mobile", PreferencesUtils.getMobilePhone());
		params.put("job_id", PreferencesUtils.getJobId());
		params.put("order", "latest");
		DDHttpUtils.postHttp("employer_discover_jobfinders_order.php", params, REQUEST_FINDER_LIST, this);
	}
	
	/**
	 * 
	*方法描述：访问最新牛人提交
	 */
	private void lookNewFinder(){
		if(type==1){//提交本次访问记录到服务器
			startProgressDialog();
			RequestParams requestParams=new RequestParams();
			requestParams.put("type", "view");
			DDHttpUtils.postHttp("employer_add_activeness.php", requestParams, REQUEST_LAST_FINDER, this);
		}
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		
		// Runs for every response of either tag, before the error and success branches.
		setListPullGone(mPullToRefreshListView);
		if (data.isErrorCaught()){
			if (tag == REQUEST_FINDER_LIST && !isRefresh && page > 0) {// 上拉失败，回退页数
				page--;
			}
			// For this one server message on the list request, the no-data layout shows the
			// message only when nothing is listed yet, and no toast appears. Every other error is
			// toasted, and for the list request it also fills an empty screen.
			if(tag==REQUEST_FINDER_LIST&&data.getErrorMessage().trim().equals("无效操作！")){//无效操作时界面表现为无数据界面
				if (dataList.isEmpty()) {
					statusData(true, 0, data.getErrorMessage());
				}
			}else{
				if (tag == REQUEST_FINDER_LIST && dataList.isEmpty()) {
					statusData(true, 1, data.getErrorMessage());
				}
				showToast(data.getErrorMessage());
			}
		}else{
			switch (tag) {
			case REQUEST_FINDER_LIST:
				// Expects data.jobfinders in the result. Each item is wrapped in a
				// DDTouristCattle, and the same dataList is then handed back to the adapter.
				BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
				BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("jobfinders");
				if (isRefresh) {
					dataList.clear();
				}
				for (int i=0; i<baseJSONArray.length();i++) {
					dataList.add(new DDTouristCattle(baseJSONArray.getJSONObject(i)));
				}
				ddtouristcattleadapter.initData(dataList);
				
				if (dataList.size() > 0) {
					statusData(false, 1, "");
				} else {
					statusData(true, 0, getString(R.string.e_no_data));
				}
				
				// A missing hasNextPage counts as 0, which stops scroll loading; any non-zero
				// value turns it on.
				int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
				mPullToRefreshListView.setScrollLoadEnabled(hasNextPage == 0 ? false : true);
				mPullToRefreshListView.setHasMoreData(hasNextPage == 0 ? false : true);
				
				isRefresh = false;
				break;
			// A successful visit record needs no change to the screen.
			case REQUEST_LAST_FINDER://最新牛人提交访问
				
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * 
	*方法描述：根据情况显示无数据页面或者列表
	 */
	private void statusData(boolean isError, int errorCode, String errorMessage) {
		if (isError) {
			mErrorTv.setText(errorMessage);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickItem(int position) {
		Intent intent=new Intent(this,DDTouristCattleInfoActivity.class);
		intent.putExtra("isFromNewestFinder", true);
		// position indexes dataList directly, so it relies on the adapter listing dataList in the
		// same order. The detail screen receives the user id, the name and a flag saying it was
		// opened from this list.
		intent.putExtra("intent_jobfinder_id", dataList.get(position).getUserid());
		intent.putExtra("intent_jobfinder_name", dataList.get(position).getName());
		startActivity(intent);
	}

	@Override
	public void onLongClickItem(int position) {
		
	}
}
