/*
 * Edits a job seeker's resume through its screens the way a user does: profile fields, work and
 * education records, highlights, voice parts and expected jobs. Each change is checked in the stub
 * server's store. Navigation is done by hand. Each screen's ActivityController is kept in screens.
 * open() pauses the caller and builds the started screen from its intent. back() hands the
 * finished screen's result to the caller and resumes it, so every open needs a matching back.
 * seeker() fills the mobile and profile fields before anything else. option() takes reference ids
 * and names from the server's own answers, so expectations follow the seed. until() polls with
 * real sleeps because answers arrive on other threads.
 */
package com.galnebex.client.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.*;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** The job seeker's micro-resume (text and voice) and expected jobs, edited as a user does. */
public class MicroResumeTest extends AppTest {
    /**
     * Set by seeker(), which every test calls first.
     */
    private String mobile;
    /**
     * The account's jobfinder map in the store; assertions read the server-side state of the
     * resume from it.
     */
    private Map<String, Object> profile;
    /**
     * Controller of each screen started through start(), keyed by its activity, so open() and
     * back() can pause and resume the caller.
     */
    private final Map<Activity, ActivityController<?>> screens = new java.util.HashMap<>();

    @Test
    public void resumeShowsTheProfileTakesANewPhotoAndShares() throws Exception {
        seeker();
        // Without a logo, sharing falls back to the default image.
        profile.remove("logo"); // 还没有照片: 分享用默认图
        DDMainActivity main = start(DDMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        // Lets the mine tab finish switching before its edit row is clicked.
        settle();
        click(main, R.id.ll_editUserInfo);
        DDTwesumeActivity resume = open(main, DDTwesumeActivity.class);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        assertEquals("男", text(resume, R.id.tv_sex));
        assertEquals("3-5年", text(resume, R.id.tv_workLimit));
        // The name of the first level-3 category as the server lists it, the same category the
        // seed gives the expected job.
        assertEquals(option("query_job_categories.php", 0, "level3_name"), text(resume, R.id.tv_jobType));
        assertTrue(text(resume, R.id.tv_jobInfo).startsWith("离职-随时到岗 | "));
        assertEquals("互联网/电子商务", text(resume, R.id.tv_jobTrade));
        assertEquals("学习能力强 | 执行力强", text(resume, R.id.tv_strengths));
        assertEquals("三年天猫店运营经验", text(resume, R.id.tv_advantage));
        // The seed dates seconds(2015, 3) and seconds(2018, 6) are shown as year-month.
        assertEquals("2015-03—2018-06", text(resume.findViewById(R.id.ll_workExp), R.id.tv_workDate));
        assertEquals("星河电商 | 互联网/电子商务", text(resume.findViewById(R.id.ll_workExp), R.id.tv_companyNameAndType));
        assertEquals("市场营销 | 本科", text(resume.findViewById(R.id.ll_eduExp), R.id.tv_eduCertificate));

        click(resume, R.id.rl_share);
        popup().findViewById(R.id.dd_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) resume.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith(server.getBaseUrl() + "jobfinder_resume_h5.php?jobfinder_id="));
        assertEquals("链接已复制", latestToast());

        click(resume, R.id.user_photo);
        popup().findViewById(R.id.tv_album).performClick();
        // A real 120x90 PNG is written, so the crop screen has an image it can decode.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(resume).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album pick is answered with the file's URI, as if the image had been chosen in a
        // gallery.
        shadowOf(resume).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ClipImageActivity clip = open(resume, ClipImageActivity.class);
        click(clip, R.id.tv_confirm);
        back(resume, clip);
        until("the new photo", () -> profile.get("logo") != null);
        // substring(8) cuts the 8-character uploads/ prefix from the logo path to get the upload
        // key; the stored bytes must not be empty.
        assertTrue(server.store.uploads.get(profile.get("logo").toString().substring(8)).length > 0);

        DDTwesumeNewActivity older = start(DDTwesumeNewActivity.class, null);
        until("the older resume screen", () -> "李明".equals(text(older, R.id.tv_name)));
        assertEquals(text(resume, R.id.tv_jobType), text(older, R.id.tv_jobType));
        assertEquals("3-5年", text(older, R.id.tv_workLimit));
        // 预览: 别人看到的简历, 没有编辑按钮
        click(older, R.id.tv_rightText);
        // The preview opened from the older screen hides the edit button.
        DDTwesumeActivity preview = open(older, DDTwesumeActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.tv_baseInfoEdit).getVisibility());
    }

    @Test
    public void personalInfoChangesSexExperienceNameAndWeChat() {
        seeker();
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        click(resume, R.id.tv_baseInfoEdit);
        DDPersonInfoActivity info = open(resume, DDPersonInfoActivity.class);
        until("the profile", () -> "李明".equals(text(info, R.id.dd_et_name)));
        assertEquals("liming88", text(info, R.id.dd_et_wechat));

        click(info, R.id.dd_person_sex);
        // Choosing 女 stores sex_id 2; choosing 5-10年 below stores experience_id 5.
        clickText(dialog(), "女");
        until("the sex", () -> "2".equals(profile.get("sex_id")));
        click(info, R.id.dd_person_age);
        until("the experience options", () -> find(dialog(), "5-10年") != null);
        clickText(dialog(), "5-10年");
        until("the experience", () -> "5".equals(profile.get("experience_id")));

        click(info, R.id.dd_person_name);
        DDUpdateInfoActivity name = open(info, DDUpdateInfoActivity.class);
        // A lone space is refused with a toast, and the editor stays open.
        type(name, R.id.dd_et_content, " ");
        click(name, R.id.topRightLayout);
        assertEquals("请输入要编辑的内容", latestToast());
        assertFalse(name.isFinishing());
        edit(info, name, "王芳");
        assertEquals("王芳", profile.get("name"));
        assertEquals("王芳", text(info, R.id.dd_et_name));
        click(info, R.id.dd_person_wechat);
        edit(info, open(info, DDUpdateInfoActivity.class), "wangfang_2024");
        assertEquals("wangfang_2024", profile.get("weixin"));
        assertEquals("wangfang_2024", text(info, R.id.dd_et_wechat));

        DDTwesumeActivity again = start(DDTwesumeActivity.class, null);
        until("the new values", () -> "王芳".equals(text(again, R.id.tv_name)));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("5-10年", text(again, R.id.tv_workLimit));
    }

    @Test
    public void workExperienceIsAddedEditedAndDeleted() {
        // Removing the seeded records makes the list start empty, so the added record is at index
        // 0.
        seeker().remove("workexperiences");
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        click(resume, R.id.tv_workExpEdit);
        DDTwesumeWorkActivity work = textTab(open(resume, DDTwesumeWorkActivity.class));
        clickText(work.findViewById(R.id.lv_workExp), "添加工作经历");
        DD_WorkExpActivity add = open(work, DD_WorkExpActivity.class);
        click(add, R.id.job_type);
        String job = chooseJob(add);
        assertEquals(job, text(add, R.id.tv_job_name));
        click(add, R.id.rel_job_request);
        edit(add, open(add, DDUpdateInfoActivity.class), "星河电商");
        click(add, R.id.rel_price_range);
        DDIndustryActivity industry = open(add, DDIndustryActivity.class);
        until("the industries", () -> ((ListView) industry.findViewById(R.id.listview)).getCount() > 0);
        ListView industries = (ListView) industry.findViewById(R.id.listview);
        // Row 1 of the industry list is 计算机软件, which is saved as industry_id 2.
        industries.performItemClick(null, 1, 1);
        back(add, industry);
        assertEquals("计算机软件", text(add, R.id.tv_range));
        click(add, R.id.rel_job_city);
        edit(add, open(add, DDUpdateInfoActivity.class), "运营部");
        click(add, R.id.rel_job_info);
        edit(add, open(add, DDUpdateInfoActivity.class), "负责店铺日常运营");
        click(add, R.id.rel_job_yj);
        edit(add, open(add, DDUpdateInfoActivity.class), "店铺销量翻倍");
        assertEquals("店铺销量翻倍", text(add, R.id.tv_job_yj));
        pickDate(add, R.id.rel_job_learn, 2016, 5);
        // An end date before the start date is refused only on submit, with a toast.
        pickDate(add, R.id.rel_job_learn_end, 2015, 1);
        click(add, R.id.submitButton);
        assertEquals("开始日期不能晚于结束日期", latestToast());
        pickDate(add, R.id.rel_job_learn_end, 2019, 8);
        click(add, R.id.submitButton);
        until("the saved experience", add::isFinishing);
        Map<String, Object> saved = records("workexperiences").get(0);
        assertEquals("星河电商", saved.get("company_name"));
        assertEquals("2", saved.get("industry_id"));
        // The finished editor's result goes back to the list screen, which resumes and reloads.
        back(work, add);
        until("the list", () -> "星河电商 | 计算机软件".equals(text(work.findViewById(R.id.lv_workExp), R.id.tv_companyNameAndType)));
        assertEquals("2016-05—2019-08", text(work.findViewById(R.id.lv_workExp), R.id.tv_workDate));

        clickText(work.findViewById(R.id.lv_workExp), "编辑");
        DD_WorkExpActivity change = open(work, DD_WorkExpActivity.class);
        assertEquals("星河电商", text(change, R.id.tv_job_request));
        click(change, R.id.rel_job_request);
        edit(change, open(change, DDUpdateInfoActivity.class), "月光科技");
        click(change, R.id.submitButton);
        until("the edit", change::isFinishing);
        assertEquals("月光科技", records("workexperiences").get(0).get("company_name"));
        back(work, change);

        clickText(work.findViewById(R.id.lv_workExp), "编辑");
        DD_WorkExpActivity remove = open(work, DD_WorkExpActivity.class);
        click(remove, R.id.app_sign_in_del);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the deletion", () -> "删除成功".equals(latestToast()));
        assertTrue(records("workexperiences").isEmpty());
    }

    @Test
    public void educationIsAddedEditedAndDeleted() {
        seeker().remove("eduexperiences");
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        click(resume, R.id.tv_eduExpEdit);
        DDTwesumeEduActivity edu = textTab(open(resume, DDTwesumeEduActivity.class));
        clickText(edu.findViewById(R.id.lv_workExp), "添加教育经历");
        DD_EducationExpActivity add = open(edu, DD_EducationExpActivity.class);
        // An empty form is refused first with a toast asking for the school name.
        click(add, R.id.submitButton);
        assertEquals("请填写学校名称", latestToast());
        click(add, R.id.tv_edu_school_name);
        edit(add, open(add, DDUpdateInfoActivity.class), "华南理工大学");
        click(add, R.id.tv_edu_school_major);
        edit(add, open(add, DDUpdateInfoActivity.class), "市场营销");
        click(add, R.id.tv_edu_school_edu);
        until("the education options", () -> find(dialog(), "本科") != null);
        clickText(dialog(), "本科");
        pickDate(add, R.id.tv_edu_school_start, 2011, 9);
        pickDate(add, R.id.tv_edu_school_end, 2015, 6);
        click(add, R.id.submitButton);
        until("the saved education", add::isFinishing);
        // Choosing 本科 is saved as edu_id 3.
        assertEquals("3", records("eduexperiences").get(0).get("edu_id"));
        back(edu, add);
        until("the list", () -> "华南理工大学".equals(text(edu.findViewById(R.id.lv_workExp), R.id.tv_eduName)));
        assertEquals("市场营销 | 本科", text(edu.findViewById(R.id.lv_workExp), R.id.tv_eduCertificate));

        clickText(edu.findViewById(R.id.lv_workExp), "编辑");
        DD_EducationExpActivity change = open(edu, DD_EducationExpActivity.class);
        click(change, R.id.tv_edu_school_major);
        edit(change, open(change, DDUpdateInfoActivity.class), "电子商务");
        click(change, R.id.submitButton);
        until("the edit", change::isFinishing);
        assertEquals("电子商务", records("eduexperiences").get(0).get("major_title"));
        back(edu, change);

        clickText(edu.findViewById(R.id.lv_workExp), "编辑");
        DD_EducationExpActivity remove = open(edu, DD_EducationExpActivity.class);
        click(remove, R.id.app_sign_in_del);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the deletion", remove::isFinishing);
        assertTrue(records("eduexperiences").isEmpty());
    }

    @Test
    public void highlightsWithAnOwnTagAndStrengthsText() {
        seeker();
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        click(resume, R.id.tv_advantageEdit);
        DDTwesumeAdvActivity adv = textTab(open(resume, DDTwesumeAdvActivity.class));
        assertEquals("学习能力强 | 执行力强", text(adv, R.id.tv_bright));

        click(adv, R.id.ly_wz_ld);
        DDMyLightsPot tags = open(adv, DDMyLightsPot.class);
        until("the tags", () -> find(tags.findViewById(R.id.user_tag_gv), "沟通能力好") != null);
        clickText(tags.findViewById(R.id.user_tag_gv), "沟通能力好");
        click(tags, R.id.topRightLayout);
        DDDialogEditActivity own = open(tags, DDDialogEditActivity.class);
        click(own, R.id.btn_confrim);
        assertEquals("请输入要添加的内容", latestToast());
        type(own, R.id.showcontnt_et, "会做饭");
        click(own, R.id.btn_confrim);
        back(tags, own);
        click(tags, R.id.submit_btn);
        until("the saved tags", tags::isFinishing);
        // The seeded tags 1 and 2, 沟通能力好 saved as 3, and the own tag stored as its text.
        assertEquals(List.of("1", "2", "3", "会做饭"), profile.get("highlight_tags"));
        back(adv, tags);
        assertEquals("学习能力强 | 执行力强 | 沟通能力好 | 会做饭", text(adv, R.id.tv_bright));
        // The server's own answer for the tags must include the added tag.
        assertTrue(post("query_jobfinder_highlight_tags.php", "mobile=" + mobile + "&hashedpassword="
                + server.store.accounts.get(mobile).hashedPassword).contains("会做饭"));

        click(adv, R.id.ly_wz_ys);
        edit(adv, open(adv, DDUpdateInfoActivity.class), "五年电商运营，擅长活动策划");
        assertEquals("五年电商运营，擅长活动策划", profile.get("mystrengths_text"));
        assertEquals("五年电商运营，擅长活动策划", text(adv, R.id.tv_advantage));

        DDTwesumeActivity again = start(DDTwesumeActivity.class, null);
        until("the resume", () -> text(again, R.id.tv_strengths).endsWith("会做饭"));
        assertEquals("五年电商运营，擅长活动策划", text(again, R.id.tv_advantage));
    }

    @Test
    public void voiceResumeRecordsPlaysDeletesAndSwitches() throws Exception {
        seeker();
        DDMicroresumeAct voice = start(DDMicroresumeAct.class, null);
        View part = voice.findViewById(R.id.brightSpotItemLayout);
        // The file the screen records the highlight part to; record() registers its length for the
        // media player shadow.
        File recording = new File(voice.getExternalCacheDir(), "dd_record_brightSpot.mp3");
        // Three seconds is under the 5-second minimum and is refused with a toast; eight seconds
        // is offered for upload.
        record(part, recording, 3000);
        assertEquals("录音时间过短, 至少5秒", latestToast());
        record(part, recording, 8000);
        clickText(dialog(), "上传");
        until("the upload", () -> profile.containsKey("audio_highlights"));
        Map<?, ?> audio = (Map<?, ?>) profile.get("audio_highlights");
        // The duration is stored in whole seconds: 8000 ms gives 8.
        assertEquals(8, audio.get("duration"));
        until("the voice part", () -> part.findViewById(R.id.voiceContentLayout).getVisibility() == View.VISIBLE);
        assertEquals("8″", text(part, R.id.duringTextView));

        // The player shadow needs media info for the uploaded URL before playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + audio.get("url")),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        View played = part.findViewById(R.id.recordLayout);
        played.performClick();
        until("the playing", () -> MediaUtil.isPlayingRecord(played.getId()));

        // A long click brings up the delete button; the dialog then asks to confirm.
        played.performLongClick();
        part.findViewById(R.id.deleteButton).performClick();
        clickText(dialog(), "删除");
        until("the deletion", () -> !profile.containsKey("audio_highlights"));
        until("the hint", () -> part.findViewById(R.id.voiceContentHintTextView).getVisibility() == View.VISIBLE);

        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) voice.findViewById(R.id.tablayout);
        // Tab 1 switches to the text resume (is_audio 0), and tab 0 switches back to voice (1).
        tabs.getTabAt(1).select();
        until("the text resume", () -> Integer.valueOf(0).equals(profile.get("is_audio")));
        tabs.getTabAt(0).select();
        until("the voice resume", () -> Integer.valueOf(1).equals(profile.get("is_audio")));

        // 再次打开: 回答到达时页面已有视图
        DDMicroresumeAct again = start(DDMicroresumeAct.class, null);
        until("the voice resume again", () -> ((android.support.design.widget.TabLayout) again.findViewById(R.id.tablayout)).getSelectedTabPosition() == 0);
    }

    @Test
    public void voicePartOfAResumeSectionIsUploadedAndPlayedOnTheResume() throws Exception {
        seeker();
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        click(resume, R.id.tv_workExpEdit);
        DDTwesumeWorkActivity work = open(resume, DDTwesumeWorkActivity.class);
        settle();
        View part = work.findViewById(R.id.ll_voiceContent);
        File recording = new File(work.getExternalCacheDir(), "dd_record_workExperience.mp3");
        // Twelve seconds of recording is stored as duration 12.
        record(part, recording, 12000);
        clickText(dialog(), "上传");
        until("the upload", () -> "文件上传成功".equals(latestToast()));
        assertEquals(12, ((Map<?, ?>) profile.get("audio_workexperience")).get("duration"));
        assertEquals("12\"", text(part, R.id.duringTextView));
        part.findViewById(R.id.iv_voice).performClick();
        until("the playing", () -> MediaUtil.isPlayingRecord(R.id.iv_voice));

        DDTwesumeActivity again = start(DDTwesumeActivity.class, null);
        until("the voice row", () -> again.findViewById(R.id.rl_voiceWork) != null
                && again.findViewById(R.id.rl_voiceWork).getVisibility() == View.VISIBLE);
        // Playback on the resume screen needs media info for the uploaded URL too.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl()
                + ((Map<?, ?>) profile.get("audio_workexperience")).get("url")), new ShadowMediaPlayer.MediaInfo(12000, 0));
        click(again, R.id.iv_work);
        until("the playing on the resume", () -> MediaUtil.isPlayingRecord(R.id.iv_work));
        click(again, R.id.tv_workExpEdit);
        DDTwesumeWorkActivity reopened = open(again, DDTwesumeWorkActivity.class);
        assertEquals("12\"", text(reopened.findViewById(R.id.ll_voiceContent), R.id.duringTextView));

        // The first section screen is still held, so its part is used to delete the voice.
        part.findViewById(R.id.iv_voice).performLongClick();
        part.findViewById(R.id.deleteButton).performClick();
        clickText(dialog(), "删除");
        until("the deletion", () -> "语音删除成功".equals(latestToast()));
        assertFalse(profile.containsKey("audio_workexperience"));
        assertEquals(View.VISIBLE, part.findViewById(R.id.voiceContentHintTextView).getVisibility());
    }

    @Test
    public void expectedJobsStatusVisibilityAddEditDelete() {
        seeker();
        DDTwesumeActivity resume = start(DDTwesumeActivity.class, null);
        until("the resume", () -> "李明".equals(text(resume, R.id.tv_name)));
        click(resume, R.id.tv_expectJobEdit);
        DDExpectJobActivity jobs = open(resume, DDExpectJobActivity.class);
        ListView list = ((com.app.pullrefresh_library.PullToRefreshListView) jobs.findViewById(R.id.mlistview)).getRefreshableView();
        // The seed has exactly one expected job, so one row.
        until("the expected jobs", () -> list.getCount() == 1);
        assertEquals("离职-随时到岗", text(jobs, R.id.job_statu));

        click(jobs, R.id.item_layout);
        until("the statuses", () -> find(dialog(), "在职-考虑机会") != null);
        clickText(dialog(), "在职-考虑机会");
        until("the status", () -> "在职-考虑机会".equals(text(jobs, R.id.job_statu)));
        // 在职-考虑机会 is saved as status_id 3.
        assertEquals("3", profile.get("status_id"));

        click(jobs, R.id.addexpect_btn);
        DDAddExpectActivity add = open(jobs, DDAddExpectActivity.class);
        // Submitting before a job is picked is refused with a toast.
        click(add, R.id.addexpect_btn);
        assertEquals("请选择期望职位", latestToast());
        click(add, R.id.layout_wantjob);
        String job = chooseJob(add);
        click(add, R.id.layout_money);
        // The second salary option as the server lists it.
        String salary = option("query_salary.php", 1, "salary_text");
        until("the salaries", () -> find(dialog(), salary) != null);
        clickText(dialog(), salary);
        click(add, R.id.layout_wantindustry);
        DDExpectIndustryActivity industries = open(add, DDExpectIndustryActivity.class);
        until("the industries", () -> find(industries.findViewById(R.id.flowLayout), "金融") != null);
        clickText(industries.findViewById(R.id.flowLayout), "金融");
        clickText(industries.findViewById(R.id.flowLayout), "教育培训");
        click(industries, R.id.submit_btn);
        back(add, industries);
        // The chosen industries are joined with 、 in the order they were tapped.
        assertEquals("金融、教育培训", text(add, R.id.wantindustry_tv));
        click(add, R.id.addexpect_btn);
        until("the new expected job", add::isFinishing);
        back(jobs, add);
        until("two expected jobs", () -> list.getCount() == 2);
        settle();
        // The rows are laid out only after settle(), so getChildAt(1) is the new second row.
        View second = list.getChildAt(1);
        assertEquals(job, text(second, R.id.job_tv));
        assertEquals(salary, text(second, R.id.salary_tv));
        assertEquals("金融、教育培训", text(second, R.id.industry_tv));

        String secondId = records("expectedjobs").get(1).get("id").toString();
        second.findViewById(R.id.select_iv).performClick();
        until("the current expected job", () -> secondId.equals(profile.get("current_expectedjob_id")));

        // Clicking the second row opens its update screen.
        list.performItemClick(second, 1, 1);
        DDUpdateExpectActivity update = open(jobs, DDUpdateExpectActivity.class);
        click(update, R.id.layout_wantindustry);
        DDExpectIndustryActivity change = open(update, DDExpectIndustryActivity.class);
        until("the industries", () -> find(change.findViewById(R.id.flowLayout), "金融") != null);
        clickText(change.findViewById(R.id.flowLayout), "金融");
        click(change, R.id.submit_btn);
        back(update, change);
        click(update, R.id.addexpect_btn);
        until("the edit", update::isFinishing);
        // A second tap on 金融 leaves the record with a single industry, 4.
        assertEquals(List.of("4"), records("expectedjobs").get(1).get("industries"));
        back(jobs, update);

        until("the edited list", () -> list.getCount() == 2);
        settle();
        // Deleting the first expected job keeps the second one as current.
        list.performItemClick(list.getChildAt(0), 0, 0);
        DDUpdateExpectActivity delete = open(jobs, DDUpdateExpectActivity.class);
        click(delete, R.id.delete_btn);
        clickText(dialog(), "确定");
        until("the deletion", delete::isFinishing);
        assertEquals(1, records("expectedjobs").size());
        assertEquals(secondId, profile.get("current_expectedjob_id"));

        DDExpectJobActivity fromJobsTab = start(DDExpectJobActivity.class, new Intent(RuntimeEnvironment.getApplication(), DDExpectJobActivity.class));
        View visible = fromJobsTab.findViewById(R.id.switchButton);
        // The switch's checked state is read from its private mChecked field by reflection; true
        // means the resume is shown.
        until("the visibility", () -> Boolean.TRUE.equals(field(visible, "mChecked")));
        visible.performClick();
        until("the hidden resume", () -> Integer.valueOf(0).equals(profile.get("resume_show")));
        until("the answer", () -> "简历设置成功".equals(latestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** A signed-in job seeker whose complete profile is set straight in the server's store. */
    private Map<String, Object> seeker() {
        // signedInUser(0) answers the mobile that keys the account in the store.
        mobile = signedInUser(0);
        PreferencesUtils.saveWeChar("liming88");
        profile = server.store.accounts.get(mobile).jobfinder;
        // A one-byte upload is stored under the seeded logo's name, so that logo path resolves.
        server.store.uploads.put("900100.png", new byte[]{1});
        // Key/value pairs flattened into one array; the loop puts them in two at a time, so the
        // length must be even.
        Object[] fields = {"name", "李明", "logo", "uploads/900100.png", "sex_id", "1", "weixin", "liming88", "city_id", "121", "experience_id", "4",
                "edu_id", "4", "status_id", "1", "complete", true, "mystrengths_text", "三年天猫店运营经验",
                "highlight_tags", new ArrayList<>(List.of("1", "2")), "current_expectedjob_id", "900001",
                "expectedjobs", list(map("id", 900001, "category_id", option("query_job_categories.php", 0, "level3_id"),
                        "salary_id", option("query_salary.php", 0, "salary_id"), "city_id", "121",
                        "industries", new ArrayList<>(List.of("1")))),
                "workexperiences", list(map("id", 900002, "category_id", option("query_job_categories.php", 0, "level3_id"),
                        "jobtitle", "店铺运营", "company_name", "星河电商", "industry_id", "1", "department", "运营部",
                        "jobdesc", "负责天猫店日常运营", "startdate", seconds(2015, 3), "enddate", seconds(2018, 6))),
                "eduexperiences", list(map("id", 900003, "institute_name", "华南理工大学", "major_title", "市场营销",
                        "edu_id", "3", "startdate", seconds(2011, 9), "enddate", seconds(2015, 6)))};
        for (int i = 0; i < fields.length; i += 2) {
            profile.put((String) fields[i], fields[i + 1]);
        }
        // Camera, microphone and storage are granted, so photo and voice screens do not stop at
        // permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return profile;
    }

    /** A field of the n-th option (depth first) of a reference list, as the server answers it. */
    private static String option(String api, int n, String key) {
        // Collects every value under key across the whole data tree in document order and takes
        // the n-th; fewer than n+1 matches makes get throw.
        List<String> found = new ArrayList<>();
        collect(JsonParser.parseString(post(api, "")).getAsJsonObject().get("data"), key, found);
        return found.get(n);
    }

    private static void collect(com.google.gson.JsonElement node, String key, List<String> found) {
        // A matching key's value is read with getAsString and not searched further; every other
        // field is descended into.
        if (node.isJsonArray()) {
            for (com.google.gson.JsonElement child : (JsonArray) node) {
                collect(child, key, found);
            }
        } else if (node.isJsonObject()) {
            for (Map.Entry<String, com.google.gson.JsonElement> field : node.getAsJsonObject().entrySet()) {
                if (field.getKey().equals(key)) {
                    found.add(field.getValue().getAsString());
                } else {
                    collect(field.getValue(), key, found);
                }
            }
        }
    }

    private List<Map<String, Object>> records(String key) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> records = (List<Map<String, Object>>) profile.get(key);
        return records;
    }

    private static Map<String, Object> map(Object... pairs) {
        // Pairs go in two at a time and keep their order.
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<Map<String, Object>> list(Map<String, Object> record) {
        // Wrapped in an ArrayList because List.of is immutable.
        return new ArrayList<>(List.of(record));
    }

    private static long seconds(int year, int month) {
        // Midnight on the first of the month in Asia/Shanghai as epoch seconds; e.g. seconds(2015,
        // 3) is 2015-03-01 00:00 in that zone.
        return LocalDate.of(year, month, 1).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    /** Runs the main looper, frames included, until the condition holds (answers arrive from other threads). */
    private static void until(String what, java.util.function.BooleanSupplier condition) {
        // At most 300 rounds, each 200 ms of looper time plus a 20 ms real sleep, so about 6 s of
        // waiting; the condition is checked once more for a failure message naming what timed out.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static Object field(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        // setup() brings the screen up to resumed and visible before it is recorded in screens.
        screens.put(controller.setup().get(), controller);
        return controller.get();
    }

    /** The screen the caller just started, set up with the intent it was started with; the caller pauses. */
    private <T extends Activity> T open(Activity caller, Class<T> screen) {
        Intent intent = waitForStart(caller, screen);
        // The caller must come from start() or open(), otherwise screens has no controller for it
        // and this throws.
        screens.get(caller).pause();
        T opened = start(screen, intent);
        settle();
        return opened;
    }

    /** The finished screen's result handed to the screen that started it, which then resumes, as on Android. */
    private void back(Activity caller, Activity finished) {
        // The finished screen must already be finishing, otherwise its result is not final.
        assertTrue(finished.getClass().getSimpleName() + " still open", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        screens.get(caller).resume();
        settle();
    }

    /** Types into the edit screen, confirms, and hands the result back once it closed. */
    private void edit(Activity caller, DDUpdateInfoActivity editor, String value) {
        type(editor, R.id.dd_et_content, value);
        click(editor, R.id.topRightLayout);
        // Waits for the editor to close before its result is handed back.
        until("the edit screen to close", editor::isFinishing);
        back(caller, editor);
    }

    /** Picks the n-th level-3 job category through the category screens; answers its name. */
    private String chooseJob(Activity caller) {
        DDAllJobTypeActivity types = open(caller, DDAllJobTypeActivity.class);
        ListView categories = (ListView) types.findViewById(R.id.listview);
        until("the categories", () -> categories.getCount() > 0);
        // The first row of the category list, then the first level-3 name as the server lists it.
        categories.performItemClick(null, 0, 0);
        DDSelectJobPositionActivity position = open(types, DDSelectJobPositionActivity.class);
        String name = option("query_job_categories.php", 0, "level3_name");
        clickText(position.findViewById(R.id.flowLayout), name);
        // Results go back innermost first: the position screen to the list of types, then the
        // types to the caller.
        back(types, position);
        back(caller, types);
        return name;
    }

    private static void pickDate(Activity activity, int row, int year, int month) {
        click(activity, row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month - 1; the day is always 1.
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Holds the speak button for a recording that the device reports to last that long. */
    private static void record(View part, File recording, int millis) {
        // Registers the length for the recording file, so the media player reports it; the touch
        // down at time 0 and up at millis form the press.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        View speak = part.findViewById(R.id.speakButton);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** Shows the text tab of a voice/text resume section. */
    private static <T extends Activity> T textTab(T section) {
        ((android.support.v4.view.ViewPager) section.findViewById(R.id.viewPager)).setCurrentItem(1);
        settle();
        return section;
    }

    private static View dialog() {
        // Null when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        // Settling after the click lets the dialog close and its result apply.
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first over the children; returns the first view whose whole text equals the
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
