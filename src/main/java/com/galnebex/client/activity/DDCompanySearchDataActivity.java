/*
 * Shows the companies the server finds for a search term taken from the intent extra, loaded page
 * by page. initView sets up the pull-to-refresh list and sends the first request. Pull-down resets
 * page to 0 and pull-up raises it, and every request goes through netWorkRequests to callback with
 * tag 0. callback uses page alone to decide whether the reply replaces homePageList or is added to
 * it, since there is no separate refresh flag. Tapping a row opens that company's page by its
 * employer id.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.CompanyListAdapter;
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.bean.CompanyListBean;
import com.galnebex.client.bean.TinyHomePageBean;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 数据列表
 */
public class DDCompanySearchDataActivity extends BaseActivity implements DDTouristCattleAdapter.DDOnClickSelectItemListener {

    private CompanyListAdapter companyListAdapter;
    private TextView mErrorTv;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Page number shared by the pull listeners and callback. A value of 0 means callback clears
     * the list before adding the reply's companies.
     */
    private int page = 0;
    private String searchStr = "";

    private List<TinyHomePageBean> homePageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_company_search_data);
        if (getIntent().hasExtra("intent_ddcattlesearchdata_str")) {
            searchStr = getIntent().getExtras().getString("intent_ddcattlesearchdata_str");
        }
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText(searchStr);
        mErrorTv = (TextView) findViewById(R.id.errorTextView);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                } else {
                    // Setting page to 0 is the only signal that makes callback replace the rows.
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
                    // Raised before the request; callback lowers it again if the request fails.
                    page++;
                    netWorkRequests();
                }
            }
        });
        ListView mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        homePageList = new ArrayList<>();
        companyListAdapter = new CompanyListAdapter(this, homePageList);
        mListView.setAdapter(companyListAdapter);
        // Row taps go through this ListView listener, not through the adapter callbacks
        // onClickItem and onLongClickItem.
        mListView.setOnItemClickListener(onItemClickListener);
        netWorkRequests();
    }

    private void netWorkRequests() {
        if (!DDUtils.isNetworkAvailable()) {
            setListPullGone(mPullToRefreshListView);
            statusData(true, getString(R.string.e_no_network));
        } else {
            // A progress dialog is started before the request is sent.
            startProgressDialog();
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            params.put("company", searchStr);
            // The request also sends the user's mobile number and the stored password hash from
            // PreferencesUtils.
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("hashedpasword", PreferencesUtils.getHashedPassword());
            DDHttpUtils.postHttp("jobfinder_query_company_search.php", params, 0, DDCompanySearchDataActivity.this);
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        setListPullGone(mPullToRefreshListView);
        if (data.isErrorCaught()) {
            // Any failure with page above 0 rolls back one page, including a pull-down reply,
            // which is always at page 0 and so stays there. For example, a failed pull-up from 1
            // to 2 returns page to 1.
            if (page > 0) {// 上拉失败，回退页数
                page--;
            }
            statusData(true, data.getErrorMessage());
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    Gson gson = new Gson();
                    // Gson maps the whole data object onto CompanyListBean, whose getData() gives
                    // the company rows added below.
                    CompanyListBean companyListBean = gson.fromJson(baseJSONObject.toString(), CompanyListBean.class);
                    // Page 0 means a first load or a pull-down, so the old rows are replaced; any
                    // later page is added after them.
                    if (page == 0) {
                        homePageList.clear();
                    }
                    homePageList.addAll(companyListBean.getData());
                    companyListAdapter.setData(homePageList);
                    if (homePageList.size() > 0) {
                        statusData(false, "");
                    } else {
                        statusData(true, getString(R.string.e_no_data));
                    }
                    // hasNextPage defaults to 0 when missing. Any non-zero value turns on scroll
                    // loading for the next pull-up.
                    int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
                    mPullToRefreshListView.setScrollLoadEnabled(hasNextPage == 0 ? false : true);
                    mPullToRefreshListView.setHasMoreData(hasNextPage == 0 ? false : true);
                    break;
            }
        }
    }

    @Override
    public void onClickItem(int position) {
    }

    @Override
    public void onLongClickItem(int position) {

    }

    private void statusData(boolean isError, String msg) {
        if (isError) {
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(msg);
        } else {
            mErrorTv.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(DDCompanySearchDataActivity.this, DDBossWzyNewActivity.class);
            // The employer id of the tapped row goes to DDBossWzyNewActivity as the employer_id
            // extra.
            i.putExtra("employer_id", homePageList.get(position).getEmployer_id());
            startActivity(i);
        }
    };


}
