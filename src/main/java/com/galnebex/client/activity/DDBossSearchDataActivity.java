/*
 * Shows a paged, pull-to-refresh list of job seekers that match a search string passed in the
 * starting intent. onCreate reads that string and initView wires the list and fires the first
 * request. A pull-down resets page to 0 and sets isRefresh so callback replaces the list, while a
 * pull-up advances page so callback appends to it. callback parses the "jobfinders" array, feeds
 * the shared dataList to the adapter, toggles the error text and turns scroll loading on or off
 * from "hasNextPage". Tapping a row opens the detail screen with that seeker's id and name.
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
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * 老板搜求职者
 *
 */
public class DDBossSearchDataActivity extends BaseActivity implements DDTouristCattleAdapter.DDOnClickSelectItemListener {
    /**
     * Zero-based page sent to the server; pull-up advances it and a failed pull-up rolls it back.
     */
    private int page = 0;
    /**
     * True only from a pull-down until its response; callback uses it to decide between clearing
     * the list and appending.
     */
    private boolean isRefresh=false;
    private TextView mErrorTv;// 错误提示
    /**
     * Stays empty when the intent lacks the extra; it is then both the title and the search value
     * sent.
     */
    private String searchStr="";
    private PullToRefreshListView mPullToRefreshListView;
    private ArrayList<DDTouristCattle> dataList;
    private DDTouristCattleAdapter ddworkpositionadapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_cattlesearchdata);
		if (getIntent().hasExtra("intent_ddcattlesearchdata_str")) {
			searchStr = getIntent().getExtras().getString("intent_ddcattlesearchdata_str");
		}
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		getTopView();
		mCenter.setText(searchStr);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
	    // Manual pull-up is off; more pages load only through scroll loading, which callback
	    // enables once the server reports a next page.
	    mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline pulls only collapse the header; page and isRefresh are left untouched.
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                }else {
                    isRefresh = true;
                    page = 0;
                    netWorkRequests();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                }else {
                    isRefresh = false;
                    // From page 0 this requests page 1; if that fails, callback steps back to 0.
                    page += 1;
                    netWorkRequests();
                }
            }
        });
	    ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
        // The adapter and the click handler index this same list, so positions stay aligned.
        dataList=new ArrayList<DDTouristCattle>();
	    ddworkpositionadapter=new DDTouristCattleAdapter(DDBossSearchDataActivity.this, dataList);
        mListView.setAdapter(ddworkpositionadapter);
        ddworkpositionadapter.setDDOnClickSelectItemListener(this);
        // First load runs with page 0 and isRefresh false; the list is empty, so appending acts as
        // a fresh fill.
        netWorkRequests();
	}
	
	/**
	 * 网络请求
	 */
	private void netWorkRequests(){
		if (!DDUtils.isNetworkAvailable()) {
			setListPullGone(mPullToRefreshListView);
			statusData(true, getString(R.string.e_no_network));
		}else {
			RequestParams params = new RequestParams();
			params.put("page", String.valueOf(page));
			params.put("search", searchStr);
			params.put("mobile", PreferencesUtils.getMobilePhone());
			// Tag 0 is the value matched in callback's switch.
			DDHttpUtils.postHttp("employer_discover_jobfinders_search.php", params, 0, this);
		}
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Refresh indicators are collapsed first on both the success and the error path.
		setListPullGone(mPullToRefreshListView);
		if (data.isErrorCaught()) {
			// Only a failed load-more is rolled back, e.g. page 2 fails and becomes 1, so the next
			// pull-up asks for 2 again.
			if (!isRefresh && page > 0) {// 上拉失败，回退页数
				page -= 1;
			}
			statusData(true, data.getErrorMessage());
			showToast(data.getErrorMessage());
		}else{
			switch (tag) {
			case 0:
				BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
				BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("jobfinders");
				// Clearing only on refresh makes pull-down replace the rows and load-more append
				// to them.
				if (isRefresh) {
					dataList.clear();
				}
                for (int i = 0; i < baseJSONArray.length(); i++) {
                    dataList.add(new DDTouristCattle(baseJSONArray.getJSONObject(i)));
                }
				ddworkpositionadapter.initData(dataList);
				// The empty-data message depends on the whole list, so an empty later page keeps
				// earlier rows visible.
				if (dataList.size() > 0) {
					statusData(false, "");
				} else {
					statusData(true, getString(R.string.e_no_data));
				}
                // A missing "hasNextPage" reads as 0, disabling scroll loading; any nonzero value
                // enables it.
                int hasNext = baseJSONObject.optInt("hasNextPage", 0);
                mPullToRefreshListView.setScrollLoadEnabled(hasNext == 0 ? false : true);
                mPullToRefreshListView.setHasMoreData(hasNext == 0 ? false : true);
                // Reset so later load-more responses append instead of clearing.
                isRefresh = false;
				break;
			default:
				break;
			}
		}
	}

    /**
     * 点击进入求职者详情
     * @param position
     */
    @Override
    public void onClickItem(int position) {
        Intent intent = new Intent(DDBossSearchDataActivity.this, DDTouristCattleInfoActivity.class);
        // position comes from the adapter built over dataList, so it indexes the same entries.
        intent.putExtra("intent_jobfinder_id", dataList.get(position).getUserid());
        intent.putExtra("intent_jobfinder_name", dataList.get(position).getName());
        startActivity(intent);
    }

    @Override
    public void onLongClickItem(int position) {

    }

	/**
	 * 设置状态
	 * @param isError
	 * @param msg
	 */
	private void statusData(boolean isError, String msg) {
		// Error mode shows msg in the text view; otherwise the view is hidden and msg is ignored.
		if (isError) {
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(msg);
		} else {
			mErrorTv.setVisibility(View.GONE);
		}
	}

}
