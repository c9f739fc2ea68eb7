/*
 * Shows an employer a pull-to-refresh list of job seekers. The list is matched to one of the
 * employer's visible, verified jobs, or comes from a general browse mode labelled with the
 * all_strollAround string when no job is chosen or none exists. Every server reply arrives in
 * callback, keyed by a request id: 12 reloads the jobs and picks one, 11 confirms the picked job
 * as current, 10 fills the job picker popup, and 0 delivers a page of seekers. A refresh therefore
 * normally runs 12, then 11, then 0. The fields page, isRefresh, type, filterId, showTitle and
 * showId carry state between these steps.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDCattleFindSearchActivity;
import com.galnebex.client.activity.DDTouristCattleInfoActivity;
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.gson.DDQueryAdsShareData;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.dialog.FinderPop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.AdUtil;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DDMainBossFindFragment extends BaseFragment implements DDTouristCattleAdapter.DDOnClickSelectItemListener {

    private PullToRefreshListView mPullToRefreshListView;
    private TextView mErrorTv, mFindTv;
    private LinearLayout mNoDataLayout;
    private DDTouristCattleAdapter ddtouristcattleadapter;

    private ArrayList<DDTouristCattle> dataList;

    /**
     * Built once in fillView. It receives the filtered job list after replies 10 and 12, and
     * prompts the user to post a job when none exist.
     */
    private DDBossFindFilterHolder findFilterHolder;
    /**
     * Null until the first job reply arrives. It holds only jobs whose ishidden is "0" and whose
     * isverified is "1".
     */
    private List<DDBossSendJob> jobList;
    /**
     * Zero-based page number sent to the server. It is reset to 0 on each refresh, incremented on
     * pull-up, and decremented when a pull-up request fails.
     */
    private int page = 0;
    /**
     * When true, the next id 0 reply replaces dataList instead of appending to it. It is cleared
     * after each successful id 0 reply.
     */
    private boolean isRefresh = false;
    DialogRemind remindDialog;
    /**
     * Mode read by netWorkRequests11: 0 default match, 1 hottest, 2 latest, and 3 to 5 the salary,
     * experience and education filters, which use filterId. It is changed only through setFilter.
     */
    private int type;
    private String filterId;

    private String CUSTOM_DIALOG_TAG = "my_dialog";
    private DDAdDialogFragment adDialogFragment;

    FinderPop finderPop;
    /**
     * Equals the all_strollAround string in browse mode; otherwise holds the chosen job's title or
     * category.
     */
    public String showTitle = "";
    /**
     * Job id of the current selection, empty in browse mode.
     */
    public String showId = "";
    private RelativeLayout rl_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_fragment_bossfind, container, false);
        fillView(view);

        // The ad request waits two seconds on mHandler and then switches to the UI thread. A
        // dialog appears only if the callback receives non-null data.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdUtil.show(DDMainBossFindFragment.this,new AdUtil.Callback() {
                            @Override
                            public void run(DDQueryAdsShareData data) {
                                if (data != null) {
                                    adDialogFragment = DDAdDialogFragment.newInstance(data);
                                    adDialogFragment.setCancelable(true);
                                    adDialogFragment.show(mActivity.getFragmentManager(), CUSTOM_DIALOG_TAG);
                                }
                            }
                        });
                    }
                });
            }
        }, 2 * 1000);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // adDialogFragment is still null here if no ad has been shown yet.
        AdUtil.close(adDialogFragment);
    }

    /**
     * Only records the mode and marks the next list reply as a replacement; it sends no request
     * itself.
     */
    public void setFilter(int type, String id) {
        this.type = type;
        this.filterId = id;
        this.isRefresh = true;
    }

    /**
     * 填充视图
     */
    public void fillView(View mRootView) {
        // Created only once, so calling fillView again keeps the same holder. The cast requires
        // the host activity to be a DDBossMainActivity.
        if (findFilterHolder == null) {
            findFilterHolder = new DDBossFindFilterHolder(mRootView, (DDBossMainActivity) getActivity(), this);
        }
        mFindTv = (TextView) mRootView.findViewById(R.id.findTextView); // 寻找
        RelativeLayout mFindLayout = (RelativeLayout) mRootView.findViewById(R.id.findLayout); // 寻找布局
        mFindLayout.setOnClickListener(this);
        RelativeLayout mRightLayout = (RelativeLayout) mRootView.findViewById(R.id.topRightLayout); // 寻牛布局
        mRightLayout.setOnClickListener(this);
        // 错误布局
        mNoDataLayout = (LinearLayout) mRootView.findViewById(R.id.noDataLayout);
        mErrorTv = (TextView) mRootView.findViewById(R.id.errorTextView);

        // 队列
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.mlistview);
        // Both pull directions start enabled; each id 0 reply later narrows pull-up according to
        // hasNextPage.
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setHasMoreData(true);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);//设置滑动条显示

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 0 and replaces the rows.
                isRefresh = true;
                page = 0;
                if (getString(R.string.all_strollAround).equals(showTitle)) {
                    getAllFinder();
                } else {
                    netWorkRequests11();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getString(R.string.all_strollAround).equals(showTitle)) {
                    // In browse mode, pull-up loads nothing more: it ends the pull animation and
                    // shows the reminder dialog instead.
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    showRemindDialog();
                } else {
                    isRefresh = false;
                    // page is advanced before the request, and callback rolls it back on failure.
                    // For example, if page 2 fails, page returns to 1 and the next pull-up asks
                    // for page 2 again.
                    page++;
                    netWorkRequests11();
                }
            }
        });
        ListView mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);//屏蔽滚动条显示
        dataList = new ArrayList<DDTouristCattle>();
        ddtouristcattleadapter = new DDTouristCattleAdapter(mActivity, dataList);
        ddtouristcattleadapter.setDDOnClickSelectItemListener(this);
        mListView.setAdapter(ddtouristcattleadapter);

        rl_title = (RelativeLayout) mRootView.findViewById(R.id.titleLayout);
        // Initial load: the first list reply replaces the rows, and the delayed job reload starts
        // the 12, 11, 0 chain.
        isRefresh = true;
        refreshCurFragmentDelay(100);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads the jobs every time the fragment becomes visible, so a job hidden or
            // unverified in the meantime drops out and the selection is checked again.
            refreshCurFragmentDelay(100);
        }
    }

    public void showRemindDialog() {
        // The dialog is built once and reused; both button handlers are empty.
        if (remindDialog == null) {
            remindDialog = new DialogRemind(mActivity, new DialogBtnClickListener() {
                @Override
                public void rightOnClick(View v) {
                }

                @Override
                public void leftOnClick(View v) {
                }
            });
        }
        remindDialog.setLeftBtnText(getString(R.string.all_confirm));
        remindDialog.enableRightBtn(false);
        remindDialog.setTitle("逛一逛最多显示20条数据");
        remindDialog.show();
    }

    public void getAllJobs() {
        // Id 12 marks this as the job reload that also decides which job, or browse mode, is
        // shown.
        DDHttpUtils.postHttp("employer_view_myself_all_jobs.php", new RequestParams(), 12, this);
    }

    public void getAllFinder() {
        getAllFinderByOrder(null);
    }

    /**
     * Browse-mode query. str adds an order parameter only when it is non-empty, city_id is fixed
     * at 121, and the reply is handled as id 0 like the other lists.
     */
    public void getAllFinderByOrder(@Nullable String str) {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        if(!TextUtils.isEmpty(str)){
            params.put("order",str);
        }
        params.put("city_id", 121);
        DDHttpUtils.getHttp("jobfinders_v2.php", params, 0, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.findLayout:
                // Same endpoint as getAllJobs but with id 10, whose reply opens the job picker
                // popup instead of choosing a job.
                DDHttpUtils.postHttp("employer_view_myself_all_jobs.php", new RequestParams(), 10, this);
                break;
            case R.id.topRightLayout:
                // The search screen opens only when at least one visible, verified job is loaded.
                if (jobList == null || jobList.size() == 0) {
                    findFilterHolder.remindToReleaseJob(null, 0);
                } else {
                    startActivity(new Intent(mActivity, DDCattleFindSearchActivity.class));
                }
                break;
            case R.id.ll_stroll:
            case R.id.strollAroundTextView:
                finderPop.dismiss();
                // Acts only when not already in browse mode. It clears the job selection and
                // filter; setFilter also sets isRefresh, so page 0 replaces the current rows.
                if (!getString(R.string.all_strollAround).equals(showTitle)) {
                    showId = "";
                    page = 0;
                    setFilter(0, null);
                    mFindTv.setText(getString(R.string.all_strollAround));
                    showTitle = getString(R.string.all_strollAround);
                    getAllFinder();
                }
                break;
        }
    }

    /**
     * 设置当前职位
     */
    public void setCurrentJob(String jobid) {
        // The id is saved locally first because netWorkRequests11 reads job_id back from
        // preferences. The server reply is handled as id 11.
        PreferencesUtils.saveJobId(jobid);
        RequestParams params = new RequestParams();
        params.put("current_jobid", jobid);
        DDHttpUtils.postHttp("employer_set_current_job.php", params, 11, this);
    }

    //点击条目获取信息，刷新页面
    AdapterView.OnItemClickListener finderItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            finderPop.dismiss();
            // Picking a job resets the filter to default, so the new job's list starts unsorted
            // and replaces the old rows.
            setFilter(0, null);
            // position indexes jobList, the same list handed to FinderPop in initmPopupWindowView.
            DDBossSendJob job = jobList.get(position);
            // The category stands in for the title when the job title is empty.
            if (TextUtils.isEmpty(job.getJobtitle())) {
                showTitle = job.getCategory();
            } else {
                showTitle = job.getJobtitle();
            }
            showId = job.getJobid();
            setCurrentJob(showId);
        }
    };


    public void initmPopupWindowView() {
        finderPop = new FinderPop(mActivity, jobList, finderItemClick, this, showId);
        // The popup is anchored under the title bar and shifted right by a quarter of the screen
        // width, for example 270 px on a 1080 px wide display.
        finderPop.showAsDropDown(rl_title, DisplayUtil.getDisplayPxWidth(mActivity) / 4, 0);
    }

    public void refreshCurFragmentDelay(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startProgressDialog();
                getAllJobs();
            }
        }, delay);
    }

    public void netWorkRequests11() {
        // Without a network, both pull animations stop, the error view shows the no-network text,
        // and no request is sent.
        if (!DDUtils.isNetworkAvailable(getContext(), true)) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
            statusData(true, 1, getString(R.string.e_no_network));
        } else {
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("job_id", PreferencesUtils.getJobId());

            // Every branch ends in a request answered as id 0. In browse mode, the sort modes go
            // through getAllFinderByOrder, while filters 3 to 5 always use the job-based filter
            // endpoint. A type outside 0 to 5 sends nothing.
            switch (type) {
                case 0: // 默认
                    if (getString(R.string.all_strollAround).equals(showTitle)) {
                        getAllFinder();
                    } else {
                        DDHttpUtils.postHttp("employer_discover_jobfinders_match.php", params, 0, this);
                    }
                    break;
                case 1: // 人气最高
                    if (getString(R.string.all_strollAround).equals(showTitle)) {
                        getAllFinderByOrder("hottest");
                    } else {
                        params.put("order", "hottest");
                        DDHttpUtils.postHttp("employer_discover_jobfinders_order.php", params, 0, this);
                    }
                    break;
                case 2: // 最新加入
                    if (getString(R.string.all_strollAround).equals(showTitle)) {
                        getAllFinderByOrder("latest");
                    } else {
                        params.put("order", "latest");
                        DDHttpUtils.postHttp("employer_discover_jobfinders_order.php", params, 0, this);
                    }
                    break;
                case 3: // 薪水期望
                case 4: // 工作经验
                case 5: // 最高学历
                    // The three filter modes share one request; filtertype names which kind of
                    // value filterId, set through setFilter, refers to.
                    if (type == 3) {
                        params.put("filtertype", "salary");
                    } else if (type == 4) {
                        params.put("filtertype", "experience");
                    } else if (type == 5) {
                        params.put("filtertype", "edu");
                    }

                    params.put("filterid", filterId);
                    DDHttpUtils.postHttp("employer_discover_jobfinders_filter.php", params, 0, this);
                    break;
            }
        }
    }

    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        // The pull animations stop for every reply, success or failure, before the id is examined.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        if (data.isErrorCaught()) {
            // Only a failed pull-up (not a refresh, and page above 0) rolls the page back.
            if (id == 0 && !isRefresh && page > 0) {// 上拉失败，回退页数
                page--;
            }
            // This particular server message on a list request is shown as the empty-state prompt
            // instead of as an error text with a toast.
            if (id == 0 && data.getErrorMessage().trim().equals("无效操作！")) {
                statusData(true, 0, data.getErrorMessage());
            } else {
                statusData(true, 1, data.getErrorMessage());
                showToast(data.getErrorMessage());
            }
        } else {
            switch (id) {
                case 0:
                    BaseJSONObject jsonObject = data.getJsonResult().optBaseJSONObject("data");
                    BaseJSONArray jSONArray = jsonObject.optBaseJSONArray("jobfinders");
                    // A pull-up appends to the existing rows; a refresh discards them first.
                    if (isRefresh) {
                        dataList.clear();
                    }
                    for (int i = 0; i < jSONArray.length(); i++) {
                        dataList.add(new DDTouristCattle(jSONArray.getJSONObject(i)));
                    }
                    ddtouristcattleadapter.initData(dataList);
                    if (dataList.size() > 0) {
                        statusData(false, 1, "");
                    } else {
                        statusData(true, 0, getString(R.string.e_no_data));
                    }
                    // A missing hasNextPage counts as 0 and disables pull-up. Browse mode,
                    // detected here from the label text, keeps pull-up on so that pulling still
                    // shows the reminder dialog.
                    int hasMore = jsonObject.optInt("hasNextPage", 0);
                    if (getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                        mPullToRefreshListView.setPullLoadEnabled(true);
                        mPullToRefreshListView.setHasMoreData(true);
                    } else {
                        mPullToRefreshListView.setPullLoadEnabled(hasMore == 0 ? false : true);
                        mPullToRefreshListView.setHasMoreData(hasMore == 0 ? false : true);
                    }
                    // Later pull-ups append until the next refresh sets the flag again.
                    isRefresh = false;
                    break;
                case 10:
                    // Filters jobs the same way as id 12, but only updates the holder and opens
                    // the popup, leaving the current selection untouched.
                    if (jobList == null) {
                        jobList = new ArrayList<DDBossSendJob>();
                    } else {
                        jobList.clear();
                    }
                    BaseJSONArray jSONArray1 = data.getJsonResult().optBaseJSONArray("data");
                    for (int i = 0; i < jSONArray1.length(); i++) {
                        DDBossSendJob ddBossViewAllJobs = new DDBossSendJob(jSONArray1.getJSONObject(i));
                        if ("0".equals(ddBossViewAllJobs.getIshidden())
                                && "1".equals(ddBossViewAllJobs.getIsverified())) {
                            jobList.add(ddBossViewAllJobs);
                        }
                    }
                    findFilterHolder.setJobList(jobList);
                    initmPopupWindowView();
                    break;
                case 11:
                    // Titles longer than 10 characters are cut: a 14-character title shows its
                    // first 10 characters followed by "...".
                    if (showTitle.length() > 10) {
                        mFindTv.setText(showTitle.substring(0, 10) + "...");
                    } else {
                        mFindTv.setText(showTitle);
                    }
                    // With the job confirmed, the list reloads from page 0 using the current type
                    // and filter.
                    isRefresh = true;
                    page = 0;
                    startProgressDialog();
                    netWorkRequests11();
                    break;
                case 12:
                    // Captured before the list is cleared, so it records whether jobs had been
                    // loaded before this reply.
                    boolean hadJobs = jobList != null && jobList.size() > 0;
                    if (jobList == null) {
                        jobList = new ArrayList<DDBossSendJob>();
                    } else {
                        jobList.clear();
                    }
                    BaseJSONArray jSONArray2 = data.getJsonResult().optBaseJSONArray("data");
                    boolean keepJob = false;
                    for (int i = 0; i < jSONArray2.length(); i++) {
                        DDBossSendJob ddBossViewAllJobs = new DDBossSendJob(jSONArray2.getJSONObject(i));
                        if ("0".equals(ddBossViewAllJobs.getIshidden())
                                && "1".equals(ddBossViewAllJobs.getIsverified())) {
                            jobList.add(ddBossViewAllJobs);
                            // keepJob becomes true only if the previously selected job is still
                            // visible and verified.
                            if (!TextUtils.isEmpty(showId) && showId.equals(ddBossViewAllJobs.getJobid())) {
                                keepJob = true;
                            }
                        }
                    }
                    findFilterHolder.setJobList(jobList);

                    // The selection rule, in this order: no jobs leads to browse mode; a
                    // still-valid previous job is reconfirmed; browse mode with earlier jobs stays
                    // and reloads; otherwise the first job is picked. On the first load with two
                    // jobs, showId is empty and hadJobs is false, so job 0 is chosen.
                    if (jobList.size() == 0) {
                        showTitle = getString(R.string.all_strollAround);
                        showId = "";
                        mFindTv.setText(getString(R.string.all_strollAround));
                        getAllFinder();
                    } else if (keepJob) {
                        setCurrentJob(showId);
                    } else if (hadJobs && getString(R.string.all_strollAround).equals(showTitle)) {
                        isRefresh = true;
                        page = 0;
                        getAllFinder();
                    } else {
                        // The title is set untruncated here, and the id 11 reply then replaces it
                        // with the truncated form. No category fallback applies in this branch.
                        showTitle = jobList.get(0).getJobtitle();
                        showId = jobList.get(0).getJobid();
                        mFindTv.setText(showTitle);
                        setCurrentJob(jobList.get(0).getJobid());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClickItem(int position) {
        // The detail screen opens only when the employer has at least one job; position indexes
        // dataList.
        if (jobList == null || jobList.size() == 0) {
            findFilterHolder.remindToReleaseJob(null, 0);
        } else {
            Intent intent = new Intent(mActivity, DDTouristCattleInfoActivity.class);
            intent.putExtra("intent_jobfinder_id", dataList.get(position).getUserid());
            intent.putExtra("intent_jobfinder_name", dataList.get(position).getName());
            // Tells the detail screen whether the row came from browse mode.
            if (getString(R.string.all_strollAround).equals(showTitle)) {
                intent.putExtra("gygClicked", true);
            } else {
                intent.putExtra("gygClicked", false);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onLongClickItem(int position) {

    }


    /**
     * 状态显示
     */
    public void statusData(boolean isError, int id, String msg) {
        // An error with id 0 shows the fixed prompt to post a job, and any other id shows msg.
        // When isError is false, the error view is hidden and the list is shown.
        if (isError) {
            mPullToRefreshListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            switch (id) {
                case 0: // 没有数据
                    mErrorTv.setText("一大波牛人正期待您发布新职位\n发布职位后会为您推荐合适的人选");
                    break;
                default: // 错误
                    mErrorTv.setText(msg);
                    break;
            }
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }
}
