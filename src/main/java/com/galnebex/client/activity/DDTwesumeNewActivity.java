/*
 * Loads the signed-in job seeker's resume and lets them edit it. On every resume of the screen it
 * posts a request, and the tag 0 reply is parsed into ddtouristcattleinfo. That object then fills
 * the base info, the expected job, the highlights and strengths, and one inflated row per work and
 * education entry. Click handlers check that the data is loaded and open separate edit screens
 * with the relevant parts as extras. Voice clips play through MediaUtil keyed by the play button's
 * view id, with per-section pause flags. A new avatar comes from camera or gallery through a crop
 * screen, or from a built-in icon, and both upload with tag 1.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Uses isRequireCheck, mPermissionsChecker, PERMISSIONS, the toolbar and progress-dialog helpers
 * and the HTTP callback from BaseActivity. This instance is the click listener for every view
 * wired in this class, so all taps arrive in onClick and are routed by view id.
 */
public class DDTwesumeNewActivity extends BaseActivity {

    private TextView tv_noPersonInfo;

    private RoundImageView roundImageView;
    private TextView tv_userPhoto;
    private TextView tv_name;
    private TextView tv_nameLeft;
    private TextView tv_sex;
    private TextView tv_workLimit;
    private TextView tv_eduLimit;
    private TextView tv_expectCity;
    private TextView tv_connPhone;
    private TextView tv_email;
    private TextView tv_baseInfoEdit;


    private TextView tv_expectJobEdit;
    private TextView tv_expectJob;
    private RelativeLayout rl_expectJobEdit;

    private TextView tv_advantageEdit;
    private TextView tv_advantageTitle;
    private RelativeLayout rl_advantageEdit;

    private TextView tv_workExpEdit;
    private RelativeLayout rl_workExpEdit;
    private TextView tv_workExp;
    private TextView tv_workExpAdd;
    private LinearLayout ll_workExp;

    private TextView tv_eduExpEdit;
    private RelativeLayout rl_eduExpEdit;
    private TextView tv_eduExp;
    private TextView tv_eduExpAdd;
    private LinearLayout ll_eduExp;

    /**
     * Created on the first avatar tap and reused after that. It is still null if the avatar was
     * never tapped, and it is passed to the save, restore and getUri helpers in that state too.
     */
    private ChoosePhotoPop choosePhotoPop;
    /**
     * Restored in onCreate and written back in onSaveInstanceState. On request 50 it is combined
     * with choosePhotoPop through ChoosePhotoPop.getUri to find the photo to crop.
     */
    private Uri cameraUri;
    /**
     * Path of the cropped image returned by request 150, empty until a crop completes. callback
     * tag 1 decodes this path again after the upload, so it must not change between sending the
     * upload and getting the reply.
     */
    private String imagePath = "";
    /**
     * True when the latest upload came from the built-in icon list, false when it came from a
     * cropped photo. callback tag 1 reads it to choose between decoding bossOrNiuRenIcon and
     * decoding imagePath.
     */
    private boolean isSelectMoren = false;
    // 缓存用户默认头像
    private byte[] bossOrNiuRenIcon;
    private String userLogo;

    /**
     * Null until the first successful tag 0 reply, so every edit handler in onClick checks it
     * first. Each later reply replaces it with a freshly parsed object.
     */
    private DDTouristWjlInfo ddtouristcattleinfo;

    /**
     * Each of the four flags is true while that section's clip is paused mid-play. readyPlayVoice
     * sets or clears one flag by view id, and resetRecordPauseStatus clears all four before any
     * fresh playback.
     */
    private boolean isBrightSpotRecordPause;
    private boolean isAdvantageRecordPause;
    private boolean isWorkExperienceRecordPause;
    private boolean isEducationExperienceRecordPause;

    /**
     * Restores the camera URI before building the views, so that a later request-50 result can
     * still find the photo after the activity was recreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_twesume_new_activity);
        cameraUri = ChoosePhotoPop.restoreUri(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes choosePhotoPop even when it is still null, because the avatar may never have been
        // tapped in this instance.
        ChoosePhotoPop.saveUri(outState, choosePhotoPop, cameraUri);
    }

    /**
     * Looks up every view once and makes this activity the click listener for the avatar, the edit
     * buttons and the add buttons. It ends by showing the progress spinner. The resume request
     * itself is sent from onResume, which runs after onCreate, so the spinner covers the first
     * load.
     */
    private void initView() {
        initToolBar();
        setToolbarTitle("简历编辑");
        setToolbarRightText("预览");

        tv_noPersonInfo = (TextView) findViewById(R.id.tv_noPersonInfo);

        roundImageView = (RoundImageView) findViewById(R.id.user_photo);
        tv_userPhoto = (TextView) findViewById(R.id.tv_userPhoto);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nameLeft = (TextView) findViewById(R.id.tv_nameLeft);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_workLimit = (TextView) findViewById(R.id.tv_workLimit);
        tv_eduLimit = (TextView) findViewById(R.id.tv_eduLimit);
        tv_expectCity = (TextView) findViewById(R.id.tv_expectCity);
        tv_connPhone = (TextView) findViewById(R.id.tv_connPhone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_baseInfoEdit = (TextView) findViewById(R.id.tv_baseInfoEdit);

        // The avatar image and its text label lead to the same case in onClick, which opens the
        // photo picker.
        roundImageView.setOnClickListener(this);
        tv_userPhoto.setOnClickListener(this);
        tv_baseInfoEdit.setOnClickListener(this);

        tv_expectJobEdit = (TextView) findViewById(R.id.tv_expectJobEdit);
        tv_expectJob = (TextView) findViewById(R.id.tv_expectJob);
        rl_expectJobEdit = (RelativeLayout) findViewById(R.id.rl_expectJobEdit);
        tv_expectJobEdit.setOnClickListener(this);
        rl_expectJobEdit.setOnClickListener(this);

        tv_advantageEdit = (TextView) findViewById(R.id.tv_advantageEdit);
        tv_advantageTitle = (TextView) findViewById(R.id.tv_advantageTitle);
        rl_advantageEdit = (RelativeLayout) findViewById(R.id.rl_advantageEdit);
        tv_advantageEdit.setOnClickListener(this);
        rl_advantageEdit.setOnClickListener(this);

        tv_workExpEdit = (TextView) findViewById(R.id.tv_workExpEdit);
        rl_workExpEdit = (RelativeLayout) findViewById(R.id.rl_workExpEdit);
        tv_workExp = (TextView) findViewById(R.id.tv_workExp);
        tv_workExpAdd = (TextView) findViewById(R.id.tv_workExpAdd);
        tv_workExpEdit.setOnClickListener(this);
        rl_workExpEdit.setOnClickListener(this);
        tv_workExpAdd.setOnClickListener(this);
        ll_workExp = (LinearLayout) findViewById(R.id.ll_workExp);

        tv_eduExpEdit = (TextView) findViewById(R.id.tv_eduExpEdit);
        rl_eduExpEdit = (RelativeLayout) findViewById(R.id.rl_eduExpEdit);
        tv_eduExp = (TextView) findViewById(R.id.tv_eduExp);
        tv_eduExpAdd = (TextView) findViewById(R.id.tv_eduExpAdd);
        tv_eduExpEdit.setOnClickListener(this);
        rl_eduExpEdit.setOnClickListener(this);
        tv_eduExpAdd.setOnClickListener(this);
        ll_eduExp = (LinearLayout) findViewById(R.id.ll_eduExp);

        // 展示加载圈
        startProgressDialog();
    }

    /**
     * With no category, the inner summary layout is hidden and tv_expectJob gets a right arrow.
     * Otherwise the arrow is removed and the summary shows the category plus status, city and
     * salary joined by " | ", with 未填写 for each empty part. For example, an empty status, city "C"
     * and salary "S" give "未填写 | C | S".
     */
    private void bindExceptJob(String category, String status, String city, String salary, List<String> industries) {
        View view = findViewById(R.id.layoutExpectJob);
        TextView tv_jobType = (TextView) view.findViewById(R.id.tv_jobType);
        TextView tv_jobInfo = (TextView) view.findViewById(R.id.tv_jobInfo);
        if (DDStringUtils.isNull(category)) {
            ViewUtils.setDrawableRight(this, tv_expectJob, R.drawable.dd_icon_right_arrow);
            tv_expectJob.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            ViewUtils.setDrawableRight(this, tv_expectJob, 0);
            view.setVisibility(View.VISIBLE);
            tv_jobType.setText(category);
            tv_jobInfo.setText((DDStringUtils.isNull(status) ? "未填写" : status) + " | " +
                    (DDStringUtils.isNull(city) ? "未填写" : city) + " | " + (DDStringUtils.isNull(salary) ? "未填写" : salary));
        }
    }

    /**
     * Fills the highlights block and the strengths-text block in the same way, each with four
     * cases. No text and no voice leaves an empty required field and hides the voice row. Voice
     * only hides the text and shows the voice row. Text only shows the text. Text and voice show
     * both. Each voice row that is shown gets the tag chain that readyPlayVoiceCheck depends on.
     * At the end, layoutAdv is shown when either flag is true; otherwise it is hidden and the
     * section title gets a right arrow.
     */
    private void bindAdvantages(List<String> highlights, String mystrengthstext,
                                DDTwesumeVoiceBean strengthsVoice, DDTwesumeVoiceBean advantageVoice) {
        View view = findViewById(R.id.layoutAdv);
        RelativeLayout rl_voiceStrengths = (RelativeLayout) view.findViewById(R.id.rl_voiceStrengths);
        TextView tv_strengths = (TextView) view.findViewById(R.id.tv_strengths);
        ImageView iv_strengths = (ImageView) view.findViewById(R.id.iv_strengths);
        ImageView iv_strengthsAnim = (ImageView) view.findViewById(R.id.iv_strengthsAnim);
        iv_strengths.setOnClickListener(this);
        RelativeLayout rl_voiceAdvantage = (RelativeLayout) view.findViewById(R.id.rl_voiceAdvantage);
        TextView tv_advantage = (TextView) view.findViewById(R.id.tv_advantage);
        ImageView iv_advantage = (ImageView) view.findViewById(R.id.iv_advantage);
        ImageView iv_advantageAnim = (ImageView) view.findViewById(R.id.iv_advantageAnim);
        iv_advantage.setOnClickListener(this);

        // Only isAdvantageBind gets an initial value here. isStrengthsBind is assigned on every
        // branch of the highlights block below, which Java requires before the final check reads
        // it.
        boolean isStrengthsBind, isAdvantageBind = true;

        // 亮点
        if (highlights == null || highlights.size() == 0) {
            // A setStatus of 0 means no recording throughout this activity; any other value means
            // a voice clip is attached. strengthsVoice is dereferenced without a null check.
            if (strengthsVoice.getSetStatus() == 0) {
                // 未使用语音录制
                isStrengthsBind = false;
                ViewUtils.setText(tv_strengths, "", "必填", "#999999", "#FF2F2F");
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                isStrengthsBind = true;
                tv_strengths.setVisibility(View.GONE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                // Tag chain: the play button's tag holds the animation ImageView, and that view's
                // tag holds the voice URL. readyPlayVoiceCheck reads the button's tag, then the
                // nested tag, so both setTag calls are needed.
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        } else {
            if (strengthsVoice.getSetStatus() == 0) {
                // 使用亮点
                isStrengthsBind = true;
                // parseListToStrengths joins the highlight list with " | ". This branch runs only
                // for a non-empty list.
                ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                isStrengthsBind = true;
                ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
                tv_strengths.setVisibility(View.VISIBLE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        }

        // 优势
        if (DDStringUtils.isNull(mystrengthstext)) {
            // isAdvantageBind is set to false only on the no-text, no-voice path inside this
            // branch. On every other path it keeps its initial true.
            if (advantageVoice.getSetStatus() == 0) {
                // 未使用语音录制
                isAdvantageBind = false;
                ViewUtils.setText(tv_advantage, "", "必填", "#999999", "#FF2F2F");
                rl_voiceAdvantage.setVisibility(View.GONE);
            } else {
                isAdvantageBind = true;
                tv_advantage.setVisibility(View.GONE);
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
            }
        } else {
            if (advantageVoice.getSetStatus() == 0) {
                isStrengthsBind = true;
                ViewUtils.setText(tv_advantage, mystrengthstext, "必填", "#999999", "#FF2F2F");
                rl_voiceAdvantage.setVisibility(View.GONE);
            } else {
                isStrengthsBind = true;
                tv_advantage.setVisibility(View.VISIBLE);
                ViewUtils.setText(tv_advantage, mystrengthstext, "必填", "#999999", "#FF2F2F");
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
            }
        }

        // 是否已经录制优势或者描述
        if (isStrengthsBind || isAdvantageBind) {
            // Removing the arrow marks the section as filled. The else branch restores the arrow
            // so the title acts as the entry point.
            ViewUtils.setDrawableRight(this, tv_advantageTitle, 0);
            view.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setDrawableRight(this, tv_advantageTitle, R.drawable.dd_icon_right_arrow);
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates a new, unattached row (null root); the caller adds it to ll_workExp. A null workExp
     * hides the text block, so the row can carry only a voice clip. A null voice, or a setStatus
     * of 0, hides the voice row. The text lines read "start—end", "company | industry" and "title
     * | department".
     */
    private View returnWorkExpText(DDWorkExperienceWJL workExp, DDTwesumeVoiceBean workVoice) {
        View view = View.inflate(this, R.layout.dd_twesume_new_activity_work, null);
        LinearLayout ll_textWork = (LinearLayout) view.findViewById(R.id.ll_textWork);
        RelativeLayout rl_voiceWork = (RelativeLayout) view.findViewById(R.id.rl_voiceWork);
        // 是否有文字经历
        if (workExp == null) {
            ll_textWork.setVisibility(View.GONE);
        } else {
            ll_textWork.setVisibility(View.VISIBLE);
            TextView tv_workDate = (TextView) view.findViewById(R.id.tv_workDate);
            TextView tv_companyNameAndType = (TextView) view.findViewById(R.id.tv_companyNameAndType);
            TextView tv_jobNameAndDepartment = (TextView) view.findViewById(R.id.tv_jobNameAndDepartment);
            TextView tv_jobDuty = (TextView) view.findViewById(R.id.tv_jobDuty);
            tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
            tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
            tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());
            tv_jobDuty.setText(workExp.getJobdesc());
        }
        // 是否有语音
        if (workVoice != null && (workVoice.getSetStatus() != 0)) {
            // The play button's listener is this activity, so taps arrive in onClick under
            // R.id.iv_work. Every work row shares that id, and the id is what is passed to
            // MediaUtil.
            rl_voiceWork.setVisibility(View.VISIBLE);
            ImageView iv_work = (ImageView) view.findViewById(R.id.iv_work);
            ImageView iv_workAnim = (ImageView) view.findViewById(R.id.iv_workAnim);
            iv_work.setOnClickListener(this);
            iv_work.setTag(iv_workAnim);
            iv_workAnim.setTag(workVoice.getVoiceUrl());
        } else {
            rl_voiceWork.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds the same kind of unattached row as returnWorkExpText, but from the education layout.
     * The text lines read "start—end", the institute name, and "major | edu". The voice row
     * appears only for a non-null voice with a non-zero setStatus.
     */
    private View returnEduExperienceText(DDEduExperience eduExp, DDTwesumeVoiceBean eduVoice) {
        View view = View.inflate(this, R.layout.dd_twesume_new_activity_edu, null);
        LinearLayout ll_textEdu = (LinearLayout) view.findViewById(R.id.ll_textEdu);
        RelativeLayout rl_voiceEdu = (RelativeLayout) view.findViewById(R.id.rl_voiceEdu);
        // 是否有文字经历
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
        // 是否有语音
        if (eduVoice != null && (eduVoice.getSetStatus() != 0)) {
            // The listener leads to onClick under R.id.iv_edu, the id shared by every education
            // row.
            rl_voiceEdu.setVisibility(View.VISIBLE);
            ImageView iv_edu = (ImageView) view.findViewById(R.id.iv_edu);
            iv_edu.setOnClickListener(this);
            ImageView iv_eduAnim = (ImageView) view.findViewById(R.id.iv_eduAnim);
            iv_edu.setTag(iv_eduAnim);
            iv_eduAnim.setTag(eduVoice.getVoiceUrl());
        } else {
            rl_voiceEdu.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 解析亮点(highlights)为字符串
     */
    private String parseListToStrengths(List<String> list) {
        // Joins the items with " | ". For example, ["A", "B", "C"] gives "A | B | C", a single
        // item gives itself, and an empty list gives "". A null list would throw a
        // NullPointerException at size(), but the only caller passes a non-empty list.
        int size = list.size();
        String value = "";
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                value += (" | " + list.get(i));
            } else {
                // The first item is assigned rather than appended, so the result has no leading
                // separator.
                value = list.get(i);
            }
        }
        return value;
    }

    /**
     * If isRequireCheck is already false, it is only set back to true, and the permission check is
     * skipped for this one resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 请求必要的权限，判断是否为被拒绝申请
        if (isRequireCheck) {
            // 若当前为被拒绝，判断当前状态为拒绝 / 拒绝并且不再提示
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                // Request code 401 identifies this permission request.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 401);
            }
        } else {
            isRequireCheck = true;
        }
        // 查看编辑微简历
        RequestParams requestParams = new RequestParams();
        // Sent on every resume, including each return from the edit and preview screens, so the
        // page is rebuilt from fresh data. Tag 0 sends the reply to the first case in callback.
        DDHttpUtils.postHttp("jobfinder_view_myself_resume.php", requestParams, 0, false, this);
    }

    /**
     * Calls super first. A reply with an error only shows its message, and the screen keeps
     * whatever it showed before.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    BaseJSONObject dataJson = data.getJsonResult().optBaseJSONObject("data");
                    // The "data" object of the reply becomes the new resume bean. Everything bound
                    // below, and every later click check, reads from it.
                    ddtouristcattleinfo = new DDTouristWjlInfo(dataJson);
                    userLogo = ddtouristcattleinfo.getLogo();
                    // resId is derived from the sex with a second argument of 0. It is passed to
                    // displayImage together with the full logo URL, built as the base URL plus the
                    // logo path from the reply.
                    int resId = DDUtils.userIDToAvatar(ddtouristcattleinfo.getSex(),0);
                    ImageLoaderUtil.displayImage(DDUtils.getBaseUrl() + ddtouristcattleinfo.getLogo(), roundImageView, resId);
                    ViewUtils.setText(tv_name, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
                    ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "必填", "#999999", "#FF2F2F");
                    ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "必填", "#999999", "#FF2F2F");
                    // Must run after ddtouristcattleinfo is assigned above, because every binder
                    // reads from it.
                    bindTextTwesume();
                    break;
                // Tag 1 is the avatar upload reply from either upload path. The avatar is redrawn
                // from the local source that was uploaded, chosen by isSelectMoren, not from
                // anything in the reply.
                case 1:
                    if (isSelectMoren) {
                        roundImageView.setImageBitmap(BitmapFactory.decodeByteArray(bossOrNiuRenIcon, 0, bossOrNiuRenIcon.length));
                    } else {
                        roundImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    }
                    break;
            }
        }
    }


    /**
     * Binds the expected job and advantages, then rebuilds the work and education lists. Each list
     * shows one of three states. No entries and no voice shows only the add button. No entries
     * with a voice shows one voice-only row plus the edit button. With entries, it shows one row
     * per entry plus the edit button.
     */
    private void bindTextTwesume() {
        bindExceptJob(ddtouristcattleinfo.getExpectjobcategory(), ddtouristcattleinfo.getStatus(),
                ddtouristcattleinfo.getExpectcity(), ddtouristcattleinfo.getExpectsalary(), ddtouristcattleinfo.getExpectjobindustries());
        bindAdvantages(ddtouristcattleinfo.getHighlights(), ddtouristcattleinfo.getMystrengthstext(),
                ddtouristcattleinfo.getStrengthsVoice(), ddtouristcattleinfo.getAdvantageVoice());

        // 工作
        ll_workExp.removeAllViews();
        // The container is cleared just before this line, because this method runs after every tag
        // 0 reply, once per resume. Without the clear, rows from earlier loads would pile up.
        List<DDWorkExperienceWJL> workexperienceArray = ddtouristcattleinfo.getWorkexperienceArray();
        if (workexperienceArray == null || workexperienceArray.size() == 0) {
            // getWorkVoice() is dereferenced without a null check on this path.
            if (ddtouristcattleinfo.getWorkVoice().getSetStatus() != 0) {
                ll_workExp.addView(returnWorkExpText(null, ddtouristcattleinfo.getWorkVoice()));
                // 只是用语音
                ViewUtils.setDrawableRight(this, tv_workExp, 0);
                tv_workExp.setVisibility(View.VISIBLE);
                tv_workExpEdit.setVisibility(View.VISIBLE);
                tv_workExpAdd.setVisibility(View.GONE);
            } else {
                tv_workExp.setVisibility(View.GONE);
                tv_workExpEdit.setVisibility(View.GONE);
                tv_workExpAdd.setVisibility(View.VISIBLE);
            }
        } else {
            // 有文案
            ViewUtils.setDrawableRight(this, tv_workExp, 0);
            tv_workExp.setVisibility(View.VISIBLE);
            tv_workExpEdit.setVisibility(View.VISIBLE);
            tv_workExpAdd.setVisibility(View.GONE);
            int size = workexperienceArray.size();
            // The section voice is attached only to the last row. With three entries, rows 0 and 1
            // get a null voice and row 2 gets getWorkVoice(). With one entry, that single row gets
            // the voice.
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), ddtouristcattleinfo.getWorkVoice()));
                } else {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), null));
                }
            }
        }

        // 教育
        ll_eduExp.removeAllViews();
        List<DDEduExperience> eduexperienceArray = ddtouristcattleinfo.getEduexperienceArray();
        if (eduexperienceArray == null || eduexperienceArray.size() == 0) {
            // This follows the same three-state rule as the work section, using getEduVoice().
            if (ddtouristcattleinfo.getEduVoice().getSetStatus() != 0) {
                ll_eduExp.addView(returnEduExperienceText(null, ddtouristcattleinfo.getEduVoice()));
                // 只是用语音
                tv_eduExp.setVisibility(View.VISIBLE);
                tv_eduExpEdit.setVisibility(View.VISIBLE);
                tv_eduExpAdd.setVisibility(View.GONE);
            } else {
                tv_eduExp.setVisibility(View.GONE);
                tv_eduExpEdit.setVisibility(View.GONE);
                tv_eduExpAdd.setVisibility(View.VISIBLE);
            }
        } else {
            ViewUtils.setDrawableRight(this, tv_eduExp, 0);
            tv_eduExp.setVisibility(View.VISIBLE);
            tv_eduExpEdit.setVisibility(View.VISIBLE);
            tv_eduExpAdd.setVisibility(View.GONE);
            int size = eduexperienceArray.size();
            // As with work rows, only the last education row carries the section's voice clip.
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), ddtouristcattleinfo.getEduVoice()));
                } else {
                    ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), null));
                }
            }
        }


    }

    /**
     * Calls super first, then routes by view id. The four play buttons share their handler with
     * readyPlayVoiceCheck, each passing its own section's pause flag.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_photo:
            case R.id.tv_userPhoto:
                // 申请权限
                if (isRequireCheck) {
                    // The picker is built once, with defaultIconItemListener for the built-in icon
                    // list, and shown anchored at the bottom over the avatar. Without
                    // isRequireCheck, the app settings screen opens instead.
                    if (choosePhotoPop == null) {
                        choosePhotoPop = new ChoosePhotoPop(this, DDUtils.getVersionForClient(), defaultIconItemListener);
                    }
                    choosePhotoPop.showAtLocation(roundImageView, Gravity.BOTTOM, 0, 0, true);
                } else {
                    // 没有权限则打开系统设置界面
                    startAppSettings();
                }
                break;
            case R.id.rl_share:
                if (ddtouristcattleinfo == null) {

                }
                break;
            // 编辑期望工作
            case R.id.tv_expectJobEdit:
            case R.id.rl_expectJobEdit:
                // The checks run in a fixed order, and only the first failure shows a toast. The
                // expected-job screen opens only when name, sex, WeChat and work years are filled,
                // and highlights, strengths, work and education each have either text or a voice
                // with a non-zero setStatus.
                if (ddtouristcattleinfo == null) {
                    showToast("请重新获取微简历数据");
                } else if (DDStringUtils.isNull(ddtouristcattleinfo.getName())) {
                    String jobFinderQueryProfileMsg = "请先填写姓名";
                    showToast(jobFinderQueryProfileMsg);
                } else if (DDStringUtils.isNull(ddtouristcattleinfo.getSex())) {
                    String jobFinderQueryProfileMsg = "请先填写性别";
                    showToast(jobFinderQueryProfileMsg);
                } else if ("必填".equals(PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()))
                        || DDStringUtils.isNull(PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()))) {
                    // The WeChat value is read from preferences for the current user id, not from
                    // the resume. The literal "必填" counts as unset, the same as an empty value.
                    String jobFinderQueryProfileMsg = "请先填写微信";
                    showToast(jobFinderQueryProfileMsg);
                } else if (DDStringUtils.isNull(ddtouristcattleinfo.getExperience())) {
                    String jobFinderQueryProfileMsg = "请先填写工作年限";
                    showToast(jobFinderQueryProfileMsg);
                } else if ((ddtouristcattleinfo.getStrengthsVoice() == null || ddtouristcattleinfo.getStrengthsVoice().getSetStatus() == 0)
                        && (ddtouristcattleinfo.getHighlights() == null || ddtouristcattleinfo.getHighlights().size() == 0)) {
                    String jobFinderQueryProfileMsg = "请先填写亮点";
                    showToast(jobFinderQueryProfileMsg);
                } else if ((ddtouristcattleinfo.getAdvantageVoice() == null || ddtouristcattleinfo.getAdvantageVoice().getSetStatus() == 0)
                        && (DDStringUtils.isNull(ddtouristcattleinfo.getMystrengthstext()))) {
                    String jobFinderQueryProfileMsg = "请先填写优势";
                    showToast(jobFinderQueryProfileMsg);
                } else if ((ddtouristcattleinfo.getWorkVoice() == null || ddtouristcattleinfo.getWorkVoice().getSetStatus() == 0)
                        && (ddtouristcattleinfo.getWorkexperienceArray() == null || ddtouristcattleinfo.getWorkexperienceArray().size() == 0)) {
                    String jobFinderQueryProfileMsg = "请先填写工作经历";
                    showToast(jobFinderQueryProfileMsg);
                } else if ((ddtouristcattleinfo.getEduVoice() == null || ddtouristcattleinfo.getEduVoice().getSetStatus() == 0)
                        && (ddtouristcattleinfo.getEduexperienceArray() == null || ddtouristcattleinfo.getEduexperienceArray().size() == 0)) {
                    String jobFinderQueryProfileMsg = "请先填写教育经历";
                    showToast(jobFinderQueryProfileMsg);
                } else {
                    Intent intentJob = new Intent(this, DDExpectJobActivity.class);
                    // FROM_TYPE 0 is the only value this screen sends to DDExpectJobActivity.
                    intentJob.putExtra("FROM_TYPE", 0);
                    startActivity(intentJob);
                }
                break;
            // 编辑亮点与优势
            case R.id.tv_advantageEdit:
            case R.id.rl_advantageEdit:
                if (ddtouristcattleinfo == null) {
                    showToast("请重新获取微简历数据");
                } else {
                    Intent intentAdv = new Intent(this, DDTwesumeAdvActivity.class);
                    // The edit screen receives the current highlight list, the strengths text and
                    // both voice beans as extras.
                    intentAdv.putExtra("listHighlights", ddtouristcattleinfo.getListHighlights());
                    intentAdv.putExtra("mystrengthstext", ddtouristcattleinfo.getMystrengthstext());
                    intentAdv.putExtra("brightBean", ddtouristcattleinfo.getStrengthsVoice());
                    intentAdv.putExtra("advBean", ddtouristcattleinfo.getAdvantageVoice());
                    startActivity(intentAdv);
                }
                break;
            // 编辑工作经验
            case R.id.tv_workExpEdit:
            case R.id.rl_workExpEdit:
            case R.id.tv_workExpAdd:
                if (ddtouristcattleinfo == null) {
                    showToast("请重新获取微简历数据");
                    // An early break leaves the switch, so no intent is built while the data is
                    // missing.
                    break;
                }
                Intent intentWork = new Intent(this, DDTwesumeWorkActivity.class);
                // Sends the work list and the section voice bean. The same edit screen serves the
                // edit button, the row and the add button.
                intentWork.putExtra("workexperienceArray", ddtouristcattleinfo.getWorkexperienceArray());
                intentWork.putExtra("workBean", ddtouristcattleinfo.getWorkVoice());
                startActivity(intentWork);
                break;
            case R.id.tv_eduExpEdit:
            case R.id.rl_eduExpEdit:
            case R.id.tv_eduExpAdd:
                if (ddtouristcattleinfo == null) {
                    showToast("请重新获取微简历数据");
                    break;
                }
                Intent intentEdu = new Intent(this, DDTwesumeEduActivity.class);
                // Sends the education list and the section voice bean to one screen that handles
                // edit and add alike.
                intentEdu.putExtra("eduexperienceArray", ddtouristcattleinfo.getEduexperienceArray());
                intentEdu.putExtra("eduBean", ddtouristcattleinfo.getEduVoice());
                startActivity(intentEdu);
                break;
            case R.id.iv_strengths:
                // The flag is passed by value, so readyPlayVoiceCheck updates the field through
                // readyPlayVoice using the view id.
                readyPlayVoiceCheck(v, isBrightSpotRecordPause);
                break;
            case R.id.iv_advantage:
                readyPlayVoiceCheck(v, isAdvantageRecordPause);
                break;
            case R.id.tv_baseInfoEdit:
                Intent intent = new Intent(this, DDPersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_edu:
                readyPlayVoiceCheck(v, isEducationExperienceRecordPause);
                break;
            case R.id.iv_work:
                readyPlayVoiceCheck(v, isWorkExperienceRecordPause);
                break;
            // 预览
            case R.id.tv_rightText:
                // Opens the resume screen in preview mode through the IS_PREVIEW extra.
                Intent intentTwesume = new Intent(this, DDTwesumeActivity.class);
                intentTwesume.putExtra("IS_PREVIEW", true);
                startActivity(intentTwesume);
                break;
        }
    }

    /**
     * 预备播放声音或暂停
     *
     * @param v                播放控件
     * @param checkValue       当前是否为暂停状态
     */
    private void readyPlayVoiceCheck(View v, boolean checkValue) {
        // Relies on the tag chain set during binding. The cast throws a ClassCastException if the
        // tag is not an ImageView or the background is not an AnimationDrawable.
        ImageView imgAnim = (ImageView) v.getTag();
        AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();
        // 暂停中则继续播放
        if (checkValue) {
            // Paused case: resume the player, clear this section's flag and restart the animation.
            // For example, tap one starts playback, tap two while it plays pauses it and sets the
            // flag, and tap three resumes it and clears the flag.
            MediaUtil.resumeMediaPlayer(v.getId());
            readyPlayVoice(v.getId(), false);
            animationDrawable.start();
        } else {
            // 在播放就暂停
            if (MediaUtil.isPlayingRecord(v.getId())) {
                // Playing case: pause, set this section's flag so the next tap resumes, and stop
                // the animation.
                MediaUtil.pauseMediaPlayer(v.getId());
                readyPlayVoice(v.getId(), true);
                animationDrawable.stop();
            } else {
                // 第一次播放
                playRecord(v, animationDrawable, (String) imgAnim.getTag());
            }
        }
    }

    /**
     * 记录录音的暂停状态
     *
     * @param id
     * @param valutChange
     */
    private void readyPlayVoice(int id, boolean valutChange) {
        // Maps a play-button id to its section flag. Any other id is ignored.
        switch (id) {
            // 亮点
            case R.id.iv_strengths:
                isBrightSpotRecordPause = valutChange;
                break;
            // 优势
            case R.id.iv_advantage:
                isAdvantageRecordPause = valutChange;
                break;
            // 教育经验
            case R.id.iv_edu:
                isEducationExperienceRecordPause = valutChange;
                break;
            // 工作经验
            case R.id.iv_work:
                isWorkExperienceRecordPause = valutChange;
                break;
        }
    }

    /**
     * 重置所有录音的暂停状态
     */
    private void resetRecordPauseStatus() {
        // Called before each fresh play. A section paused earlier then goes through the playing
        // check on its next tap, instead of the resume branch.
        isBrightSpotRecordPause = false;
        isAdvantageRecordPause = false;
        isWorkExperienceRecordPause = false;
        isEducationExperienceRecordPause = false;
    }

    /**
     * 播放录音
     *
     * @param v
     * @param animationDrawable 动画
     * @param recordFileUrl     录音文件路径
     */
    private void playRecord(View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
        // 重置所有暂停按钮状态
        resetRecordPauseStatus();
        // The animation starts only after the player is prepared and started, and only if it is
        // not already running. The completion listener stops it through AnimUtil when the clip
        // ends.
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DDLog.e("TwesumeVoice", "onPrepared: 录音已准备好, 可以播放");
                /* 开始播放录音 */
                mp.start();
                if (!animationDrawable.isRunning()) {
                    //开始执行动画
                    animationDrawable.start();
                }
            }
        };
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 录音播放完毕
                DDLog.e("TwesumeVoice", "onCompletion: 录音已播放完毕");
                // 停止动画
                AnimUtil.stopAnim(animationDrawable);
            }
        };
        // The clip is registered under the play button's id, the same key the pause and resume
        // calls use. An IOException shows a toast and leaves the animation stopped.
        try {
            // 播放录音
            MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener, completionListener);
        } catch (IOException e) {
            showToast("播放录音失败");
        }
    }

    /**
     * Only RESULT_OK is handled. Request 50 (camera) and request 100 (gallery) both forward their
     * image to the crop screen with request 150. Request 150 uploads the cropped file with tag 1,
     * and callback then shows it. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50: // 调用相机后返回
                    // The URI to crop comes from ChoosePhotoPop.getUri, which combines the picker
                    // with the restored cameraUri, since the camera result carries no data here.
                    ClipImageActivity.startActivity(this, ChoosePhotoPop.getUri(choosePhotoPop, cameraUri), 150);
                    break;
                case 100: // 调用相册后返回
                    if (data != null) {
                        // The gallery result's data URI goes straight to cropping. A null intent
                        // is skipped without a message.
                        ClipImageActivity.startActivity(this, data.getData(), 150);
                    }
                    break;
                case 150: // 调用截图后返回
                    if (data != null) {
                        // The "image" extra holds the cropped file path. It is stored before
                        // uploading because callback tag 1 decodes it once the upload reply
                        // arrives.
                        imagePath = data.getStringExtra("image");
                        try {
                            // 上传新头像
                            isSelectMoren = false;
                            // isSelectMoren was cleared just above, so the tag 1 reply draws from
                            // imagePath rather than from the icon bytes.
                            RequestParams params1 = new RequestParams();
                            // The upload file is named from the current date-time plus ".png".
                            // getUploadFile can throw FileNotFoundException, which is caught
                            // below.
                            params1.put("file", DDImageUtils.getUploadFile(DDApplication.getInstance(), imagePath, DDDateUtils.getDateTime() + ".png"));
                            DDHttpUtils.postHttp("jobfinder_upload_logo.php", params1, 1, this);
                        } catch (FileNotFoundException e) {
                            showToast("上传图片失败");
                            e.printStackTrace();
                        }
                    } else {
                        showToast("获取图片失败");
                    }
                    break;
            }
        }
    }

    /**
     * 选择默认图片的监听
     */
    private final AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
        // Handles a tap in the built-in icon list inside choosePhotoPop. The bytes for the tapped
        // position are uploaded with tag 1, like a cropped photo. Without isRequireCheck, the app
        // settings screen opens instead.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isRequireCheck) {
                // Closes the icon list before uploading, so choosePhotoPop must already exist,
                // which it does once onClick has shown it.
                choosePhotoPop.getDefaultIconPop().dismiss();
                // 判断选择的是老板还是牛人
                try {
                    // Setting this flag and keeping the bytes in bossOrNiuRenIcon lets callback
                    // tag 1 decode the same image that was sent.
                    isSelectMoren = true;
                    // Returns the icon bytes for the tapped position, called with false as its
                    // first argument.
                    bossOrNiuRenIcon = DDUtils.isBossOrNiuRenIcon(false, position);
                    // The spinner shows during the upload. Both catch blocks stop it, because no
                    // request is sent when this fails.
                    startProgressDialog();
                    RequestParams params1 = new RequestParams();
                    params1.put("file", new ByteArrayInputStream(bossOrNiuRenIcon), "user_icon.png");
                    // The stream is sent under the name "user_icon.png". The outer instance is
                    // named explicitly because this is an anonymous class.
                    DDHttpUtils.postHttp("jobfinder_upload_logo.php", params1, 1, DDTwesumeNewActivity.this);
                } catch (FileNotFoundException e) {
                    // This catch must come before the IOException one, because
                    // FileNotFoundException is its subclass, and Java rejects the opposite order.
                    e.printStackTrace();
                    showToast("获取图片失败");
                    stopProgressDialog();
                } catch (IOException e) {
                    stopProgressDialog();
                    showToast("获取图片失败");
                    e.printStackTrace();
                }
            } else {
                // 没有权限则打开系统设置界面
                startAppSettings();
            }
        }
    };
}
