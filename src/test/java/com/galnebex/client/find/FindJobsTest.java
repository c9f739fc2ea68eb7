/*
 * Exercises the job seeker's job list, search, job detail, ad dialog and new-jobs screens against
 * the stub server's seeded jobs and employers. seeker() first writes a complete job-seeker profile
 * straight into the store. Expected counts are then computed from the same store with stored(), so
 * assertions follow the seed rather than fixed numbers. List contents are read back through the
 * adapter behind each PullToRefreshListView. Taps go through adapter item views, or through popups
 * and dialogs searched by their text. One test sets location system properties and clears them in
 * finally, so later tests run without them.
 */
package com.galnebex.client.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDCattleFindSearchActivity;
import com.galnebex.client.activity.DDCattleSearchDataActivity;
import com.galnebex.client.activity.DDEmployerJobsActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.activity.DDMainActivity;
import com.galnebex.client.activity.DDNewJobsForActiveActivity;
import com.galnebex.client.activity.DDTouristJobInfoActivity;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.fragment.DDTouristJobFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Store;

/** The job seeker's jobs tab, job search and job detail against the seed's employers and jobs. */
public class FindJobsTest extends AppTest {

    /** A signed-in job seeker whose profile is complete, expecting Java (current) and Android jobs in Shenzhen. */
    private static Store.Account seeker() {
        // signedInUser(0) answers the mobile. Its account's jobfinder map is the profile that app
        // actions change, as later assertions on it show, so writes here reach the app's requests.
        Store.Account account = server.store.accounts.get(signedInUser(0));
        Map<String, Object> p = account.jobfinder;
        p.put("name", "周明");
        p.put("sex_id", "1");
        p.put("logo", "uploads/me.png");
        p.put("experience_id", "4");
        p.put("edu_id", "3");
        p.put("status_id", "1");
        p.put("mystrengths_text", "五年Java开发经验");
        p.put("complete", true);
        // Two expected jobs with 901 as the current one: category 101 at salary 5 and category 111
        // at salary 6, both in city 121. category() below uses the same ids.
        p.put("expectedjobs", new ArrayList<>(Arrays.asList(expected("901", "101", "5"), expected("902", "111", "6"))));
        p.put("current_expectedjob_id", "901");
        return account;
    }

    private static Map<String, Object> expected(String id, String category, String salary) {
        // Map.of returns an immutable map, so the entries are copied into a mutable LinkedHashMap.
        return new java.util.LinkedHashMap<>(Map.of("id", id, "category_id", category, "salary_id", salary, "city_id", "121"));
    }

    /** How many stored jobs a list should hold. */
    private static long stored(Predicate<Map<String, Object>> test) {
        // Hidden jobs are left out because lists should not show them; a job is hidden only when
        // hidden is exactly Boolean.TRUE.
        return server.store.jobs.values().stream().filter(j -> !Boolean.TRUE.equals(j.get("hidden")) && test.test(j)).count();
    }

    private static Predicate<Map<String, Object>> category(String id) {
        // Values go through String.valueOf, so a stored number and a stored string with the same
        // digits both match; only city 121 counts.
        return j -> id.equals(String.valueOf(j.get("category_id"))) && "121".equals(String.valueOf(j.get("city_id")));
    }

    private static ListView listView(View root, int id) {
        // The pull-to-refresh wrapper holds the real ListView, which is what adapters, selections
        // and scroll events work on.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter; unwrapping gives the app's own
        // adapter, so position 0 is the first job and not a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The jobs a list shows. */
    private static List<DDWorkPosition> shown(View root, int id) {
        ListAdapter adapter = adapter(listView(root, id));
        List<DDWorkPosition> jobs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a DDWorkPosition; any other item type makes the cast throw.
            jobs.add((DDWorkPosition) adapter.getItem(i));
        }
        return jobs;
    }

    private static List<DDWorkPosition> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView(), R.id.mlistview);
    }

    /** Taps a job of a DDFindAdapter / DDWorkPositionAdapter list. */
    private static void tapJob(View root, int position) {
        ListView list = listView(root, R.id.mlistview);
        // Builds a fresh item view for the position, with no recycled view, and clicks its
        // item_layout, so the list does not need to be laid out.
        adapter(list).getView(position, null, list).findViewById(R.id.item_layout).performClick();
    }

    private static boolean all(List<DDWorkPosition> jobs, Predicate<DDWorkPosition> test) {
        // An empty list fails, so a check cannot pass vacuously before the data arrives.
        return !jobs.isEmpty() && jobs.stream().allMatch(test);
    }

    private static View popup() {
        // Returns the content of the most recently shown popup only, so it must be called after
        // the popup in question appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view showing " + text, view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        // Depth-first; returns the first view whose whole text equals the string, or null when
        // none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DDMainActivity jobsTab(String what, Predicate<List<DDWorkPosition>> ready) {
        DDMainActivity main = launch(DDMainActivity.class, null);
        // Launches the main page and waits until its list passes the check, e.g. exactly ten jobs
        // for a full first page.
        waitFor(what, () -> ready.test(shown(main)));
        return main;
    }

    @Test
    public void jobsTabPagesTheMatchedJobsRefreshesAndSwitchesTheExpectedJob() {
        Store.Account account = seeker();
        // Counted before launch; after paging, the list must hold exactly this many jobs.
        long java = stored(category("101"));
        DDMainActivity main = jobsTab("the first page", jobs -> jobs.size() == 10);
        assertTrue(all(shown(main), j -> j.getCategory().equals("Java") && j.getCity().equals("深圳")));
        assertEquals("Java", text(main, R.id.findTextView));

        // 滑到底加载下一页, 直到服务端说没有更多
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.mlistview);
        ListView list = ptr.getRefreshableView();
        // Selecting the second-to-last row and then reporting an idle scroll state is what makes
        // the list load more; the short idles let the selection and the request run.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("the next page", () -> shown(main).size() == java);
        // Marks the log position, so only requests made by the second scroll are checked: none may
        // call match_v3 once there is nothing more to load.
        int before = server.getLog().size();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(server.getLog().subList(before, server.getLog().size()).toString().contains("match_v3"));

        // 下拉刷新回到第一页
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(ptr);
        waitFor("the refreshed first page", () -> shown(main).size() == 10);

        // 切换期望工作: Android
        click(main, R.id.findLayout);
        waitFor("the expected jobs", () -> findText(popup(), "Android") != null);
        ((ListView) popup().findViewById(R.id.first_listView)).performItemClick(null, 1, 1);
        waitFor("the Android jobs", () -> all(shown(main), j -> j.getCategory().equals("Android"))
                && shown(main).size() == stored(category("111")));
        // The switch is saved on the server as the profile's current expected job.
        assertEquals("902", account.jobfinder.get("current_expectedjob_id"));
        assertEquals("Android", text(main, R.id.findTextView));

        // 距离: 还没有位置时只提示, 不留下加载框
        click(main, R.id.rl_distance);
        waitFor("the hint", () -> "还未获取位置".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void jobsTabSortsFiltersByConditionAndDistanceAndStrollsAround() {
        seeker();
        // Thirty views of job 105 make it the most viewed job, so the hottest sort puts it first.
        for (int i = 0; i < 30; i++) {
            post("jobfinder_notloggedin_view_job_v2.php", "job_id=105");
        }
        // Coordinates set before the main page is launched; the finally block clears them even
        // when an assertion fails.
        System.setProperty("amap.location.lat", "22.52");
        System.setProperty("amap.location.lng", "113.93");
        try {
            DDMainActivity main = jobsTab("the matched jobs", jobs -> jobs.size() == 10);

            click(main, R.id.rl_sort);
            click(popup(), R.id.tv_hottest);
            waitFor("the hottest first", () -> "105".equals(shown(main).get(0).getJobid()));
            assertEquals("最热", text(main, R.id.tv_sort));

            click(main, R.id.rl_sort);
            click(popup(), R.id.tv_newest);
            // The newest job is the one with the largest created value among category 101 jobs in
            // city 121; getAsDouble throws if there are none.
            double newest = server.store.jobs.values().stream().filter(category("101"))
                    .mapToDouble(j -> ((Number) j.get("created")).doubleValue()).max().getAsDouble();
            // The shown job id is a string; it is parsed to an int for the store lookup.
            waitFor("the newest first", () -> ((Number) server.store.jobs.get(Integer.parseInt(shown(main).get(0).getJobid()))
                    .get("created")).doubleValue() == newest);

            // 筛选: 月薪 15k-25k
            click(main, R.id.rl_screen);
            waitFor("the filter", () -> findText(popup(), "15k-25k") != null);
            View filter = popup();
            ((android.widget.GridView) filter.findViewById(R.id.dgv_month)).performItemClick(null, 4, 4);
            click(filter, R.id.tv_sureSelect);
            long salary5 = stored(category("101").and(j -> "5".equals(j.get("salary_id"))));
            waitFor("the filtered jobs", () -> shown(main).size() == salary5 && all(shown(main), j -> j.getSalary().equals("15k-25k")));

            // 没有符合的职位: 空状态
            click(main, R.id.rl_screen);
            ((android.widget.GridView) popup().findViewById(R.id.dgv_month)).performItemClick(null, 0, 0);
            click(popup(), R.id.tv_sureSelect);
            waitFor("the empty state", () -> main.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
            assertEquals("暂无boss发布该职位信息", text(main, R.id.errorTextView));

            // 距离: 一次答全部有坐标的职位, 由近到远
            long located = stored(category("101").and(j -> j.get("lat") != null));
            click(main, R.id.rl_distance);
            waitFor("the nearest first", () -> main.findViewById(R.id.noDataLayout).getVisibility() == View.GONE
                    && "100".equals(shown(main).get(0).getJobid()) && shown(main).size() == located);

            // 逛一逛: 本城市全部职位
            click(main, R.id.findLayout);
            waitFor("the expected jobs", () -> popup().findViewById(R.id.close_tv) != null);
            click(popup(), R.id.close_tv);
            waitFor("strolling", () -> shown(main).stream().anyMatch(j -> !j.getCategory().equals("Java")));
            assertEquals("逛一逛", text(main, R.id.findTextView));
            assertTrue(all(shown(main), j -> j.getCity().equals("深圳")));
        } finally {
            System.clearProperty("amap.location.lat");
            System.clearProperty("amap.location.lng");
        }
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        // Asserts that the view exists, so a wrong id fails with its number instead of a
        // NullPointerException.
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    @Test
    public void adDialogCountsTheClickAndOpensTheCompany() {
        seeker();
        DDMainActivity main = launch(DDMainActivity.class, null);
        // Three seconds of looper time let the main page show its ad dialog, which is found
        // through the my_dialog tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the ad", () -> main.getFragmentManager().findFragmentByTag("my_dialog") != null);
        DialogFragment ad = (DialogFragment) main.getFragmentManager().findFragmentByTag("my_dialog");
        // Asks the server directly for the current ad, to confirm that the seeded campaign is the
        // one showing.
        String current = post("query_ads_share.php", "");
        assertTrue(current, current.contains("星河科技春季招聘"));
        // Marks the log position so only requests made after the tap are searched for the click
        // count.
        int before = server.getLog().size();
        ad.getDialog().findViewById(R.id.adImageView).performClick();
        Intent company = waitForStart(main, DDBossWzyNewActivity.class);
        // The ad leads to the account with mobile 18800000001; its id must arrive as the
        // employer_id extra.
        assertEquals(String.valueOf(server.store.accounts.get("18800000001").id), company.getStringExtra("employer_id"));
        waitFor("the click count", () -> server.getLog().subList(before, server.getLog().size()).contains("POST ads_app_count.php -> 1"));
    }

    @Test
    public void searchFindsTitleCompanyAndTagRefusesAnEmptyKeywordAndKeepsTheLastKeywords() {
        seeker();
        DDCattleFindSearchActivity search = launch(DDCattleFindSearchActivity.class, null);
        click(search, R.id.search_tv);
        assertEquals("请输入您要搜索的内容", latestToast());

        // Each case pairs a keyword with the expected first title. With null, the check is by
        // company name (蓝海), by skill (kotlin) or, for 区块链, that there is no result.
        String[][] cases = {{"架构师", "Java架构师"}, {"蓝海", null}, {"kotlin", null}, {"区块链", null}};
        for (String[] c : cases) {
            type(search, R.id.search_et, c[0]);
            click(search, R.id.search_tv);
            Intent intent = waitForStart(search, DDCattleSearchDataActivity.class);
            assertEquals(c[0], intent.getStringExtra("intent_ddcattlesearchdata_str"));
            // The results screen is launched by hand with the same intent the search screen
            // started.
            DDCattleSearchDataActivity result = launch(DDCattleSearchDataActivity.class, intent);
            if (c[0].equals("区块链")) {
                waitFor("no result", () -> "暂无数据".equals(text(result, R.id.errorTextView)));
                continue;
            }
            waitFor("the results of " + c[0], () -> !shown(result).isEmpty());
            List<DDWorkPosition> jobs = shown(result);
            if (c[1] != null) {
                assertEquals(c[1], jobs.get(0).getJobtitle());
            } else if (c[0].equals("蓝海")) {
                assertTrue(all(jobs, j -> j.getCompanyshortname().equals("蓝海网络")));
            } else {
                assertTrue(all(jobs, j -> j.getJobskillrequirements().contains("Kotlin")));
            }
        }
        // Two more searches push the history past its limit: the reopened screen keeps the last
        // five keywords, oldest first, so 架构师 drops out.
        for (String word : new String[]{"PHP", "iOS"}) {
            type(search, R.id.search_et, word);
            click(search, R.id.search_tv);
            waitForStart(search, DDCattleSearchDataActivity.class);
        }
        DDCattleFindSearchActivity again = launch(DDCattleFindSearchActivity.class, null);
        ListAdapter history = ((ListView) again.findViewById(R.id.dlv_searchHistory)).getAdapter();
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            words.add(history.getItem(i));
        }
        assertEquals(Arrays.asList("蓝海", "kotlin", "区块链", "PHP", "iOS"), words);
    }

    @Test
    public void jobDetailLikesReportsListsTheEmployersJobsSharesAndTalks() {
        Store.Account account = seeker();
        DDMainActivity main = jobsTab("the matched jobs", jobs -> jobs.size() == 10);
        DDWorkPosition first = shown(main).get(0);
        tapJob(main.getWindow().getDecorView(), 0);
        // The detail screen is launched with the intent that tapping the first job started.
        DDFindTouristJobInfoActivity detail = launch(DDFindTouristJobInfoActivity.class,
                waitForStart(main, DDFindTouristJobInfoActivity.class));
        waitFor("the like state", () -> "关注".equals(text(detail, R.id.like_tv)));
        waitFor("the detail", () -> text(detail, R.id.worknum_tv).matches("共\\d+个职位"));
        assertEquals(first.getJobtitle(), text(detail, R.id.jobname_tv));
        assertEquals(first.getEmployername(), text(detail, R.id.username_tv));
        assertTrue(text(detail, R.id.gongsiname_tv).startsWith("深圳"));

        click(detail, R.id.like_layout);
        waitFor("liked", () -> "取消关注".equals(text(detail, R.id.like_tv)));
        // Liking writes the job id into the profile's interested_jobs; unliking leaves an empty
        // list rather than removing the key.
        assertEquals(List.of(first.getJobid()), account.jobfinder.get("interested_jobs"));
        click(detail, R.id.like_layout);
        waitFor("unliked", () -> "关注".equals(text(detail, R.id.like_tv)));
        assertEquals(List.of(), account.jobfinder.get("interested_jobs"));

        click(detail, R.id.top_rightleft_layout);
        waitFor("the complaints", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "职位信息虚假") != null);
        // Choosing a reason in the complaint dialog sends the report at once; the toast confirms
        // it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "职位信息虚假");
        waitFor("the report", () -> "举报成功".equals(latestToast()));

        click(detail, R.id.topRightLayout);
        popup().findViewById(R.id.dd_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied share link must end with the job id and city 121.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .endsWith("shareh5/job.php?job_id=" + first.getJobid() + "&city_id=121"));

        // Strips every non-digit from a label such as 共12个职位, leaving 12 to compare with the size
        // of the employer's job list.
        String count = text(detail, R.id.worknum_tv).replaceAll("\\D", "");
        click(detail, R.id.worknum_tv);
        Intent others = waitForStart(detail, DDEmployerJobsActivity.class);
        DDEmployerJobsActivity jobs = launch(DDEmployerJobsActivity.class, others);
        waitFor("the employer's jobs", () -> String.valueOf(shown(jobs).size()).equals(count));
        assertTrue(all(shown(jobs), j -> j.getUserid().equals(first.getUserid())));

        click(detail, R.id.talk_layout);
        // Talking starts a chat whose targetId is the employer's user id with the _employer
        // suffix.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(first.getUserid() + "_employer", chat.getData().getQueryParameter("targetId"));

        // 沟通后回来点老板: 公司主页
        click(detail, R.id.layout_jobuserinfo);
        Intent boss = waitForStart(detail, DDBossWzyNewActivity.class);
        assertEquals(first.getUserid(), boss.getStringExtra("employer_id"));
        DDBossWzyNewActivity company = launch(DDBossWzyNewActivity.class, boss);
        waitFor("the company", () -> first.getCompanyfullname().equals(text(company, R.id.tv_userCompany)));
    }

    @Test
    public void newJobsCountActivenessAndAVisitorSeesAJobWithoutSigningIn() {
        Store.Account account = seeker();
        DDNewJobsForActiveActivity newJobs = launch(DDNewJobsForActiveActivity.class,
                new Intent().putExtra("type", "view"));
        waitFor("the new jobs", () -> !shown(newJobs.getWindow().getDecorView(), R.id.pullToRefreshListView).isEmpty());
        DDWorkPosition newest = shown(newJobs.getWindow().getDecorView(), R.id.pullToRefreshListView).get(0);
        assertEquals("Java", newest.getCategory());
        // 个人资料检查通过后才能打开职位
        Intent[] open = new Intent[1];
        // The list is clicked again on each poll until a screen starts, because a job opens only
        // after the profile check has passed.
        waitFor("the job opened", () -> {
            listView(newJobs.getWindow().getDecorView(), R.id.pullToRefreshListView).performItemClick(null, 0, 0);
            open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return open[0] != null;
        });
        assertTrue(open[0].getBooleanExtra(DDNewJobsForActiveActivity.COME_FROM_NEW_JOB, false));
        // Opening the job adds 1 to activeness; the talk below brings it to 3, so a talk adds 2.
        waitFor("the view counted", () -> Integer.valueOf(1).equals(account.jobfinder.get("activeness")));
        DDFindTouristJobInfoActivity detail = launch(DDFindTouristJobInfoActivity.class, open[0]);
        waitFor("the detail", () -> newest.getJobtitle().equals(text(detail, R.id.jobname_tv)));
        click(detail, R.id.talk_layout);
        waitFor("the talk counted", () -> Integer.valueOf(3).equals(account.jobfinder.get("activeness")));

        // 游客: 未登录看职位列表和职位详情
        com.galnebex.client.util.PreferencesUtils.saveMobilePhone("");
        com.galnebex.client.util.PreferencesUtils.saveHashedPassword("");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DDTouristJobFragment tourist = new DDTouristJobFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tourist).commitNow();
        // The visitor fragment sits in a plain FragmentActivity; marking it visible makes it load,
        // as when its tab is shown.
        tourist.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("the visitor's jobs", () -> !shown(tourist.getView(), R.id.mlistview).isEmpty());
        DDWorkPosition job = shown(tourist.getView(), R.id.mlistview).get(0);
        tapJob(tourist.getView(), 0);
        DDTouristJobInfoActivity info = launch(DDTouristJobInfoActivity.class, waitForStart(host, DDTouristJobInfoActivity.class));
        assertEquals(job.getJobtitle(), text(info, R.id.jobname_tv));
        assertEquals(job.getCompanyfullname(), text(info, R.id.gongsiname_tv));
    }
}
