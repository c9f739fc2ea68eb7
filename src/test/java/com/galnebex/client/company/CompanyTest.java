/*
 * Exercises the companies tab, company search with its history, a company homepage and an
 * employer's own homepage against the stub server. Each test seeds the server store directly.
 * employerWithCompany registers a fresh account through the code and express-login endpoints and
 * attaches a company record to it. job adds job records. The screens are then driven with
 * AppTest's launch, click, type and wait helpers. name reads a company's short name back from the
 * store, and rows counts list rows so a wait can poll until a page has loaded.
 */
package com.galnebex.client.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDCompanySearchActivity;
import com.galnebex.client.activity.DDCompanySearchDataActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** The companies tab, company search and a company's homepage, as a job seeker (and an employer) uses them. */
public class CompanyTest extends AppTest {

    @Test
    public void companiesTabListsCompaniesPagesRefreshesAndOpensOne() {
        signedInUser(0);
        // The very high activeness puts this company in row 0, which the checks on the first row
        // rely on.
        Store.Account boss = employerWithCompany("最活跃", 100000);
        DDMainActivity main = launch(DDMainActivity.class, null);
        click(main, R.id.main_company_layout);
        // The first page holds 10 rows. The company picture pager holds one entry.
        waitFor("the first page", () -> rows(main, R.id.lv_company) == 10);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_companyImg)).getAdapter().getCount());
        ListView list = (ListView) main.findViewById(R.id.lv_company);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(name(boss), text(first, R.id.tv_companyName));
        assertEquals("杭州市文三路1号", text(first, R.id.tv_companyAddress));
        assertEquals("活跃值:100000", text(first, R.id.tv_livenessVal));

        ScrollView scroll = (ScrollView) main.findViewById(R.id.find_sv);
        // Scrolling the ScrollView to the full height of its content triggers loading of the next
        // page, which adds more than 10 rows.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor("the next page", () -> rows(main, R.id.lv_company) > 10);
        scroll.scrollTo(0, 0);
        // Pulling down from the top reloads only the first page, so the count drops back to 10.
        pullDown(main.findViewById(R.id.pullToRefreshScrollView));
        waitFor("the refreshed first page", () -> rows(main, R.id.lv_company) == 10);

        // Tapping row 0 opens that employer's homepage, with the account id passed as a string in
        // employer_id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(String.valueOf(boss.id), waitForStart(main, DDBossWzyNewActivity.class).getStringExtra("employer_id"));
        click(main, R.id.iv_companySearch);
        waitForStart(main, DDCompanySearchActivity.class);
    }

    @Test
    public void searchFindsCompaniesByNameAndKeepsTheHistory() {
        signedInUser(0);
        Store.Account boss = employerWithCompany("搜索", 1);
        // The short name is 测试搜索公司 followed by the account id, so the first 8 characters are that
        // prefix plus the id's first two digits. An id below 10 would make the name only 7
        // characters long, and substring would throw.
        String keyword = name(boss).substring(0, 8);
        DDCompanySearchActivity search = launch(DDCompanySearchActivity.class, null);
        click(search, R.id.search_tv);
        // Searching with an empty field only shows a prompt toast.
        assertEquals("输入您要搜索的公司", latestToast());
        type(search, R.id.search_et, keyword);
        click(search, R.id.search_tv);
        Intent found = waitForStart(search, DDCompanySearchDataActivity.class);
        assertEquals(keyword, found.getStringExtra("intent_ddcattlesearchdata_str"));

        // A fresh search screen lists the keyword just searched as its single history entry, and
        // tapping it repeats the search.
        DDCompanySearchActivity again = launch(DDCompanySearchActivity.class, null);
        ListView history = (ListView) again.findViewById(R.id.dlv_searchHistory);
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals(keyword, waitForStart(again, DDCompanySearchDataActivity.class).getStringExtra("intent_ddcattlesearchdata_str"));

        // Reuses the started intent, so the results screen runs with the same keyword extra.
        DDCompanySearchDataActivity results = launch(DDCompanySearchDataActivity.class, found);
        waitFor("the result", () -> rows(results, R.id.mlistview) == 1);
        ListView list = ((com.app.pullrefresh_library.PullToRefreshListView) results.findViewById(R.id.mlistview)).getRefreshableView();
        assertEquals(name(boss), text(list.getAdapter().getView(0, null, list), R.id.tv_companyName));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(String.valueOf(boss.id), waitForStart(results, DDBossWzyNewActivity.class).getStringExtra("employer_id"));

        // The nanoTime suffix keeps the keyword from matching any company, so the empty-state text
        // appears.
        DDCompanySearchDataActivity none = launch(DDCompanySearchDataActivity.class,
                new Intent().putExtra("intent_ddcattlesearchdata_str", "没有这样的公司" + System.nanoTime()));
        waitFor("no result", () -> none.findViewById(R.id.errorTextView).getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.e_no_data), text(none, R.id.errorTextView));
    }

    @Test
    public void homepageShowsTheCompanyItsPicturesAndOpenJobsAndShares() {
        signedInUser(0);
        Store.Account boss = employerWithCompany("主页", 5);
        // Store values are held as Object, so the id is read as a Number and converted.
        int companyId = ((Number) boss.employer.get("company_id")).intValue();
        // One upload plus one show entry pointing at it give the homepage exactly one picture.
        server.store.uploads.put("show" + companyId + ".png", new byte[]{1});
        server.store.companies.get(companyId).put("shows", List.of(Map.of("show_id", "1", "show_logo", "uploads/show" + companyId + ".png")));
        // 老板在个人资料里改的介绍显示在公司主页上
        post("employer_set_team_intro.php", "mobile=" + boss.mobile + "&hashedpassword=" + boss.hashedPassword + "&team_intro=一家做测试的公司");
        // Job ids are built from the company id, so company 5012 gets 50121 to 50123 and ids never
        // clash between companies. The hidden third job must not be listed.
        job(companyId * 10 + 1, companyId, "安卓开发", false);
        job(companyId * 10 + 2, companyId, "测试工程师", false);
        job(companyId * 10 + 3, companyId, "已下线的职位", true);

        DDBossWzyNewActivity page = launch(DDBossWzyNewActivity.class,
                new Intent().putExtra("employer_id", String.valueOf(boss.id)));
        // The full name is the short name plus 有限公司, so the wait ends once the company header has
        // loaded.
        waitFor("the company", () -> text(page, R.id.tv_userCompany).equals(name(boss) + "有限公司"));
        assertEquals("王老板 | 创始人", text(page, R.id.tv_userInfo));
        // The situation page's views exist only after it loads, so the test waits for them before
        // reading any text.
        waitFor("the situation page", () -> page.findViewById(R.id.tv_companyBriefing) != null);
        assertEquals("一家做测试的公司", text(page, R.id.tv_companyBriefing));
        assertEquals("杭州市文三路1号", text(page, R.id.tv_address));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_vpParent).getVisibility());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_companyImg)).getAdapter().getCount());

        ((ViewPager) page.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Switching to the second page builds the job list, which must show only the 2 jobs that
        // are not hidden.
        waitFor("the jobs", () -> page.findViewById(R.id.lv_jobList) != null && rows(page, R.id.lv_jobList) == 2);
        ListView jobs = (ListView) page.findViewById(R.id.lv_jobList);
        assertEquals("安卓开发", text(jobs.getAdapter().getView(0, null, jobs), R.id.tv_jobTitle));
        // Tapping the second row opens that job with its id, 10 times the company id plus 2.
        jobs.performItemClick(jobs.getAdapter().getView(1, null, jobs), 1, 1);
        assertEquals(String.valueOf(companyId * 10 + 2), waitForStart(page, DDFindTouristJobInfoActivity.class).getStringExtra("job_id"));

        // The share popup's copy action puts a company share link on the clipboard. The link must
        // start with the server's base URL and the employer id.
        click(page, R.id.topRightLayout);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.dd_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith(server.getBaseUrl() + "share_company.php?employer_id=" + boss.id));

        // An unknown employer id gives a refusal toast and leaves the company name empty.
        DDBossWzyNewActivity missing = launch(DDBossWzyNewActivity.class, new Intent().putExtra("employer_id", "999999"));
        waitFor("the refusal", () -> "该公司不存在".equals(latestToast()));
        assertEquals("", text(missing, R.id.tv_userCompany));
    }

    @Test
    public void employerOpensTheirOwnHomepageFromTheMineTab() {
        String mobile = signedInUser(1);
        Store.Account me = server.store.accounts.get(mobile);
        Store.Account boss = employerWithCompany("自己", 3);
        // Copying the seeded employer fields into the signed-in account and marking it complete
        // makes that company the user's own.
        me.employer.putAll(boss.employer);
        me.employer.put("complete", true);
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        waitFor("the mine tab", () -> main.findViewById(R.id.tv_companyHomepage) != null);
        click(main, R.id.tv_companyHomepage);
        Intent own = waitForStart(main, DDBossWzyNewActivity.class);
        // The own homepage is opened without employer_id, yet it still shows the signed-in
        // employer's company.
        assertNull(own.getStringExtra("employer_id"));
        DDBossWzyNewActivity page = launch(DDBossWzyNewActivity.class, own);
        waitFor("own company", () -> text(page, R.id.tv_userCompany).equals(name(boss) + "有限公司"));
    }

    /** A new employer account whose company (short name returned by name()) is in the server's records. */
    private static Store.Account employerWithCompany(String label, int activeness) {
        String mobile = newMobile();
        // Asking for a code and then logging in with it creates the account in the store, which is
        // read back by mobile.
        post("getcode.php", "mobile=" + mobile);
        post("login_express.php", "mobile=" + mobile + "&code=" + smsCode(mobile));
        Store.Account account = server.store.accounts.get(mobile);
        // The company id is 5000 plus the account id, so account 12 gets company 5012, one per
        // account.
        int companyId = 5000 + account.id;
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", companyId);
        company.put("employer_id", account.id);
        company.put("company_shortname", "测试" + label + "公司" + account.id);
        company.put("company_fullname", "测试" + label + "公司" + account.id + "有限公司");
        company.put("address", "杭州市文三路1号");
        server.store.companies.put(companyId, company);
        account.employer.put("name", "王老板");
        account.employer.put("position_customized_text", "创始人");
        account.employer.put("company_id", companyId);
        account.employer.put("activeness", activeness);
        return account;
    }

    private static String name(Store.Account boss) {
        // Follows the employer's company_id to the company record and returns its short name.
        return (String) server.store.companies.get(((Number) boss.employer.get("company_id")).intValue()).get("company_shortname");
    }

    private static void job(int id, int companyId, String title, boolean hidden) {
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("id", id);
        job.put("company_id", companyId);
        job.put("category_id", 1);
        job.put("jobtitle", title);
        job.put("hidden", hidden);
        server.store.jobs.put(id, job);
    }

    /** Rows of a list on the screen (a PullToRefreshListView's inner list included), 0 while it is not there. */
    private static int rows(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A PullToRefreshListView wraps a ListView, and the inner list is the one counted.
        if (view instanceof com.app.pullrefresh_library.PullToRefreshListView) {
            view = ((com.app.pullrefresh_library.PullToRefreshListView) view).getRefreshableView();
        }
        // Returns 0 while the view is absent or has no adapter yet, so a waitFor on the row count
        // can poll safely before the list appears.
        return view instanceof ListView && ((ListView) view).getAdapter() != null ? ((ListView) view).getAdapter().getCount() : 0;
    }
}
