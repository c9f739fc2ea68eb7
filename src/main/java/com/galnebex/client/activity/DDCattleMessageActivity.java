/*
 * Shows notifications in pages from jobfinder_query_notifications.php, filtered by a type chosen
 * in a drop-down popup. Two request ids share callback. Id 0 loads a page of notifications into
 * dataList. Id 1 marks a tapped notification read, after which its row is removed and the job
 * detail screen opens. The fields type, page and isRefresh describe the pending list request, and
 * position remembers which row the read request belongs to, so each must be set before the
 * matching call is sent.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDCattleMessageAdapter;
import com.galnebex.client.bean.DDMessage;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.dialog.MessagePop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DDCattleMessageActivity extends BaseActivity implements DDCattleMessageAdapter.DDOnClickSelectItemListener {

	private PullToRefreshListView mPullToRefreshListView ;
	
    private RelativeLayout mTopLayout;
    
    private TextView mErrorTv,	mMsgTypeTv ;
    /**
     * Popup choices, each pairing a type id sent to the server with its label; "3" is the type
     * used when the screen starts.
     */
    private List<DDValue> msgList ;
    
	private List<DDMessage> dataList ;
	private DDCattleMessageAdapter ddcattlemessageadapter ;
	
	/**
	 * Zero-based page of the last list request; pull-up increments it, and a failed pull-up
	 * decrements it in callback.
	 */
	private int page = 0 ;
	/**
	 * Read when the mark-read response arrives; a second tap before then points it at the newer
	 * row.
	 */
	private int position = 0 ; // 当前点击的消息位置
	private boolean isRefresh = false ;
	
	/**
	 * Filter sent with every list request; set to "3" in initView and changed afterwards only by
	 * the popup listener.
	 */
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_cattlemessage);
		initView();
	}
	
    private void initView() {
    	
		findViewById(R.id.arrowLayout).setOnClickListener(this);
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout_msg);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);
		
        RelativeLayout mMsgTypeLayout = (RelativeLayout) findViewById(R.id.setmsgtype_layout) ;
        mMsgTypeTv = (TextView) findViewById(R.id.setmsgtype_tv);
        mMsgTypeLayout.setOnClickListener(this);
        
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
					setListPullGone(mPullToRefreshListView);
				}else {
					page = 0 ;
					isRefresh = true ;
					getHttpForLook();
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
					page++ ;
					getHttpForLook();
				}	
			}
			
		});
		
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		
		msgList = new ArrayList<DDValue>() ;
		msgList.add(new DDValue("3","全部通知"));
		msgList.add(new DDValue("2","新发布的职位"));
		msgList.add(new DDValue("0","查看过我的微简历"));
		msgList.add(new DDValue("1","对我的微简历感兴趣"));
		
		dataList = new ArrayList<DDMessage>() ;
		ddcattlemessageadapter = new DDCattleMessageAdapter(this, dataList) ;
		mListView.setAdapter(ddcattlemessageadapter);
		ddcattlemessageadapter.setDDOnClickSelectItemListener(this);

		// The first load is sent from initView, not onResume, so returning to this screen does not
		// reload the list.
		type = "3" ;
		page = 0 ;
		isRefresh = true ;
		startProgressDialog();
		getHttpForLook();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.arrowLayout:
			finish();
			break;
		case R.id.setmsgtype_layout:
			initPopupWindowView() ;
			break;
		default:
			break;
		}
	}
    
    private void getHttpForLook(){
    	//是否有网络
		if (!DDUtils.isNetworkAvailable(this, true)) {
			setListPullGone(mPullToRefreshListView);
			statusData(true, getString(R.string.e_no_network));
		}else {
			RequestParams params = new RequestParams();
			params.put("type", String.valueOf(type));
		    params.put("page", String.valueOf(page));
		    DDHttpUtils.postHttp("jobfinder_query_notifications.php", params, 0, this);
		}
    }

	/**
	 * 请求返回
	 */
	@Override
	public void callback(ResponseData responseData, int method) {
		super.callback(responseData, method);
		setListPullGone(mPullToRefreshListView);//关闭刷新或加载更多
		if (responseData.isErrorCaught()) {
			// Only a failed pull-up rolls back the page; e.g. loading page 2 fails, page returns
			// to 1, and the next scroll asks for 2 again. A failed mark-read leaves its row in
			// place.
			if (method == 0 && !isRefresh && page > 0) {// 上拉失败，回退页数
				page-- ;
			}
			statusData(true, responseData.getErrorMessage());
			showToast(responseData.getErrorMessage());
		}else {
			switch (method) {
			case 0:
				BaseJSONObject jsonObj = responseData.getJsonResult().optBaseJSONObject("data");
				BaseJSONArray item = jsonObj.optBaseJSONArray("notifications");
				// A refresh replaces the rows; otherwise the new page is appended.
				if (isRefresh) {
					dataList.clear();
				}
				for (int i = 0; i < item.length(); i++) {
					dataList.add(new DDMessage(item.getJSONObject(i)));
				}
				ddcattlemessageadapter.initData(dataList);
				if (dataList.size()>0) {
					statusData(false, "");
				}else{
					statusData(true, getString(R.string.e_no_data));
				}
				
				int hasNextPage = jsonObj.optInt("hasNextPage", 0);
				// A missing hasNextPage counts as 0 and turns off scroll loading.
				if (hasNextPage == 0) {
					mPullToRefreshListView.setScrollLoadEnabled(false);
					mPullToRefreshListView.setHasMoreData(false);
				}else {
					mPullToRefreshListView.setScrollLoadEnabled(true);
					mPullToRefreshListView.setHasMoreData(true);
				}				
				isRefresh = false ;
				break;
			case 1:
				// The job id is read before the row is removed, because removal shifts later rows
				// down and position would then name the next one.
				String jobId = dataList.get(position).getJobid() ;
				dataList.remove(position) ;
				ddcattlemessageadapter.initData(dataList);
				if (dataList.size()>0) {
					statusData(false, "");
				}else{
					statusData(true, getString(R.string.e_no_data));
				}
				
				Intent intent = new Intent(this, DDFindTouristJobInfoActivity.class);
				intent.putExtra("job_id", jobId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Only toggles the error text; the list stays visible either way.
	 */
	private void statusData(boolean flag, String message){
		if (flag) {
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(message) ;
		}else {
			mErrorTv.setVisibility(View.GONE);
		}
	}
	
	private MessagePop messagepop ;
	private void initPopupWindowView() {
		/**** 初始化PopupWindow *******/
		messagepop = new MessagePop(this, msgList, finderItemClick, this, type);
		// Shifts the popup right by one tenth of the screen width in pixels; e.g. a 1080 px wide
		// screen gives 108 px. A new MessagePop is built on every open and given the current type.
		messagepop.showAsDropDown(mTopLayout,
				DisplayUtil.getDisplayPxWidth(mContext)/10, 0);
    }
	
	private final AdapterView.OnItemClickListener finderItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
			messagepop.dismiss();// 隐藏
			// This position is the popup's index into msgList and shadows the field that tracks
			// the tapped notification.
			DDValue ddvalue = msgList.get(position);
			// Switching the filter starts over from page 0 and replaces the current rows.
			isRefresh = true ;
			page = 0 ;
			mMsgTypeTv.setText(ddvalue.getValue());
			
			startProgressDialog();
			type = ddvalue.getId() ;
			getHttpForLook();
		}
	};

	@Override
	public void OnDDOclickItem(int position) {
		// Only records the row and sends the read request with id 1; removal and navigation wait
		// for callback.
		this.position = position ;
		DDMessage ddmessage = dataList.get(position) ;
		startProgressDialog();
		 
		RequestParams params = new RequestParams();
		params.put("notificationid", ddmessage.getNotificationid());
		DDHttpUtils.postHttp("jobfinder_set_notification_read.php", params, 1, this);
	}
}
