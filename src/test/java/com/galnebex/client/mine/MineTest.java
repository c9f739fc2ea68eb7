/*
 * Drives the job seeker's and employer's "mine" screens end to end under Robolectric, against the
 * accounts and jobs held in server.store. Each test first shapes an account in that store through
 * seeker or signedInUser, then launches activities, clicks views and waits on asynchronous answers
 * with waitFor. It then checks both the screen and the stored account, so a break on either side
 * shows. Navigation is checked through waitForStart, whose returned intent is read for extras or
 * handed to launch when the next screen must run too. The helpers at the end reduce adapters,
 * dialogs, web pages and view trees to plain strings for comparison.
 */
package com.galnebex.client.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.AboutActivity;
import com.galnebex.client.activity.DDActiveActivity;
import com.galnebex.client.activity.DDAppShareActivity;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDCareAHangActivity;
import com.galnebex.client.activity.DDFeedBackActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDNewJobsForActiveActivity;
import com.galnebex.client.activity.DDNewestFinderActivity;
import com.galnebex.client.activity.DDRemindActivity;
import com.galnebex.client.activity.DDSelectVersionActivity;
import com.galnebex.client.activity.DDTwesumeActivity;
import com.galnebex.client.activity.DDUpdatePhoneActivity;
import com.galnebex.client.activity.DDWebActivity;
import com.galnebex.client.activity.InterviewListActivity;
import com.galnebex.client.activity.LoginActivity;
import com.galnebex.client.activity.ResumeDeliverLibraryActivity;
import com.galnebex.client.activity.SettingActivity;
import com.galnebex.client.activity.UpdatePasswordActivity;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.LivenessView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.Store;

/** The job seeker's mine tab, activeness, settings, help, web pages and version check. */
public class MineTest extends AppTest {

    /**
     * The score starts at 20 so the sign-in's raise is visible: one sign-in lifts it to 25 on the
     * view and in the stored profile, and a second tap only shows a toast. A newly launched main
     * activity must also show the day as signed, so the signed state has to outlive the first
     * activity.
     */
    @Test
    public void mineTabShowsTheProfileSignsInAndOpensItsEntries() {
        Store.Account account = seeker(true);
        account.jobfinder.put("activeness", 20);
        DDMainActivity main = launch(DDMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        waitFor("the profile", () -> "周明".equals(text(main, R.id.tv_userName)));
        // The info line is the sex, a middle field and the work experience, separated by literal
        // pipes; the regex escapes each pipe and accepts any text in the middle and after the work
        // prefix.
        assertTrue(text(main, R.id.tv_userInfo).matches("男 \\| .+ \\| 工作.+"));
        assertEquals(20, liveness(main));

        click(main, R.id.ll_livenessText);
        // The first non-empty text of the dialog is its title; the dialog is then closed with its
        // own button so the later clicks reach the main activity.
        assertEquals("活跃度说明", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();

        click(main, R.id.tv_livenessUp);
        waitFor("the sign-in", () -> ShadowToast.showedToast("签到成功"));
        assertEquals("已提升", text(main, R.id.tv_livenessUp));
        assertEquals(25, liveness(main));
        assertEquals(25, account.jobfinder.get("activeness"));
        // The second tap on the same day must leave the score at 25; only the toast tells it
        // apart.
        click(main, R.id.tv_livenessUp);
        assertEquals("今日提升已完成！", latestToast());
        DDMainActivity again = launch(DDMainActivity.class, null);
        click(again, R.id.main_mine_layout);
        waitFor("the day signed", () -> "已提升".equals(text(again, R.id.tv_livenessUp)));

        // Each pair maps a clickable view on the mine tab to the activity it must start; the casts
        // in the loop depend on this Integer then Class order.
        Object[][] entries = {{R.id.ll_interview, InterviewListActivity.class}, {R.id.ll_editUserInfo, DDTwesumeActivity.class},
                {R.id.tv_interested, DDCareAHangActivity.class}, {R.id.tv_twesumeBack, ResumeDeliverLibraryActivity.class},
                {R.id.rl_wallet, DDBalanceActivity.class}, {R.id.tv_setting, SettingActivity.class}};
        // Every click goes to the first main activity, not the relaunched one, and each start is
        // awaited before the next click.
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            waitForStart(main, (Class<?>) entry[1]);
        }
    }

    /**
     * The jobs are liked through the server's toggle endpoint, not through the screen, and the
     * list is reloaded by pausing and resuming the activity. The job liked last must come first,
     * and unliking it from the detail screen must remove it from the store and then from the list.
     */
    @Test
    public void interestedJobsNewestFirstEachOpensAndAnUnlikedOneLeaves() {
        seeker(true);
        ActivityController<DDCareAHangActivity> controller = Robolectric.buildActivity(DDCareAHangActivity.class).setup();
        DDCareAHangActivity care = controller.get();
        waitFor("the empty list", () -> "暂无感兴趣的职位".equals(text(care, R.id.errorTextView))
                && care.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

        // Takes the first two job ids in the store's key order; the test only needs two distinct
        // jobs.
        List<Integer> ids = new ArrayList<>(server.store.jobs.keySet()).subList(0, 2);
        for (int id : ids) {
            // A "data" of 1 in the JSON answer means the job is now liked; each id is toggled
            // exactly once, from not liked.
            assertTrue(post("jobfinder_toggle_interestedjob.php", auth() + "&jobid=" + id).contains("\"data\":1"));
        }
        // The test relies on resume to fetch the list again, since the likes were made behind the
        // activity's back.
        controller.pause().resume();
        waitFor("the liked jobs", () -> adapter(care).getCount() == 2);
        assertEquals(Arrays.asList(title(ids.get(1)), title(ids.get(0))), titles(care));

        // The row is built straight from the adapter with no convert view, and the click goes to
        // the row's own item_layout.
        View first = adapter(care).getView(0, null, list(care));
        first.findViewById(R.id.item_layout).performClick();
        // Passing the captured intent to launch opens the detail screen on the same job the row
        // carried.
        DDFindTouristJobInfoActivity detail = launch(DDFindTouristJobInfoActivity.class,
                waitForStart(care, DDFindTouristJobInfoActivity.class));
        waitFor("the job", () -> title(ids.get(1)).equals(text(detail, R.id.jobname_tv)));
        click(detail, R.id.like_layout);
        // Waits until the stored interested_jobs value, read as text, no longer contains the
        // unliked id.
        waitFor("the unlike", () -> !String.valueOf(seekerAccount().jobfinder.get("interested_jobs")).contains(String.valueOf(ids.get(1))));
        controller.pause().resume();
        waitFor("the list without it", () -> adapter(care).getCount() == 1);
        assertEquals(List.of(title(ids.get(0))), titles(care));
    }

    /**
     * With no deliveries the library only shows a toast. Two delivery records are then written
     * straight into the profile, the older one marked as seen, and the list must show the newer
     * first with each row's seen state and time.
     */
    @Test
    public void deliveredResumesShowLookedOrNotNewestFirst() {
        Store.Account account = seeker(true);
        ResumeDeliverLibraryActivity empty = launch(ResumeDeliverLibraryActivity.class, null);
        waitFor("no deliveries", () -> "暂时没有数据".equals(latestToast()));

        // 一键投递的记录, 相隔一秒
        List<Integer> ids = new ArrayList<>(server.store.jobs.keySet()).subList(0, 2);
        // Times are Unix seconds: with now = 1000 the two records get 940 and 941, so the second
        // id is the newer and must be row 0.
        long now = System.currentTimeMillis() / 1000;
        List<Object> deliveries = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The LinkedHashMap copy makes the record mutable, because Map.of gives an immutable
            // map and the viewed flag is changed below.
            deliveries.add(new LinkedHashMap<>(Map.of("job_id", String.valueOf(ids.get(i)), "time", now - 60 + i, "viewed", false)));
        }
        account.jobfinder.put("deliveries", deliveries);
        ((Map<String, Object>) ((List<?>) account.jobfinder.get("deliveries")).get(0)).put("viewed", true);
        ResumeDeliverLibraryActivity library = launch(ResumeDeliverLibraryActivity.class, null);
        ListView list = ((PullToRefreshListView) library.findViewById(R.id.listView)).getRefreshableView();
        // ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
        // views; unwrap returns the inner adapter so the count is just the deliveries.
        waitFor("the deliveries", () -> unwrap(list.getAdapter()).getCount() == 2);
        View newest = unwrap(list.getAdapter()).getView(0, null, list), older = unwrap(list.getAdapter()).getView(1, null, list);
        assertEquals(title(ids.get(1)) + " 老板未查看", text(newest, R.id.workposition_tv) + " " + text(newest, R.id.clickStateTextView));
        assertEquals(title(ids.get(0)) + " 老板已查看", text(older, R.id.workposition_tv) + " " + text(older, R.id.clickStateTextView));
        assertTrue(text(newest, R.id.timeTextView).startsWith("投递时间: "));
        // A click on position 0 stands for a tap on the newest row; its job id must travel in the
        // job_id extra.
        list.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(ids.get(1)), waitForStart(library, DDFindTouristJobInfoActivity.class).getStringExtra("job_id"));
    }

    /**
     * Each sign-in or share adds five: the seeker goes 10 to 15 to 20 and a second sign-in is
     * refused. Without an expected job the new-job task opens a dialog instead of a list. The
     * employer goes 30 to 35 on sign-in and to 36 after opening the newest-finder list.
     */
    @Test
    public void activenessTasksRaiseTheStoredScoreForEitherRole() {
        Store.Account account = seeker(true);
        account.jobfinder.put("activeness", 10);
        DDActiveActivity active = launch(DDActiveActivity.class, null);
        waitFor("the score", () -> "10".equals(text(active, R.id.activenum_tv)));
        // The percent is recomputed from the store by attention, so the expected text stays right
        // whatever other accounts the store holds.
        assertEquals("活跃度越高，排名越靠前,越易被Boss关注\n你的关注度超过了" + attention(account, false) + "%的牛人",
                text(active, R.id.show_content_tv));
        // 签到任务即当天的签到: 加 5 分, 再签被拒
        click(active, R.id.dd_btn_checkin);
        waitFor("the sign-in task", () -> "15".equals(text(active, R.id.activenum_tv)));
        assertEquals(15, account.jobfinder.get("activeness"));
        click(active, R.id.dd_btn_checkin);
        waitFor("the refusal", () -> "今日已签到".equals(latestToast()));
        click(active, R.id.dd_btn_newjob);
        // The new-job and chat tasks open the same activity and differ only in the type extra.
        assertEquals("view", waitForStart(active, DDNewJobsForActiveActivity.class).getStringExtra("type"));
        click(active, R.id.dd_btn_im);
        assertEquals("communicate", waitForStart(active, DDNewJobsForActiveActivity.class).getStringExtra("type"));
        click(active, R.id.dd_btn_share_clieant);
        DDAppShareActivity share = launch(DDAppShareActivity.class, waitForStart(active, DDAppShareActivity.class));
        click(share, R.id.topRightLayout);
        // The share task's raise from 15 to 20 is awaited only after the share popup has appeared.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        waitFor("the share task", () -> Integer.valueOf(20).equals(account.jobfinder.get("activeness")));

        // Without an expected job the score reads 0 here and the new-job task is refused with a
        // dialog.
        seeker(false);
        DDActiveActivity noJob = launch(DDActiveActivity.class, null);
        waitFor("the profile", () -> "0".equals(text(noJob, R.id.activenum_tv)));
        click(noJob, R.id.dd_btn_newjob);
        assertEquals("请先设置当前期望工作", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));

        // signedInUser(1) signs in the employer user and returns the mobile that keys its account;
        // the employer map of that account holds the score.
        Store.Account boss = server.store.accounts.get(signedInUser(1));
        boss.employer.put("activeness", 30);
        DDActiveActivity bossActive = launch(DDActiveActivity.class, null);
        waitFor("the employer's score", () -> "30".equals(text(bossActive, R.id.activenum_tv)));
        assertTrue(text(bossActive, R.id.show_content_tv).endsWith("超过了" + attention(boss, true) + "%的Boss"));
        click(bossActive, R.id.dd_btn_checkin);
        waitFor("the employer's task", () -> "35".equals(text(bossActive, R.id.activenum_tv)));
        click(bossActive, R.id.dd_btn_newjob);
        Intent newest = waitForStart(bossActive, DDNewestFinderActivity.class);
        // The intent must carry TYPE 1; the default of -1 makes a missing extra fail.
        assertEquals(1, newest.getIntExtra("TYPE", -1));
        launch(DDNewestFinderActivity.class, newest);
        // Launching the newest-finder screen itself completes the view task, worth one point: 35
        // to 36.
        waitFor("the view task", () -> Integer.valueOf(36).equals(boss.employer.get("activeness")));
    }

    /**
     * Walks the seeker's settings: reminder switches that persist across launches, system messages
     * opening web pages, FAQs, about, password and version screens, and a logout that empties the
     * stored hashed password.
     */
    @Test
    public void settingsRemindersHelpAboutAndLogout() {
        seeker(true);
        SettingActivity settings = launch(SettingActivity.class, null);
        assertEquals("当前为牛人版", text(settings, R.id.versionTextView));
        click(settings, R.id.remindLayout);
        DDRemindActivity remind = launch(DDRemindActivity.class, waitForStart(settings, DDRemindActivity.class));
        // reminders joins the three switch values with spaces, so all on reads as the same word
        // three times; switching off the middle one must change only the middle word.
        waitFor("the reminders", () -> "提醒 提醒 提醒".equals(reminders(remind)));
        click(remind, R.id.rl_lookMeInfo);
        // clickText searches the dialog's whole view tree and clicks the TextView whose text
        // equals the option.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭提醒");
        waitFor("the switch", () -> "提醒开关设置成功！".equals(latestToast()));
        // A new activity has to read the switch back, so the setting is checked as kept, not just
        // shown.
        DDRemindActivity again = launch(DDRemindActivity.class, null);
        waitFor("the kept switch", () -> "提醒 不提醒 提醒".equals(reminders(again)));

        click(settings, R.id.feedbackLayout);
        DDFeedBackActivity feedback = launch(DDFeedBackActivity.class, waitForStart(settings, DDFeedBackActivity.class));
        ListView messages = ((PullToRefreshListView) feedback.findViewById(R.id.mlistview)).getRefreshableView();
        // The adapter may still be unset before the messages arrive, so it is null-checked before
        // unwrap.
        waitFor("the system messages", () -> messages.getAdapter() != null && unwrap(messages.getAdapter()).getCount() == 2);
        View latest = unwrap(messages.getAdapter()).getView(0, null, messages);
        assertEquals("微简历语音功能上线", text(latest, R.id.title_tv));
        assertEquals("欢迎使用叮咚", text(unwrap(messages.getAdapter()).getView(1, null, messages), R.id.title_tv));
        latest.findViewById(R.id.item_layout).performClick();
        Intent page = waitForStart(feedback, DDWebActivity.class);
        assertEquals("微简历语音功能上线", page.getStringExtra("intent_web_title"));
        // get fetches the page the intent points to over HTTP and also asserts that it is served
        // as HTML.
        assertTrue(get(page.getStringExtra("intent_web_url")).contains("微简历现已支持语音"));
        ListView faqs = (ListView) feedback.findViewById(R.id.list);
        // The FAQ list is a plain ListView, so its adapter is read without unwrap.
        waitFor("the FAQs", () -> faqs.getAdapter().getCount() == 4);
        assertEquals("1、如何提升活跃度？", text(faqs.getAdapter().getView(0, null, faqs), R.id.question_tv));

        click(settings, R.id.aboutLayout);
        AboutActivity about = launch(AboutActivity.class, waitForStart(settings, AboutActivity.class));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
        click(settings, R.id.changePasswordLayout);
        waitForStart(settings, UpdatePasswordActivity.class);
        click(settings, R.id.changeVersionLayout);
        waitForStart(settings, DDSelectVersionActivity.class);
        // The logout dialog is confirmed with its positive button; the login screen must then
        // start and the stored hashed password be empty.
        click(settings, R.id.logoutLayout);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStart(settings, LoginActivity.class);
        assertEquals("", PreferencesUtils.getHashedPassword());
    }

    /**
     * The employer's remind screen has its own first label, and its help has its own two messages
     * and three FAQs instead of the seeker's four.
     */
    @Test
    public void employerRemindersAndHelpAreTheirOwn() {
        signedInUser(1);
        DDRemindActivity remind = launch(DDRemindActivity.class, null);
        assertEquals("有人对发布的职位感兴趣", text(remind, R.id.tv_interesting));
        waitFor("the reminders", () -> "提醒 提醒 提醒".equals(reminders(remind)));
        DDFeedBackActivity feedback = launch(DDFeedBackActivity.class, null);
        ListView messages = ((PullToRefreshListView) feedback.findViewById(R.id.mlistview)).getRefreshableView();
        waitFor("the employer's messages", () -> messages.getAdapter() != null && unwrap(messages.getAdapter()).getCount() == 2);
        assertEquals("企业认证开放", text(unwrap(messages.getAdapter()).getView(0, null, messages), R.id.title_tv));
        ListView faqs = (ListView) feedback.findViewById(R.id.list);
        waitFor("the employer's FAQs", () -> faqs.getAdapter().getCount() == 3);
    }

    /**
     * Checks the web pages the server renders: the agreement opened from the login screen, the two
     * job share pages, the resume page shown and hidden, and an ad page whose copied share link
     * carries a city id.
     */
    @Test
    public void webPagesFromTheAgreementLinkTheShareLinksAndAnAd() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.userAgreementTextView);
        Intent agreement = waitForStart(login, DDWebActivity.class);
        DDWebActivity web = launch(DDWebActivity.class, agreement);
        assertEquals("用户协议", text(web, R.id.center_textview));
        String url = agreement.getStringExtra("intent_web_url");
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_url)).getLastLoadedUrl());
        assertTrue(get(url).contains("<h1>用户协议</h1>"));

        // The store's first job id serves both job share pages below.
        int jobId = server.store.jobs.keySet().iterator().next();
        assertTrue(get(server.getBaseUrl() + "shareh5/job.php?job_id=" + jobId + "&city_id=121").contains("<h1>" + title(jobId) + "</h1>"));
        assertTrue(get(server.getBaseUrl() + "share_job.php?job_id=" + jobId).contains(title(jobId)));
        Store.Account me = seeker(true);
        // The resume page shows the strengths text that seeker wrote; setting resume_show to 0
        // must switch the same page to a hidden notice.
        assertTrue(get(server.getBaseUrl() + "jobfinder_resume_h5.php?jobfinder_id=" + me.id).contains("五年Java开发经验"));
        me.jobfinder.put("resume_show", 0);
        assertTrue(get(server.getBaseUrl() + "jobfinder_resume_h5.php?jobfinder_id=" + me.id).contains("已隐藏"));

        // 广告页: 广告弹窗打开网页时带 need_share, 页面从 ads_query_info.php 取分享信息
        DDWebActivity ad = launch(DDWebActivity.class, new Intent().putExtra("intent_web_url", server.getBaseUrl() + "ad.php?share_id=2")
                .putExtra("intent_web_title", "叮咚春季招聘会").putExtra(DDWebActivity.NEED_SHARE, true));
        waitFor("the share button", () -> ad.findViewById(R.id.topRightLayout).getVisibility() == View.VISIBLE);
        // Opens the share menu from the ad page; its copy entry puts the share link on the
        // clipboard.
        click(ad, R.id.searchImageView);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dd_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ad.getSystemService(Context.CLIPBOARD_SERVICE);
        String shared = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link is the ad URL with city_id=121 appended.
        assertEquals(server.getBaseUrl() + "ad.php?share_id=2&city_id=121", shared);
        assertTrue(get(shared).contains("<h1>叮咚春季招聘会</h1>"));
    }

    /**
     * With the installed version current, the version answer must bring no update dialog. After
     * lowering the installed versionCode to 0, a new launch must offer the update, download it and
     * ask to install the package.
     */
    @Test
    public void versionCheckOffersAnUpdateOnlyWhenTheServersIsNewer() {
        seeker(true);
        int before = server.getLog().size();
        DDMainActivity current = launch(DDMainActivity.class, null);
        // Server log entries read "METHOD path -> result"; only entries after before are searched,
        // so answers from earlier launches do not count.
        waitFor("the version answer", () -> server.getLog().subList(before, server.getLog().size()).contains("POST query_latest_version.php -> 1"));
        // The condition holds at once; the wait only lets pending work run before the dialog
        // check.
        waitFor("the answer handled", () -> true);
        assertFalse(anyDialogShows("发现新版本"));

        // With the installed versionCode set to 0, the server's version is the newer one, so the
        // next launch must offer the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        DDMainActivity old = launch(DDMainActivity.class, null);
        waitFor("the update offer", () -> anyDialogShows("发现新版本 1.0（8.6M）\n修复已知问题"));
        // The exact dialog text includes version, size and notes on two lines, since dialogShowing
        // matches whole texts only.
        dialogShowing("发现新版本 1.0（8.6M）\n修复已知问题").findViewById(R.id.tv_right).performClick();
        waitFor("the download", () -> anyDialogShows("下载完成"));
        // The install intent is recognized by the Android package archive MIME type.
        waitForIntent("the install", next -> "application/vnd.android.package-archive".equals(next.getType()));
    }

    /**
     * Checks the three phone number cases in order: empty, malformed and valid, each with its own
     * toast, and that only the valid one gets a code stored by the server; registering without a
     * code is then refused.
     */
    @Test
    public void changePhoneSendsTheCode() {
        String mobile = signedInUser(0);
        DDUpdatePhoneActivity phone = launch(DDUpdatePhoneActivity.class, null);
        // Only the first three characters of the shown number are compared with the signed-in
        // mobile.
        assertEquals(mobile.substring(0, 3), text(phone, R.id.tv_phoneNum).substring(0, 3));
        click(phone, R.id.getCodeTextView);
        assertEquals("请输入手机号", latestToast());
        type(phone, R.id.phoneEditText, "12345");
        click(phone, R.id.getCodeTextView);
        assertEquals("手机号格式输入不正确", latestToast());
        String newMobile = newMobile();
        type(phone, R.id.phoneEditText, newMobile);
        click(phone, R.id.getCodeTextView);
        // smsCode reads the code the server stored for that number; both it and the toast must
        // appear.
        waitFor("the code sent", () -> smsCode(newMobile) != null && "验证码已发送，请注意查收".equals(latestToast()));
        click(phone, R.id.registerButton);
        assertEquals(phone.getString(R.string.all_verify_code_hint), latestToast());
    }

    // ---- helpers ----

    /** A signed-in job seeker with a profile; with a current expected Java job in Shenzhen when asked. */
    private static Store.Account seeker(boolean withExpectedJob) {
        // The account is looked up by the mobile signedInUser returns and its profile fields are
        // overwritten in place, so the returned Account and server.store share the same map.
        Store.Account account = server.store.accounts.get(signedInUser(0));
        Map<String, Object> p = account.jobfinder;
        // Key and value pairs read two at a time below; the array must have even length or
        // fields[i + 1] goes past its end.
        Object[] fields = {"name", "周明", "sex_id", "1", "logo", "uploads/me.png", "experience_id", "4", "edu_id", "3",
                "status_id", "1", "mystrengths_text", "五年Java开发经验", "complete", true};
        for (int i = 0; i < fields.length; i += 2) {
            p.put((String) fields[i], fields[i + 1]);
        }
        if (withExpectedJob) {
            // Mutable copies again, so a test can later change the expected job list or its entry.
            p.put("expectedjobs", new ArrayList<>(List.of(new LinkedHashMap<>(Map.of("id", "901", "category_id", "101",
                    "salary_id", "5", "city_id", "121")))));
            // current_expectedjob_id points at the entry with id 901 stored just above.
            p.put("current_expectedjob_id", "901");
        }
        return account;
    }

    /**
     * Looks up the account of whoever is signed in, keyed by the mobile kept in preferences.
     */
    private static Store.Account seekerAccount() {
        return server.store.accounts.get(PreferencesUtils.getMobilePhone());
    }

    /**
     * Builds the credentials query string for calls made straight to the server, outside the
     * screens.
     */
    private static String auth() {
        return "mobile=" + PreferencesUtils.getMobilePhone() + "&hashedpassword=" + PreferencesUtils.getHashedPassword();
    }

    /**
     * String.valueOf keeps the comparison string-based whatever type the store holds for jobtitle.
     */
    private static String title(int jobId) {
        return String.valueOf(server.store.jobs.get(jobId).get("jobtitle"));
    }

    /** What percent of the other profiles of the role are less active. */
    private static int attention(Store.Account me, boolean employer) {
        // Example: with mine = 10 and three other profiles of the role at 0, 0 and 20, others is 3
        // and below is 2, so the result is 2 * 100 / 3 = 66.
        int mine = activeness(employer ? me.employer : me.jobfinder), others = 0, below = 0;
        for (Store.Account a : server.store.accounts.values()) {
            Map<String, Object> p = employer ? a.employer : a.jobfinder;
            // Skips the account itself and any account whose profile for that role is an empty
            // map.
            if (a != me && !p.isEmpty()) {
                others++;
                below += activeness(p) < mine ? 1 : 0;
            }
        }
        // Integer division truncates; with no other profiles the result is 0 instead of a division
        // by zero.
        return others == 0 ? 0 : below * 100 / others;
    }

    private static int activeness(Map<String, Object> profile) {
        // A missing or non-numeric activeness counts as 0.
        return profile.get("activeness") instanceof Number ? ((Number) profile.get("activeness")).intValue() : 0;
    }

    /**
     * Reads the private livenessVal field of the LivenessView through reflection; a missing field
     * becomes an AssertionError so the test fails.
     */
    private static int liveness(Activity activity) {
        try {
            java.lang.reflect.Field value = LivenessView.class.getDeclaredField("livenessVal");
            value.setAccessible(true);
            return value.getInt(activity.findViewById(R.id.liveness));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String reminders(Activity remind) {
        // Joins the three switch values in the order interested, look-me info, job express,
        // separated by single spaces.
        return text(remind, R.id.tv_interestingValue) + " " + text(remind, R.id.tv_lookMeInfoValue) + " " + text(remind, R.id.tv_expressJobValue);
    }

    /**
     * Returns the inner ListView of the mlistview pull-to-refresh view.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mlistview)).getRefreshableView();
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ListAdapter adapter(Activity activity) {
        return unwrap(list(activity).getAdapter());
    }

    /**
     * Each adapter item must be a DDWorkPosition; titles keep the adapter's order.
     */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            titles.add(((DDWorkPosition) adapter(activity).getItem(i)).getJobtitle());
        }
        return titles;
    }

    /**
     * Matches the text exactly against single TextViews, not partial text.
     */
    private static boolean anyDialogShows(String text) {
        return dialogShowing(text) != null;
    }

    /**
     * Returns the first still-showing dialog among all dialogs shown so far whose view tree holds
     * the exact text, or null when none does.
     */
    private static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Asserts a text/html content type before reading, and decodes the body as UTF-8; any IO
     * failure fails the test.
     */
    private static String get(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertTrue(c.getContentType().startsWith("text/html"));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects texts depth first, parent before children, dropping empty texts at each level, so
     * index 0 is the first non-empty text in tree order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.stream().filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Does not stop at the first match: every TextView in the tree whose whole text equals the
     * given text is clicked.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

}
