/*
 * Lets an employer pick one of their own job postings before opening a private chat with a job
 * seeker passed in through the transfer cache under "intent_niureninfo". Jobs are fetched page by
 * page from "jobfinder_query_employerjobs.php" with the stored user id. Pull-down resets to page 0
 * and replaces the list, and scrolling to the end requests the next page and appends it. The
 * hasNextPage flag in each reply turns scroll loading on or off. Choosing a job stores the job
 * seeker, the job details and the chat partner's name and avatar through DDUtils, then starts a
 * RongIM private chat.
 */
package com.galnebex.client.activity;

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
import com.galnebex.client.adapter.DDSelectJobForTalkAdapter;
import com.galnebex.client.bean.DDEmployerJobs;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/** 牛人对话的时候，选择职位 */
public class DDSelectJobForTalkActivity extends BaseActivity implements DDSelectJobForTalkAdapter.OnSelectJobListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private DDSelectJobForTalkAdapter adapter;
    private ArrayList<DDEmployerJobs> dataList;
    /**
     * The job seeker read from the transfer cache in onCreate; used to build the chat target id
     * and the chat name.
     */
    private DDTouristCattle ddtouristcattle;
    private LinearLayout mNoDataLayout;
    private TextView mErrorTv;
    /**
     * Zero-based page index sent with each request; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 0;
    /**
     * Read by callback to decide whether to clear the list, and reset to false after each
     * successful reply.
     */
    private boolean isRefresh = false;// true 下拉刷新 false 上拉加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_selectniurenjob);
        ddtouristcattle = (DDTouristCattle) DDUtils.getTransferCache("intent_niureninfo");
        // finish() does not return from onCreate, so the cache removal and initView below still
        // run.
        if (ddtouristcattle == null) {
            finish();
        }
        // Removed right after reading, so the job seeker lives on only in this field.
        DDUtils.removeTransferCache("intent_niureninfo");
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("选择职位");
        mNoDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        mErrorTv = (TextView) findViewById(R.id.errorTextView);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        // Together with the next three calls: the pull-up gesture is off, pull-down is on, and
        // loading by scrolling to the end is on, but no further data is assumed until a reply
        // reports hasNextPage.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the indicator is just closed; page and isRefresh stay unchanged.
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                } else {
                    isRefresh = true;
                    page = 0;
                    netWorkRequests();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                } else {
                    isRefresh = false;
                    // The page is advanced before the request; callback subtracts it again on an
                    // error, so the next attempt asks for the same page.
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
        adapter = new DDSelectJobForTalkAdapter(this, dataList);
        adapter.setOnSelectJobListenter(this);
        mListView.setAdapter(adapter);

        //初始化执行网络请求
        startProgressDialog();
        // The first load keeps isRefresh false and page 0, so its rows are appended to the empty
        // list.
        netWorkRequests();

    }

    private void netWorkRequests(){
        // With no network the indicator is closed and the message set through statusData with type
        // 1, which keeps the list visible.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            setListPullGone(mPullToRefreshListView);
            statusData(true, 1, getString(R.string.e_no_network));
        } else {
            RequestParams params = new RequestParams();
            // The current user's id is sent as employer_id, and the page as a string, e.g. "0" for
            // the first page.
            params.put("employer_id",PreferencesUtils.getUserId());
            params.put("page",String.valueOf(page));
            DDHttpUtils.getHttp("jobfinder_query_employerjobs.php", params, 10, this);
        }
    }


    @Override
    public void callback(ResponseData response, int tag) {
        super.callback(response, tag);
        // The indicator is closed on every reply, success or error, before anything else.
        setListPullGone(mPullToRefreshListView);
        if (response.isErrorCaught()) {
            // Only a failed load-more rolls back; for example a failing page 2 goes back to 1,
            // while a failed refresh leaves page at 0.
            if (!isRefresh && page > 0) {// 上拉失败，回退页数
                page--;
            }
            showToast(response.getErrorMessage());
        } else {
            switch (tag) {
                case 10://查询职位列表
                    BaseJSONObject baseJSONObject = response.getJsonResult().optBaseJSONObject("data");
                    BaseJSONArray array = baseJSONObject.optBaseJSONArray("jobs");
                    if (isRefresh) {
                        // A refresh replaces the list; a load-more appends the new page after the
                        // rows already shown.
                        dataList.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        DDEmployerJobs ddemployerjobs = new DDEmployerJobs(array.getJSONObject(i));
                        dataList.add(ddemployerjobs);
                    }
                    adapter.initData(dataList);
                    if (dataList.size() > 0) {
                        statusData(false, 1, "");//有数据
                    } else {
                        statusData(true, 0, getString(R.string.e_no_data));//没有相关的数据
                    }
                    // A missing flag counts as 0; any nonzero value enables scroll loading and
                    // marks more data, and 0 turns both off.
                    int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
                    mPullToRefreshListView.setScrollLoadEnabled(hasNextPage == 0 ? false : true);
                    mPullToRefreshListView.setHasMoreData(hasNextPage == 0 ? false : true);
                    // Reset so the next reply appends unless another pull-down sets it again.
                    isRefresh = false;
                    break;

            }
        }
    }


    @Override
    public void selectJob(int position) {
        // Nothing happens when RongIM returns no instance.
        if (RongIM.getInstance() != null){
            // 保存 选择的牛人信息
            DDUtils.insertDDTouristCattle(ddtouristcattle);
            // 保存投递职位信息
            DDEmployerJobs ddEmployerJobs = dataList.get(position);
            if (ddEmployerJobs != null){
                // The chat target id is the seeker's user id with "_jobfinder" appended, e.g. user
                // 42 becomes "42_jobfinder"; the same id goes into the job record and the user
                // info so both match the chat.
                String userID = ddtouristcattle.getUserid()+"_jobfinder" ;
                //保存约牛信息，发消息的时候需要 发送的confirm信息
                DDWorkPosition ddworkposition = new DDWorkPosition();
                ddworkposition.setJobid(ddEmployerJobs.getJobid());
                ddworkposition.setUserid(userID);
                ddworkposition.setSalary(ddEmployerJobs.getSalary());
                ddworkposition.setJobtitle(ddEmployerJobs.getJobtitle());
                ddworkposition.setCity(ddEmployerJobs.getCity());
                ddworkposition.setExperience(ddEmployerJobs.getExperience());
                ddworkposition.setEdu(ddEmployerJobs.getEdu());
                ddworkposition.setLogo(ddEmployerJobs.getLogo());
                ddworkposition.setEmployername(ddEmployerJobs.getEmployername());
                ddworkposition.setPosition(ddEmployerJobs.getPosition());
                ddworkposition.setCompanyfullname(ddEmployerJobs.getCompanyfullname());
                ddworkposition.setCompanyaddress(ddEmployerJobs.getCompanyaddress());
                // The job details are saved before the chat opens, for the confirm message
                // mentioned above.
                DDUtils.insertDDGouTongJob(ddworkposition);
                // 牛人ID 加入名字 头像
                DDUtils.insertDDUserInfo(new DDUserInfoIM(userID,ddtouristcattle.getName(), DDUtils.getLogoImgUrl(ddtouristcattle.getLogo())));
                RongIM.getInstance().startPrivateChat(this, userID, ddtouristcattle.getName());
            }
        }
    }

    /**
     * With an error, type 0 shows the no-jobs text and the empty layout and hides the list, while
     * any other type only sets the message and keeps the list visible; without an error the list
     * is shown and the empty layout hidden.
     */
    private void statusData(boolean isError, int type, String msg) {
        if (isError) {
            switch (type) {
                case 0:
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
