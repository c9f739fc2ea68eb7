/*
 * Drives the employer's screens under Robolectric against a stub server, then checks both what the
 * screens show and what the server's Store ends up holding. Each test seeds an account with
 * signedInUser, and with completeEmployer when the profile must already be filled, then launches a
 * screen and walks on from it. To move between screens, next catches the intent a screen started
 * and builds the target from it, and back hands the finished screen's result to the screen that
 * started it. Between those two calls the request field carries the intent of the screen next
 * opened last, so a test copies it to a local before it opens a nested screen. Expected option
 * texts and category names come from the server's own query answers, not from fixed strings.
 */
package com.galnebex.client.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.AuthenticationActivity;
import com.galnebex.client.activity.DDAllJobTypeActivity;
import com.galnebex.client.activity.DDBPersonInfoActivity;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDBossLiangDianActivity;
import com.galnebex.client.activity.DDBossLookJobActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDGongsiImageShowActivity;
import com.galnebex.client.activity.DDIndustryActivity;
import com.galnebex.client.activity.DDLikeNbActivity;
import com.galnebex.client.activity.DDReleaseJobActivity;
import com.galnebex.client.activity.DDSelectAdministorsActivity;
import com.galnebex.client.activity.DDSelectJobPositionActivity;
import com.galnebex.client.activity.DDUpdateInfoActivity;
import com.galnebex.client.activity.MyJobsActivity;
import com.galnebex.client.activity.ResumeLibraryActivity;
import com.galnebex.client.activity.SettingActivity;
import com.galnebex.client.screenshot.ClipImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** The employer's jobs, mine tab, personal and company profile and authentication. */
public class EmployerTest extends AppTest {
    /** The intent of the screen `next` opened last. */
    private Intent request;

    @Test
    public void postAJobThroughTheReleaseScreen() {
        String mobile = completeEmployer();
        MyJobsActivity myJobs = launch(MyJobsActivity.class, null);
        // A fresh complete employer has no jobs yet, so the list must first show its empty-state
        // text.
        waitFor("the empty list", () -> "暂未发布职位".equals(text(myJobs, R.id.errorTextView)));
        click(myJobs, R.id.ll_addJob);
        DDReleaseJobActivity release = next(myJobs, DDReleaseJobActivity.class);
        // Submitting an empty form stops at the first missing field. The toasts below show the
        // order in which the screen checks fields: category, then salary range, then attraction,
        // then description.
        click(release, R.id.submitButton);
        assertEquals("职位ID不能为空", latestToast());

        click(release, R.id.job_type);
        DDAllJobTypeActivity types = next(release, DDAllJobTypeActivity.class);
        // Kept in a local because the next call for the positions screen overwrites request, and
        // the types screen must later be handed back with the intent that opened it.
        Intent typesRequest = request;
        ListView levels = (ListView) types.findViewById(R.id.listview);
        waitFor("the categories", () -> levels.getAdapter().getCount() > 0);
        // Row 0 here and chip 0 below line up with category(), which takes the first entry at each
        // of the three levels, so the level-3 name checked after the hand-back matches.
        levels.performItemClick(null, 0, 0);
        DDSelectJobPositionActivity positions = next(types, DDSelectJobPositionActivity.class);
        ((ViewGroup) positions.findViewById(R.id.flowLayout)).getChildAt(0).findViewById(R.id.tv_flexItem).performClick();
        // Results unwind from the innermost screen outward: positions back into types, then types
        // back into release, each with its own opening intent.
        back(types, request, positions);
        back(release, typesRequest, types);
        assertEquals(category().get("level3_name").getAsString(), text(release, R.id.tv_job_type));

        type(release, R.id.tv_job_name, "Java开发工程师");
        click(release, R.id.submitButton);
        assertEquals("薪资范围不能为空", latestToast());
        click(release, R.id.rel_price_range);
        // pick(2) takes the second entry of the sheet, which is the entry option() reads at index
        // 1. That lets the shown texts and the stored ids be compared with the server's lists.
        pick(2);
        click(release, R.id.submitButton);
        assertEquals("请填写职位诱惑", latestToast());
        click(release, R.id.rel_youhuo);
        edit(release, "双休，年终奖");
        click(release, R.id.rel_job_exp);
        pick(2);
        click(release, R.id.rel_job_learn);
        pick(2);
        // Both sides are concatenated so that one assertion covers the salary, experience and
        // education picks together.
        assertEquals(option("salary", "_text") + option("experience", "_text") + option("edu", "_text"),
                text(release, R.id.tv_range) + text(release, R.id.tv_job_exp) + text(release, R.id.tv_job_learn));
        click(release, R.id.submitButton);
        assertEquals("职位描述不能为空", latestToast());
        type(release, R.id.tv_job_info, "负责交易系统的后端开发");
        click(release, R.id.submitButton);
        // The release goes through the server, so the test polls for the success toast, and only
        // after that is the screen finishing.
        waitFor("the release", () -> "发布成功".equals(latestToast()));
        assertTrue(release.isFinishing());

        // jobsOf filters the store by this employer's id; the new employer has only this job, so
        // element 0 is the one just posted.
        Map<String, Object> job = jobsOf(mobile).get(0);
        // The stored fields are compared as one list so that a mismatch shows every field at once.
        // City 121 is the same city createJob and the share link use, and a new job starts with
        // hidden false.
        assertEquals(List.of("Java开发工程师", category().get("level3_id").getAsInt(), Integer.valueOf(option("salary", "_id")),
                        Integer.valueOf(option("experience", "_id")), Integer.valueOf(option("edu", "_id")), 121, "双休，年终奖",
                        "负责交易系统的后端开发", false),
                List.of(job.get("jobtitle"), job.get("category_id"), job.get("salary_id"), job.get("experience_id"),
                        job.get("edu_id"), job.get("city_id"), job.get("attraction"), job.get("description"), job.get("hidden")));
        // The job must carry the company that completeEmployer attached to the employer.
        assertEquals(account(mobile).employer.get("company_id"), job.get("company_id"));
        // A fresh launch loads the list from the server again, so the new job must appear as its
        // single row.
        MyJobsActivity again = launch(MyJobsActivity.class, null);
        ListView list = listOf(again);
        waitFor("the job in my jobs", () -> items(list).getCount() == 1);
        assertEquals("Java开发工程师", text(itemView(list, 0), R.id.jobtitle_tv));
        // Posting also makes the new job the employer's current job in the store.
        waitFor("the current job", () -> job.get("id").equals(account(mobile).employer.get("current_job_id")));
    }

    @Test
    public void myJobsOpenShareEditHideAndDelete() {
        String mobile = completeEmployer();
        // createJob posts straight to the server and skips the release screen. The second job is
        // created last, so it is the newest.
        int first = createJob(mobile, "Android工程师");
        int second = createJob(mobile, "iOS工程师");
        MyJobsActivity myJobs = launch(MyJobsActivity.class, null);
        ListView list = listOf(myJobs);
        waitFor("my two jobs", () -> items(list).getCount() == 2);
        // The newest job comes first, so row 0 is the iOS job.
        assertEquals("iOS工程师", text(itemView(list, 0), R.id.jobtitle_tv));
        // current_job_id follows the most recently created job.
        waitFor("the newest as current job", () -> Integer.valueOf(second).equals(account(mobile).employer.get("current_job_id")));

        itemView(list, 0).findViewById(R.id.item_layout).performClick();
        // Tapping the row starts the look screen and passes the job id as a string extra.
        Intent open = waitForStart(myJobs, DDBossLookJobActivity.class);
        assertEquals(String.valueOf(second), open.getStringExtra("job_id"));
        // The screen is built through a controller rather than launch so that the test can pause
        // and resume it after the edit.
        ActivityController<DDBossLookJobActivity> controller = Robolectric.buildActivity(DDBossLookJobActivity.class, open).setup();
        DDBossLookJobActivity look = controller.get();
        waitFor("the job", () -> "iOS工程师".equals(text(look, R.id.jobname_tv)));
        // The header parts are joined with spaces on both sides: salary text, level-3 category
        // name, and the full company name from completeEmployer.
        assertEquals(option("salary", "_text") + " " + category().get("level3_name").getAsString() + " 深圳叮咚科技有限公司",
                text(look, R.id.money_tv) + " " + text(look, R.id.work_tv) + " " + text(look, R.id.gongsiname_tv));

        click(look, R.id.topRightLayout);
        // The share menu is a popup window. Its copy entry puts a link on the clipboard made from
        // the server base URL, the job id and city 121.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dd_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) look.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.getBaseUrl() + "share_job.php?job_id=" + second + "&city_id=121",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(look, R.id.editjob_layout);
        DDReleaseJobActivity edit = next(look, DDReleaseJobActivity.class);
        assertEquals("iOS工程师", text(edit, R.id.tv_job_name));
        type(edit, R.id.tv_job_name, "高级iOS工程师");
        click(edit, R.id.submitButton);
        waitFor("the edit", () -> "编辑完成".equals(latestToast()));
        // The edited title shows only after the look screen is paused and resumed, and it is
        // polled because it is read back from the server.
        controller.pause().resume();
        waitFor("the edit shown on return", () -> "高级iOS工程师".equals(text(look, R.id.jobname_tv)));
        // On this screen talk_layout toggles hiding: the label switches to the reopen text and the
        // stored job gets hidden set to true.
        click(look, R.id.talk_layout);
        waitFor("the job hidden", () -> "开放职位".equals(text(look, R.id.show_job_tv)));
        assertEquals(true, server.store.jobs.get(second).get("hidden"));

        // A long press on row 0 (the iOS job) opens a dialog, and tv_left in it confirms the
        // deletion.
        itemView(list, 0).findViewById(R.id.item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        waitFor("the deletion", () -> items(list).getCount() == 1);
        assertNull(server.store.jobs.get(second));
        // Once the newest job is deleted, the current job falls back to the remaining one.
        waitFor("the other as current job", () -> Integer.valueOf(first).equals(account(mobile).employer.get("current_job_id")));
    }

    @Test
    public void mineTabShowsTheProfileSignsInAndOpensItsEntries() {
        // A bare signed-in account has no profile yet, so the mine tab shows the not-filled
        // placeholder as the user name.
        signedInUser(1);
        DDBossMainActivity newcomer = launch(DDBossMainActivity.class, null);
        click(newcomer, R.id.main_mine_layout);
        waitFor("the empty profile", () -> "未填写".equals(text(newcomer, R.id.tv_userName)));
        // Releasing a job is gated on the profile: with it incomplete, the tap shows a dialog
        // asking for personal info instead of opening the jobs screen.
        click(newcomer, R.id.ll_releaseJob);
        assertEquals("请先完善个人信息", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)));

        // Once the profile is filled, a new main screen is launched so that it loads the complete
        // profile and the one job.
        String mobile = completeEmployer();
        createJob(mobile, "Java工程师");
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        waitFor("the profile", () -> "王老板".equals(text(main, R.id.tv_userName)));
        // The info line joins the company short name and the position that completeEmployer
        // stored.
        assertEquals("叮咚科技 | 技术总监", text(main, R.id.tv_userInfo));
        waitFor("the job count", () -> "1".equals(text(main, R.id.tv_releasedJobCount)));
        // The first sign-in of the day shows its toast, relabels the button and sets the
        // employer's stored activeness to 5. A second tap is refused with a toast.
        click(main, R.id.tv_livenessUp);
        waitFor("the sign-in", () -> ShadowToast.showedToast("签到成功"));
        assertEquals("已提升", text(main, R.id.tv_livenessUp));
        assertEquals(5, account(mobile).employer.get("activeness"));
        click(main, R.id.tv_livenessUp);
        assertEquals("今日提升已完成！", latestToast());

        // Each row pairs a mine-tab entry with the screen a tap on it must start. The loop taps
        // the rows in order on the same main screen.
        Object[][] entries = {{R.id.ll_releaseJob, MyJobsActivity.class}, {R.id.tv_interested, DDLikeNbActivity.class},
                {R.id.tv_twesumeManager, ResumeLibraryActivity.class}, {R.id.tv_companyHomepage, DDBossWzyNewActivity.class},
                {R.id.rl_wallet, DDBalanceActivity.class}, {R.id.tv_setting, SettingActivity.class},
                {R.id.ll_editUserInfo, DDBPersonInfoActivity.class}};
        for (Object[] entry : entries) {
            click(main, (Integer) entry[0]);
            waitForStart(main, (Class<?>) entry[1]);
        }
    }

    @Test
    public void profileAndCompanyFieldsAreStoredAndShownOnReturn() {
        String mobile = signedInUser(1);
        DDBPersonInfoActivity person = launch(DDBPersonInfoActivity.class, null);
        // An empty profile shows the required placeholder, and saving it raises the
        // incomplete-profile dialog.
        waitFor("the empty profile", () -> "必填".equals(text(person, R.id.dd_et_name)));
        click(person, R.id.topRightLayout);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).contains("还未填写完整"));

        // Each row names a profile row by its id resource name and gives the text to enter. The
        // names are resolved with getIdentifier because they are held as strings.
        String[][] fields = {{"dd_person_name", "王老板"}, {"dd_rel_team_info", "十人的年轻团队"}, {"dd_rel_brief", "叮咚科技"},
                {"dd_rel_org_name", "深圳叮咚科技有限公司"}, {"dd_rel_org_wap", "www.dingdong.com"}, {"dd_rel_org_address", "深圳市南山区科技园"}};
        for (String[] field : fields) {
            click(person, person.getResources().getIdentifier(field[0], "id", person.getPackageName()));
            // For the website row, an invalid value is tried first on a screen launched from the
            // caught intent, and it is refused with a toast. The row is then tapped again so that
            // edit() has a new start to wait for.
            if (field[0].equals("dd_rel_org_wap")) {
                DDUpdateInfoActivity bad = launch(DDUpdateInfoActivity.class, waitForStart(person, DDUpdateInfoActivity.class));
                type(bad, R.id.dd_et_content, "不是网址");
                click(bad, R.id.topRightLayout);
                assertEquals("请输入正确的网址", latestToast());
                click(person, R.id.dd_rel_org_wap);
            }
            edit(person, field[1]);
        }
        // shown joins the rows' texts with single spaces, so all six values are checked in one
        // string.
        assertEquals("王老板 十人的年轻团队 叮咚科技 深圳叮咚科技有限公司 www.dingdong.com 深圳市南山区科技园", shown(person,
                R.id.dd_et_name, R.id.dd_tv_team_info, R.id.dd_tvCompanyShortName, R.id.dd_tv_org_name, R.id.dd_tv_org_wap, R.id.dd_tv_org_address));

        click(person, R.id.dd_rel_my_job);
        // next leaves the position screen's intent in request, and back uses it once the screen
        // finishes.
        DDSelectAdministorsActivity position = next(person, DDSelectAdministorsActivity.class);
        type(position, R.id.et_value, "技术总监");
        click(position, R.id.topRightLayout);
        waitFor("the position", position::isFinishing);
        back(person, request, position);
        click(person, R.id.dd_rel_industry);
        DDIndustryActivity industry = next(person, DDIndustryActivity.class);
        ListView industries = (ListView) industry.findViewById(R.id.listview);
        // The expected industry comes from the server's list; index 2 is the item tapped at
        // position 2 below.
        JsonArray all = data("query_industries.php");
        JsonObject chosen = all.get(2).getAsJsonObject();
        // Waiting for the full list makes position 2 in the adapter the same entry as all.get(2).
        waitFor("the industries", () -> industries.getAdapter().getCount() == all.size());
        industries.performItemClick(null, 2, 2);
        waitFor("the industry", industry::isFinishing);
        back(person, request, industry);
        click(person, R.id.dd_rel_scale);
        // The second size option shows as 20-99人 and is stored as size_id 2.
        pick(2);
        waitFor("the size", () -> "20-99人".equals(text(person, R.id.dd_tv_scale)));
        click(person, R.id.dd_rel_team);
        DDBossLiangDianActivity highlights = next(person, DDBossLiangDianActivity.class);
        ViewGroup tags = (ViewGroup) highlights.findViewById(R.id.flowLayout);
        // The flow layout must hold its 10 highlight tags before anything is tapped, and
        // submitting with none chosen is refused.
        waitFor("the tags", () -> tags.getChildCount() == 10);
        click(highlights, R.id.submit_btn);
        assertEquals("至少选择一个标签", latestToast());
        // Choosing the first two tags stores the ids "1" and "2", and the row then reports 2
        // highlights.
        tags.getChildAt(0).findViewById(R.id.tv_flexItem).performClick();
        tags.getChildAt(1).findViewById(R.id.tv_flexItem).performClick();
        click(highlights, R.id.submit_btn);
        waitFor("the highlights", highlights::isFinishing);
        back(person, request, highlights);
        assertEquals("技术总监 " + chosen.get("industry_name").getAsString() + " 2个亮点", shown(person, R.id.dd_tv_identity, R.id.dd_tv_industry, R.id.dd_tvTeamVirtue));

        // The store is read directly to check that name and position went to the employer, and the
        // other fields to the company.
        Store.Account account = account(mobile);
        Map<String, Object> company = server.store.companies.get(account.employer.get("company_id"));
        // the address gets the point of the place it names (科苑路15号)
        assertEquals(List.of("王老板", "技术总监", "叮咚科技", "www.dingdong.com", chosen.get("industry_id").getAsInt(), 2, List.of("1", "2"), 22.5431, 113.952),
                List.of(account.employer.get("name"), account.employer.get("position_customized_text"), company.get("company_shortname"),
                        company.get("website"), company.get("industry_id"), company.get("size_id"), company.get("teamhighlight_ids"),
                        company.get("lat"), company.get("lng")));
        // A new screen reloads everything from the server, so these texts prove that the values
        // were stored, not just shown.
        DDBPersonInfoActivity reopened = launch(DDBPersonInfoActivity.class, null);
        waitFor("the stored profile", () -> "王老板".equals(text(reopened, R.id.dd_et_name)));
        assertEquals("技术总监 十人的年轻团队 " + chosen.get("industry_name").getAsString() + " 20-99人 2个亮点 深圳市南山区科技园", shown(reopened, R.id.dd_tv_identity,
                R.id.dd_tv_team_info, R.id.dd_tv_industry, R.id.dd_tv_scale, R.id.dd_tvTeamVirtue, R.id.dd_tv_org_address));
        // the highlights again: the stored tags come first, then the server's; the two chosen are sent once each
        click(reopened, R.id.dd_rel_team);
        DDBossLiangDianActivity again = next(reopened, DDBossLiangDianActivity.class);
        waitForTheLastAnswers();
        // Nothing is tapped before this submit, so the ids it sends can only come from the
        // preselected stored tags.
        click(again, R.id.submit_btn);
        waitFor("the highlights again", again::isFinishing);
        // The stored list is still exactly the two ids, with no duplicates added by the second
        // submit.
        assertEquals(List.of("1", "2"), company.get("teamhighlight_ids"));
    }

    @Test
    public void fieldsOfTheEditScreenWithoutARowOfTheirOwn() {
        String mobile = signedInUser(1);
        // Each row is the tag extra that picks the field the edit screen changes, plus the value
        // to save. Tags 2 and 3 land on the employer (weixin, email), and 23 and 21 on the company
        // (product name, CEO name), as the final assertion checks.
        Object[][] fields = {{2, "wx_boss01"}, {3, "boss@dingdong.com"}, {23, "叮咚招聘"}, {21, "李总"}};
        for (Object[] field : fields) {
            Intent intent = new Intent().putExtra("tag", (int) field[0]).putExtra("content", "");
            DDUpdateInfoActivity info = launch(DDUpdateInfoActivity.class, intent);
            // Only the email field has a format check here. A value without a domain is refused
            // with a toast before the real address is typed.
            if ((int) field[0] == 3) {
                type(info, R.id.dd_et_content, "boss@");
                click(info, R.id.topRightLayout);
                assertEquals("请输入正确的邮箱地址", latestToast());
            }
            type(info, R.id.dd_et_content, (String) field[1]);
            click(info, R.id.topRightLayout);
            waitFor("the change", info::isFinishing);
        }
        Store.Account account = account(mobile);
        Map<String, Object> company = server.store.companies.get(account.employer.get("company_id"));
        assertEquals(List.of("wx_boss01", "boss@dingdong.com", "叮咚招聘", "李总"), List.of(account.employer.get("weixin"),
                account.employer.get("email"), company.get("product_name"), company.get("ceo_name")));
    }

    @Test
    public void photoLogoAndCompanyPicturesAreUploadedAndDeleted() throws Exception {
        String mobile = signedInUser(1);
        // A real 120 by 100 PNG is written to a temp file so that the picture URI points at
        // decodable image data for the crop screen.
        File source = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picture = Uri.fromFile(source);
        DDBPersonInfoActivity person = launch(DDBPersonInfoActivity.class, null);
        // Both the profile and the company must have loaded before the rows are tapped.
        waitFor("the profile and the company", () -> "必填".equals(text(person, R.id.tv_companyEnvironment))
                && "必填".equals(text(person, R.id.dd_et_name)));
        click(person, R.id.userimg_layout);
        // choose goes through the popup's album entry, answers the pick with the picture, and
        // confirms the crop. The employer's stored logo is then set.
        choose(person, R.id.tv_album, Intent.ACTION_PICK, picture);
        waitFor("the photo", () -> account(mobile).employer.get("logo") != null);
        click(person, R.id.rl_companyLogo);
        choose(person, R.id.tv_album, Intent.ACTION_PICK, picture);
        // Once a company logo exists, the logo row's placeholder text becomes empty.
        waitFor("the logo", () -> "".equals(text(person, R.id.tv_companyLogo)));
        Map<String, Object> company = server.store.companies.get(account(mobile).employer.get("company_id"));
        // The stored logo path is "uploads/" followed by a key of the store's uploads, which shows
        // that the cropped file reached the server.
        assertTrue(server.store.uploads.containsKey(((String) company.get("logo")).substring("uploads/".length())));

        click(person, R.id.dd_rel_org_style);
        DDGongsiImageShowActivity shows = next(person, DDGongsiImageShowActivity.class);
        Intent showsRequest = request;
        GridView grid = (GridView) shows.findViewById(R.id.imageview_gv);
        // The last grid cell is the add tile. Each pass adds one picture, so after n uploads the
        // adapter holds n + 1 cells; for example, two pictures give 3.
        for (int n = 1; n <= 2; n++) {
            grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.show_iv).performClick();
            choose(shows, R.id.dd_tv_camera_album, Intent.ACTION_CHOOSER, picture);
            // Copied to a local so that the lambda can capture a value that does not change.
            int count = n;
            waitFor("the picture", () -> grid.getAdapter().getCount() == count + 1);
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_iv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two cells are left (one picture and the add tile), which matches the single entry in the
        // stored shows.
        waitFor("the deletion", () -> grid.getAdapter().getCount() == 2);
        assertEquals(1, ((List<?>) company.get("shows")).size());
        click(shows, R.id.arrowLayout);
        // Handed back with showsRequest because choose() went through next for the crop screen and
        // overwrote request.
        back(person, showsRequest, shows);
        waitFor("the picture count", () -> "1张".equals(text(person, R.id.tv_companyEnvironment)));
    }

    @Test
    public void authenticationShowsTheStatusTheServerHoldsAndItsStep() {
        String mobile = signedInUser(1);
        // The employer map is the store's own, so the puts below change the status the server
        // reports without any screen being involved.
        Map<String, Object> employer = account(mobile).employer;
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        click(main, R.id.main_privilege_layout);
        // texts gathers every text under the container, so the check does not depend on which view
        // holds the message.
        waitFor("not yet certified", () -> texts(main.findViewById(R.id.fl_container)).contains("您还没有进行企业认证"));
        click(main, R.id.btn_certify);
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        // An empty submit is refused, beginning with the full company name.
        click(auth, R.id.btn_submit);
        assertEquals("请输入公司全称", latestToast());
        type(auth, R.id.et_companyFullname, "深圳叮咚科技有限公司");
        type(auth, R.id.et_licenseNo, "12345");
        click(auth, R.id.btn_submit);
        // A five-character licence number is refused with the format toast; the 18-character one
        // typed next is accepted.
        waitFor("the refusal", () -> ShadowToast.showedToast("统一社会信用代码应为18位数字或大写字母"));
        type(auth, R.id.et_licenseNo, "91440300MA5D12345X");
        click(auth, R.id.btn_submit);
        waitFor("the submission", () -> ShadowToast.showedToast("认证信息已提交，请等待审核"));
        assertTrue(auth.isFinishing());
        // Submission sets auth_status to 1. After a reload the tab shows the review-in-progress
        // text, and the certify button is gone.
        assertEquals(1, employer.get("auth_status"));
        reselectPrivilege(main);
        waitFor("in progress", () -> texts(main.findViewById(R.id.fl_container)).contains("认证资料审核中"));
        assertNull(main.findViewById(R.id.btn_certify));

        // Status 3 with a reason: the hint shows the stored reason, and the certify button comes
        // back and opens the authentication screen again.
        employer.put("auth_status", 3);
        employer.put("auth_reason", "营业执照照片不清晰");
        reselectPrivilege(main);
        waitFor("failed", () -> "营业执照照片不清晰".equals(text(main, R.id.tv_hint)));
        click(main, R.id.btn_certify);
        waitForStart(main, AuthenticationActivity.class);

        employer.put("auth_status", 2);
        // For status 2 the only check is that the tab asks for VIP services. from marks the log
        // size so that only requests after the reselect count.
        int from = server.getLog().size();
        reselectPrivilege(main);
        waitFor("the VIP services of a certified employer",
                () -> server.getLog().subList(from, server.getLog().size()).stream().anyMatch(l -> l.contains("employer_query_vip_services.php")));
    }

    private static void reselectPrivilege(DDBossMainActivity main) {
        // Switching to another tab and back makes the privilege tab load again, and idling the
        // main looper runs the work that switch posted.
        click(main, R.id.main_find_layout);
        click(main, R.id.main_privilege_layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in employer whose profile and company are complete (as onboarding and the profile screen leave them). */
    private static String completeEmployer() {
        String mobile = signedInUser(1);
        Store.Account account = account(mobile);
        Map<String, Object> company = new LinkedHashMap<>();
        // The company id is derived from the account id; for example, account 7 gets company
        // 900007, and completeEmployer stores the company under that key.
        int id = 900000 + account.id;
        company.put("id", id);
        company.put("employer_id", account.id);
        company.put("company_fullname", "深圳叮咚科技有限公司");
        company.put("company_shortname", "叮咚科技");
        company.put("logo", "uploads/logo.png");
        company.put("size_id", 2);
        company.put("industry_id", 1);
        company.put("address", "深圳市南山区科技园");
        company.put("website", "www.dingdong.com");
        company.put("team_intro", "十人的年轻团队");
        // Wrapped in ArrayList so that the stored lists can be changed later, which List.of lists
        // cannot.
        company.put("teamhighlight_ids", new ArrayList<>(List.of("1", "2")));
        // One company picture is present from the start.
        company.put("shows", new ArrayList<>(List.of(Map.of("show_id", "1", "show_logo", "uploads/show.png"))));
        server.store.companies.put(id, company);
        account.employer.put("name", "王老板");
        account.employer.put("logo", "uploads/boss.png");
        account.employer.put("position_customized_text", "技术总监");
        account.employer.put("company_id", id);
        // complete is set along with the filled fields, as the gated release entry needs.
        account.employer.put("complete", true);
        return mobile;
    }

    /** Posts a job through the server as the release screen does; returns its id. */
    private static int createJob(String mobile, String title) {
        // Uses the same category and option ids that option() and category() give, so the job
        // matches what the release screen would post.
        String answer = post("employer_create_job.php", "mobile=" + mobile + "&hashedpassword=" + account(mobile).hashedPassword
                + "&category_id=" + category().get("level3_id").getAsString() + "&job_title=" + title + "&salary_id="
                + option("salary", "_id") + "&job_attraction=双休&experience_id=" + option("experience", "_id") + "&edu_id="
                + option("edu", "_id") + "&city_id=121&job_desc=开发");
        // The regex keeps only the digits of the quoted "data" value in the answer; an answer
        // whose data is "57" gives 57.
        return Integer.parseInt(answer.replaceAll(".*\"data\":\"(\\d+)\".*", "$1"));
    }

    /** A field of the second option of query_KIND.php, as the server answers it (the option pick(2) chooses). */
    private static String option(String kind, String field) {
        // For example, option("salary", "_text") reads salary_text of element 1 in the data array
        // of query_salary.php.
        return data("query_" + kind + ".php").get(1).getAsJsonObject().get(kind + field).getAsString();
    }

    /** The first level-3 job category (the one the release test chooses). */
    private static JsonObject category() {
        // Takes element 0 of data, then element 0 of level2, then element 0 of level3.
        JsonObject level1 = data("query_job_categories.php").get(0).getAsJsonObject();
        return level1.getAsJsonArray("level2").get(0).getAsJsonObject().getAsJsonArray("level3").get(0).getAsJsonObject();
    }

    private static JsonArray data(String api) {
        // Posts an empty body and returns the answer's data array.
        return JsonParser.parseString(post(api, "")).getAsJsonObject().getAsJsonArray("data");
    }

    private static Store.Account account(String mobile) {
        return server.store.accounts.get(mobile);
    }

    private static List<Map<String, Object>> jobsOf(String mobile) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        // The employer id is boxed with Integer.valueOf so that equals compares it with the
        // Integer kept in the job map; the jobs come in the store's iteration order.
        server.store.jobs.values().stream().filter(j -> Integer.valueOf(account(mobile).id).equals(j.get("employer_id"))).forEach(jobs::add);
        return jobs;
    }

    /** Waits for `from` to start `screen`, and sets that screen up with the intent (kept in `request`). */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // Each call overwrites request, so a caller that nests screens copies it first.
        request = waitForStart(from, screen);
        return launch(screen, request);
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    private static void back(Activity to, Intent request, Activity finished) {
        // The finished screen must be finishing before its result code and intent are delivered.
        // Idling afterwards runs whatever main-looper work the delivery posted.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the DDUpdateInfoActivity `from` opened, commits, and hands the result back. */
    private void edit(Activity from, String content) {
        // Goes through next, so this leaves request pointing at the edit screen's intent.
        DDUpdateInfoActivity info = next(from, DDUpdateInfoActivity.class);
        type(info, R.id.dd_et_content, content);
        click(info, R.id.topRightLayout);
        waitFor("the change", info::isFinishing);
        back(from, request, info);
    }

    /** In the photo pop-up just shown, picks the album, returns a picture from it and confirms the crop. */
    private void choose(Activity screen, int albumButton, String action, Uri picture) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(albumButton).performClick();
        ShadowActivity.IntentForResult started;
        // Skips intents started for a result until it reaches one with the expected action:
        // ACTION_PICK from the profile, ACTION_CHOOSER from the pictures screen.
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(started.intent.getAction()));
        // The chosen picture comes back as the data URI of an OK result.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Answering the pick makes the screen start the crop screen. Confirming it and handing its
        // result back completes the upload.
        ClipImageActivity clip = next(screen, ClipImageActivity.class);
        click(clip, R.id.tv_confirm);
        back(screen, request, clip);
    }

    /** Picks the n-th choice (from 1) of the action sheet being shown. */
    private static void pick(int n) {
        // Polls until the latest dialog is showing and its content holds at least n entries. Since
        // n counts from 1, child n - 1 is then tapped.
        waitFor("the choices", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ll_content) != null
                    && ((ViewGroup) dialog.findViewById(R.id.ll_content)).getChildCount() >= n;
        });
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content)).getChildAt(n - 1).performClick();
    }

    private static ListView listOf(MyJobsActivity myJobs) {
        // The pull-to-refresh wrapper holds the real ListView.
        return ((PullToRefreshListView) myJobs.findViewById(R.id.mlistview)).getRefreshableView();
    }

    private static Adapter items(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so that counts and positions cover the job rows only,
        // leaving out header and footer views.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View itemView(AdapterView<?> list, int position) {
        // Builds a new row view from the adapter for the position, regardless of which rows are on
        // screen.
        return items(list).getView(position, null, list);
    }

    private static String shown(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity, id));
        }
        // The texts of the given views joined by single spaces; for example, "a" and "b" give "a
        // b".
        return String.join(" ", texts);
    }

    /** All text shown under a view. */
    private static String texts(View view) {
        // A TextView returns its own text. A ViewGroup returns its children's texts depth-first,
        // each followed by a newline, and any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }
}
