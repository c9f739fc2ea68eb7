/*
 * Screen for managing job-seeker delivery settings: the search status, a resume-visibility switch
 * and the list of expected jobs. Each onResume fetches the profile (request tag 0) and the switch
 * state, and callback routes the older HTTP helper's replies by tag. When the profile has expected
 * jobs but no current one, the first job is made current on the server (tag 11), and that reply
 * triggers a refetch before the list is drawn. Picking a status from the action sheet posts it
 * (tag 1), and the label changes only once the server accepts it.
 */
package com.galnebex.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDExpectJobAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.bean.gson.DDJobfinderResumeShowState;
import com.galnebex.client.bean.gson.DDJobfinderResumeShowStateData;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;
import com.galnebex.client.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 期望职位选择 包括搜索状态和期望职位
 */
public class DDExpectJobActivity extends BaseActivity implements AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {
    private static final String TAG = "DDExpectJobActivity";
    private TextView mJobStatusTv;
    private TextView mErrorTv;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<DDJobfinderQueryProfileDataExpectedJob> dataList;
    private DDExpectJobAdapter ddexpectjobadapter;
    private ActionSheetDialog sheetDialog;
    /**
     * Options last given to getDDValueList; onClick(int) indexes into it, so it must be set before
     * the sheet can report a choice.
     */
    private List<DDValue> listJobStatu;
    /**
     * Which picker is open; only value 2, the search-status sheet, is handled by getDDValueList
     * and onClick(int).
     */
    private int selectIndex = 0;
    /**
     * Status label picked in the sheet, held until the tag 1 reply confirms it and it is copied
     * into mJobStatusTv.
     */
    private String jobStatus = "";
    private DDJobfinderQueryProfileData jobfinderQueryProfileData;
    /**
     * Id of the expected job marked as current; it is sent by setDefaultExpect and passed to the
     * adapter to mark the selected row.
     */
    private String currentExceptJobid;
    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_expectjob);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("投递管理");
        mJobStatusTv = (TextView) findViewById(R.id.job_statu);
        RelativeLayout mItemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        mItemLayout.setOnClickListener(this);
        Button mAddexpectBtn = (Button) findViewById(R.id.addexpect_btn);
        mAddexpectBtn.setOnClickListener(this);
        RelativeLayout rl_oneKeyManage = (RelativeLayout) findViewById(R.id.rl_oneKeyManage);
        TextView tv_oneKeyManager = (TextView) findViewById(R.id.tv_oneKeyManager);
        ImageView iv_oneKeyManagerLine = (ImageView) findViewById(R.id.iv_oneKeyManager);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                requestSaveState(isChecked);
            }

        });
        // A missing extra defaults to 1, so the one-key management row, its label and its divider
        // are hidden only when a caller passes 0 explicitly.
        int fromType = getIntent().getIntExtra("FROM_TYPE", 1);
        if (fromType == 0) {
            rl_oneKeyManage.setVisibility(View.GONE);
            tv_oneKeyManager.setVisibility(View.GONE);
            iv_oneKeyManagerLine.setVisibility(View.GONE);
        }

        mErrorTv = (TextView) findViewById(R.id.errorTextView);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        //上拉加载不可用
        mPullToRefreshListView.setPullLoadEnabled(false);
        //下拉刷新可用
        mPullToRefreshListView.setPullRefreshEnabled(true);
        //滚动到底自动加载不可用
        mPullToRefreshListView.setScrollLoadEnabled(false);
        //设置没有更多数据
        mPullToRefreshListView.setHasMoreData(false);
        //设置最后的更新时间
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        //显示滚动条
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        // Pull-down reloads the profile; without a network it just collapses the refresh header.
        // Pull-up is disabled above, so its handler stays empty.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!DDUtils.isNetworkAvailable()) {
                    setListPullGone(mPullToRefreshListView);
                } else {
                    netWorkRequests();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        ListView mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        dataList = new ArrayList<>();
        ddexpectjobadapter = new DDExpectJobAdapter(this, dataList);
        // The adapter's radio clicks reach itemRadioSelectedClick, which reads the job id from the
        // clicked view's tag.
        ddexpectjobadapter.setOnClickListener(itemRadioSelectedClick);
        mListView.setAdapter(ddexpectjobadapter);
        mListView.setOnItemClickListener(this);
        // The progress dialog started here is stopped by the callbacks of the requests that
        // onResume sends.
        startProgressDialog();

    }

    /**
     * Posts the new resume visibility as "1" or "0". If the reply cannot be parsed or has code 0,
     * it shows the reason and calls requestGetState so the switch returns to the server's value.
     * On success it queries resumeShowState again and reports success or failure from that second
     * reply, without changing the switch.
     */
    private void requestSaveState(final boolean isChecked) {
        Map<String, String> params = OkHttpUtils.getPostParam();
        // The user id sent is the part before the first underscore of the stored id, e.g.
        // "123_abc" gives "123"; an id without an underscore is sent whole.
        params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
        params.put("resume_show", isChecked ? "1" : "0");
        OkHttpUtils.post("jobfinder.php?act=resumeShowStateSave", params, Strategy.NET, 0L,
                new OkHttpCallback() {
                    @Override
                    public void ok(Call call, String result) {
                        DDLog.i(TAG, result);
                        DDBaseBean saveBean = null;
                        try {
                            saveBean = new Gson().fromJson(result, DDBaseBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A null bean comes from JSON that failed to parse, so the message falls
                        // back to the not-JSON string instead of reading getMsg on null.
                        if (saveBean == null || saveBean.getCode() == 0) {
                            String formatMsg = String.format("简历设置失败, 原因是%s",
                                    saveBean == null ? getString(R.string.service_response_is_not_json) : saveBean.getMsg());
                            showToast(formatMsg);
                            DDLog.e(TAG, formatMsg);
                            requestGetState();
                            return;
                        }
                        Map<String, String> params = OkHttpUtils.getPostParam();
                        params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
                        OkHttpUtils.post("jobfinder.php?act=resumeShowState", params, Strategy.NET, 0L,
                                new OkHttpCallback() {
                                    @Override
                                    public void ok(Call call, String result) {
                                        DDLog.i(TAG, result);
                                        if (TextUtils.isEmpty(result)) {
                                            showToast("服务端返回数据为空");
                                        } else {
                                            try {
                                                Gson gson = new Gson();
                                                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                                                if (baseBean.getCode() == 0) {
                                                    String formatMsg = String.format("简历设置失败, 原因是%s", baseBean.getMsg());
                                                    showToast(formatMsg);
                                                    DDLog.e(TAG, formatMsg);
                                                } else {
                                                    showToast("简历设置成功");
                                                }
                                            } catch (JsonSyntaxException e) {
                                                showToast(R.string.service_response_is_not_json);
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void error(Call call, Exception e) {
                                        showToast(e.getMessage());
                                        DDLog.e(TAG, getString(R.string.netRequestError), e);
                                    }

                                    @Override
                                    public void cache(String result) {
                                        stopProgressDialog();
                                    }
                                });

                    }

                    @Override
                    public void error(Call call, Exception e) {
                        showToast(e.getMessage());
                        DDLog.e(TAG, getString(R.string.netRequestError), e);
                    }

                    @Override
                    public void cache(String result) {
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Reads the server's resume visibility and sets the switch through setCheckedInCode, checked
     * only when resume_show equals 1. A code 0 reply just shows its message and leaves the switch
     * as it is.
     */
    private void requestGetState() {
        Map<String, String> params = OkHttpUtils.getPostParam();
        params.put("user_id", PreferencesUtils.getUserId().split("_")[0]);
        OkHttpUtils.post("jobfinder.php?act=resumeShowState", params, Strategy.NET, 0L,
                new OkHttpCallback() {
                    @Override
                    public void ok(Call call, String result) {
                        DDLog.i(TAG, result);
                        if (TextUtils.isEmpty(result)) {
                            showToast("服务端返回数据为空");
                        } else {
                            try {
                                Gson gson = new Gson();
                                // The reply is parsed twice: first as the base bean to read the
                                // code, then as the full state bean once the code is not 0.
                                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    showToast(baseBean.getMsg());
                                } else {
                                    DDJobfinderResumeShowState state =
                                            gson.fromJson(result, DDJobfinderResumeShowState.class);
                                    DDJobfinderResumeShowStateData stateData = state.getData();
                                    int resume_show = stateData.getResume_show();
                                    switchButton.setCheckedInCode(resume_show == 1);
                                }
                            } catch (JsonSyntaxException e) {
                                showToast(R.string.service_response_is_not_json);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Exception e) {
                        showToast(e.getMessage());
                        DDLog.e(TAG, getString(R.string.netRequestError), e);
                    }

                    @Override
                    public void cache(String result) {
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Both the profile and the switch state are refetched every time the screen returns to the
     * front, which also covers returning from the add and update screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        netWorkRequests();
        requestGetState();
    }

    /**
     * Sends currentExceptJobid as the current expected job under tag 11; callback then reloads the
     * profile so the list shows the new selection.
     */
    private void setDefaultExpect() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("expectjob_id", currentExceptJobid);
        DDHttpUtils.postHttp("jobfinder_set_current_expectedjob.php", requestParams, 11, this);
    }

    /**
     * With no network the list is collapsed and the no-network text replaces the list. Otherwise
     * the profile is requested under tag 0 with a fixed city_id of 121.
     */
    private void netWorkRequests() {
        if (!DDUtils.isNetworkAvailable(this, true)) {
            setListPullGone(mPullToRefreshListView);
            statusData(true, getString(R.string.e_no_network));
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("city_id", 121);
            DDHttpUtils.postHttp("jobfinder_query_profile.php", requestParams, 0, true, this);
        }
    }

    /**
     * Every reply collapses the pull-to-refresh header first. On an error, only the profile
     * request (tag 0) also shows the error text in place of the list; every error is shown as a
     * toast.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        setListPullGone(mPullToRefreshListView);
        if (data.isErrorCaught()) {
            if (tag == 0) {
                statusData(true, data.getErrorMessage());
            }
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    handleJobFinderProfile(data);
                    break;
                case 1:
                    // The status post succeeded, so the label picked in onClick(int) is now shown.
                    mJobStatusTv.setText(jobStatus);
                    break;
                case 11:
                    netWorkRequests();
                    break;
            }
        }
    }

    /**
     * 处理搜索状态和期望职位
     *
     * @param data
     */
    private void handleJobFinderProfile(ResponseData data) {
        // Parses the profile, stores its data and current expected job id, and shows the status.
        // The list is bound straight away when there are no expected jobs or a current id is
        // already set. Otherwise the first job's id becomes current and is sent to the server, and
        // the list is bound only after the tag 11 reply refetches the profile.
        String result = data.getResult();
        DDLog.i(TAG, result);
        if (TextUtils.isEmpty(result)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                } else {
                    DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(result, DDJobfinderQueryProfile.class);
                    jobfinderQueryProfileData = jobfinderQueryProfile.getData();
                    currentExceptJobid = jobfinderQueryProfileData.getExpectjobid();
                    // Clearing here empties the list even on the path that first sets a default
                    // job, so stale rows are not shown until the refetch binds the new data.
                    dataList.clear();
                    ViewUtils.setText(mJobStatusTv, jobfinderQueryProfileData.getStatus());
                    if (jobfinderQueryProfileData.getExpectedjobs() == null ||
                            jobfinderQueryProfileData.getExpectedjobs().size() == 0
                            || !DDStringUtils.isNull(currentExceptJobid)) {
                        bindListData();
                    } else {
                        currentExceptJobid = jobfinderQueryProfileData.getExpectedjobs().get(0).getExpectjobid();
                        setDefaultExpect();
                    }
                }
            } catch (JsonSyntaxException e) {
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }


    /**
     * 绑定期望职位列表
     */
    private void bindListData() {
        // Rebuilds the backing list from the stored profile data and hands it to the adapter with
        // the current id; an empty or null job list shows the no-data text instead.
        dataList.clear();
        if (jobfinderQueryProfileData.getExpectedjobs() != null) {
            dataList.addAll(jobfinderQueryProfileData.getExpectedjobs());
        }
        ddexpectjobadapter.initData(dataList, currentExceptJobid);
        if (dataList.size() > 0) {
            statusData(false, "");
        } else {
            statusData(true, getString(R.string.e_no_data));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addexpect_btn:
                // Request code 102 marks the add-expected-job screen; onActivityResult reloads the
                // profile when it returns RESULT_OK.
                startActivityForResult(new Intent(this, DDAddExpectActivity.class),
                        102);
                break;
            case R.id.item_layout:
                // Marks the status picker as the open one so that onClick(int) knows how to use
                // the choice; getSelectData is then expected to deliver the options through
                // getDDValueList with this tag.
                selectIndex = 2;
                getSelectData(selectIndex);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both 102 (add) and 103 (update) reload the profile on RESULT_OK; other results and codes
        // are ignored here, although onResume still refetches.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    netWorkRequests();
                    break;
                case 103:
                    netWorkRequests();
                    break;
            }
        }
    }

    /**
     * 获取搜索状态
     */
    @Override
    public void getDDValueList(int tag, List<DDValue> list) {
        // Stores the options for onClick(int) and builds a new sheet unless one is already
        // showing. Only tag 2 gives a title, so any other tag opens a sheet with an empty title.
        super.getDDValueList(tag, list);
        String title = "";
        listJobStatu = list;
        switch (tag) {
            case 2:
                title = getString(R.string.select_title_job_search_status);
                listJobStatu = list;
                break;
        }
        // A second delivery while the sheet is open does not stack another dialog; the open one
        // keeps its items while listJobStatu now holds the new list.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setTitle(title)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(list, this);
            sheetDialog.show();
        }
    }

    /**
     * Shows msg in the error text view when isError is true and hides that view otherwise; the
     * list itself is left as it is.
     */
    private void statusData(boolean isError, String msg) {
        if (isError) {
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(msg);
        } else {
            mErrorTv.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索状态选择
     *
     * @param which
     */
    @Override
    public void onClick(int which) {
        // Sheet item positions start at 1, so which - 1 indexes the options: which = 1 picks
        // listJobStatu.get(0). The id of the chosen option is posted as the status and its value
        // is kept in jobStatus for the tag 1 reply.
        switch (selectIndex) {
            case 2:
                jobStatus = listJobStatu.get(which - 1).getValue();
                startProgressDialog();
                RequestParams requestParams = new RequestParams();
                requestParams.put("status", listJobStatu.get(which - 1).getId());
                DDHttpUtils.postHttp("jobfinder_set_status.php", requestParams, 1, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows here, so the click position is used directly as an index
        // into dataList.
        DDJobfinderQueryProfileDataExpectedJob ddExpectedjobs = dataList.get(position);
        Intent intent = new Intent(this, DDUpdateExpectActivity.class);
        intent.putExtra("intent_ddexpectedjobs_info", ddExpectedjobs);
        // The chosen job is sent to the update screen; request code 103 makes its RESULT_OK reload
        // the profile.
        startActivityForResult(intent, 103);
    }

    /**
     * 意向职位选中
     */
    private final View.OnClickListener itemRadioSelectedClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentExceptJobid = (String) v.getTag();
            setDefaultExpect();
        }
    };
}
