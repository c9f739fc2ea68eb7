/*
 * Shows the signed-in user's activeness score, avatar and attention ranking, and lets them check
 * in, share or open new jobs or new job seekers. Each step branches on
 * DDUtils.getVersionForClient(): 0 takes the job-seeker path and any other value the employer
 * path. onResume posts a profile request, and callback dispatches the reply by its integer tag.
 * The profile handlers fill the views and set state that the button handlers read before they
 * navigate: handleJobFinderProfileFlag and hasExpectJob on the job-seeker side, bossInfoJson on
 * the employer side. Until that reply arrives, the buttons that depend on it only show a wait
 * toast.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDPersonInfo;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

/**
 * <p>
 * classDescription：活跃度
 */
public class DDActiveActivity extends BaseActivity {

    /** LOG打印TAG */
    private static final String TAG = "DDActiveActivity";
    /**
     * SIGN_IN is posted as the type parameter of the add-activeness request. VIEW and COMMUNICATE
     * are passed as the "type" extra to DDNewJobsForActiveActivity.
     */
    public static final String ACTIVE_TYPE_SIGN_IN = "signin"; // 签到活跃度【jobfinder&employer】
    public static final String ACTIVE_TYPE_SHARE = "share"; // 分享活跃度【jobfinder&employer】
    public static final String ACTIVE_TYPE_VIEW = "view"; // 被查看活跃度【jobfinder&employer】
    public static final String ACTIVE_TYPE_COMMUNICATE = "communicate"; // 沟通活跃度【jobfinder&employer】

    /**
     * Created on first use in showRemindDialog and reused afterwards; later calls only change its
     * title.
     */
    private DialogRemind dialogRemind;

    /**
     * Written by both profile handlers and again by the check-in reply in callback tag 0.
     */
    private TextView mActiveNumTv;
    private TextView mContentTv;

    /** 牛人和boss的头像 */
    private RoundImageView mUserImg;

    /** 标志位：牛人个人信息是否已处理 */
    private boolean handleJobFinderProfileFlag;

    /** 标志位：是否拥有期望职位 */
    private boolean hasExpectJob;

    /** Boss的个人信息 */
    private String bossInfoJson;


    /**
     * Only builds the views; data loading is left to onResume so the numbers refresh each time the
     * screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_active);
        initView();
    }

    /**
     * Tag 3 (job seeker) and tag 2 (employer) replies both come back through callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 根据当前模式请求相应的数据
        if (DDUtils.getVersionForClient() == 0) {
            requestJobFinderProfile();
        } else {
            requestEmployerProfile();
        }
    }

    /**
     * Clearing the flag makes the job-seeker buttons show the wait toast again until the profile
     * requested in the next onResume has been handled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handleJobFinderProfileFlag = false;
    }

    /**
     * 牛人个人信息：请求牛人得详细信息[jobfinder]
     */
    private void requestJobFinderProfile() {
        // city_id is always the fixed value 121; no user choice feeds it here.
        RequestParams requestParams = new RequestParams();
        // [必填] 所在城市ID
        requestParams.put("city_id", 121);
        // Tag 3 routes the reply to handleJobFinderProfile in callback.
        DDHttpUtils.postHttp("jobfinder_query_profile.php",
                requestParams, 3, this);
    }

    /**
     * boss个人信息：请求Boss个人简历[employer]
     */
    private void requestEmployerProfile() {
        RequestParams requestParams = new RequestParams();
        // Tag 2 routes the reply to the cleanup-and-store branch in callback.
        DDHttpUtils.postHttp("employer_query_profile.php",
                requestParams, 2, DDActiveActivity.this);
    }

    /**
     * 设置头像
     */
    private void setLogo(String logo) {
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(logo), mUserImg,
                DDUtils.userIDToAvatar("", 1));
    }

    /**
     * init view
     */
    private void initView() {
        getTopView();
        mCenter.setText("活跃度");
        mActiveNumTv = (TextView) this.findViewById(R.id.activenum_tv);
        mContentTv = (TextView) this.findViewById(R.id.show_content_tv);
        mUserImg = (RoundImageView) this.findViewById(R.id.userHeadImageView);
        // The label follows the mode: new jobs for job seekers, new talent for employers.
        TextView mTypeShowTv = (TextView) this.findViewById(R.id.type_show);
        // 设置文字
        if (DDUtils.getVersionForClient() == 0) {
            mTypeShowTv.setText("看看新职位");
        } else {
            mTypeShowTv.setText("看看新牛人");
        }

        // 签到
        this.findViewById(R.id.dd_btn_checkin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestApiJobFinderSignInByType(ACTIVE_TYPE_SIGN_IN);
            }
        });
        // 沟通
        this.findViewById(R.id.dd_btn_im).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DDUtils.getVersionForClient() == 0) {
                    gotoNewJobsIfNeed(ACTIVE_TYPE_COMMUNICATE);
                } else {// Boss端
                    gotoNewestFinderIfNeed(0);
                }
            }
        });
        // 新职位 or 新牛人
        this.findViewById(R.id.dd_btn_newjob).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DDUtils.getVersionForClient() == 0) {
                    gotoNewJobsIfNeed(ACTIVE_TYPE_VIEW);
                } else {// Boss端
                    gotoNewestFinderIfNeed(1);
                }

            }
        });
        // 分享
        this.findViewById(R.id.dd_btn_share_clieant).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoAppShare();
            }
        });
    }

    /**
     * 
     * 检查当前是否满足进入【新牛人】列表的条件，满足直接跳转，不满足弹出提示.
     * 
     * @param type 查询类型，0-沟通，1-查看.
     *  
     */
    private void gotoNewestFinderIfNeed(int type) {
        // A null value means no employer profile reply has been stored yet. The contains check
        // looks for the text null anywhere in the stored JSON, so a profile such as
        // {"company":null} shows the reminder instead of opening the list.
        if (bossInfoJson == null) {
            // Boss个人信息尚未返回
            showToast("请稍等...");
        } else if (bossInfoJson.contains("null")) {

            showRemindDialog("请先完善个人信息和公司信息");
        } else {
            // 进入到新求职者
            Intent intent = new Intent(this, DDNewestFinderActivity.class);
            intent.putExtra("TYPE", type);
            startActivity(intent);
        }
    }

    /**
     * 
     * 检查当前是否满足进入【查看新职位】列表.
     * 
     * @param type 查询类型.
     * 
     */
    private void gotoNewJobsIfNeed(String type) {
        // With the flag false, the toast is shown whatever hasExpectJob holds. With the flag true,
        // an empty expectjobid from the last profile leads to the reminder dialog.
        if (handleJobFinderProfileFlag) {
            if (hasExpectJob) {
                gotoNewJobs(type);
            } else {
                showRemindDialog("请先设置当前期望工作");
                DDLog.i("没有期望工作");
            }
        } else {

            showToast("请稍等...");
        }
    }

    /**
     * Show a dialog remind user.
     * 
     * @param title which will be shown on the dialog.
     */
    private void showRemindDialog(String title) {
        // Both listeners are empty and the left button is disabled, so the dialog is one confirm
        // button that only informs.
        if (dialogRemind == null) {
            dialogRemind = new DialogRemind(DDActiveActivity.this, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View view) {
                    // rightOnClick do nothing
                }

                @Override
                public void leftOnClick(View view) {
                    // leftOnClick do nothing
                }
            });
            dialogRemind.enableLeftBtn(false);
            dialogRemind.setRightBtnText(getString(R.string.all_confirm));
        }
        dialogRemind.setTitle(title);
        dialogRemind.show();
    }

    /**
     * 分享
     */
    private void gotoAppShare() {
        Intent intent = new Intent(DDActiveActivity.this, DDAppShareActivity.class);
        startActivity(intent);
    }

    /**
     * 新工作
     */
    private void gotoNewJobs(String type) {
        Intent intent = new Intent(mContext, DDNewJobsForActiveActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Both endpoints use tag 0, so either reply lands in callback case 0, which writes the
     * returned score into mActiveNumTv.
     */
    private void requestApiJobFinderSignInByType(String type) {
        startProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);

        if (DDUtils.getVersionForClient() == 0) {
            DDHttpUtils.postHttp("jobfinder_add_activeness.php",
                    requestParams, 0, this);
        } else {
            DDHttpUtils.postHttp("employer_add_activeness.php",
                    requestParams, 0, this);
        }
    }

    /**
     * Error replies stop here with the error message as a toast; only replies without an error
     * reach the tag switch.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 3:
                    // 处理牛人信息
                    handleJobFinderProfile(data);
                    break;
                case 2:
                    BaseJSONObject baseJSONObject = data.getJsonResult()
                            .optBaseJSONObject("data");
                    // A missing data object or a missing or zero code goes straight to
                    // handleEmployerProfile, whose own code check shows the msg. bossInfoJson is
                    // left as it was.
                    if (baseJSONObject == null || data.getJsonResult().optInt("code", 0) == 0) {
                        // 处理企业端个人信息（失败提示）
                        handleEmployerProfile(data);
                        break;
                    }
                    // 解决企业期望职位为空
                    if (DDStringUtils.isNull(baseJSONObject.getString("positioncustomized"))) {
                        baseJSONObject.remove("positioncustomized");
                    } else {
                        if (DDStringUtils.isNull(baseJSONObject.getString("positionname"))) {
                            baseJSONObject.remove("positionname");
                        }
                    }
                    // 解决企业融资阶段为空的问题
                    if (DDStringUtils.isNull(baseJSONObject.getString("companyfinancing"))) {
                        baseJSONObject.remove("companyfinancing");
                    }
                    // 解决企业邮箱为空的问题
                    if (DDStringUtils.isNull(baseJSONObject.getString("email"))) {
                        baseJSONObject.remove("email");
                    }
                    // 移除企业当前职位
                    baseJSONObject.remove("current_jobid");

                    // Storing this string is what lets the employer buttons move past the wait
                    // toast.
                    bossInfoJson = baseJSONObject.toString();
                    // 处理企业端个人信息
                    handleEmployerProfile(data);
                    break;
                case 0:
                    // 处理签到
                    String score = data.getJsonResult().getString("data");

                    mActiveNumTv.setText(String.valueOf(score));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 
     * 牛人信息.
     * 
     */
    private void handleJobFinderProfile(ResponseData data) {
        // The flag is set before parsing, so an empty, failed or malformed reply still lets the
        // buttons reach the hasExpectJob check, with hasExpectJob unchanged.
        handleJobFinderProfileFlag = true;
        String result = data.getResult();
        DDLog.i(TAG, result);
        if (TextUtils.isEmpty(result)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                // 解析Base
                DDBaseBean ddBaseBean = gson.fromJson(result, DDBaseBean.class);
                // Code 0 is the failure case; the server msg is shown and the views stay
                // unchanged.
                if (ddBaseBean.getCode() == 0) {
                    // 获取失败
                    this.showToast(ddBaseBean.getMsg());
                } else {
                    // 字段解析处理
                    DDJobfinderQueryProfile ddJobfinderQueryProfile = gson.fromJson(
                            result, DDJobfinderQueryProfile.class);
                    DDJobfinderQueryProfileData ddJobfinderQueryProfileData = ddJobfinderQueryProfile
                            .getData();
                    setLogo(ddJobfinderQueryProfileData.getLogo());
                    ViewUtils.setText(mActiveNumTv,
                            String.valueOf(ddJobfinderQueryProfileData.getActiveness()));
                    // The attention value is put in red inside HTML. For example, an attention of
                    // 80 reads as exceeding 80% of job seekers.
                    String string = "活跃度越高，排名越靠前,越易被Boss关注<br>"
                            + "你的关注度超过了<font color='#FF3B3B'>"
                            + ddJobfinderQueryProfileData.getAttention() + "%</font>的牛人";
                    mContentTv.setText(ViewUtils.fromHtml(string));
                    String expectjobid = ddJobfinderQueryProfileData.getExpectjobid();
                    // 标志位：是否拥有期望职位
                    hasExpectJob = !DDStringUtils.isNull(expectjobid);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON only shows a toast; the flag stays set from the start of the
                // method.
                this.showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }

    /**
     * 
     * Boss企业端个人信息.
     * 
     */
    private void handleEmployerProfile(ResponseData data) {

        BaseJSONObject baseJSONObject = data.getJsonResult();

        // A missing code defaults to 0 and is treated as a failure, showing msg.
        int code = baseJSONObject.optInt("code", 0);
        if (code == 0) {
            showToast(baseJSONObject.optString("msg"));
        } else {
            try {
                BaseJSONObject jsonObject = baseJSONObject.optBaseJSONObject("data");
                DDPersonInfo ddPersonInfo = new DDPersonInfo(jsonObject);
                // 设置LOGO
                setLogo(ddPersonInfo.getLogo());
                // 设置活跃度
                ViewUtils.setText(mActiveNumTv, String.valueOf(ddPersonInfo.getActiveness()));
                String string = "活跃度越高，排名越靠前,越易被牛人关注<br>"
                        + "你的关注度超过了<font color='#FF3B3B'>" + ddPersonInfo.getAttention()
                        + "%</font>的Boss";
                mContentTv.setText(ViewUtils.fromHtml(string));
            } catch (Exception e) {
                // Any exception while reading the data object is only logged, so the views keep
                // their previous values.
                DDLog.e(TAG, "请求Boss端个人信息失败.", e);
            }
        }
    }
}
