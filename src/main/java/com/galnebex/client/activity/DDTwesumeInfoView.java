/*
 * Fills an already inflated view with a read-only micro-resume profile and plays the profile's
 * voice recordings. The constructor looks up the child views and then binds them. bindView fills
 * the header fields and calls bindTwesume, which fills the expected-job and strengths blocks and
 * rebuilds the work and education lists one inflated row per entry. Each voice button is tagged
 * with its animation ImageView, and that image is tagged with the recording URL; onClick follows
 * this two-step tag chain. Playback goes through MediaUtil keyed by the button's view id. Four
 * pause flags, one per button id, let a second tap resume a paused clip instead of restarting it.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDLabelAdapter;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDGridViewForScrollView;
import com.galnebex.client.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前文件描述: 个人微简历信息界面view
 */
@SuppressWarnings("ALL")
public class DDTwesumeInfoView implements View.OnClickListener {

    private Context context;
    private View mView;
    /**
     * The profile source, read again on every bindView call.
     */
    private DDTouristWjlInfo ddtouristcattleinfo;
    private RoundImageView roundImageView;
    private TextView tv_userPhoto;//用户头像名称标签
    private TextView tv_name, tv_nameLeft, tv_sex, tv_workLimit, tv_eduLimit, tv_expectCity;
    private TextView tv_connPhone, tv_email, tv_baseInfoEdit;
    private LinearLayout ll_workExp, ll_eduExp;
    /**
     * 文件是否播放暂停标志
     **/
    private boolean isBrightSpotRecordPause, isAdvantageRecordPause, isWorkExperienceRecordPause, isEducationExperienceRecordPause;

    /**
     * initView must run before bindView, because bindView writes into the view fields that
     * initView assigns.
     */
    public DDTwesumeInfoView(Context context, View mView, DDTouristWjlInfo ddtouristcattleinfo) {
        this.mView = mView;
        this.context = context;
        this.ddtouristcattleinfo = ddtouristcattleinfo;
        initView();
        bindView();
    }

    private void initView() {
        roundImageView = (RoundImageView) mView.findViewById(R.id.user_photo);
        tv_userPhoto = (TextView) mView.findViewById(R.id.tv_userPhoto);
        ViewUtils.setTextColor(context, tv_userPhoto, R.color.white);
        ViewUtils.setDrawableLeft(context, tv_userPhoto, 0);
        tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_nameLeft = (TextView) mView.findViewById(R.id.tv_nameLeft);
        tv_sex = (TextView) mView.findViewById(R.id.tv_sex);
        tv_workLimit = (TextView) mView.findViewById(R.id.tv_workLimit);
        tv_eduLimit = (TextView) mView.findViewById(R.id.tv_eduLimit);
        tv_expectCity = (TextView) mView.findViewById(R.id.tv_expectCity);
        tv_connPhone = (TextView) mView.findViewById(R.id.tv_connPhone);
        tv_email = (TextView) mView.findViewById(R.id.tv_email);
        tv_baseInfoEdit = (TextView) mView.findViewById(R.id.tv_baseInfoEdit);
        // Editing is not offered on this display-only view.
        tv_baseInfoEdit.setVisibility(View.GONE);
        ll_workExp = (LinearLayout) mView.findViewById(R.id.ll_workExp);
        ll_eduExp = (LinearLayout) mView.findViewById(R.id.ll_eduExp);
    }

    /**
     * 设置期望职位的数据
     */
    private void bindExceptJob(String category, String status, String city, String salary, List<String> industries) {
        View exceptJobView = mView.findViewById(R.id.layoutExpectJob);
        TextView tv_jobType = (TextView) exceptJobView.findViewById(R.id.tv_jobType);
        TextView tv_jobInfo = (TextView) exceptJobView.findViewById(R.id.tv_jobInfo);
        if (DDStringUtils.isNull(category)) {
            exceptJobView.setVisibility(View.GONE);
        } else {
            exceptJobView.setVisibility(View.VISIBLE);
            tv_jobType.setText(category);
            tv_jobInfo.setText((DDStringUtils.isNull(status) ? "未填写" : status) + " | "
                    + (DDStringUtils.isNull(city) ? "未填写" : city) + " | "
                    + (DDStringUtils.isNull(salary) ? "未填写" : salary));
        }
    }

    /**
     * 优势特长
     */
    private void bindAdvantages(List<String> highlights, String mystrengthstext, DDTwesumeVoiceBean strengthsVoice, DDTwesumeVoiceBean advantageVoice) {
        View advantagesView = mView.findViewById(R.id.layoutAdv);
        RelativeLayout rl_voiceStrengths = (RelativeLayout) advantagesView.findViewById(R.id.rl_voiceStrengths);
        TextView tv_strengths = (TextView) advantagesView.findViewById(R.id.tv_strengths);
        ImageView iv_strengths = (ImageView) advantagesView.findViewById(R.id.iv_strengths);
        ImageView iv_strengthsAnim = (ImageView) advantagesView.findViewById(R.id.iv_strengthsAnim);
        // Taps on both voice buttons go to this object's onClick.
        iv_strengths.setOnClickListener(this);
        RelativeLayout rl_voiceAdvantage = (RelativeLayout) advantagesView.findViewById(R.id.rl_voiceAdvantage);
        TextView tv_advantage = (TextView) advantagesView.findViewById(R.id.tv_advantage);
        ImageView iv_advantage = (ImageView) advantagesView.findViewById(R.id.iv_advantage);
        ImageView iv_advantageAnim = (ImageView) advantagesView.findViewById(R.id.iv_advantageAnim);
        iv_advantage.setOnClickListener(this);
        boolean isStrengthsBind = true;
        boolean isAdvantageBind = true;

        // Four cases. With a list and status 0 it shows text only. With a list and a nonzero
        // status it shows text plus voice. With no list and status 0 it shows empty text and
        // clears the bind flag. With no list and a nonzero status it shows voice only.
        if (highlights != null && highlights.size() != 0) {
            if (strengthsVoice.getSetStatus() == 0) {//文本
                isStrengthsBind = true;
                ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                isStrengthsBind = true;
                ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
                tv_strengths.setVisibility(View.VISIBLE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                // This tag chain (button to animation image, animation image to URL) is what
                // readyPlayVoiceCheck and playRecord read back.
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        } else {
            if (strengthsVoice.getSetStatus() == 0) {//文本
                isStrengthsBind = false;
                ViewUtils.setText(tv_strengths, "", "必填", "#999999", "#FF2F2F");
                rl_voiceStrengths.setVisibility(View.GONE);
            } else {
                isStrengthsBind = true;
                tv_strengths.setVisibility(View.GONE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        }

        // The same four-way choice, keyed on whether the advantage text is empty instead of on a
        // list.
        if (DDStringUtils.isNull(mystrengthstext)) {
            if (advantageVoice.getSetStatus() == 0) {//文本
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
            if (advantageVoice.getSetStatus() == 0) {//文本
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

        // The outer block is hidden only when neither flag is true.
        if (isStrengthsBind || isAdvantageBind) {
            advantagesView.setVisibility(View.VISIBLE);
        } else {
            advantagesView.setVisibility(View.GONE);
        }
    }


    /**
     * 生成工作经历
     */
    private View returnWorkExpText(DDWorkExperienceWJL workExp, DDTwesumeVoiceBean workVoice) {
        View view = View.inflate(context, R.layout.dd_twesume_activity_work, null);
        LinearLayout ll_textWork = (LinearLayout) view.findViewById(R.id.ll_textWork);
        RelativeLayout rl_voiceWork = (RelativeLayout) view.findViewById(R.id.rl_voiceWork);
        if (workExp == null) {
            ll_textWork.setVisibility(View.GONE);
        } else {
            ll_textWork.setVisibility(View.VISIBLE);
            TextView tv_workDate = (TextView) view.findViewById(R.id.tv_workDate);
            TextView tv_companyNameAndType = (TextView) view.findViewById(R.id.tv_companyNameAndType);
            TextView tv_jobNameAndDepartment = (TextView) view.findViewById(R.id.tv_jobNameAndDepartment);
            DDGridViewForScrollView gv_skill = (DDGridViewForScrollView) view.findViewById(R.id.gv_skill);
            TextView tv_jobDuty = (TextView) view.findViewById(R.id.tv_jobDuty);
            tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
            tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
            tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());
            List<DDValue> jobstrenths = workExp.getJobstrenths();
            List<String> labelList = new ArrayList<String>();
            // Copies each DDValue's value into the label grid; getJobstrenths is not null-checked,
            // so it must return a list. Two entries give two label cells.
            for (int j = 0; j < jobstrenths.size(); j++) {
                labelList.add(jobstrenths.get(j).getValue());
            }
            DDLabelAdapter adapter = new DDLabelAdapter(context,
                    labelList);
            gv_skill.setAdapter(adapter);
            tv_jobDuty.setText(workExp.getJobdesc());
        }
        // Rows built with a null bean (every row but the last) take this branch and show no voice
        // button.
        if (workVoice == null || workVoice.getSetStatus() == 0) {
            rl_voiceWork.setVisibility(View.GONE);
        } else {
            rl_voiceWork.setVisibility(View.VISIBLE);
            ImageView iv_work = (ImageView) view.findViewById(R.id.iv_work);
            ImageView iv_workAnim = (ImageView) view.findViewById(R.id.iv_workAnim);
            iv_work.setOnClickListener(this);
            iv_work.setTag(iv_workAnim);
            iv_workAnim.setTag(workVoice.getVoiceUrl());
        }
        return view;
    }

    /**
     * 生成教育经历
     */
    private View returnEduExperienceText(DDEduExperience eduExp, DDTwesumeVoiceBean eduVoice) {
        View view = View.inflate(context, R.layout.dd_twesume_activity_edu, null);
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
        if (eduVoice == null || eduVoice.getSetStatus() == 0) {
            rl_voiceEdu.setVisibility(View.GONE);
        } else {
            rl_voiceEdu.setVisibility(View.VISIBLE);
            ImageView iv_edu = (ImageView) view.findViewById(R.id.iv_edu);
            iv_edu.setOnClickListener(this);
            ImageView iv_eduAnim = (ImageView) view.findViewById(R.id.iv_eduAnim);
            iv_edu.setTag(iv_eduAnim);
            iv_eduAnim.setTag(eduVoice.getVoiceUrl());
        }
        return view;
    }

    /**
     * 集合转为String
     */
    private String parseListToStrengths(List<String> list) {
        int size = list.size();
        String value = "";
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                value = value + " | " + list.get(i);
            } else {
                value = list.get(i);
            }
        }
        return value;
    }

    /**
     * Public, so it can be called again to refresh. The avatar resource chosen from sex is passed
     * to ImageLoaderUtil together with the logo URL, which is the logo value appended to the base
     * URL. The name fills both the photo label and the name field.
     */
    public void bindView() {
        int resId = DDUtils.userIDToAvatar(ddtouristcattleinfo.getSex(), 0);
        ImageLoaderUtil.displayImage(DDUtils.getBaseUrl() + ddtouristcattleinfo.getLogo(), roundImageView, resId);
        ViewUtils.setText(tv_userPhoto, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
        ViewUtils.setText(tv_name, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
        ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "必填", "#999999", "#FF2F2F");
        ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "必填", "#999999", "#FF2F2F");
        //微简历
        bindTwesume();
    }

    /***
     * 微简历
     */
    private void bindTwesume() {
        bindExceptJob(ddtouristcattleinfo.getExpectjobcategory(), ddtouristcattleinfo.getStatus(),
                ddtouristcattleinfo.getExpectcity(), ddtouristcattleinfo.getExpectsalary(),
                ddtouristcattleinfo.getExpectjobindustries());//期望职位的数据
        bindAdvantages(ddtouristcattleinfo.getHighlights(), ddtouristcattleinfo.getMystrengthstext(), ddtouristcattleinfo.getStrengthsVoice(), ddtouristcattleinfo.getAdvantageVoice());//优势特长
        //生成工作经历通过inflateView
        ll_workExp.removeAllViews();
        List<DDWorkExperienceWJL> workexperienceArray = ddtouristcattleinfo.getWorkexperienceArray();
        // With no entries, a single voice-only row is added, and only if the work voice is set;
        // getWorkVoice must be non-null here.
        if (workexperienceArray == null || workexperienceArray.size() == 0) {
            if (ddtouristcattleinfo.getWorkVoice().getSetStatus() != 0) {
                ll_workExp.addView(returnWorkExpText(null, ddtouristcattleinfo.getWorkVoice()));
            }
        } else {
            int size = workexperienceArray.size();
            for (int i = 0; i < size; i++) {
                // The voice bean goes only to the last row, so one voice button appears below all
                // entries. With 3 entries, rows 0 and 1 get null and row 2 gets the voice.
                if (i == size - 1) {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), ddtouristcattleinfo.getWorkVoice()));
                } else {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), null));
                }
            }
        }

        //生成教育经历通过inflateView
        ll_eduExp.removeAllViews();
        List<DDEduExperience> eduexperienceArray = ddtouristcattleinfo.getEduexperienceArray();
        if (eduexperienceArray == null || eduexperienceArray.size() == 0) {
            if (ddtouristcattleinfo.getEduVoice().getSetStatus() != 0) {
                ll_eduExp.addView(returnEduExperienceText(null, ddtouristcattleinfo.getEduVoice()));
            }
        } else {
            int size = eduexperienceArray.size();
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
     * 重写点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_strengths://优势特长
                readyPlayVoiceCheck(v, isBrightSpotRecordPause);
                break;
            case R.id.iv_advantage://个人优势
                readyPlayVoiceCheck(v, isAdvantageRecordPause);
                break;
            case R.id.iv_edu:
                readyPlayVoiceCheck(v, isEducationExperienceRecordPause);
                break;
            case R.id.iv_work:
                readyPlayVoiceCheck(v, isWorkExperienceRecordPause);
                break;
        }
    }

    private void readyPlayVoiceCheck(View v, boolean checkValue) {
        // The view's tag must be the animation ImageView whose background is an AnimationDrawable,
        // as set during binding; the cast fails otherwise.
        ImageView imgAnim = (ImageView) v.getTag();  //动画效果图
        AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground(); //获取动画效果
        // Three cases in order. A paused clip resumes, clears its flag and restarts the animation.
        // A clip playing under this id pauses, sets its flag and stops the animation. Anything
        // else starts a new playback from the URL tag.
        if (checkValue) { //是否处于暂停状态
            MediaUtil.resumeMediaPlayer(v.getId());//继续播放当前id的录音
            readyPlayVoice(v.getId(), false);//设置暂停标志
            animationDrawable.start(); //启动动画效果
        } else if (MediaUtil.isPlayingRecord(v.getId())) {//当前文件是否正在播放
            MediaUtil.pauseMediaPlayer(v.getId());
            readyPlayVoice(v.getId(), true);//设置暂停标志
            animationDrawable.stop(); //动画停止
        } else {
            playRecord(v, animationDrawable, (String) imgAnim.getTag());
        }
    }

    /**
     * 设置暂停标志
     */
    private void readyPlayVoice(int id, boolean valutChange) {
        switch (id) {
            case R.id.iv_strengths:
                isBrightSpotRecordPause = valutChange;
                break;
            case R.id.iv_advantage:
                isAdvantageRecordPause = valutChange;
                break;
            case R.id.iv_edu:
                isEducationExperienceRecordPause = valutChange;
                break;
            case R.id.iv_work:
                isWorkExperienceRecordPause = valutChange;
                break;
            default:
                break;
        }
    }

    /**
     * 重置暂停标志
     */
    private void resetRecordPauseStatus() {
        isBrightSpotRecordPause = false;
        isAdvantageRecordPause = false;
        isWorkExperienceRecordPause = false;
        isEducationExperienceRecordPause = false;
    }

    /**
     * 录音播放
     */
    private void playRecord(View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
        // Clearing every flag means a clip paused earlier is no longer treated as paused, so its
        // next tap goes through the playing and new-play checks.
        resetRecordPauseStatus();//重置暂停标志
        // 录音准备完毕,可以播放的时候,会回调该接口
        MediaPlayer.OnPreparedListener  preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DDLog.e("JJY", "onPrepared: 录音已准备好, 可以播放");
                // Playback and the animation start only once the player reports it is prepared.
                // The running check avoids restarting an animation that is already going.
                mp.start();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        };
        // 播放录音结束
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DDLog.e("JJY", "onCompletion: 录音已播放完毕");
                // Only the animation is stopped here; the pause flags are left as they are.
                AnimUtil.stopAnim(animationDrawable);
            }
        };
        try {
            // Only an IOException is turned into a toast; other exceptions from MediaUtil
            // propagate to the caller.
            MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener, completionListener);
        } catch (IOException e) {
            DDUtils.showToast(context, "播放录音失败");
        }
    }
}
