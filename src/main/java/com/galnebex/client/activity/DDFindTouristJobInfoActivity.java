/*
 * Shows one job posting to a job seeker and lets them follow it, chat with its employer, report
 * the employer, share it, or open the company on a map. onCreate takes a cached DDWorkPosition
 * and/or a job_id extra. initView fills the views from the cache at once and asks whether the job
 * is followed, then getHttpData loads the full record. Server replies arrive in callback and are
 * told apart by an int tag: 0 detail, 2 and 3 follow state, 5 report, 6 activity log. Once the
 * detail arrives, the company address is geocoded through a static handler that stores
 * addressLatLng and then shows the business-area name. ddworkpositions and job_id are the state
 * most handlers share, and several actions do nothing while ddworkpositions is null.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDLabelAdapter;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.JobInfoExpandHolder;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDGridViewForScrollView;
import com.galnebex.client.view.FlowLayout;
import com.galnebex.client.view.RoundImageView;
import com.galnebex.map.GeographicInverseCodingUtils;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the action sheet's item listener, so report choices arrive in onClick(int), while
 * view clicks arrive in onClick(View).
 */
public class DDFindTouristJobInfoActivity extends BaseActivity implements com.galnebex.client.dialog.ActionSheetDialog.OnSheetItemClickListener {

    /**
     * Views filled from ddworkpositions; mErrorTv replaces the scroll content when loading fails.
     */
    private TextView mJobnameTv, mMoneyTv, mWorkTv, mAddressTv, mWorkyearTv, mXueLiTv, mLikeTv,
            mUserNameTv, mWorkNumTv, mUserWorkTv, mTeamintroTv, mShowWorkTv, mPeopleNumTv, mNetTv, mGongsiAddressTv, mGongsiNameTv,
            mLookMoreTv, mErrorTv;
    private LinearLayout mTeamIntroduceLayout, mJobDescribeLayout, mCompanyInfoLayout, mJobUserinfoLayout;
    private FlowLayout mJobGv;
    private DDGridViewForScrollView mTeamGv;
    private ImageView mRenZhengIv, arrowIv;
    private ActionSheetDialog sheetDialog;
    private RoundImageView mUserphotoIv;
    private LinearLayout mBottomLayout;
    private ScrollView mScroll_view;
    /**
     * Job being shown. It comes from the transfer cache first and is replaced by the server's copy
     * in callback tag 0; it stays null until one of them supplies it.
     */
    private DDWorkPosition ddworkpositions;
    /**
     * Read from the comeFromNewJob extra; when true, starting a chat also logs a communicate
     * activity.
     */
    private boolean comeFromActive;
    /**
     * When true the bottom action bar stays hidden; it is forced true on the client variant where
     * getVersionForClient returns 1.
     */
    private boolean gygClicked;
    /**
     * Company coordinates filled in by the geocode handler; the map entry refuses to open while
     * this is null.
     */
    private LatLng addressLatLng;
    /**
     * Starts empty, may be set from the extra, and is then overwritten with the cached position's
     * job id in initView.
     */
    private String job_id = "";
    /**
     * Which selection list is open; 12 is the report list, and onClick(int) checks it again when
     * an item is picked.
     */
    private int selectIndex;
    /**
     * Report reasons kept from getDDValueList so that a picked index can be turned into a
     * complaint id.
     */
    private List<DDValue> juBaoList;
    /**
     * Receives both geocoding replies: tag 0 in the message is address-to-coordinates, and any
     * other tag is coordinates-to-business-area.
     */
    final Handler addressHandler = new DDFindTouristJobInfoActivityHandler(this);
    private TextView tv_map_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_touristjobinfo);
        // Reads the position another screen left in the transfer cache; it may be null when only a
        // job_id extra was passed.
        ddworkpositions = (DDWorkPosition) DDUtils.getTransferCache("intent_jobinfo");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("job_id")) {
            job_id = bundle.getString("job_id");
        }
        // Without a cached position or a job id there is nothing to load, so the screen closes
        // right away.
        if (ddworkpositions == null && TextUtils.isEmpty(job_id)) {
            finish();
            return;
        }
        if (bundle != null) {
            comeFromActive = bundle.getBoolean("comeFromNewJob", false);
            gygClicked = bundle.getBoolean("gygClicked", false);
        }
        // The cached position is already held in ddworkpositions, so its cache entry is cleared
        // here.
        DDUtils.removeTransferCache("intent_jobinfo");
        if (DDUtils.getVersionForClient() == 1) {  //招聘者端
            gygClicked = true;
        }
        // initView must run first: it may replace job_id with the cached position's id, which
        // getHttpData then sends.
        initView();
        getHttpData();
    }

    //1、判断当前网络情况 2、加载数据，显示进度条
    private void getHttpData() {
        // With no connection the error text replaces the content and no request is made; the
        // dialog is stopped because initView has already started one.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            stopProgressDialog();
            statusData(true, 1, getString(R.string.e_no_network));
            return;
        }
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("job_id", job_id);
        // Tag 0 marks the detail reply in callback; this endpoint takes the id under job_id, while
        // the follow endpoints use jobid.
        DDHttpUtils.postHttp("jobfinder_loggedin_view_job_v2.php", params, 0, this);
    }

    private void initView() {
        getTopView();
        // The title bar shows the cached job title, or a generic job-details title when nothing is
        // cached.
        if (ddworkpositions != null) {
            mCenter.setText(ddworkpositions.getJobtitle());
        } else {
            mCenter.setText("职位详情");
        }

        // The right top button is share and the left-right button is report; onClick(View) routes
        // both by id.
        mRightImg.setImageResource(R.drawable.img_shared);
        mFilterTv.setText("分享");
        mRightImg.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        mLeftRightIv.setImageResource(R.drawable.img_jubao);
        mLeftRightTv.setText("举报");
        mLeftRightIv.setVisibility(View.VISIBLE);
        mLeftRightLayout.setVisibility(View.VISIBLE);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        mScroll_view = (ScrollView) findViewById(R.id.scroll_view);
        mErrorTv = (TextView) findViewById(R.id.errorTextView);
        mJobnameTv = (TextView) findViewById(R.id.jobname_tv);
        mMoneyTv = (TextView) findViewById(R.id.money_tv);
        mWorkTv = (TextView) findViewById(R.id.work_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mWorkyearTv = (TextView) findViewById(R.id.workyear_tv);
        mXueLiTv = (TextView) findViewById(R.id.xueli_tv);
        mJobGv = (FlowLayout) findViewById(R.id.job_gv);
        mLikeTv = (TextView) findViewById(R.id.like_tv);
        tv_map_address = (TextView) findViewById(R.id.tv_map_address);
        findViewById(R.id.like_layout).setOnClickListener(this);
        findViewById(R.id.talk_layout).setOnClickListener(this);

        mUserphotoIv = (RoundImageView) findViewById(R.id.user_photo);
        mRenZhengIv = (ImageView) findViewById(R.id.renzheng_iv);
        mUserNameTv = (TextView) findViewById(R.id.username_tv);
        mWorkNumTv = (TextView) findViewById(R.id.worknum_tv);
        arrowIv = (ImageView) findViewById(R.id.iv_arrow);
        mUserWorkTv = (TextView) findViewById(R.id.userwork_tv);
        mJobUserinfoLayout = (LinearLayout) findViewById(R.id.layout_jobuserinfo);
        mJobUserinfoLayout.setOnClickListener(this);

        mTeamintroTv = (TextView) findViewById(R.id.teamintro_tv);
        mTeamGv = (DDGridViewForScrollView) findViewById(R.id.fuli_gv);
        mTeamIntroduceLayout = (LinearLayout) findViewById(R.id.layout_teamintroduce);

        mShowWorkTv = (TextView) findViewById(R.id.showwork_tv);
        mLookMoreTv = (TextView) findViewById(R.id.lookmore_tv);

        // The tag on mShowWorkTv is a line-count-checked flag: false means the pre-draw listener
        // still has to measure the description.
        mShowWorkTv.setTag(false);
        ViewTreeObserver vto = mShowWorkTv.getViewTreeObserver();
        // Runs before every draw. Once the text has been laid out, it decides whether the show-all
        // toggle is needed and then sets the flag, so later draws skip the work.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean ifMeasureCompleted = (boolean) mShowWorkTv.getTag();
                if (!ifMeasureCompleted) {
                    Layout layout = mShowWorkTv.getLayout();
                    // Empty text returns without setting the flag, so measuring is retried once a
                    // description is set.
                    if (TextUtils.isEmpty(mShowWorkTv.getText())) {
                        return true;
                    }
                    if (layout != null) {
                        int count = layout.getLineCount();// 获取真实行数lines代表显示的行数
                        if (count > 0) {
                            // Example: a description laid out in 7 lines shows the toggle with a
                            // holder in the collapsed state; 5 lines or fewer hide it.
                            if (count > 5) {  //超过五行才显示全部按钮
                                mLookMoreTv.setVisibility(View.VISIBLE);
                                mLookMoreTv.setOnClickListener(expandClickListener);
                                JobInfoExpandHolder jobHolder = new JobInfoExpandHolder(mShowWorkTv, false);
                                mLookMoreTv.setTag(jobHolder);
                                mLookMoreTv.setText("显示全部");
                            } else {
                                mLookMoreTv.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Set even when the layout was null, so a description is measured at most once
                    // until callback resets the flag.
                    mShowWorkTv.setTag(true);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        mJobDescribeLayout = (LinearLayout) findViewById(R.id.layout_jobdescribe);

        mPeopleNumTv = (TextView) findViewById(R.id.numpeople_tv);
        mNetTv = (TextView) findViewById(R.id.net_tv);
        mGongsiAddressTv = (TextView) findViewById(R.id.gsaddress_tv);
        mGongsiNameTv = (TextView) findViewById(R.id.gongsiname_tv);
        mCompanyInfoLayout = (LinearLayout) findViewById(R.id.layout_companyinfo);
        findViewById(R.id.rl_companyAddress).setOnClickListener(this);

        // Fills the page from the cached position right away so it is not blank while the detail
        // request runs; callback tag 0 overwrites the same views.
        if (ddworkpositions != null) {
            mJobnameTv.setText(ddworkpositions.getJobtitle());
            mMoneyTv.setText(ddworkpositions.getSalary());
            mWorkTv.setText(ddworkpositions.getCategory());
            mAddressTv.setText(ddworkpositions.getCity());
            mWorkyearTv.setText(ddworkpositions.getExperience());
            mXueLiTv.setText(ddworkpositions.getEdu());
            // An empty user id is passed to userIDToAvatar for the fallback image; the photo
            // itself comes from the job's logo.
            String userId = "";
            ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(ddworkpositions.getLogo()),
                    mUserphotoIv, DDUtils.userIDToAvatar(userId, 1));
            mRenZhengIv.setVisibility(View.VISIBLE);
            mUserNameTv.setText(ddworkpositions.getEmployername());
            // Example: a jobsnum of 3 shows 共3个职位, meaning 3 jobs in total.
            mWorkNumTv.setText("共" + ddworkpositions.getJobsnum() + "个职位");
            mWorkNumTv.setOnClickListener(this);
            arrowIv.setOnClickListener(this);
            // Builds "short name | position" and puts 未填写 (not filled in) for either missing part;
            // a missing short name with position Manager gives "未填写 | Manager".
            String tempstr = "";
            if (!DDStringUtils.isNull(ddworkpositions.getCompanyshortname())) {
                tempstr += ddworkpositions.getCompanyshortname();
            } else {
                tempstr += "未填写";
            }
            if (!DDStringUtils.isNull(ddworkpositions.getPosition())) {
                tempstr += " | " + ddworkpositions.getPosition();
            } else {
                tempstr += " | " + "未填写";
            }
            mUserWorkTv.setText(tempstr);
            mTeamintroTv.setText(ddworkpositions.getTeamintro());
            DDLabelAdapter ddlabeladapter = new DDLabelAdapter(this, ddworkpositions.getTeamhighlights());
            mTeamGv.setAdapter(ddlabeladapter);
            mShowWorkTv.setText(ddworkpositions.getJobdesc());
            mPeopleNumTv.setText(ddworkpositions.getCompanysize());
            mNetTv.setText(ddworkpositions.getCompanywebsite());
            mGongsiAddressTv.setText(ddworkpositions.getCompanyaddress());
            mGongsiNameTv.setText(ddworkpositions.getCompanyfullname());
            // From here on job_id is the cached position's id, which getHttpData sends.
            job_id = ddworkpositions.getJobid();
        }
        // Asks whether the user already follows this job; the tag 2 reply sets the follow button
        // text.
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("jobid", job_id);
        DDHttpUtils.postHttp("jobfinder_query_interestedjob.php", params, 2, this);
    }

    private void statusData(boolean iserror, int type, String errorStr) {
        if (iserror) {
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(errorStr);
            mScroll_view.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mErrorTv.setVisibility(View.GONE);
            mErrorTv.setText(errorStr);
            mScroll_view.setVisibility(View.VISIBLE);
            if (gygClicked) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch then handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topRightLayout:
            case R.id.searchImageView:
                clickShareJob();
                break;
            case R.id.top_rightleft_layout:
            case R.id.leftright_imageView:  //举报
                // Report is allowed once there is any job to refer to. selectIndex tells
                // onClick(int) which list was opened, and the list requested by getSelectData
                // arrives in getDDValueList.
                if (ddworkpositions != null || !TextUtils.isEmpty(job_id)) {
                    selectIndex = 12;
                    getSelectData(selectIndex);
                }
                break;
            case R.id.talk_layout:    //立即沟通
                if (ddworkpositions != null) {
                    // The chat target id carries an _employer suffix, added only when missing: 123
                    // becomes 123_employer, and 123_employer stays as it is.
                    DDUtils.insertDDWorkPosition(ddworkpositions);
                    String employerId = ddworkpositions.getUserid();
                    String userId = employerId;
                    if (!ddworkpositions.getUserid().contains("_employer")) {
                        userId = userId + "_employer";
                    }
                    // The suffixed id is set only for the insertDDGouTongJob call and the original
                    // is restored right after, so the profile, job-list and report actions still
                    // send the plain employer id.
                    ddworkpositions.setUserid(userId);
                    DDUtils.insertDDGouTongJob(ddworkpositions);
                    ddworkpositions.setUserid(employerId);
                    String userName = ddworkpositions.getEmployername();
                    String userPhotoUrl = DDUtils.getLogoImgUrl(ddworkpositions.getLogo());
                    //保存用户头像 昵称
                    DDUserInfoIM DDUserInfoIM = new DDUserInfoIM(userId, userName, userPhotoUrl);
                    DDUtils.insertDDUserInfo(DDUserInfoIM);
                    //聊天部分
                    RongIM.getInstance().startPrivateChat(this, userId, userName);
                    // Only screens opened with comeFromNewJob log the communicate activity.
                    if (comeFromActive) {
                        requestApiJobFinderSignInByType("communicate");
                    }
                }
                break;
            case R.id.layout_jobuserinfo:
                if (ddworkpositions == null) {
                    break;
                }
                // Opens the employer's profile with the plain employer id.
                Intent i = new Intent(this, DDBossWzyNewActivity.class);
                i.putExtra("employer_id", ddworkpositions.getUserid());
                startActivity(i);
                break;
            case R.id.like_layout:
                if (ddworkpositions == null) {
                    break;
                }
                // The tag 3 reply carries the new follow state and is handled together with tag 2.
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("jobid", ddworkpositions.getJobid());
                DDHttpUtils.postHttp("jobfinder_toggle_interestedjob.php", params, 3, this);
                break;
            case R.id.rl_companyAddress: //地址栏点击
                if (ddworkpositions == null) {
                    break;
                }
                String addressStr = ddworkpositions.getCompanyaddress();
                // Both checks return before opening the map: no address means there is nothing to
                // show, and a null addressLatLng means geocoding has not finished or has failed.
                if (DDStringUtils.isNull(addressStr)) {
                    showToast("当前公司地址不存在");
                    return;
                }
                if (addressLatLng == null) {
                    showToast("正在获取坐标值");
                    return;
                }

                Intent intent = new Intent(this, CompanyMapGuideActivity.class);
                intent.putExtra("LATLNG", addressLatLng);
                intent.putExtra("ADDRESS", addressStr);
                startActivity(intent);
                break;
            case R.id.iv_arrow:
            case R.id.worknum_tv:
                // Reached from the job count or its arrow; both listeners are set only in
                // initView's cached-position branch.
                Intent intent1 = new Intent(this, DDEmployerJobsActivity.class);
                intent1.putExtra("userid", ddworkpositions.getUserid());
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void clickShareJob() {
        String sharedesc, shareh5, sharelogo, sharetitle_sms, sharetitle_weibo, sharetitle_weixin;
        // Sharing uses the position's own share fields, so nothing can be shared before a position
        // is known.
        if (ddworkpositions == null) {
            showToast("获取的分享数据不完整");
            return;
        }
        sharedesc = ddworkpositions.getSharedesc();
        shareh5 = ddworkpositions.getShareh5();
        // A city id is added to the h5 path, which is then prefixed with BASE_URL_DEFAULT to form
        // the link.
        shareh5 = DDStringUtils.addCityIdToShareH5(shareh5);
        sharelogo = ddworkpositions.getSharelogo();
        sharetitle_sms = ddworkpositions.getSharetitle_sms();
        sharetitle_weibo = ddworkpositions.getSharetitle_weibo();
        sharetitle_weixin = ddworkpositions.getSharetitle_weixin();
        // All six share fields must be present; if any one is missing, the popup is not shown and
        // the same toast appears.
        if (!(DDStringUtils.isNull(sharedesc) || DDStringUtils.isNull(shareh5)
                || DDStringUtils.isNull(sharelogo) || DDStringUtils.isNull(sharetitle_sms)
                || DDStringUtils.isNull(sharetitle_weibo) || DDStringUtils.isNull(sharetitle_weixin))) {
            // Indexes follow the share targets: 0 and 1 both take the WeChat title, 2 takes Weibo
            // and 3 takes SMS.
            String[] shareTitles = new String[4];
            shareTitles[0] = sharetitle_weixin;
            shareTitles[1] = sharetitle_weixin;  //朋友圈的分享title和微信保持一致
            shareTitles[2] = sharetitle_weibo;
            shareTitles[3] = sharetitle_sms;
            PopupWindow popupwindow = DDShareUtil.init().shareWindow1(this, IDDFieldConstants.BASE_URL_DEFAULT + shareh5,
                    shareTitles, sharedesc, DDUtils.getLogoImgUrl(sharelogo));
            // The anchor view only supplies the window; Gravity.BOTTOM places the popup at the
            // bottom of the screen.
            popupwindow.showAtLocation(mJobnameTv, Gravity.BOTTOM, 0, 0);
        } else {
            showToast("获取的分享数据不完整");
        }
    }

    //记录用户主动沟通信息
    private void requestApiJobFinderSignInByType(String type) {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("type", type);
        // Client variant 0 posts to the job-finder endpoint and any other variant to the employer
        // one; both use tag 6, which callback has no case for.
        if (DDUtils.getVersionForClient() == 0) {
            DDHttpUtils.postHttp("jobfinder_add_activeness.php", params, 6, this);
        } else {
            DDHttpUtils.postHttp("employer_add_activeness.php", params, 6, this);
        }
    }

    @Override
    public void getDDValueList(int flag, List<DDValue> jobFrequencyList) {
        // Receives the list requested through getSelectData; flag 12 is the report list, whose
        // items are kept for onClick(int).
        super.getDDValueList(flag, jobFrequencyList);
        String title = "";
        switch (flag) {
            case 12:
                title = getString(R.string.select_title_report);
                juBaoList = jobFrequencyList;
                break;
            default:
                break;
        }
        // A new sheet is built only when none is showing, so repeated taps do not stack dialogs;
        // for other flags the title stays empty.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new com.galnebex.client.dialog.ActionSheetDialog(this).builder().setTitle(title)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem(jobFrequencyList, this);
            sheetDialog.show();
        }
    }

    @Override
    public void callback(final ResponseData data, int tag) {
        super.callback(data, tag);
        // Every failed reply shows its message, but only a failed detail load (tag 0) swaps the
        // page to the error view; other failures leave the page as it is.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            if (tag == 0)  //加载数据错误
                statusData(true, 1, data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    // Replaces the cached position with the server copy, so later clicks use the
                    // fresh data.
                    ddworkpositions = new DDWorkPosition(data.getJsonResult().optBaseJSONObject("data"));
                    mJobnameTv.setText(ddworkpositions.getJobtitle());
                    mMoneyTv.setText(ddworkpositions.getSalary());
                    mWorkTv.setText(ddworkpositions.getCategory());
                    mAddressTv.setText(ddworkpositions.getCity());
                    mWorkyearTv.setText(ddworkpositions.getExperience());
                    mXueLiTv.setText(ddworkpositions.getEdu());
                    // Clears the old skill chips first so a reload does not duplicate them; each
                    // requirement string becomes one chip.
                    mJobGv.removeAllViews();
                    List<String> lists = ddworkpositions.getJobskillrequirements();
                    if (lists != null) {
                        for (int i = 0; i < lists.size(); i++) {
                            RelativeLayout rl = (RelativeLayout) View.inflate(mJobGv.getContext(),
                                    R.layout.dd_item_jobflow, null);
                            TextView tv = (TextView) rl.findViewById(R.id.tv_item);
                            ImageView iv = (ImageView) rl.findViewById(R.id.iv_item);
                            tv.setText(lists.get(i));
                            iv.setBackgroundResource(R.drawable.shape_round_gray_empty);
                            ViewUtils.setTextColor(mJobGv.getContext(), tv, R.color.light_gray);
                            mJobGv.addView(rl);
                        }
                    }


                    String userId = "";
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(ddworkpositions.getLogo()),
                            mUserphotoIv, DDUtils.userIDToAvatar(userId, 1));
                    mRenZhengIv.setVisibility(View.VISIBLE);
                    mUserNameTv.setText(ddworkpositions.getEmployername());
                    mWorkNumTv.setText("共" + ddworkpositions.getJobsnum() + "个职位");
                    String tempstr = "";
                    if (!DDStringUtils.isNull(ddworkpositions.getCompanyshortname())) {
                        tempstr += ddworkpositions.getCompanyshortname();
                    } else {
                        tempstr += "未填写";
                    }
                    if (!DDStringUtils.isNull(ddworkpositions.getPosition())) {
                        tempstr += " | " + ddworkpositions.getPosition();
                    } else {
                        tempstr += " | " + "未填写";
                    }
                    mUserWorkTv.setText(tempstr);
                    mTeamintroTv.setText(ddworkpositions.getTeamintro());
                    DDLabelAdapter ddlabeladapter = new DDLabelAdapter(this, ddworkpositions.getTeamhighlights());
                    mTeamGv.setAdapter(ddlabeladapter);
                    // Resetting the flag before setting the new description makes the pre-draw
                    // listener measure its line count again.
                    mShowWorkTv.setTag(false);
                    mShowWorkTv.setText(ddworkpositions.getJobdesc());
                    mPeopleNumTv.setText(ddworkpositions.getCompanysize());
                    mNetTv.setText(ddworkpositions.getCompanywebsite());
                    mGongsiAddressTv.setText(ddworkpositions.getCompanyaddress());
                    mGongsiNameTv.setText(ddworkpositions.getCompanyfullname());
                    // Shows the content now that the data is in, with the bottom bar following
                    // gygClicked.
                    statusData(false, 1, "");

                    // Geocodes the company address; the result arrives in the handler's tag 0
                    // branch.
                    if (!DDStringUtils.isNull(ddworkpositions.getCompanyaddress()))
                        GeographicInverseCodingUtils.loadLongitudeByAddress(ddworkpositions.getCompanyaddress(), addressHandler, 0);
                    break;
                case 2:
                case 3:
                    // A missing data field counts as 0. A value of 0 shows 关注 (follow), and any
                    // other value shows 取消关注 (unfollow).
                    int jobStatus = data.getJsonResult().optInt("data", 0);
                    if (jobStatus == 0) {
                        mLikeTv.setText("关注");
                    } else {
                        mLikeTv.setText("取消关注");
                    }
                    break;
                case 5:
                    showToast("举报成功");
                    break;
            }
        }
    }

    @Override
    public void onClick(int which) {
        switch (selectIndex) {
            case 12:
                if (ddworkpositions == null) {
                    break;
                }
                // Sheet positions are treated as one-based: which 1 maps to juBaoList.get(0).
                String id = juBaoList.get(which - 1).getId();
                RequestParams params = new RequestParams();
                params.put("employer_id", ddworkpositions.getUserid());
                params.put("complaint_id", id);
                // The tag 5 reply shows a success toast in callback.
                DDHttpUtils.postHttp("jobfinder_complain_about_employer.php", params, 5, this);
                break;
        }
    }

    /**
     * 职位描述展开/收起
     */
    private final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle text view holds a JobInfoExpandHolder as its tag, which links it to the
            // description view and the current state.
            TextView expandTv = (TextView) v;
            JobInfoExpandHolder jobHolder = (JobInfoExpandHolder) v.getTag();
            boolean expand = jobHolder.isExpand();
            TextView tv = jobHolder.getTv();
            // Collapsing goes back to 5 lines ending in an ellipsis; expanding clears single-line
            // mode and the ellipsis so the rest of the text can show.
            if (expand) {
                tv.setLines(5);
                expandTv.setText("显示全部");
                tv.setEllipsize(TextUtils.TruncateAt.END);
                jobHolder.setExpand(false);
            } else {
                expandTv.setText("收起");
                jobHolder.setExpand(true);
                tv.setSingleLine(false);
                tv.setEllipsize(null);
            }
            // Keeps the flipped state on the view so the next tap takes the other branch.
            v.setTag(jobHolder);
        }
    };

    /**
     * Static with a weak reference so that queued geocoding messages do not keep a finished
     * activity alive; messages arriving after the activity is collected are dropped.
     */
    private static class DDFindTouristJobInfoActivityHandler extends Handler {
        private final WeakReference<DDFindTouristJobInfoActivity> activityWeakReference;

        DDFindTouristJobInfoActivityHandler(DDFindTouristJobInfoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DDFindTouristJobInfoActivity jobInfoActivity = activityWeakReference.get();
            if (jobInfoActivity != null) {
                Bundle bundle = msg.getData();
                // API_TAG is the tag passed with the request (0 for forward, 1 for reverse), and a
                // NET_RESULT_STATUS of 0 means the request succeeded.
                int tag = bundle.getInt("API_TAG");
                String jsonStr = bundle.getString("NET_RESULT_JSON");
                int requestStatus = bundle.getInt("NET_RESULT_STATUS");
                if (tag == 0) {
                    if (requestStatus == 0) {
                        try {
                            BaseJSONObject baseJSONObject = new BaseJSONObject(jsonStr);
                            BaseJSONArray jsonItem = baseJSONObject.optBaseJSONArray("geocodes");
                            // Only the first geocode match is used; its location has the form
                            // "longitude,latitude".
                            String latlng = jsonItem.getJSONObject(0).optString("location");
                            String[] split = latlng.split(",");
                            // The split order is reversed for LatLng: the location "116.4,39.9"
                            // gives latitude 39.9 and longitude 116.4.
                            jobInfoActivity.addressLatLng = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                            // Chains the reverse lookup with tag 1 to find the business area
                            // around the point.
                            GeographicInverseCodingUtils.loadAddressByLatlng(jobInfoActivity.addressLatLng, jobInfoActivity.addressHandler, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        jobInfoActivity.showToast(bundle.getString("NET_RESULT_ERROR"));
                    }
                } else {
                    if (requestStatus == 0) {
                        try {
                            BaseJSONObject baseJSONObject = new BaseJSONObject(jsonStr);
                            // A missing object along this path ends in the catch below, which
                            // leaves the map-address label as it was.
                            BaseJSONArray jsonItem = baseJSONObject.optBaseJSONObject("regeocode")
                                    .optBaseJSONObject("addressComponent")
                                    .optBaseJSONArray("businessAreas");
                            // Only the first business area's name is shown; when there are none,
                            // the label is left untouched.
                            if (jsonItem != null && jsonItem.length() > 0) {
                                BaseJSONObject valJsonObj = jsonItem.getJSONObject(0);
                                String businessName = valJsonObj.optString("name");
                                jobInfoActivity.tv_map_address.setText(businessName);
                                jobInfoActivity.tv_map_address.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        jobInfoActivity.showToast(bundle.getString("NET_RESULT_ERROR"));
                    }
                }
            }
        }
    }

}
