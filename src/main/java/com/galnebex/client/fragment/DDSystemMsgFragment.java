/*
 * Shows system messages in a pull-to-refresh list with an empty or error panel, and opens a
 * message's web page when tapped. onResume and pull-down both go through refreshData, which either
 * shows the no-network state or posts a tag-0 request to an endpoint chosen by client version.
 * callback collapses the pull indicator and passes success to handleSystemMsg. handleSystemMsg
 * rebuilds dataList in place, and dataList is the list that both the adapter and the item-click
 * handler index by position.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galnebex.client.activity.DDWebActivity;
import com.galnebex.client.adapter.DDSystemMessageAdapter;
import com.galnebex.client.bean.DDSystemMessage;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

public class DDSystemMsgFragment extends BaseFragment implements DDSystemMessageAdapter.DDOnClickSelectItemListener {
	private LinearLayout nodataLayout;
	private TextView errorTv;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DDSystemMessageAdapter ddsystemmessageadapter;
	private ArrayList<DDSystemMessage> dataList;

	protected boolean isPrepared = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.dd_fragment_systemmsg, container, false);
		initView(localView);
		return localView;
	}

	public void initView(View view) {
		nodataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
		errorTv = (TextView) view.findViewById(R.id.errorTextView);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mlistview);
		// Only pull-down refresh is enabled, and the pull-up listener is empty, so no paging
		// happens.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without network a pull-down only collapses the indicator and sends no request.
				if(!DDUtils.isNetworkAvailable()){
					setListPullGone(mPullToRefreshListView);
				}else{
					refreshData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		dataList = new ArrayList<DDSystemMessage>();
		ddsystemmessageadapter = new DDSystemMessageAdapter(mActivity,dataList);
		ddsystemmessageadapter.setDDOnClickSelectItemListener(this);
		mListView.setAdapter(ddsystemmessageadapter);
		
		// The progress dialog is started once when the view is built; refreshData stops it itself
		// only on the no-network path.
		startProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * With isError false the panel is hidden. With errorCode 0 the panel shows a fixed "no
	 * messages" text, ignores the error argument and hides the list. Any other code shows the
	 * given text while leaving the list visible, so earlier messages stay on screen.
	 */
	public void statusData(boolean isError, int errorCode, String error) {
		if(isError) {
			switch(errorCode){
			case 0:
				errorTv.setText("暂无系统消息");
				nodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			default:
				errorTv.setText(error);
				nodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *刷新消息 
	 */
	public void refreshData() {
		// Without network the request is skipped and code 1 is used, so the error text appears
		// above whatever list is already shown.
		if (!DDUtils.isNetworkAvailable(getContext(),true)) {
			stopProgressDialog();
			setListPullGone(mPullToRefreshListView);
			statusData(true, 1, getString(R.string.e_no_network));
		} else {	
			requestSystemMsg();
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// The pull indicator is reset before branching, so it is collapsed after both failed and
		// successful responses.
		setListPullGone(mPullToRefreshListView);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				handleSystemMsg(data);
				break;
			default:
				break;
			}
		}
	}

	//处理系统消息
	public void handleSystemMsg(ResponseData responseData){
		// Clearing in place empties the same list the adapter and OnDDOclickItem use, so nothing
		// stale survives a new response.
		dataList.clear();
		BaseJSONObject jsonResult = responseData.getJsonResult();
		// A missing "code" defaults to 0, which is treated as failure. The message is toasted and
		// the adapter gets the cleared list, while the panel keeps its previous state.
		int code = jsonResult.optInt("code", 0);
		String msg = jsonResult.optString("msg","unknown message");
		if (code == 0) {
			showToast(msg);
			ddsystemmessageadapter.initData(dataList);
		} else {
			BaseJSONArray msgArray = jsonResult.optBaseJSONArray("data");
			for(int i = 0;i < msgArray.length();i++) {
				DDSystemMessage systemMessage = new DDSystemMessage(msgArray.getJSONObject(i));
				dataList.add(systemMessage);
			}
			// Example: a "data" array of 3 messages hides the panel. An empty array goes through
			// code 0, which hides the list and shows the fixed empty text.
			if(dataList.size()>0){
				//隐藏无数据界面
				statusData(false, 1, "");
			}else{
				//显示无数据界面
				statusData(true, 0, getString(R.string.e_no_data));
			}

			ddsystemmessageadapter.initData(dataList);
		}

	}

	/**
	 *url jobfinder_query_system_msg.php 客户端（求职者）-系统消息
	 *url employer_query_system_msg.php 用工端（雇主、hr）-系统消息
	 */
	public void requestSystemMsg(){
		RequestParams params = new RequestParams();
		String url = "jobfinder_query_system_msg.php";
		// Only version 1 selects the employer endpoint; every other value keeps the job-seeker
		// one.
		if(DDUtils.getVersionForClient() == 1){
			url = "employer_query_system_msg.php";
		}
		DDHttpUtils.postHttp(url, params, 0, this);
	}

	@Override
	public void OnDDOclickItem(int position) {
		Intent intent = new Intent(mActivity, DDWebActivity.class);
		intent.putExtra("intent_web_url", dataList.get(position).getH5());
		intent.putExtra("intent_web_title", dataList.get(position).getTitle());
		startActivity(intent);
	}

	@Override
	public void OnDDLongOclickItem(int position) {
	}

}
