/*
 * Shows one job seeker's resume to an employer and lets the employer follow, report or start a
 * chat with that person. Intent extras are read once in initView, and every onResume posts the
 * resume and follow-state requests again; each request carries an integer tag, and callback
 * switches on that tag to update the matching views. Once the resume arrives, bindTextTwesume
 * fills the expected-job, advantage, work and education sections. Voice clips are played through
 * icons whose tags point to an animation view, and that view's tag holds the clip URL. A set of
 * pause flags records which section's clip is paused.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.IOException;
import java.util.List;

/**
 * Also handles ActionSheetDialog item clicks, through onClick(int), for the report-reason sheet.
 */
public class DDTouristCattleInfoActivity extends BaseActivity implements
        ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Log tag, used only when the resume-viewed request succeeds (tag 6).
     */
    private static final String TAG = "DDTouristCattleInfo";
    private TextView tv_name, tv_sex, tv_userPhoto, tv_nameLeft, tv_workLimit,
            tv_noWorkExp, tv_noEduExp, tv_noExpectJob, tv_noAdv,
            tv_baseInfoEdit;
    private RoundImageView roundImageView;

    private TextView mCollcetionTv;

    /**
     * One pause flag per voice section. Each flag is true only while that section's clip is paused
     * mid-play, so the next tap resumes it instead of restarting. playRecord clears all four.
     */
    private boolean isBrightSpotRecordPause, isEducationExperienceRecordPause,
            isWorkExperienceRecordPause, isAdvantageRecordPause;

    private LinearLayout ll_workExp, ll_eduExp, bottom_layout;
    private RelativeLayout rl_collect, rl_talk;

    /**
     * Parsed resume from the tag 0 response. It stays null until that response arrives, and the
     * report and chat paths check for null before using it.
     */
    private DDTouristWjlInfo ddtouristcattleinfo;
    /**
     * These start as empty strings but are replaced by getStringExtra in initView, which may leave
     * them null if the extra is absent.
     */
    private String jobfinder_name = "";
    private String jobfinder_id = "";
    private String jobId;
    private String userId;

    /**
     * When true, each onResume also tells the server that the resume was viewed for jobId and
     * userId.
     */
    private boolean isReadResume;

    /**
     * When opened from a chat, the bottom bar is hidden and the top-right button closes the screen
     * instead of opening the report sheet.
     */
    private boolean comeFromChat;

    private ActionSheetDialog sheetDialog;
    /**
     * Report reasons delivered to getDDValueList for model 13. onClick(int) reads them, so they
     * must be loaded before a sheet item can be chosen.
     */
    private List<DDValue> juBaoList;
    /**
     * Records which value list was last requested, so onClick(int) knows what a sheet click means.
     * Only 13, the report list, is handled.
     */
    private int selectIndex = 0;
    private String userLogo;
    /**
     * Read from the SHOW_BOTTOM extra, default true. It only matters when comeFromChat is false.
     */
    private boolean isShowBottom;

    /**
     * The layout must be set before initView, because initView looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_touristcattleinfo);
        initView();
    }

    private void initView() {
        getTopView();

        // Reads every launch parameter here. Later requests use jobfinder_id, and
        // requestReadResume uses USER_ID and JOB_ID.
        Intent intent = getIntent();
        jobfinder_name = intent.getStringExtra("intent_jobfinder_name");
        jobfinder_id = intent.getStringExtra("intent_jobfinder_id");
        comeFromChat = intent.getBooleanExtra("COME_FROM_CHAT", false);
        isReadResume = intent.getBooleanExtra("IS_READ_RESUME", false);
        isShowBottom = intent.getBooleanExtra("SHOW_BOTTOM", true);
        jobId = intent.getStringExtra("JOB_ID");
        userId = intent.getStringExtra("USER_ID");

        // The title bar shows the seeker's name from the extra, and the top-right slot becomes a
        // report button with its icon and label.
        mCenter.setText(jobfinder_name);
        mLeftRightIv.setImageResource(R.drawable.img_jubao);
        mLeftRightTv.setText("举报");
        mLeftRightIv.setVisibility(View.VISIBLE);
        mLeftRightLayout.setVisibility(View.VISIBLE);
        mLeftRightLayout.setOnClickListener(this);

        //******基本信息******
        roundImageView = (RoundImageView) findViewById(R.id.user_photo);
        tv_userPhoto = (TextView) findViewById(R.id.tv_userPhoto);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nameLeft = (TextView) findViewById(R.id.tv_nameLeft);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_workLimit = (TextView) findViewById(R.id.tv_workLimit);
        tv_baseInfoEdit = (TextView) findViewById(R.id.tv_baseInfoEdit);
        tv_baseInfoEdit.setVisibility(View.GONE);

        //******工作经历******
        ll_workExp = (LinearLayout) findViewById(R.id.ll_workExp);
        //******教育经历******
        ll_eduExp = (LinearLayout) findViewById(R.id.ll_eduExp);


        tv_noExpectJob = (TextView) findViewById(R.id.tv_noExpectJob);
        tv_noAdv = (TextView) findViewById(R.id.tv_noAdv);
        tv_noWorkExp = (TextView) findViewById(R.id.tv_noWorkExp);
        tv_noEduExp = (TextView) findViewById(R.id.tv_noEduExp);

        rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
        bottom_layout = (LinearLayout) findViewById(R.id.bottomLayout);
        // Coming from chat takes priority: the bottom bar is hidden and the top-right slot turns
        // into a close button whatever SHOW_BOTTOM says.
        if (comeFromChat) {
            bottom_layout.setVisibility(View.GONE);

            mArrow.setVisibility(View.GONE);
            mLeftRightIv.setImageResource(R.drawable.close);
            mLeftRightTv.setText("关闭");
        } else if (!isShowBottom) {
            bottom_layout.setVisibility(View.GONE);
        }
        rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);

        rl_collect.setOnClickListener(this);
        rl_talk.setOnClickListener(this);

        tv_baseInfoEdit.setVisibility(View.GONE);

        mCollcetionTv = (TextView) findViewById(R.id.collection_tv);

        // Shows the progress dialog at once. onResume starts it again before posting the resume
        // requests.
        startProgressDialog();
    }

    /**
     * Fills the expected-job card. With no job category the whole card is hidden and the "none"
     * text is shown, even if status, city or salary are set.
     */
    private void bindExceptJob(String jobCategory, String status, String city, String salaryRequired, List<String> industries) {
        View layoutExpectJob = findViewById(R.id.layoutExpectJob);
        TextView tv_jobType = (TextView) layoutExpectJob.findViewById(R.id.tv_jobType);
        TextView tv_jobInfo = (TextView) layoutExpectJob.findViewById(R.id.tv_jobInfo);
        TextView tv_jobTrade = (TextView) layoutExpectJob.findViewById(R.id.tv_jobTrade);

        if (DDStringUtils.isNull(jobCategory)) {
            tv_noExpectJob.setVisibility(View.VISIBLE);
            layoutExpectJob.setVisibility(View.GONE);
        } else {
            tv_noExpectJob.setVisibility(View.GONE);
            layoutExpectJob.setVisibility(View.VISIBLE);

            tv_jobType.setText(jobCategory);

            // Each missing part is replaced by the placeholder on its own. For example, status
            // "working", no city and salary "5k" gives "working | 未填写 | 5k".
            if (DDStringUtils.isNull(status)) {
                status = "未填写";
            }
            if (DDStringUtils.isNull(city)) {
                city = "未填写";
            }
            if (DDStringUtils.isNull(salaryRequired)) {
                salaryRequired = "未填写";
            }

            tv_jobInfo.setText(status + " | " + city + " | " + salaryRequired);

            // The industries list is joined with " | " by parseListToStrengths, so it must not be
            // null here.
            tv_jobTrade.setText(parseListToStrengths(industries));
        }
    }

    /**
     * Binds the highlight tags and the free-text strengths, each with an optional voice clip. A
     * part counts as empty only when it has neither text nor a voice clip (setStatus 0). Both
     * voice beans are dereferenced, so they must be non-null.
     */
    private void bindAdvantages(List<String> JobFinderhighlights, String JobFindermystrengthstext, DDTwesumeVoiceBean mystrengthsVoice, DDTwesumeVoiceBean myadvantageVoice) {
        View layoutAdv = findViewById(R.id.layoutAdv);

        boolean isStrengthsVisibility = true;
        boolean isAdvantageVisibility = true;

        //******优势标签******
        RelativeLayout rl_voiceStrengths = (RelativeLayout) layoutAdv
                .findViewById(R.id.rl_voiceStrengths);
        TextView tv_strengths = (TextView) layoutAdv.findViewById(R.id.tv_strengths);
        ImageView iv_strengths = (ImageView) layoutAdv.findViewById(R.id.iv_strengths);
        ImageView iv_strengthsAnim = (ImageView) layoutAdv
                .findViewById(R.id.iv_strengthsAnim);
        iv_strengths.setOnClickListener(this);
        // Four cases for the tags. With tags and no voice, only the text shows. With tags and
        // voice, both show. With no tags and no voice, the placeholder shows and this part counts
        // as empty. With no tags but voice, only the voice row shows.
        if (JobFinderhighlights != null && JobFinderhighlights.size() != 0) {
            if (mystrengthsVoice.getSetStatus() == 0) {
                tv_strengths.setText(parseListToStrengths(JobFinderhighlights));
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                tv_strengths.setText(parseListToStrengths(JobFinderhighlights));
                tv_strengths.setVisibility(View.VISIBLE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                // Sets up the two-step tag chain that readyPlayVoiceCheck relies on: the icon's
                // tag is the animation view, and the animation view's tag is the clip URL.
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(mystrengthsVoice.getVoiceUrl());
            }
        } else {
            if (mystrengthsVoice.getSetStatus() == 0) {
                isStrengthsVisibility = false;
                ViewUtils.setText(tv_strengths, "", "未填写");
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                tv_strengths.setVisibility(View.GONE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(mystrengthsVoice.getVoiceUrl());
            }
        }

        //******优势文字******
        RelativeLayout rl_voiceAdvantage = (RelativeLayout) layoutAdv
                .findViewById(R.id.rl_voiceAdvantage);
        TextView tv_advantage = (TextView) layoutAdv.findViewById(R.id.tv_advantage);
        ImageView iv_advantage = (ImageView) layoutAdv.findViewById(R.id.iv_advantage);
        ImageView iv_advantageAnim = (ImageView) layoutAdv
                .findViewById(R.id.iv_advantageAnim);
        iv_advantage.setOnClickListener(this);
        // Same four-case logic as the tags, applied to the strengths text and its voice bean.
        if (DDStringUtils.isNull(JobFindermystrengthstext)) {
            if (myadvantageVoice.getSetStatus() == 0) {
                isAdvantageVisibility = false;
                ViewUtils.setText(tv_advantage, "", "未填写");
                rl_voiceAdvantage.setVisibility(View.GONE);
            } else {
                tv_advantage.setVisibility(View.GONE);
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(myadvantageVoice.getVoiceUrl());
            }
        } else {
            if (myadvantageVoice.getSetStatus() == 0) {
                tv_advantage.setText(JobFindermystrengthstext);
                rl_voiceAdvantage.setVisibility(View.GONE);
            } else {
                tv_advantage.setVisibility(View.VISIBLE);
                tv_advantage.setText(JobFindermystrengthstext);
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(myadvantageVoice.getVoiceUrl());
            }
        }

        // The advantage card is hidden, and the "none" text shown, only when both parts are empty.
        // If either has text or voice, the card stays visible.
        if (!isStrengthsVisibility && !isAdvantageVisibility) {
            tv_noAdv.setVisibility(View.VISIBLE);
            layoutAdv.setVisibility(View.GONE);
        } else {
            tv_noAdv.setVisibility(View.GONE);
            layoutAdv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成一条工作经历的视图
     *
     * @param expWork
     * @param workVoice
     * @return
     */
    private View returnWorkExpText(DDWorkExperienceWJL expWork, DDTwesumeVoiceBean workVoice) {
        // Inflates a new row for each call, so the caller adds it to ll_workExp. A null expWork
        // gives a row that shows only the voice part.
        View view = View.inflate(this, R.layout.dd_twesume_activity_work, null);
        LinearLayout ll_textWork = (LinearLayout) view.findViewById(R.id.ll_textWork);
        RelativeLayout rl_voiceWork = (RelativeLayout) view.findViewById(R.id.rl_voiceWork);
        if (expWork == null) {
            ll_textWork.setVisibility(View.GONE);
        } else {
            ll_textWork.setVisibility(View.VISIBLE);
            TextView tv_workDate = (TextView) view.findViewById(R.id.tv_workDate);
            TextView tv_companyNameAndType = (TextView) view
                    .findViewById(R.id.tv_companyNameAndType);
            TextView tv_jobNameAndDepartment = (TextView) view
                    .findViewById(R.id.tv_jobNameAndDepartment);
            TextView tv_jobDuty = (TextView) view.findViewById(R.id.tv_jobDuty);

            tv_workDate.setText(expWork.getStartdate() + "—" + expWork.getEnddate());
            tv_companyNameAndType.setText(expWork.getCompanyname() + " | " + expWork.getIndustryname());
            tv_jobNameAndDepartment.setText(expWork.getJobtitle() + " | " + expWork.getDepartment());
            tv_jobDuty.setText(expWork.getJobdesc());
        }
        //如果有voice，载入voice
        if (workVoice == null || workVoice.getSetStatus() == 0) {
            // A null voice bean is how bindTextTwesume marks every row except the last, so only
            // one work row ever has a playable icon.
            rl_voiceWork.setVisibility(View.GONE);
        } else {
            rl_voiceWork.setVisibility(View.VISIBLE);
            ImageView iv_work = (ImageView) view.findViewById(R.id.iv_work);
            ImageView iv_workAnim = (ImageView) view.findViewById(R.id.iv_workAnim);
            iv_work.setOnClickListener(this);
            // Same icon-to-animation-to-URL tag chain as in bindAdvantages. The click lands in
            // onClick under R.id.iv_work.
            iv_work.setTag(iv_workAnim);
            iv_workAnim.setTag(workVoice.getVoiceUrl());
        }
        return view;
    }

    /**
     * Education counterpart of returnWorkExpText. A null eduExp hides the text block and leaves
     * only the voice part.
     */
    private View returnEduExperienceText(DDEduExperience eduExp, DDTwesumeVoiceBean eduVoice) {
        View view = View.inflate(this, R.layout.dd_twesume_activity_edu, null);
        LinearLayout ll_textEdu = (LinearLayout) view.findViewById(R.id.ll_textEdu);
        RelativeLayout rl_voiceEdu = (RelativeLayout) view.findViewById(R.id.rl_voiceEdu);
        if (eduExp == null) {
            ll_textEdu.setVisibility(View.GONE);
        } else {
            ll_textEdu.setVisibility(View.VISIBLE);
            TextView tv_eduDate = (TextView) view.findViewById(R.id.tv_eduDate);
            TextView tv_eduName = (TextView) view.findViewById(R.id.tv_eduName);
            TextView tv_eduCertificate = (TextView) view.findViewById(R.id.tv_eduCertificate);
            tv_eduDate.setText(eduExp.getStartdate() + "—" + eduExp.getEnddate());
            tv_eduName.setText(eduExp.getInstitutename());
            tv_eduCertificate.setText(eduExp.getMajortitle() + " | " + eduExp.getEdu());
        }
        //如果有voice，载入voice
        if (eduVoice == null || eduVoice.getSetStatus() == 0) {
            rl_voiceEdu.setVisibility(View.GONE);
        } else {
            rl_voiceEdu.setVisibility(View.VISIBLE);
            // Hides the "no education" text whenever a voice clip is bound, even on a row with a
            // null eduExp.
            tv_noEduExp.setVisibility(View.GONE);
            ImageView iv_edu = (ImageView) view.findViewById(R.id.iv_edu);
            iv_edu.setOnClickListener(this);
            ImageView iv_eduAnim = (ImageView) view.findViewById(R.id.iv_eduAnim);
            iv_edu.setTag(iv_eduAnim);
            iv_eduAnim.setTag(eduVoice.getVoiceUrl());
        }
        return view;
    }

    /**
     * Joins the items with " | ". For example, ["sales", "retail", "IT"] becomes "sales | retail |
     * IT", one item stays unchanged, and an empty list gives "". The list must not be null.
     */
    private String parseListToStrengths(List<String> strengthList) {
        String strengthStr = "";
        for (int i = 0, size = strengthList.size(); i < size; i++) {
            if (i == 0) {
                strengthStr = strengthList.get(i);
            } else {
                strengthStr += " | " + strengthList.get(i);
            }
        }
        return strengthStr;
    }

    /**
     * Runs on every return to this screen, so the resume, the follow state and, when isReadResume
     * is set, the viewed mark are all requested again each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        // When isRequireCheck is false, this resume skips the permission request and only sets the
        // flag, so the next resume performs the check. Request code 401 identifies the result.
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        401);
            }
        } else {
            isRequireCheck = true;
        }

        // When offline, the dialog opened by initView is stopped, a toast is shown and no request
        // is made.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            stopProgressDialog();
            showToast("无网络连接");
        } else {
            // 获取基本信息
            startProgressDialog();
            // Tag 0 loads the full resume with the stored mobile number and hashed password. Its
            // response goes to case 0 of callback.
            RequestParams params = new RequestParams();
            params.put("jobfinder_id", jobfinder_id);
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("hashedpassword", PreferencesUtils.getHashedPassword());
            DDHttpUtils
                    .postHttp(
                            "employer_loggedin_view_resume.php",
                            params, 0, false, this);

            // Tag 2 asks whether this seeker is already followed. Case 2 of callback sets the
            // follow button label from the answer.
            RequestParams params1 = new RequestParams();
            params1.put("jobfinder_id", jobfinder_id);
            DDHttpUtils
                    .postHttp(
                            "employer_query_interestedjobfinder.php",
                            params1, 2, this);

            if (isReadResume) {
                requestReadResume();
            }
        }
    }

    /**
     * Tag 6 marks this seeker's resume as viewed for the given job. Its success is only logged.
     */
    private void requestReadResume() {
        RequestParams params2 = new RequestParams();
        params2.put("user_id", userId);
        params2.put("mobile", PreferencesUtils.getMobilePhone());
        params2.put("hashedpassword", PreferencesUtils.getHashedPassword());
        params2.put("job_id", jobId);
        DDHttpUtils.postHttp("employer_set_resume_viewed.php",
                params2, 6, false, this);
    }

    /**
     * Every request in this screen comes back here. An error from any of them only shows its
     * message, and the switch is skipped.
     */
    @Override
    public void callback(ResponseData data,
                         int tag) {
        super.callback(data, tag);

        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {

                // Builds the resume model from the "data" object, then fills the header and all
                // sections.
                case 0:
                    BaseJSONObject dataJson = data.getJsonResult()
                            .optBaseJSONObject("data");
                    ddtouristcattleinfo = new DDTouristWjlInfo(dataJson);
                    // The sex value picks the placeholder avatar that shows while the logo image
                    // loads or if it fails.
                    int resIdSex = DDUtils.userIDToAvatar(ddtouristcattleinfo.getSex(), 0);

                    userLogo = ddtouristcattleinfo.getLogo();
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(ddtouristcattleinfo.getLogo()),
                            roundImageView, resIdSex);

                    // The name goes into tv_userPhoto with a required-field placeholder and two
                    // colours, while the separate name views are hidden.
                    ViewUtils.setText(tv_userPhoto, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
                    tv_nameLeft.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "未填写");
                    ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "未填写");
                    bindTextTwesume();
                    break;

                // The follow query (tag 2) and the follow toggle (tag 3) share one branch. A
                // "data" value of 0 means not followed and shows "关注". Any other value shows
                // "取消关注".
                case 2:
                case 3:
                    int flag = data.getJsonResult().optInt("data", 0);
                    if (flag == 0) {
                        mCollcetionTv.setText("关注");
                    } else {
                        mCollcetionTv.setText("取消关注");
                    }
                    break;
                case 5:
                    showToast("举报成功");
                    break;
                case 6:
                    Log.i(TAG, "查看简历成功");
                    break;
                // Result of the chat-quota query. The limit dialog appears only when the employer
                // has not yet talked to this seeker and the daily quota is used up. For example,
                // is_talked 1 with is_useup 1 still goes straight to job selection.
                case 7:
                    BaseJSONObject jsonData = data.getJsonResult().optBaseJSONObject("data");
                    int is_talked = jsonData.optInt("is_talked");
                    int is_useup = jsonData.optInt("is_useup");
                    if (is_talked == 1) {// 已经聊过
                        gotoSelectJob();
                    } else if (is_useup == 1) {
                        showRemindDialog("去看看",
                                "今日主动沟通次数已达上限,可升级【服务】获得更多沟通次数。", 0);
                    } else {// 沟通的人数未超过限额，能继续发起沟通
                        gotoSelectJob();
                    }
                    break;
            }
        }
    }

    /**
     * Confirming the quota dialog opens DDBossMainActivity with SELECT_INDEX 1.
     */
    @Override
    public void selectCheckPositiveButton(int tag) {
        super.selectCheckPositiveButton(tag);
        Intent intent = new Intent(this, DDBossMainActivity.class);
        intent.putExtra("SELECT_INDEX", 1);
        startActivity(intent);
    }

    /**
     * Runs after every tag 0 response. Both experience containers are cleared first, so a refresh
     * on resume does not add duplicate rows.
     */
    private void bindTextTwesume() {
        //******期望岗位******
        bindExceptJob(
                ddtouristcattleinfo.getExpectjobcategory(),
                ddtouristcattleinfo.getStatus(),
                ddtouristcattleinfo.getExpectcity(),
                ddtouristcattleinfo.getExpectsalary(),
                ddtouristcattleinfo.getExpectjobindustries());
        //******优势******
        bindAdvantages(
                ddtouristcattleinfo.getHighlights(),
                ddtouristcattleinfo.getMystrengthstext(),
                ddtouristcattleinfo.getStrengthsVoice(),
                ddtouristcattleinfo.getAdvantageVoice());
        //******工作经验******
        ll_workExp.removeAllViews();
        List<DDWorkExperienceWJL> workexperienceArray =
                ddtouristcattleinfo.getWorkexperienceArray();
        // With no work entries, a voice-only row is added when a work clip exists; otherwise the
        // "none" text is shown. getWorkVoice must be non-null here.
        if (workexperienceArray == null || workexperienceArray.size() == 0) {
            if (ddtouristcattleinfo.getWorkVoice().getSetStatus() == 0) {
                tv_noWorkExp.setVisibility(View.VISIBLE);
            } else {
                ll_workExp.addView(returnWorkExpText(null, ddtouristcattleinfo.getWorkVoice()));
                tv_noWorkExp.setVisibility(View.GONE);
            }
        } else {
            tv_noWorkExp.setVisibility(View.GONE);
            for (int i = 0,
                 size = workexperienceArray.size(); i < size; i++) {
                // The section's single voice clip is attached only to the last row. With three
                // entries, rows 0 and 1 get null and row 2 gets the work voice.
                if (i == size - 1) {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), ddtouristcattleinfo.getWorkVoice()));
                } else {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), null));
                }
            }
        }
        //******教育经历******
        ll_eduExp.removeAllViews();
        // Education follows the same rules as work: a voice-only row when there are no entries,
        // and the voice on the last row only.
        List<DDEduExperience> eduexperienceArray =
                ddtouristcattleinfo.getEduexperienceArray();
        if (eduexperienceArray == null || eduexperienceArray.size() == 0) {
            if (ddtouristcattleinfo.getEduVoice().getSetStatus() == 0) {
                tv_noEduExp.setVisibility(View.VISIBLE);
            } else {
                ll_eduExp.addView(returnEduExperienceText(null, ddtouristcattleinfo.getEduVoice()));
                tv_noEduExp.setVisibility(View.GONE);
            }
        } else {
            tv_noEduExp.setVisibility(View.GONE);
            for (int i = 0,
                 size = eduexperienceArray.size(); i < size; i++) {
                if (i == size - 1) {
                    ll_eduExp.addView(returnEduExperienceText(
                            eduexperienceArray.get(i), ddtouristcattleinfo.getEduVoice()));
                } else {
                    ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), null));
                }
            }
        }
    }

    /**
     * Voice icons, the report or close button, follow and chat are dispatched here. Each voice
     * icon passes its section's pause flag to readyPlayVoiceCheck.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_advantage:
                readyPlayVoiceCheck(v, isAdvantageRecordPause);
                break;

            case R.id.iv_edu:
                readyPlayVoiceCheck(v, isEducationExperienceRecordPause);
                break;

            case R.id.iv_work:
                readyPlayVoiceCheck(v, isWorkExperienceRecordPause);
                break;

            // user_photo shares the strengths branch, so it goes through readyPlayVoiceCheck the
            // same way.
            case R.id.user_photo:
            case R.id.iv_strengths:
                readyPlayVoiceCheck(v, isBrightSpotRecordPause);
                break;

            case R.id.top_rightleft_layout:
            case R.id.leftright_imageView:
                if (comeFromChat) {
                    // finishAfterTransition exists only from Lollipop, so older versions fall back
                    // to plain finish.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAfterTransition();
                    } else {
                        finish();
                    }
                } else {
                    // The report list is requested only after the resume has loaded. Its items
                    // arrive in getDDValueList under model 13.
                    if (ddtouristcattleinfo != null) {
                        selectIndex = 13;
                        getSelectData(selectIndex);
                    }
                }
                break;

            // Tag 3 toggles the follow state on the server, and the response relabels the button
            // in the same branch as the tag 2 query.
            case R.id.rl_collect:
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("jobfinder_id", jobfinder_id);
                DDHttpUtils
                        .postHttp(
                                "employer_toggle_interestedjobfinder.php",
                                params, 3, this);
                break;
            // Tag 7 checks the chat quota first. The callback then decides between going to job
            // selection and showing the limit dialog.
            case R.id.rl_talk:
                startProgressDialog();
                RequestParams params2 = new RequestParams();
                params2.put("jobfinder_id", jobfinder_id);
                DDHttpUtils.postHttp(
                        "employer_query_talk.php",
                        params2, 7, false, this);

                break;
        }
    }

    /**
     * Does nothing until the resume has loaded. It then copies the summary fields into a
     * DDTouristCattle for the next screen.
     */
    private void gotoSelectJob() {
        if (ddtouristcattleinfo == null) {
            return;
        }
        DDTouristCattle cattle = new DDTouristCattle();
        cattle.setUserid(jobfinder_id);
        cattle.setExpectjobtitle(ddtouristcattleinfo.getExpectjobcategory());
        cattle.setExpectsalary(ddtouristcattleinfo.getExpectsalary());
        cattle.setExpectcity(ddtouristcattleinfo.getExpectcity());
        cattle.setExperience(ddtouristcattleinfo.getExperience());
        cattle.setEdu(ddtouristcattleinfo.getEdu());
        cattle.setLogo(ddtouristcattleinfo.getLogo());
        cattle.setName(ddtouristcattleinfo.getName());
        cattle.setSex(ddtouristcattleinfo.getSex());
        cattle.setStatus(ddtouristcattleinfo.getStatus());
        cattle.setMystrengthstext(ddtouristcattleinfo.getMystrengthstext());
        Intent intent = new Intent(DDTouristCattleInfoActivity.this,
                DDSelectJobForTalkActivity.class);
        // The seeker summary is passed through DDUtils.saveTransferCache under
        // "intent_niureninfo", not as an Intent extra.
        DDUtils.saveTransferCache("intent_niureninfo", cattle);
        startActivity(intent);
    }

    /**
     * 获取投诉项目 反馈内容 基础数据
     */
    @Override
    public void getDDValueList(int model, List<DDValue> tempList) {
        // Only model 13 sets a title and keeps the list for onClick(int). Any other model opens
        // the sheet with an empty title.
        super.getDDValueList(model, tempList);

        String title = "";
        switch (model) {
            case 13://job举报
                title = getString(R.string.select_title_report);
                juBaoList = tempList;
                break;
        }

        // A new sheet is built only when none is showing, so repeated taps do not stack dialogs.
        // It cannot be dismissed by back or by touching outside.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this).builder()
                    .setTitle(title).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(tempList, this);
            sheetDialog.show();
        }
    }

    /**
     * Handles a sheet item click. The meaning depends on selectIndex, which was set when the list
     * was requested.
     */
    @Override
    public void onClick(int which) {
        switch (selectIndex) {
            case 13://job举报
                // which is treated as 1-based: which 1 maps to juBaoList index 0. The chosen
                // reason's id is posted with tag 5.
                String complaintId = juBaoList.get(which - 1).getId();
                RequestParams params = new RequestParams();
                params.put("jobfinder_id", jobfinder_id);
                params.put("complaint_id", complaintId);
                DDHttpUtils.postHttp("employer_complain_about_jobfinder.php", params, 5, this);
                break;
        }
    }

    /**
     * The clicked icon must carry the animation view as its tag, and that view's background must
     * be an AnimationDrawable. MediaUtil tracks playback by the icon's view id.
     */
    private void readyPlayVoiceCheck(View view, boolean pauseStatus) {
        ImageView imgAnim = (ImageView) view.getTag();
        AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim
                .getBackground();
        // Three states: a paused clip resumes and clears its flag; a clip that is playing pauses
        // and sets its flag; otherwise the clip is played from its URL.
        if (pauseStatus) {
            MediaUtil.resumeMediaPlayer(view.getId());
            readyPlayVoice(view.getId(), false);
            animationDrawable.start();
        } else if (MediaUtil.isPlayingRecord(view.getId())) {
            MediaUtil.pauseMediaPlayer(view.getId());
            readyPlayVoice(view.getId(), true);
            animationDrawable.stop();
        } else {
            // The URL is the animation view's tag, set when the section was bound.
            String VoiceUrl = (String) imgAnim.getTag();
            playRecord(view, animationDrawable, VoiceUrl);
        }
    }

    /**
     * 各录音播放开关暂停状态的设置
     */
    private void readyPlayVoice(int viewId, boolean status) {
        // Stores the pause flag for the section owning viewId. Ids with no flag fall to the
        // default and change nothing.
        switch (viewId) {
            case R.id.top_rightleft_layout:
            case R.id.leftright_imageView:
                if (ddtouristcattleinfo != null) {
                    selectIndex = 13;
                    getSelectData(selectIndex);
                }
                break;
            case R.id.iv_strengths:
                this.isBrightSpotRecordPause = status;
                break;
            case R.id.iv_advantage:
                this.isAdvantageRecordPause = status;
                break;
            case R.id.iv_edu:
                this.isEducationExperienceRecordPause = status;
                break;
            case R.id.iv_work:
                this.isWorkExperienceRecordPause = status;
                break;

            default:
                break;
        }
    }

    /**
     * Clears every pause flag, so a section left paused restarts from the start next time instead
     * of resuming.
     */
    private void resetRecordPauseStatus() {
        this.isBrightSpotRecordPause = false;
        this.isAdvantageRecordPause = false;
        this.isWorkExperienceRecordPause = false;
        this.isEducationExperienceRecordPause = false;
    }

    /**
     * Starting a new clip clears all pause flags first. MediaUtil then plays the file under the
     * icon's view id.
     */
    private void playRecord(final View iv_recordAudioPlay,
                            final AnimationDrawable animationDrawable, String mediaFilePath) {
        resetRecordPauseStatus();
        // The animation starts only once the player is prepared, and only if it is not already
        // running from a resume.
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DDLog.e("DevLog", "onPrepared: 录音已准备好, 可以播放");
                mp.start();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        };

        // When the clip finishes, the animation stops. The pause flags stay false, so the next tap
        // plays the clip again.
        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DDLog.e("DevLog", "onCompletion: 录音已播放完毕");
                AnimUtil.stopAnim(animationDrawable);
            }
        };

        // An IOException while opening the clip only shows a toast, and the animation is left
        // stopped.
        try {
            MediaUtil.playRecord(mediaFilePath,
                    iv_recordAudioPlay.getId(), onPreparedListener, onCompletionListener);
        } catch (IOException e) {
            showToast("播放录音失败");
        }
    }

}
