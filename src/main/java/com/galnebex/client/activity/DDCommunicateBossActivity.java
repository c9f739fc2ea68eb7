/*
 * Lists the jobs returned by DDUtils.getDDWorkPositionList() and lets the user open or delete
 * them. The list is rebuilt with a new adapter on every onResume, so changes made on other screens
 * show up when the user comes back. A long press saves the row index and asks for confirmation,
 * and the positive button deletes that job by id and reloads the list.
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
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDFindAdapter;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

/**
 *与老板沟通
 */
public class DDCommunicateBossActivity extends BaseActivity implements  DDFindAdapter.DDOnClickSelectItemListener {
	private TextView errorTv;
	private LinearLayout nodataLayout;
	private ListView mListView;
	private ArrayList<DDWorkPosition> dataList;
	/**
	 * Index of the row long-pressed last; selectCheckPositiveButton reads it to find the job to
	 * delete.
	 */
	private int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_communicateboss);
		errorTv=(TextView) findViewById(R.id.errorTextView);
		nodataLayout=(LinearLayout)findViewById(R.id.noDataLayout);
		init();
	}

	private void init(){
		getTopView();
		mCenter.setText(R.string.title_communicate_boss);
		dataList=new ArrayList<DDWorkPosition>();
		PullToRefreshListView mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.mlistview);
		mPullToRefreshListView.setPullLoadEnabled(false);
		// Pulling is turned off, so the refresh listener below never has work to do.
		mPullToRefreshListView.setPullRefreshEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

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
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initData(){
		// Replaces the list each time, so dataList and the adapter always match the data source
		// after a reload.
		dataList= (ArrayList<DDWorkPosition>) DDUtils.getDDWorkPositionList();
		DDFindAdapter ddfindadapter=new DDFindAdapter(this,dataList,true);
		ddfindadapter.setDDOnClickSelectItemListener(this);
		mListView.setAdapter(ddfindadapter);
		ddfindadapter.notifyDataSetChanged();
		if(dataList.size()>0){
			statusData(false,0,"");
		}else{
			// Type 0 shows the no-data layout with its fixed message and hides the list; msg is
			// not used for that type.
			statusData(true,0,"");
		}
	}
	private void statusData(boolean isError,int type,String msg){
		if(isError){
			switch (type){
				case 0:
					errorTv.setText(R.string.no_communicate_boss);
					nodataLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					break;
				// For types other than 0, the list stays visible and the text shows msg.
				default:
					errorTv.setText(msg);
					nodataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					break;
			}
		}else{
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickItem(int position) {
		Intent intent=new Intent(this,DDFindTouristJobInfoActivity.class);
		DDUtils.saveTransferCache("intent_jobinfo",dataList.get(position));
		startActivity(intent);
	}

	@Override
	public void onLongClickItem(int position) {
		this.position=position;
		showDialog("选择","是否删除该条数据？");
	}

	@Override
	public void selectCheckPositiveButton() {
		super.selectCheckPositiveButton();
		// The job is looked up by the saved index before initData swaps dataList, so the id
		// matches the row that was pressed.
		DDUtils.deleteDDWorkPosition(dataList.get(position).getJobid());
		initData();
	}
}
