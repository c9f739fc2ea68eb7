/*
 * Shows the newest job postings in a pull-to-refresh list. On create it requests the job seeker's
 * profile (tag 2) and checks required fields in a fixed order; a list item opens its job only when
 * every field is present, otherwise the tap shows the message for the first missing field. Each
 * onResume reloads page 0 (tag 1), and pull-up asks for the next page when the last reply set
 * hasNextPage to 1. pageParam remembers which page was last requested, so the reply handler knows
 * whether to replace or append and callback can roll back the page counter. Opening a job when the
 * type is "view" also posts an activeness count with tag 0; callback has no success branch for
 * that tag.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDFindAdapter;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新职位页面
 */
public class DDNewJobsForActiveActivity extends BaseActivity {

    private static final String TAG = "DDNewJobsForActiveActivity";
    public static final String COME_FROM_NEW_JOB = "comeFromNewJob";
    private TextView errorTv;
    private List<DDWorkPosition> workPositions;
    private DDFindAdapter jobAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private int currentPage;
    /**
     * currentPage counts pages already shown, while pageParam is the page of the request in
     * flight; handleNewJobs and callback read pageParam to judge the reply.
     */
    private int pageParam;//当前请求的页码, 刷新第一页传0
    /**
     * Set from each successful job reply; 1 allows pull-up paging, and any other value, including
     * the default 0 when the field is missing, stops it.
     */
    private int hasNextPage;
    private String activeType;
    private boolean isRefreshing;
    //个人信息检测用
    private boolean jobFinderQueryProfileOk;
    /**
     * Shown on item taps until the profile check passes; handleJobFinderQueryProfile replaces it
     * with the message for the first missing field.
     */
    private String jobFinderQueryProfileMsg = "请先完善您的个人信息";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd_new_jobs_for_active);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The type defaults to "view" only when extras exist; with no extras at all,
            // activeType stays null and no view count is sent.
            activeType = extras.getString("type", "view");
        }
        getTopView();
        mCenter.setText("新职位");
        errorTv = (TextView) findViewById(R.id.error_tvs);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefreshing) {
                    showToast("刷新中, 请稍等.");
                    return;
                }
                if (!DDUtils.isNetworkAvailable()) {
                    showToast("网络不可用, 请检查网络.");
                    pullToRefreshListView.onPullDownRefreshComplete();
                    return;
                }
                String label = DDDateUtils.getRefreshDate();
                pullToRefreshListView.setLastUpdatedLabel(label);
                // Page 0 means refresh, so the reply clears the list and resets currentPage.
                requestNewJobs(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefreshing) {
                    showToast("刷新中, 请稍等.");
                    return;
                }
                if (!DDUtils.isNetworkAvailable()) {
                    showToast("网络不可用, 请检查网络.");
                    pullToRefreshListView.onPullDownRefreshComplete();
                    return;
                }
                // The counter is advanced before the request; if the request fails, callback moves
                // it back, e.g. 2 goes to 3 and then back to 2.
                if (hasNextPage == 1) {
                    currentPage++;
                    requestNewJobs(currentPage);
                }
            }
        });
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        workPositions = new ArrayList<>();
        jobAdapter = new DDFindAdapter(this, workPositions);
        listView.setAdapter(jobAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (jobFinderQueryProfileOk) {
                    Intent intent = new Intent(DDNewJobsForActiveActivity.this, DDFindTouristJobInfoActivity.class);
                    // The job is handed over through the transfer cache rather than the intent,
                    // and the target activity reads it under "intent_jobinfo".
                    DDUtils.saveTransferCache("intent_jobinfo", workPositions.get(position));
                    intent.putExtra(COME_FROM_NEW_JOB, true);
                    startActivity(intent);
                    if ("view".equals(activeType)) {
                        //统计浏览数, 不关心返回结果
                        requestApiJobFinderSignInByType("view");
                    }
                } else {
                    showToast(jobFinderQueryProfileMsg);
                }
            }
        });

        // The profile request starts here, and onResume, which runs right after onCreate, sends
        // the first job request.
        startProgressDialog();
        requestJobFinderQueryProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads page 0, which replaces the list and drops any pages
        // loaded earlier.
        requestNewJobs(0);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            // The counter is rolled back only for a failed paging request (tag 1 with page above
            // 0); failed refreshes and other tags leave it alone.
            if (tag == 1 && pageParam > 0 && currentPage > 0) {// 上拉失败，回退页数
                currentPage--;
            }
            String message = data.getErrorMessage();
            statusData(true, message);
            return;
        }
        switch (tag) {
            case 1:
                handleNewJobs(data);
                break;
            case 2:
                handleJobFinderQueryProfile(data);
                break;
        }
    }

    private void handleNewJobs(ResponseData data) {
        isRefreshing = false;
        pullToRefreshListView.onPullDownRefreshComplete();
        BaseJSONObject jsonObject = data.getJsonResult();
        // A missing code falls back to 0 and is treated like a server refusal. The method then
        // returns before the list or hasNextPage is touched.
        int code = jsonObject.optInt("code", 0);
        String msg = jsonObject.optString("msg", "unknown message");
        if (code == 0) {
            showToast(msg);
            DDLog.e(TAG, msg);
            return;
        }
        // A refresh replaces the list; any later page is appended to what is already shown.
        if (pageParam == 0) {
            currentPage = 0;
            workPositions.clear();
        }
        BaseJSONObject objData = data.getJsonResult().optBaseJSONObject("data");
        BaseJSONArray jobs = objData.optBaseJSONArray("jobs");
        int length = jobs.length();
        // An empty later page still shows the no-data text, but earlier rows stay, because
        // statusData only toggles the text view.
        if (length == 0) {
            statusData(true, getString(R.string.e_no_data));
        } else {
            statusData(false, "");
            for (int i = 0; i < length; i++) {
                workPositions.add(new DDWorkPosition(jobs.getJSONObject(i)));
            }
        }
        hasNextPage = objData.optInt("hasNextPage", 0);
        jobAdapter.notifyDataSetChanged();
    }

    private void handleJobFinderQueryProfile(ResponseData data) {
        String s = data.getResult();
        DDLog.i(TAG, s);
        if (TextUtils.isEmpty(s)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                // The reply is parsed twice: first as a base bean to read code and msg, then as
                // the full profile once code is non-zero.
                DDBaseBean bean = gson.fromJson(s, DDBaseBean.class);
                if (bean.getCode() == 0) {
                    showToast(bean.getMsg());
                } else {
                    DDJobfinderQueryProfile profile = gson.fromJson(s, DDJobfinderQueryProfile.class);
                    DDJobfinderQueryProfileData profileData = profile.getData();
                    // The checks run in a fixed order and the first empty field sets the message;
                    // jobFinderQueryProfileOk is set only when all eleven pass and is never
                    // cleared here.
                    if (DDStringUtils.isNull(profileData.getUserid())) {
                        jobFinderQueryProfileMsg = "请先填写用户id";
                    } else if (DDStringUtils.isNull(profileData.getExperience())) {
                        jobFinderQueryProfileMsg = "请先填写工作年限";
                    } else if (DDStringUtils.isNull(profileData.getEdu())) {
                        jobFinderQueryProfileMsg = "请先填写教育经历";
                    } else if (DDStringUtils.isNull(profileData.getLogo())) {
                        jobFinderQueryProfileMsg = "请先设置头像";
                    } else if (DDStringUtils.isNull(profileData.getName())) {
                        jobFinderQueryProfileMsg = "请先填写姓名";
                    } else if (DDStringUtils.isNull(profileData.getSex())) {
                        jobFinderQueryProfileMsg = "请先填写性别";
                    } else if (DDStringUtils.isNull(profileData.getStatus())) {
                        jobFinderQueryProfileMsg = "请先填写当前求职状态";
                    } else if (DDStringUtils.isNull(profileData.getMystrengthstext())) {
                        jobFinderQueryProfileMsg = "请先填写我的亮点";
                    } else if (DDStringUtils.isNull(profileData.getExpectjobcategory())) {
                        jobFinderQueryProfileMsg = "请先填写当前期望工作";
                    } else if (DDStringUtils.isNull(profileData.getExpectsalary())) {
                        jobFinderQueryProfileMsg = "请先填写当前期望工作薪资";
                    } else if (DDStringUtils.isNull(profileData.getExpectcity())) {
                        jobFinderQueryProfileMsg = "请先填写当前期望工作城市";
                    } else {
                        jobFinderQueryProfileOk = true;
                    }
                }
            } catch (JsonSyntaxException e) {
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }

    /**
     * 活跃度统计
     *
     * api名称：
     * 求职者：jobfinder_add_activeness.php
     * 招聘者：employer_add_activeness.php
     *
     * @param type 统计类型
     */
    private void requestApiJobFinderSignInByType(String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        // Client version 0 posts to the job-seeker endpoint and any other value posts to the
        // employer one; both use tag 0.
        if (DDUtils.getVersionForClient() == 0) {
            //求职者
            DDHttpUtils.postHttp("jobfinder_add_activeness.php", params, 0, this);
        } else {
            //招聘者
            DDHttpUtils.postHttp("employer_add_activeness.php", params, 0, this);
        }
    }

    /**
     * 请求新职位
     *
     * @param page 页码, 0 为刷新第一页
     */
    private void requestNewJobs(int page) {
        // Set before the request goes out so the reply can be matched to its page; a second
        // request sent before the first reply overwrites it.
        pageParam = page;
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("order", "latest");
        DDHttpUtils.postHttp("jobfinder_discover_jobs_order.php", params, 1, this);
    }

    /**
     * 查询求职者个人资料
     */
    private void requestJobFinderQueryProfile() {
        RequestParams params = new RequestParams();
        params.put("city_id", 121);
        DDHttpUtils.postHttp("jobfinder_query_profile.php", params, 2, true, this);
    }

    /**
     * 显示或隐藏错误提示
     */
    private void statusData(boolean isEmptyData, String message) {
        // Only the message view is toggled; the list stays visible either way.
        if (isEmptyData) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(message);
        } else {
            errorTv.setVisibility(View.GONE);
        }
    }
}
