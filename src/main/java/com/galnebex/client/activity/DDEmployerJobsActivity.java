/*
 * Lists an employer's job postings page by page and opens the detail screen for a tapped job. The
 * employer id comes from the "userid" extra; without it the screen finishes at once.
 * netWorkRequests sends the current page with request tag 10. callback then appends the returned
 * rows to dataList, or replaces them after a pull-down refresh; the adapter shares this list. The
 * pull listeners set page and isRefresh before each request, and callback reads both again when
 * the response arrives.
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
import com.galnebex.client.adapter.DDEmployerJobsAdapter;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

public class DDEmployerJobsActivity extends BaseActivity implements DDEmployerJobsAdapter.OnSelectJobListenter {
    private static final String TAG = "DDEmployerJobsActivity";
    private String employerId;
    private LinearLayout mNoDataLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TextView mErrorTv;
    private DDTouristCattle ddtouristcattle;
    /**
     * Same list instance the adapter was built with. callback changes it and then passes it back
     * through initData.
     */
    private ArrayList<DDWorkPosition> dataList;
    private DDEmployerJobsAdapter adapter;
    /**
     * Zero-based page index sent to the server. Pull-down resets it to 0 and pull-up advances it.
     */
    private int page = 0;
    /**
     * Set by pull-down and cleared by pull-up or by a successful list response. It tells callback
     * to drop the old rows first.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd_employer_jobs);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            employerId = b.getString("userid", "");
            if (DDStringUtils.isNull(employerId)) {
                // finish() only schedules the close, so the log line after it still runs. initView
                // is skipped, so no request is sent.
                finish();
                DDLog.e(TAG, "No employerId");
            } else {
                initView();
            }
        } else {
            finish();
            DDLog.e(TAG, "No extras");
        }
    }

    private void initView() {
        getTopView();
        mCenter.setText("选择职位");

        mNoDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        mErrorTv = (TextView) findViewById(R.id.errorTextView);

        //公共刷新控件初始化
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        // Load-more starts off; callback turns it on only when the response reports another page.
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    // Without a network the pull is just ended, and page and isRefresh stay
                    // unchanged.
                    setListPullGone(mPullToRefreshListView);
                } else {
                    isRefresh = true;
                    page = 0;
                    netWorkRequests();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                } else {
                    isRefresh = false;
                    // The page is advanced before the request, and callback steps it back if this
                    // request fails.
                    page++;
                    netWorkRequests();
                }
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);

        dataList = new ArrayList<>();
        adapter = new DDEmployerJobsAdapter(this, dataList);
        adapter.setOnSelectJobListenter(this);
        mListView.setAdapter(adapter);

        // The first load runs with page 0 and isRefresh false, so its rows are appended to the
        // still-empty list.
        startProgressDialog();
        netWorkRequests();
    }

    private void netWorkRequests() {
        // With no network, statusData gets code 1. That sets the error text but keeps the list
        // visible instead of showing the no-data layout.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            setListPullGone(mPullToRefreshListView);
            statusData(true, 1, getString(R.string.e_no_network));
        } else {
            RequestParams params = new RequestParams();
            params.put("employer_id", employerId);
            params.put("page", String.valueOf(page));
            DDHttpUtils.getHttp("jobfinder_query_employerjobs.php", params, 10, this);
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Called before the error check so it runs for both successful and failed responses.
        setListPullGone(mPullToRefreshListView);
        if (data.isErrorCaught()) {
            // Rolls back a failed pull-up so the next pull-up asks for the same page again. For
            // example, page 2 failing leaves page at 1, and the retry requests 2. Refreshes and
            // page 0 are left alone.
            if (tag == 10 && !isRefresh && page > 0) page--;
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 10:
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("jobs");
                    // A refresh replaces the rows and a load-more appends them. The first load
                    // appends into the empty list.
                    if (isRefresh) dataList.clear();
                    for (int i = 0; i < baseJSONArray.length(); i++) {
                        dataList.add(new DDWorkPosition(baseJSONArray.getJSONObject(i)));
                    }
                    adapter.initData(dataList);
                    // An empty list after this response switches to the no-data layout through
                    // code 0.
                    if (dataList.size() > 0) {
                        statusData(false, 1, "");
                    } else {
                        statusData(true, 0, getString(R.string.e_no_data));
                    }
                    // A missing hasNextPage counts as 0, so load-more stays off unless the server
                    // sends a non-zero value.
                    int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
                    mPullToRefreshListView.setScrollLoadEnabled(hasNextPage != 0);
                    mPullToRefreshListView.setHasMoreData(hasNextPage != 0);
                    isRefresh = false;
                    break;
            }
        }
    }

    @Override
    public void selectJob(int position) {
        // position indexes dataList directly, so it must come from the adapter built on this same
        // list.
        DDWorkPosition ddEmployerJobs = dataList.get(position);
        if (ddEmployerJobs != null) {
            Intent intent = new Intent(this, DDFindTouristJobInfoActivity.class);
            // The job is handed over through the transfer cache under "intent_jobinfo" rather than
            // as an intent extra.
            DDUtils.saveTransferCache("intent_jobinfo", ddEmployerJobs);
            startActivity(intent);
        }
    }

    /**
     * With isError false, the list is shown. With isError true and code 0, the no-jobs text and
     * no-data layout replace the list. Any other code only puts msg in the error text, keeping the
     * list shown and that layout hidden.
     */
    private void statusData(boolean isError, int code, String msg) {
        if (isError) {
            switch (code) {
                case 0://获取不到数据
                    mErrorTv.setText(R.string.no_employer_jobs);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    mErrorTv.setText(msg);
                    mNoDataLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
