/*
 * Shows the employer's posted jobs in a pull-to-refresh list and keeps a current job in step with
 * it. Each return to the foreground and each pull-down posts a list query under tag 10, and
 * callback rebuilds dataList from the response. A tap opens the job's detail screen, and a long
 * press opens a shared delete dialog whose confirmation posts tag 2. After a load or a delete, the
 * first remaining job, or the string "null", is saved and sent as the current job under tag 11.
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
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDMyJobsAdapter;
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布过的职位
 */
public class MyJobsActivity extends BaseActivity implements
        DDMyJobsAdapter.DDOnClickSelectItemListener {

    private DDMyJobsAdapter mAdapter;
    private ListView mListView;
    private List<DDBossSendJob> dataList = new ArrayList<DDBossSendJob>();
    private TextView mErrorTv;
    private PullToRefreshListView mPullToRefreshListView;
    private boolean isPrepared = true;
    /**
     * Index of the last long-pressed row; the delete request and the tag 2 removal both read it,
     * so it must still name that row when the delete response arrives.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_myjobd);
        initView();
    }

    private void initView() {
        getTopView();

        marrow_tv.setOnClickListener(this);
        mCenter.setText("我发布过的职位");
        mErrorTv = (TextView) this.findViewById(R.id.errorTextView);
        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.mlistview);
        // Only pull-down refresh is enabled; the list query sends no paging parameters, so
        // load-more stays off.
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
                        // 下拉刷新方法
                        if (!DDUtils.isNetworkAvailable()) {
                            // With no network the pull indicator is just collapsed, and the error
                            // text is left unchanged.
                            setListPullGone(mPullToRefreshListView);
                        } else {
                            netWorkRequests();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });
        mListView = this.mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        mAdapter = new DDMyJobsAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        mAdapter.setDDOnClickSelectItemListener(this);
        this.findViewById(R.id.ll_addJob).setOnClickListener(this);

        startProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list whenever the screen returns to
        // the front, for example after adding a job.
        netWorkRequests();
    }

    private void netWorkRequests() {//获取数据
        // With no network statusData gets code 1, which keeps the list visible and the error text
        // hidden.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            setListPullGone(mPullToRefreshListView);
            statusData(true, 1, getString(R.string.e_no_network));
            return;
        }

        RequestParams tempParams = new RequestParams();
        DDHttpUtils.postHttp("employer_view_myself_all_jobs.php", tempParams, 10, this);//查询我发布的职位列表
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // The pull animation ends for every response, before error or tag handling.
        setListPullGone(mPullToRefreshListView);
        if (data.isErrorCaught()) {
            isPrepared = true;
            // An error message containing 无效操作 counts as no jobs: code 0 hides the list and shows
            // the fixed empty text. Other errors are also toasted.
            if (data.getErrorMessage().contains("无效操作")) {//如果返回数据中含有无效操作，显示暂未发布职位
                statusData(true, 0, null);
            } else {//其他情况显示错误信息
                statusData(true, 1, data.getErrorMessage());
                showToast(data.getErrorMessage());
            }
        } else {
            switch (tag) {
                case 2://删除职位
                    // Removes by the saved index, not by job id; deleting row 0 of three jobs
                    // makes the former row 1 the current job.
                    dataList.remove(position);
                    mAdapter.initData(dataList);
                    if (dataList.size() == 0) {
                        setCurrentJob("null");
                    } else {
                        setCurrentJob(dataList.get(0).getJobid());
                    }
                    break;
                case 10://查询我发布的职位列表
                    isPrepared = false;

                    // The list is refilled in place, and the same list object is handed to the
                    // adapter through initData.
                    dataList.clear();
                    BaseJSONArray dataArray = data.getJsonResult()
                            .optBaseJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        dataList.add(new DDBossSendJob(dataArray.getJSONObject(i)));
                    }
                    mAdapter.initData(dataList);
                    // For an empty list code 0 wins, so the e_no_data text is ignored and the
                    // fixed empty text shows instead.
                    if (dataList.size() > 0) {
                        statusData(false, 1, "");
                    } else {
                        statusData(true, 0, getString(R.string.e_no_data));
                    }

                    if (dataList.size() == 0) {
                        setCurrentJob("null");
                    } else {
                        setCurrentJob(dataList.get(0).getJobid());
                    }
                    break;
                // The reply to setting the current job needs no handling, since the id was already
                // saved locally.
                case 11://设置为当前的job
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_addJob:// 添加职位按钮
                Intent intent = new Intent(this, DDReleaseJobActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void setCurrentJob(String jobId) {
        // Saved before posting, so the stored id changes even if the request fails.
        PreferencesUtils.saveJobId(jobId);
        RequestParams requestParams = new RequestParams();
        requestParams.put("current_jobid", jobId);
        DDHttpUtils.postHttp("employer_set_current_job.php", requestParams, 11, this);
    }

    @Override
    public void onClickItem(int position) {
        Intent lookItStartJobData_intent = new Intent(this, DDBossLookJobActivity.class);
        lookItStartJobData_intent.putExtra("job_id", dataList.get(position).getJobid());
        startActivity(lookItStartJobData_intent);
    }

    private DialogRemind dialogRemind;

    @Override
    public void onLongClickItem(final int position) {
        // remember the item so the delete result removes the same one
        this.position = position;
        // The dialog is built once and reused, and its listener reads the position field rather
        // than the captured parameter, so each confirmation deletes the row from the latest long
        // press.
        if (dialogRemind == null) {
            dialogRemind = new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View v) {
                    startProgressDialog();
                    RequestParams tempParams = new RequestParams();
                    tempParams.put("job_id", dataList.get(MyJobsActivity.this.position).getJobid());
                    DDHttpUtils.postHttp("employer_delete_job.php", tempParams, 2, MyJobsActivity.this);
                }

                @Override
                public void rightOnClick(View v) {
                }
            });
            dialogRemind.setLeftBtnText(getString(R.string.all_delete));
            dialogRemind.setTitle("是否删除该职位？");
        }
        dialogRemind.show();
    }


    /**
     * 第一个参数,是否是错误页面[true 是,false 不是]
     * 第二个参数,错误code
     * 第三个参数,错误的字符串描述
     */
    private void statusData(boolean isError, int code, String msg) {
        if (isError) {
            switch (code) {
                case 0:
                    mErrorTv.setText("暂未发布职位");
                    mListView.setVisibility(View.GONE);
                    mErrorTv.setVisibility(View.VISIBLE);
                    break;
                // Any non-zero code puts msg in the error text but keeps the list shown and the
                // error text hidden, the same layout as the non-error branch.
                default:
                    mErrorTv.setText(msg);
                    mListView.setVisibility(View.VISIBLE);
                    mErrorTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            mErrorTv.setText(msg);
            mListView.setVisibility(View.VISIBLE);
            mErrorTv.setVisibility(View.GONE);
        }
    }
}
