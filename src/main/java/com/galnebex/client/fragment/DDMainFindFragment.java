/*
 * Shows a paged, pull-to-refresh list of job positions and picks the server endpoint from a
 * numeric request type held in getHttpType. Each onResume first fetches the profile (tag 13).
 * handleJobFinderQueryProfile then chooses expected-job matching or the all_strollAround mode and
 * starts the list load through netWorkRequestsByExpectJob, recommendChange and netWorkRequests.
 * Every HTTP reply arrives in callback, where the integer tag separates list pages (0), filter
 * options (1), the profile for the job picker (10), switching the current expected job (11) and
 * the resume-time profile (13). page, isRefresh and getHttpType must be set before netWorkRequests
 * runs, because callback reads them to decide whether to replace, append or roll back. A one-shot
 * AMap location fix supplies the coordinates that distance sorting needs, and an ad dialog may
 * appear two seconds after the view is created.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDCattleFindSearchActivity;
import com.galnebex.client.activity.DDExpectJobActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDMainFindMapActivity;
import com.galnebex.client.adapter.DDFindAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.bean.gson.DDQueryAdsShareData;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.dialog.FindFilterInfoPop;
import com.galnebex.client.dialog.FindSortPop;
import com.galnebex.client.dialog.JobFilterPop;
import com.galnebex.client.dialog.OnSingleClickListener;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.AdUtil;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 首页 - 发现
 */
public class DDMainFindFragment extends BaseFragment{

    /**
     * Log tag used when the raw profile responses are printed through DDLog.
     */
    private static final String TAG = "DDMainFindFragment";

    private TextView tv_address;

    private TextView tv_sort;

    private TextView tv_distance;

    private TextView tv_screen;

    private PullToRefreshListView mPullToRefreshListView;

    private DDFindAdapter ddfindadapter;

    private LinearLayout mNoDataLayout;

    private TextView mErrorTv;

    private View find_line;

    /**
     * Zero-based page index sent as "page". Pull-up increments it and every refresh resets it to
     * 0. callback decrements it when a load-more request for tag 0 fails, so the next pull-up asks
     * for the same page again.
     */
    private int page = 0;

    /**
     * Same list instance that fillView hands to DDFindAdapter. Refreshes clear it and load-more
     * appends to it, and item clicks index into it by adapter position, so it has to match what
     * the adapter shows.
     */
    private ArrayList<DDWorkPosition> dataList;

    private DDAdDialogFragment adDialogFragment;

    private TextView mFindTv;

    private RelativeLayout mFindLayout;

    /**
     * When true, the next tag-0 response replaces dataList instead of appending to it; callback
     * sets it back to false after handling a list response.
     */
    private boolean isRefresh = false;

    /**
     * Read by netWorkRequests to choose the endpoint. onResume sets 2, but a successfully parsed
     * profile overwrites it with 0 or 6 before the list is requested.
     */
    private int getHttpType = 0; // 请求类型, 默认0. 0:智能排序, 1:最热, 2:最新, 6/7:逛一逛, 8:逛一逛最热, 9:逛一逛最新, 10:条件筛选, 11:距离

    private boolean isOnResume = false;

    /**
     * Tag under which the ad dialog is added to the fragment manager.
     */
    private String CUSTOM_DIALOG_TAG = "my_dialog";

    /** 期望工作弹窗 */
    private JobFilterPop jobFilterPop;

    /** 总筛选 */
    FindFilterInfoPop findFilterInfoPop;

    /** 排序筛选 */
    FindSortPop findSortPop;

    /** 逛一逛的弹窗 */
    DialogRemind gygDialog;

    /** 提醒完善信息的弹框 */
    DialogRemind remindDialog;

    /**
     * Filter ids captured from the FindFilterInfoPop submit callback; they are sent only when
     * getHttpType is 10.
     */
    String salary_id;

    String experience_id;

    String company_size_id;
    /** 期望工作信息 */
    private List<DDJobfinderQueryProfileDataExpectedJob> jobfinderQueryProfileDataExpectedJobs;

    ActionSheetDialog sheetDialog;

    /** 是否有get到经纬度信息，有则表示定位成功 */
    LatLng latLng;

    /**
     * True when the profile's expectjobid is not empty according to DDStringUtils.isNull. It
     * decides whether netWorkRequestsByExpectJob uses the expected-job tabs, and which buttons
     * gygDialog offers.
     */
    boolean hasExpectJob;

    /**
     * Header tab last passed to recommendChange. A pull-down refresh reuses it, so the same tab
     * stays active. It is reset to null when a new expected job is picked, which makes later
     * reloads fall back to tv_sort.
     */
    private TextView lastTextView;

    /**
     * Set when the user picks the close_tv option in JobFilterPop; it keeps profile handling in
     * type 6 and empties selectJobId. Picking a concrete expected job clears it.
     */
    boolean gygClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_fragment_find, container, false);
        fillView(view);

        // After 2000 ms, and on the UI thread, AdUtil decides whether there is an ad. A dialog is
        // created and shown only when the returned shareData is non-null; onPause hands it to
        // AdUtil.close.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdUtil.show(DDMainFindFragment.this, new AdUtil.Callback() {
                            @Override
                            public void run(DDQueryAdsShareData shareData) {
                                if (shareData != null) {
                                    adDialogFragment = DDAdDialogFragment.newInstance(shareData);
                                    adDialogFragment.setCancelable(true);
                                    adDialogFragment.show(mActivity.getFragmentManager(), CUSTOM_DIALOG_TAG);
                                }
                            }
                        });
                    }
                });
            }
        }, 2000);

        // 高德定位
        initLocation();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts from the first page with an emptied list, then loads the profile (tag 13). The
        // list request is issued only after that response has been handled.
        isRefresh = true;
        dataList.clear();
        page = 0;
        getHttpType = 2;
        requestJobFinderQueryProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // adDialogFragment is still null here if no ad was shown yet.
        AdUtil.close(adDialogFragment);
    }

    /**
     * Binds the views, registers this fragment as click listener for the three header tabs,
     * search, map and findLayout, and builds the list with its adapter. callback uses
     * mPullToRefreshListView and dataList, so this must run before any request returns.
     */
    public void fillView(View view){
        tv_address = (TextView) view.findViewById(R.id.tv_address); // 定位地址
        find_line = view.findViewById(R.id.find_line);

        mFindTv = (TextView) view.findViewById(R.id.findTextView);
        mFindLayout = (RelativeLayout) view.findViewById(R.id.findLayout);
        mFindLayout.setOnClickListener(this);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);  // 排序选项
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);  // 选择距离
        tv_screen = (TextView) view.findViewById(R.id.tv_screen);  // 筛选选项
        view.findViewById(R.id.rl_sort).setOnClickListener(this);
        view.findViewById(R.id.rl_distance).setOnClickListener(this);
        view.findViewById(R.id.rl_screen).setOnClickListener(this);
        mNoDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        mErrorTv = (TextView) view.findViewById(R.id.errorTextView);

        ImageView searchImageView = (ImageView) view.findViewById(R.id.searchImageView);
        ImageView mapImageView = (ImageView) view.findViewById(R.id.mapImageView);
        searchImageView.setOnClickListener(this);
        mapImageView.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mlistview);
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setHasMoreData(true); // 是否有更多数据
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        // A pull-down reloads page 0 through netWorkRequestsByExpectJob, so browse versus
        // expected-job mode is decided again. A pull-up in all_strollAround mode loads nothing: it
        // only ends both refresh animations and shows gygDialog.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isOnResume = true;
                isRefresh = true;
                page = 0;
                netWorkRequestsByExpectJob();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    showGygDialog();
                } else {
                    isRefresh = false;
                    // The page is advanced before the request; callback steps it back if this
                    // load-more fails.
                    page++;
                    netWorkRequests();
                }
            }
        });

        ListView mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        dataList = new ArrayList<>();
        ddfindadapter = new DDFindAdapter(mActivity, dataList);
        ddfindadapter.setDDOnClickSelectItemListener(new DDFindAdapter.DDOnClickSelectItemListener() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(mActivity, DDFindTouristJobInfoActivity.class);
                // The clicked job is passed through DDUtils.saveTransferCache under
                // "intent_jobinfo" rather than as an extra. The boolean extra tells the detail
                // screen whether all_strollAround mode is active.
                DDUtils.saveTransferCache("intent_jobinfo", dataList.get(position));
                intent.putExtra("gygClicked", getString(R.string.all_strollAround).equals(mFindTv.getText().toString()));
                startActivity(intent);
            }

            @Override
            public void onLongClickItem(int position) {

            }
        });
        mListView.setAdapter(ddfindadapter);

        // Makes the first tag-0 response replace the list rather than append to it.
        isRefresh = true;
    }

    /**
     * Created in initLocation; the listener stops it after the first result.
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * Name of the expected job picked in JobFilterPop. It is stored before the tag-11 request and
     * written into mFindTv only after the server accepts the switch.
     */
    String showTitle = "";

    /**
     * Requests a high-accuracy fix with address details and registers mLocationListener for the
     * result.
     */
    public void initLocation(){
        // 设置定位模式为高精度
        AMapLocationClientOption mLocationOption=new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 需要返回地址信息
        mLocationOption.setNeedAddress(true);

        // Mock locations are accepted as well.
        mLocationOption.setMockEnable(true);
        //初始化定位
        mLocationClient =new AMapLocationClient(mActivity);
        //设置定位回调
        mLocationClient.setLocationListener(mLocationListener);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();


    }

    /**
     * Only errorCode 0 counts as success: it stores latLng and writes the address. Location stops
     * after any callback, success or failure, so a failed first attempt leaves latLng null and
     * distance sorting reports that no position is known.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                tv_address.setText("当前位置:" + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
            }
            mLocationClient.stopLocation();
        }

    };
    /**
     * FindSortPop passes three strings: args[0] is not used, args[1] is the request type as a
     * decimal number, and args[2] is the label. For example, args[1] = "1" sets type 1, which
     * netWorkRequests maps to order "hottest". Types up to 9 reload through
     * recommendChange(tv_sort). Larger values only update the label and getHttpType. A non-numeric
     * args[1] makes Integer.parseInt throw NumberFormatException.
     */
    OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onClick(String... args) {

            String s = args[0];
            getHttpType = Integer.parseInt(args[1]);
            sortStr = args[2];
            tv_sort.setText(sortStr);
            if (getHttpType <= 2) {
                recommendChange(tv_sort);
            } else if (getHttpType <= 9) {
                recommendChange(tv_sort);
            }
        }
    };

    /**
     * Label of the sort option last chosen in FindSortPop.
     */
    String sortStr;

    /**
     * Marks v as the active tab, resets paging and reloads with whatever getHttpType currently
     * holds, so callers must set the type first. The distance tab only gets the highlight colour
     * because it has no arrow drawable.
     */
    public void recommendChange(TextView v) {

        lastTextView = v;
        clearSelectStatus();
        if (v != tv_distance) {
            ViewUtils.setDrawableRight(mActivity, v, R.drawable.img_green_bottom);
        }
        ViewUtils.setTextColor(mActivity, v, R.color.colorPrimary);

        isOnResume = false;
        page = 0;
        isRefresh = true;
        netWorkRequests();
    }

    /**
     * 清除选中状态
     */
    public void clearSelectStatus(){
        // All three tabs go back to the tip colour; only sort and screen carry an arrow, so
        // tv_distance gets no drawable reset.
        ViewUtils.setTextColor(mActivity, tv_sort, R.color.dd_font_tip);
        ViewUtils.setTextColor(mActivity, tv_distance, R.color.dd_font_tip);
        ViewUtils.setTextColor(mActivity, tv_screen, R.color.dd_font_tip);
        ViewUtils.setDrawableRight(mActivity, tv_sort, R.drawable.img_gray_bottom);
        ViewUtils.setDrawableRight(mActivity, tv_screen, R.drawable.img_gray_bottom);
    }

    /**
     * 显示总筛选pop
     */
    public void showFindFilterPop() {
        // Built lazily. The first call only fetches the filter options (tag 1); callback builds
        // the popup and calls this method again, which then takes the else branch. Later calls
        // reuse the options from that first fetch.
        if (findFilterInfoPop == null) {
            String postPath = "query_condition_for_filter.php";
            DDHttpUtils.postHttp(postPath, new RequestParams(), 1, this);
        } else {
            findFilterInfoPop.showAsDropDown(find_line, 0, 0);
        }
    }

    /**
     * 距离最近
     */
    public void loadByDistance() {
        // Needs the coordinates from mLocationListener. It posts them with the stored credentials
        // under tag 0, so the reply goes through the normal list path in callback.
        if (latLng != null) {
            RequestParams params = new RequestParams();
            params.put("hashedpassword", PreferencesUtils.getHashedPassword());
            params.put("lat", latLng.latitude);
            params.put("lng", latLng.longitude);
            params.put("mobile", PreferencesUtils.getMobilePhone());
            String postPath = "jobfinder_discover_jobs_distance.php";
            DDHttpUtils.postHttp(postPath, params, 0, this);
        } else {
            // Dismisses the progress dialog that netWorkRequests started, since no request will
            // answer it.
            stopProgressDialog();
            showToast("还未获取位置");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click before the ids are dispatched here.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.findLayout:

                // Fetches the profile with tag 10; callback then opens the expected-job picker
                // from its expectedjobs list.
                RequestParams requestParams = new RequestParams();
                requestParams.put("city_id", 121);
                DDHttpUtils.postHttp("jobfinder_query_profile.php", requestParams, 10, true, this);
                break;

            case R.id.rl_sort:

                // The sort popup is created once and receives the current type so it can show it
                // as selected.
                if (findSortPop == null) {
                    findSortPop = new FindSortPop(mActivity, onSingleClickListener);
                }
                findSortPop.showAsDropDown(find_line, 0, 0, getHttpType);

                break;


            case R.id.rl_distance:
                // In all_strollAround mode the distance and screen tabs only show a toast.
                if (getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                    showToast("逛一逛下, 筛选功能还未实现, 敬请期待!");
                } else {
                    // Type 11 makes netWorkRequests delegate to loadByDistance.
                    getHttpType = 11;
                    recommendChange(tv_distance);
                }
                break;

            case R.id.rl_screen:
                if (getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                    showToast("逛一逛下, 筛选功能还未实现, 敬请期待!");
                } else {
                    showFindFilterPop();
                }
                break;
            case R.id.searchImageView:
                Intent intent = new Intent(mActivity, DDCattleFindSearchActivity.class);
                startActivity(intent);
                break;
            // close_tv and qiwang_tv belong to JobFilterPop, which gets this fragment as its click
            // listener in initPopupWindowView. close_tv switches to type 6 with the
            // all_strollAround title unless that mode is already active.
            case R.id.close_tv:
                jobFilterPop.dismiss();
                if (!getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                    gygClicked = true;
                    getHttpType = 6;
                    mFindTv.setText(getString(R.string.all_strollAround));
                    recommendChange(tv_sort);
                }
                break;
            // Opens the expected-job editor; when this fragment resumes afterwards, onResume
            // reloads the profile.
            case R.id.qiwang_tv:
                jobFilterPop.dismiss();
                Intent intent2 = new Intent(mActivity, DDExpectJobActivity.class);
                startActivity(intent2);
                break;

            case R.id.mapImageView:
                //判断有没有期望工作
                if (jobfinderQueryProfileDataExpectedJobs != null && jobfinderQueryProfileDataExpectedJobs.size() > 0) {
                    // The map opens only when the latest profile response listed at least one
                    // expected job. requestJobFinderQueryProfile empties the list while a request
                    // is pending, so this shows the toast until the response arrives.
                    Intent intent3 = new Intent(mActivity, DDMainFindMapActivity.class);
                    startActivity(intent3);
                } else {
                    showToast("请添加期望工作");
                }
                break;

            default:
                break;
        }

    }

    /**
     * Current expected job id from the profile. It is sent as job_id for type 0 and passed to
     * JobFilterPop as the preselected id; it is emptied in all_strollAround mode.
     */
    String selectJobId = "";

    /**
     * 初始化 pop
     */
    public void initPopupWindowView(final List<DDJobfinderQueryProfileDataExpectedJob> dataLists) {
        // Once all_strollAround has been chosen, the picker opens with no job marked as selected.
        if (gygClicked) {
            selectJobId = "";
        }
        // A new popup is built only when none is showing, so repeated taps on findLayout while it
        // is open do not stack popups.
        if (jobFilterPop == null || !jobFilterPop.isShowing()) {
            jobFilterPop = new JobFilterPop(mActivity, dataLists, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a job leaves all_strollAround mode, remembers its name, marks the
                    // sort tab active and clears lastTextView. It then asks the server to make
                    // that job current (tag 11) instead of loading the list directly.
                    gygClicked = false;
                    jobFilterPop.dismiss();
                    DDJobfinderQueryProfileDataExpectedJob ddExpectedjobs = dataLists.get(position);
                    showTitle = ddExpectedjobs.getExpectjobcategory_name();
                    clearSelectStatus();
                    ViewUtils.setDrawableRight(mActivity, tv_sort, R.drawable.img_green_bottom);
                    ViewUtils.setTextColor(mActivity, tv_sort, R.color.colorPrimary);
                    lastTextView = null;
                    getHttpData(ddExpectedjobs.getExpectjobid());
                }
            }, this, selectJobId);
            // Places the popup under mFindLayout: its screen top plus its measured height. For
            // example, a top of 200 px and a height of 120 px puts the popup at y = 320 with TOP
            // gravity.
            int[] location = new int[2];
            mFindLayout.getLocationOnScreen(location);
            int y = location[1];

            jobFilterPop.showAtLocation(mFindLayout, Gravity.TOP | Gravity.CENTER, 0, y + mFindLayout.getMeasuredHeight());
        }
    }

    /**
     * Sends the chosen expected-job id; callback handles the reply under tag 11.
     */
    public void getHttpData(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("expectjob_id", id);
        DDHttpUtils.postHttp("jobfinder_set_current_expectedjob.php", requestParams, 11, this);
    }

    /**
     * Shows the progress dialog, then either reports that there is no network in the empty-state
     * layout or sends the request for getHttpType. Every list request uses tag 0, so each one is
     * handled the same way in callback.
     */
    public void netWorkRequests() {
        startProgressDialog();
        if (!DDUtils.isNetworkAvailable(getContext(), true)) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
            statusData(true, 1, getString(R.string.e_no_network));
        } else {

            // "page" goes into params for every type, but type 11 builds its own params in
            // loadByDistance.
            String cgi = "";
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            switch (getHttpType) {
                // Type 0 matches jobs against selectJobId; types 1 and 2 use the order endpoint.
                case 0:
                    cgi = "jobfinder_discover_jobs_match_v3.php";
                    params.put("job_id", selectJobId);
                    DDHttpUtils.postHttp(cgi, params, 0, this);
                    break;
                case 1:
                    requestJobFinderDiscoverJobsOrderByOrder(params, "hottest");
                    break;
                case 2:
                    requestJobFinderDiscoverJobsOrderByOrder(params, "latest");
                    break;
                // Types 6 and 7 send the same request; 8 and 9 add an order to it.
                case 6:
                    requestJobs(params);
                    break;
                case 7:
                    requestJobs(params);
                    break;
                case 8:
                    params.put("order", "hottest");
                    requestJobs(params);
                    break;
                case 9:
                    params.put("order", "latest");
                    requestJobs(params);
                    break;
                case 10:
                    params.put("salary_id", salary_id);
                    params.put("experience_id", experience_id);
                    params.put("company_size_id", company_size_id);
                    requestJobFinderDiscoverJobsByMultiCondition(params);
                    break;
                case 11:
                    loadByDistance();
                    break;
            }
        }
    }

    /**
     * Uses GET instead of POST, adds the same fixed city_id as the profile requests, and still
     * reports under tag 0.
     */
    public void requestJobs(RequestParams params) {
        params.put("city_id", 121);
        DDHttpUtils.getHttp("jobs_v2.php", params, 0, this);
    }

    public void requestJobFinderDiscoverJobsByMultiCondition(RequestParams params) {
        DDHttpUtils.postHttp("jobfinder_discover_jobs_filter_v2.php", params, 0, this);
    }

    /**
     * The order string is the only difference between types 1 and 2.
     */
    public void requestJobFinderDiscoverJobsOrderByOrder(RequestParams params, String order) {
        params.put("order", order);
        DDHttpUtils.postHttp("jobfinder_discover_jobs_order.php", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // Every request of this fragment ends here, so the pull animations and the refresh label
        // are reset for any tag.
        super.callback(data, tag);
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());

        if (data.isErrorCaught()){
            // The page is rolled back only for a failed load-more list request. For example, a
            // pull-up asking for page 2 fails, page drops to 1, and the next pull-up requests page
            // 2 again. A failure under any tag hides the list and shows the message.
            if (tag == 0 && !isRefresh && page > 0) {// 上拉失败，回退页数
                page--;
            }
            statusData(true, 1, data.getErrorMessage());
            showToast(data.getErrorMessage());
            return ;
        } else {
            switch (tag) {
                case 0:
                    // List responses carry the jobs array inside the "data" object.
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("jobs");

                    // A refresh or page 0 replaces the items; a later page appends them.
                    if (isRefresh || page == 0) {
                        dataList.clear();
                    }
                    for (int i = 0; i < baseJSONArray.length(); i++) {
                        dataList.add(
                                new DDWorkPosition(
                                        baseJSONArray.getJSONObject(i)
                                )
                        );
                    }
                    // The adapter receives the same list it already holds.
                    ddfindadapter.initData(dataList);

                    if (dataList.size() > 0) {
                        statusData(false, 1, "");
                    } else {
                        statusData(true, 0, getString(R.string.e_no_data));
                    }
                    // A missing hasNextPage counts as 0, which turns load-more off. In
                    // all_strollAround mode load-more stays on anyway, so a pull-up can reach
                    // gygDialog.
                    int hasNextPage = baseJSONObject.optInt("hasNextPage", 0);
                    if (getString(R.string.all_strollAround).equals(mFindTv.getText().toString())) {
                        mPullToRefreshListView.setPullLoadEnabled(true);
                        mPullToRefreshListView.setHasMoreData(true);
                    } else {
                        mPullToRefreshListView.setPullLoadEnabled(0 != hasNextPage);
                        mPullToRefreshListView.setHasMoreData(0 != hasNextPage);
                    }
                    // The following tag-0 response appends unless some caller sets isRefresh
                    // again.
                    isRefresh = false;
                    break;

                case 1:

                    // Builds id/text pairs from data.salary, data.experience and data.companysize
                    // for the three filter sections.
                    List<DDValue> monthValueList = new ArrayList<>();
                    List<DDValue> expValueList = new ArrayList<>();
                    List<DDValue> companyValueList = new ArrayList<>();

                    BaseJSONObject baseJSONObject1 = data.getJsonResult().optBaseJSONObject("data");
                    BaseJSONArray jsonArrayMonth = baseJSONObject1.optBaseJSONArray("salary");
                    for (int i = 0; i < jsonArrayMonth.length(); i++) {
                        BaseJSONObject valObj = jsonArrayMonth.getJSONObject(i);
                        monthValueList.add(new DDValue(valObj.optString("salary_id"), valObj.optString("salary_text")));
                    }
                    BaseJSONArray jsonArrayExp = baseJSONObject1.optBaseJSONArray("experience");
                    for (int i = 0; i < jsonArrayExp.length(); i++) {
                        BaseJSONObject valObj = jsonArrayExp.getJSONObject(i);
                        expValueList.add(new DDValue(valObj.optString("experience_id"), valObj.optString("experience_text")));
                    }
                    BaseJSONArray jsonArrayCompany = baseJSONObject1.optBaseJSONArray("companysize");
                    for (int i = 0; i < jsonArrayCompany.length(); i++) {
                        BaseJSONObject valObj = jsonArrayCompany.getJSONObject(i);
                        companyValueList.add(new DDValue(valObj.optString("companysize_id"), valObj.optString("companysize_text")));
                    }
                    //监听
                    FindFilterInfoPop.OnSubmitButtonClickListener onSubmitButtonClickListener = new FindFilterInfoPop.OnSubmitButtonClickListener() {
                        // Submitting stores the ids, switches to type 10 and reloads page 0 with
                        // the screen tab marked.
                        @Override
                        public void onClick(String salary_id, String experience_id, String company_size_id) {
                            DDMainFindFragment.this.salary_id = salary_id;
                            DDMainFindFragment.this.experience_id = experience_id;
                            DDMainFindFragment.this.company_size_id = company_size_id;
                            getHttpType = 10;
                            recommendChange(tv_screen);
                        }
                    };
                    findFilterInfoPop = new FindFilterInfoPop(mActivity, onSubmitButtonClickListener, monthValueList, expValueList, companyValueList);

                    // findFilterInfoPop is now non-null, so this call shows the popup instead of
                    // fetching again.
                    showFindFilterPop();
                    break;

                case 10:
                    //得到期望工作信息

                    String result = data.getResult();
                    // Tag 10 parses the same profile as tag 13, but only opens the job picker.
                    DDLog.i(TAG, result);

                    if (TextUtils.isEmpty(result)) {
                        DDUtils.showToast(getActivity(), "服务端返回数据为空");
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                        // A code of 0 counts as failure: its msg is shown and nothing else
                        // happens.
                        if (baseBean.getCode() == 0) {
                            showToast(baseBean.getMsg());
                            return;
                        }

                        DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(result, DDJobfinderQueryProfile.class);
                        DDJobfinderQueryProfileData jobfinderQueryProfileData = jobfinderQueryProfile.getData();

                        // The old list is cleared on refresh, but the field is replaced by the
                        // response list in either case.
                        if (isRefresh) {
                            if (jobfinderQueryProfileDataExpectedJobs != null)
                                jobfinderQueryProfileDataExpectedJobs.clear();
                        }
                        jobfinderQueryProfileDataExpectedJobs = jobfinderQueryProfileData.getExpectedjobs();
                        initPopupWindowView(jobfinderQueryProfileDataExpectedJobs);
                    } catch (JsonSyntaxException e1) {
                        showToast(R.string.service_response_is_not_json);
                        e1.printStackTrace();
                    }
                    break;

                    //切换期望工作
                case 11:
                    // The server accepted the switch, so the new title is shown and the profile is
                    // reloaded (tag 13). gygClicked was cleared on pick, so that reply also
                    // settles on type 0.
                    mFindTv.setText(showTitle);
                    isRefresh = true;
                    page = 0;
                    getHttpType = 0;
                    requestJobFinderQueryProfile();
                    break;
                case 13:
                    //得到期望工作信息

                    handleJobFinderQueryProfile(data);
                    break;

            }
        }
    }

    /**
     *
     * Usage: 加载状态
     * @param code    1:error  0: no data
     */
    public void statusData(boolean isError, int code, String msg) {
        if (isError) {
            mPullToRefreshListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            switch (code) {
                case 0:
                    mErrorTv.setText("暂无boss发布该职位信息");
                    break;
                default:
                    mErrorTv.setText(msg);
                    break;
            }

        } else {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取期望工作id和期望工作名字
     */
    private void requestJobFinderQueryProfile() {
        // The expected jobs are emptied before the request, and tag 13 routes the reply to
        // handleJobFinderQueryProfile.
        jobfinderQueryProfileDataExpectedJobs = new ArrayList<>();
        RequestParams requestParams = new RequestParams();
        requestParams.put("city_id", 121);
        DDHttpUtils.postHttp("jobfinder_query_profile.php", requestParams, 13, true, this);
    }

    /**
     * Parses the body twice: first as DDBaseBean to check the code, then as
     * DDJobfinderQueryProfile for the data. Empty text, a code of 0 or invalid JSON end with a
     * toast, before the request type is set and before any list request is sent.
     */
    public void handleJobFinderQueryProfile(ResponseData responseData) {
        String result = responseData.getResult();
        DDLog.i(TAG, result);

        if (TextUtils.isEmpty(result)) {
            DDUtils.showToast(getActivity(), "服务端返回数据为空");
            return;
        }

        try {
            Gson gson = new Gson();
            DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
            if (baseBean.getCode() == 0) {
                showToast(baseBean.getMsg());
                return;
            }

            DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(result, DDJobfinderQueryProfile.class);
            DDJobfinderQueryProfileData jobfinderQueryProfileData = jobfinderQueryProfile.getData();

            // Both values come from expectjobid; they feed the mode choice and the type-0 job_id.
            hasExpectJob = !DDStringUtils.isNull(jobfinderQueryProfileData.getExpectjobid());
            selectJobId = jobfinderQueryProfileData.getExpectjobid();

            //保存信息
            PreferencesUtils.saveWorkYear(jobfinderQueryProfileData.getExperience());
            PreferencesUtils.saveEdu(jobfinderQueryProfileData.getEdu());
            PreferencesUtils.saveSex(jobfinderQueryProfileData.getSex());
            if (DDStringUtils.isNull(jobfinderQueryProfileData.getExpectjobcategory())) {
                mFindTv.setText(getString(R.string.all_strollAround));
            }
            PreferencesUtils.saveExpectJob(jobfinderQueryProfileData.getExpectjobcategory());
            // gygClicked decides the mode: type 6 with the all_strollAround title, otherwise type
            // 0 with the expected-job category as title. The type has to be set before
            // netWorkRequestsByExpectJob runs.
            if (gygClicked) {
                getHttpType = 6;
                mFindTv.setText(getString(R.string.all_strollAround));
            } else {
                getHttpType = 0;
                mFindTv.setText(jobfinderQueryProfileData.getExpectjobcategory());
            }
            // 排序类型定好后再请求列表
            netWorkRequestsByExpectJob();
            PreferencesUtils.saveExpectSalary(jobfinderQueryProfileData.getExpectsalary());
            PreferencesUtils.saveExpectWorkCity(jobfinderQueryProfileData.getExpectcity());
            PreferencesUtils.saveWorkStatus(jobfinderQueryProfileData.getStatus());

            // Kept for the map button check and for JobFilterPop.
            jobfinderQueryProfileDataExpectedJobs = jobfinderQueryProfileData.getExpectedjobs();

        } catch (JsonSyntaxException e1) {
            showToast(R.string.service_response_is_not_json);
            e1.printStackTrace();
        }
    }

    /**
     *说明：有期望工作时根据期望工作去筛选，否则逛一逛
     */
    public void netWorkRequestsByExpectJob() {
        // With an expected job and all_strollAround not chosen, the last active tab is reloaded
        // with its current getHttpType, and tv_sort is used when no tab was remembered. Otherwise
        // type 6 is loaded directly.
        if (hasExpectJob && !gygClicked) {
            recommendChange(lastTextView == null ? tv_sort : lastTextView);
        } else {
            getHttpType = 6;
            netWorkRequests();
        }
    }

    /**
     * 弹出去完善信息的弹框
     * @param title
     */
    private void showImproveInfoDialog(String title) {
        // Built once, so the title passed on the first call stays for later calls. The left button
        // switches DDMainActivity to tab index 3.
        if (remindDialog == null) {
            remindDialog = new DialogRemind(getActivity(), new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View view) {
                    ((DDMainActivity) getActivity()).selectTab(3);
                }

                @Override
                public void rightOnClick(View view) {

                }
            });
            remindDialog.setLeftBtnText("去完善信息");
            remindDialog.setRightBtnText(getString(R.string.all_cancel));
            remindDialog.enableLeftBtn(true);
            remindDialog.setTitle(title);
        }
        remindDialog.show();
    }

    private void showGygDialog() {
        // Built once, so the hasExpectJob value at the first show fixes which buttons appear. The
        // left button only navigates when there is no expected job.
        if (gygDialog == null) {
            gygDialog = new DialogRemind(getContext(), new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View view) {
                    if (!hasExpectJob) {
                        ((DDMainActivity) getActivity()).selectTab(3);
                    }
                }

                @Override
                public void rightOnClick(View view) {

                }
            });

            if (!hasExpectJob) {
                gygDialog.setLeftBtnText("去完善信息");
            }
            gygDialog.setRightBtnText(getString(R.string.all_confirm));
            gygDialog.enableLeftBtn(!hasExpectJob);
            gygDialog.setTitle("逛一逛最多显示20条数据");
        }
        gygDialog.show();
    }

}
