/*
 * Drives the employer-side talent screens under Robolectric against the shared stub server from
 * AppTest. Setup writes accounts, companies, jobs, uploads and deliveries straight into
 * server.store, and checks read the same maps back to see what the app sent. Most tests start with
 * employer(), which gives signed-in user 1 a company and a posted Java job and records the account
 * in poster, so removeTheJobs can delete that employer's jobs after each test. Expected lists come
 * from the store through seekers() and names() and are compared with what the adapters show
 * through shown(). Asynchronous screens are polled with until(), which advances the main looper's
 * clock between checks.
 */
package com.galnebex.client.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.AppTest;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.DDBossSearchDataActivity;
import com.galnebex.client.activity.DDCattleFindSearchActivity;
import com.galnebex.client.activity.DDLikeNbActivity;
import com.galnebex.client.activity.DDSelectJobForTalkActivity;
import com.galnebex.client.activity.DDTouristCattleInfoActivity;
import com.galnebex.client.activity.ResumeLibraryActivity;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.fragment.DDMainBossFindNewItemFragment;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.Store;

/** The employer's search for job seekers, their resumes, liked job seekers, the resume library and talks. */
public class TalentTest extends AppTest {

    /** The Java job employer() posted. */
    private int javaJob;
    /** The employer whose jobs the test posted. */
    private Store.Account poster;

    /** Takes the test's jobs off the shared server again (the job seekers' job lists count the jobs of a city). */
    @After
    public void removeTheJobs() {
        // String.valueOf on both sides lets the match hold whether employer_id is stored as a
        // number or a string. A test that never called employer() leaves poster null and removes
        // nothing.
        if (poster != null) {
            server.store.jobs.values().removeIf(job -> String.valueOf(poster.id).equals(String.valueOf(job.get("employer_id"))));
        }
    }

    /** A signed-in employer with a company and a Java job in Shenzhen (javaJob). */
    private Store.Account employer() {
        // The result of signedInUser(1) is used as the key into accounts, in the same way seed()
        // uses a mobile number.
        Store.Account account = server.store.accounts.get(signedInUser(1));
        Map<String, Object> company = new LinkedHashMap<>();
        // The company id is the account id plus 950000. The same value becomes the store key, the
        // company's id and the employer's company_id, so the three stay in step.
        company.put("id", 950000 + account.id);
        company.put("employer_id", account.id);
        company.put("company_fullname", "深圳叮咚科技有限公司");
        company.put("address", "深圳市南山区科技园");
        server.store.companies.put(950000 + account.id, company);
        // Map.of builds an immutable map, but putAll only copies its entries into the employer
        // map, which stays mutable.
        account.employer.putAll(Map.of("name", "王老板", "position_customized_text", "技术总监", "company_id", 950000 + account.id,
                "complete", true));
        // 登录时融云返回的用户 ID
        PreferencesUtils.saveUserId(account.imUserId(1));
        // The job is posted through the server API rather than written to the store, so its id is
        // the one the server assigns. javaJob keeps it for comparisons with current_job_id and for
        // seeding deliveries.
        javaJob = job(account, "Java工程师", "101");
        // removeTheJobs matches on this account, so every job it posts during the test is removed,
        // including later job() calls.
        poster = account;
        return account;
    }

    /**
     * Posts a job under the account's login with salary 5, experience 3, education 3 and city 121
     * fixed. It returns the new job's id.
     */
    private static int job(Store.Account account, String title, String category) {
        String answer = post("employer_create_job.php", "mobile=" + account.mobile + "&hashedpassword=" + account.hashedPassword
                + "&category_id=" + category + "&job_title=" + title + "&salary_id=5&job_attraction=双休&experience_id=3&edu_id=3"
                + "&city_id=121&job_desc=开发");
        // The pattern keeps only the digits of a quoted "data" value: an answer containing
        // "data":"1234" yields 1234. If the pattern does not match, replaceAll returns the whole
        // answer and parseInt throws NumberFormatException, which fails the test.
        return Integer.parseInt(answer.replaceAll(".*\"data\":\"(\\d+)\".*", "$1"));
    }

    /** The job seekers (complete, resume shown) the server holds with an expected job of that category (null: any) in Shenzhen. */
    private static List<Store.Account> seekers(String category) {
        // A seeker qualifies when complete is Boolean TRUE and resume_show is anything but "0"; a
        // missing value becomes "null" and still passes. At least one expected job must also be in
        // city 121 and, unless category is null, in that category.
        return server.store.accounts.values().stream().filter(a -> Boolean.TRUE.equals(a.jobfinder.get("complete"))
                && !"0".equals(str(a.jobfinder.get("resume_show")))
                && ((List<?>) a.jobfinder.getOrDefault("expectedjobs", List.of())).stream().anyMatch(e -> (category == null
                || category.equals(str(((Map<?, ?>) e).get("category_id")))) && "121".equals(str(((Map<?, ?>) e).get("city_id")))))
                .collect(Collectors.toList());
    }

    private static String str(Object value) {
        // JSON numbers arrive as Double, so 121.0 would print as "121.0"; truncating to long gives
        // "121", which matches the string literals. Integers, strings and null go through
        // String.valueOf, so null becomes "null".
        return value instanceof Double ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
    }

    private static ListAdapter adapter(View root) {
        ListAdapter adapter = ((PullToRefreshListView) root.findViewById(R.id.mlistview)).getRefreshableView().getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping it makes position 0 the first data item rather than a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The names of the job seekers a list shows. */
    private static List<String> shown(View root) {
        ListAdapter adapter = adapter(root);
        List<String> names = new ArrayList<>();
        // Every item is cast to DDTouristCattle, so this helper only suits lists built on that
        // type; any other item throws ClassCastException.
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DDTouristCattle) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static List<String> shown(Activity activity) {
        // The decor view lets findViewById reach the list wherever it sits in the activity's
        // window.
        return shown(activity.getWindow().getDecorView());
    }

    private static List<String> names(List<Store.Account> accounts) {
        // Order is kept, so callers can compare with shown() either as lists or, where the
        // screen's order is not checked, as sets.
        return accounts.stream().map(a -> (String) a.jobfinder.get("name")).collect(Collectors.toList());
    }

    /** Waits while the app's clock runs on (the screens post delayed work). */
    private static void until(String what, BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 20 ms before testing the condition, so
        // delayed posts and server answers get to run. How long to keep trying is left to waitFor.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The job list of the FinderPop that shows, or null. */
    private static ListView popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup may already be dismissed, so isShowing is checked before its
        // first_listView is looked up.
        return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.first_listView);
    }

    /** The title of the DialogRemind that shows last, or "". */
    private static String dialogTitle() {
        // The latest dialog may be of a kind without tv_title, and that case also yields "".
        TextView title = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
    }

    /** Picks the n-th choice of the ActionSheetDialog that shows. */
    private static void pick(int n) {
        // Waits until the latest dialog is showing and its ll_content holds at least n children,
        // then clicks child n-1. n is therefore 1-based: pick(1) clicks the first choice.
        until("the choices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_content) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content)).getChildCount() >= n);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content)).getChildAt(n - 1).performClick();
    }

    /** Scrolls a list to its end so that it asks for the next page. */
    private static void scrollToEnd(View root) {
        PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.mlistview);
        ListView list = ptr.getRefreshableView();
        // Selecting the second-to-last row brings the end of the list into view. After 100 ms of
        // layout, the idle scroll state is reported straight to the PullToRefreshListView, and 500
        // ms more lets the page request go out.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the job seeker at that position of a DDTouristCattleAdapter list. */
    private static void tap(View root, int position) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.mlistview)).getRefreshableView();
        // A fresh row view is built from the unwrapped adapter for that position and its
        // item_layout is clicked, so the tap does not depend on which rows the list has laid out.
        adapter(root).getView(position, null, list).findViewById(R.id.item_layout).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The intent that from started for screen is handed to launch, so the new screen is built
        // with that intent's extras.
        return launch(screen, waitForStart(from, screen));
    }

    private static double num(Object value) {
        // A missing count reads as 0. Other values pass through str(), so 12.0 and "12" both give
        // 12.0.
        return value == null ? 0 : Double.parseDouble(str(value));
    }

    private static Store.Account seed(String mobile) {
        // Seeded accounts are looked up by their mobile number.
        return server.store.accounts.get(mobile);
    }

    @Test
    public void mainPageSwitchesTabsCountsUnreadMessagesAndExitsOnTheSecondBack() {
        Store.Account boss = employer();
        // The employer connects to the IM service with its own token, so messages sent to its IM
        // id reach the running app.
        RongIMClient.connect(token(boss, "employer"), null);
        until("the IM connection", () -> RongIMClient.getInstance().getCurrentUserId() != null);
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        assertTrue(main.findViewById(R.id.main_find_layout).isSelected());
        click(main, R.id.main_mine_layout);
        until("the mine tab", () -> "王老板".equals(text(main, R.id.tv_userName)));
        assertTrue(main.findViewById(R.id.main_mine_layout).isSelected());
        assertFalse(main.findViewById(R.id.main_find_layout).isSelected());
        click(main, R.id.main_find_layout);
        until("the find tab", () -> main.findViewById(R.id.mlistview).isShown());

        // 牛人发来一条消息, 消息标签上显示未读数
        Store.Account seeker = seed("18900000002");
        // The message goes through the stub server to the IM id from imUserId(1), the same id
        // employer() saved in preferences. The message body is URI-encoded JSON.
        String answer = post("im_send.php", "token=" + token(seeker, "jobfinder") + "&to=" + boss.imUserId(1)
                + "&objectName=RC:TxtMsg&flag=3&content=" + android.net.Uri.encode("{\"content\":\"您好\"}"));
        // The server answer doubles as the assertion message, so a failure shows what the server
        // returned.
        assertTrue(answer, answer.contains("\"code\":1"));
        until("the unread count", () -> "1".equals(text(main, R.id.unReadNumTextView)) && main.findViewById(R.id.unReadNumTextView).isShown());
        RongIMClient.getInstance().disconnect();

        // The first back press only shows a toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(main.isFinishing());
        // 第二次返回退出程序 (System.exit): 测试中拦下退出, 只记下退出码
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous SecurityManager report the status back; -1 stays
        // if no exit is ever requested.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the rest of the runtime working while this manager
            // is installed.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                // Throwing stops System.exit from ending the JVM, and the exception surfaces from
                // onKeyDown.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // 已请求退出
        } finally {
            // Restoring in finally puts the previous manager back even if the second press throws
            // something other than SecurityException.
            System.setSecurityManager(before);
        }
        // Status 0 shows that the second press asked for a normal exit.
        assertEquals(0, exit[0]);
    }

    private static String token(Store.Account account, String role) {
        String answer = post(role + "_query_rongcloud_token_v2.php", "mobile=" + account.mobile + "&hashedpassword=" + account.hashedPassword);
        // Keeps only the word characters of the quoted "token" value. An answer that does not
        // match comes back whole.
        return answer.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
    }

    @Test
    public void findTabOrdersFiltersPagesAndSwitchesJobsOrStrollsAround() {
        Store.Account boss = employer();
        List<Store.Account> java = seekers("101");
        // Sorting by descending id puts the most recently created accounts first, matching the
        // default newest order. The same list is also the full set expected once the second page
        // is in.
        java.sort(Comparator.comparingInt((Store.Account a) -> -a.id));
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        // 默认"最新加入": 当前职位匹配的牛人, 新加入的在前, 每页10个
        until("the newest job seekers", () -> shown(main).equals(names(java.subList(0, 10))));
        assertEquals("Java工程师", text(main, R.id.findTextView));
        // Opening the find tab is expected to have stored the posted job as the employer's current
        // job on the server.
        assertEquals(javaJob, boss.employer.get("current_job_id"));
        // 广告 (query_ads_share.php)
        until("the ad", () -> main.getFragmentManager().findFragmentByTag("my_dialog") != null);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("my_dialog")).dismiss();
        scrollToEnd(main.getWindow().getDecorView());
        // After one more page the list must equal every Java seeker, so the seeded Java seekers
        // must fit in two pages of 10.
        until("the next page", () -> shown(main).equals(names(java)));
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.mlistview);
        // Back at the top, a pull-down refresh reloads from the first page, which leaves exactly
        // 10 rows again.
        ptr.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(ptr);
        until("the refreshed first page", () -> shown(main).size() == 10);

        // 推荐: 期望薪资与职位相同、经验学历达到要求的在前
        Spinner order = (Spinner) main.findViewById(R.id.selectSpinner);
        // Position 0 of the order spinner is the recommended order; false skips the animation.
        order.setSelection(0, false);
        // The wait requires both the match endpoint in the server log and the expected first row,
        // so a list left over from before the switch cannot pass.
        until("the matching order", () -> server.getLog().contains("POST employer_discover_jobfinders_match.php -> 1")
                && "林晓峰".equals(shown(main).get(0)));
        // 人气最高: 被查看和关注最多的在前
        order.setSelection(1, false);
        // The expected leader has the largest resumehits plus resumeinterestedcount, with higher
        // activeness breaking ties. min over the negated sum picks it: 30 hits and 5 likes (-35)
        // beats 20 hits and 10 likes (-30).
        Store.Account hottest = java.stream().min(Comparator.comparingDouble((Store.Account a) -> -num(a.jobfinder.get("resumehits"))
                - num(a.jobfinder.get("resumeinterestedcount"))).thenComparingDouble(a -> -num(a.jobfinder.get("activeness")))).get();
        until("the hottest first", () -> hottest.jobfinder.get("name").equals(shown(main).get(0)));

        // 按期望月薪筛选
        click(main, R.id.monthlySalaryLayout);
        // The fifth salary choice is expected to leave exactly the Java seekers whose first
        // expected job has salary_id 5, compared as sets.
        pick(5);
        List<String> salary5 = names(java.stream().filter(a -> "5".equals(str(((Map<?, ?>) ((List<?>) a.jobfinder
                .get("expectedjobs")).get(0)).get("salary_id")))).collect(Collectors.toList()));
        until("the 15k-25k job seekers", () -> new HashSet<>(shown(main)).equals(new HashSet<>(salary5)));
        click(main, R.id.experienceLayout);
        // The fifth experience choice is expected to show exactly the Java seekers whose
        // experience_id is the string "5".
        pick(5);
        until("the 5-10 years job seekers", () -> new HashSet<>(shown(main)).equals(new HashSet<>(names(java.stream()
                .filter(a -> "5".equals(a.jobfinder.get("experience_id"))).collect(Collectors.toList())))));

        // 切换职位: Android
        int android = job(boss, "Android工程师", "111");
        click(main, R.id.findLayout);
        // The popup must list both jobs before its first row is clicked.
        until("my jobs", () -> popup() != null && popup().getCount() == 2);
        // Clicking position 0 is expected to select the newly posted job and make it current on
        // the server.
        popup().performItemClick(null, 0, 0);
        until("the Android job seekers", () -> new HashSet<>(shown(main)).equals(new HashSet<>(names(seekers("111")))));
        assertEquals(android, boss.employer.get("current_job_id"));
        assertEquals("Android工程师", text(main, R.id.findTextView));

        // 逛一逛: 深圳的牛人, 最多20个, 不能筛选
        click(main, R.id.findLayout);
        until("the popup", () -> popup() != null && popup().getCount() == 2);
        // The stroll entry lives in the popup's root view, outside the job list.
        popup().getRootView().findViewById(R.id.strollAroundTextView).performClick();
        // Stroll shows seekers of any category in city 121, capped at 20: with 27 such seekers 20
        // rows are expected, and with 12 all 12 are.
        until("the stroll", () -> shown(main).size() == Math.min(20, seekers(null).size()) && "逛一逛".equals(text(main, R.id.findTextView)));
        click(main, R.id.monthlySalaryLayout);
        assertEquals("“逛一逛”不能进行筛选", dialogTitle());
        scrollToEnd(main.getWindow().getDecorView());
        // At the end of the stroll list, scrolling shows the limit dialog instead of loading a
        // further page.
        until("the stroll's limit", () -> "逛一逛最多显示20条数据".equals(dialogTitle()));
    }

    @Test
    public void anEmployerWithoutJobsStrollsAroundAndIsAskedToPostAJob() {
        // This account gets no company and no job, so its find tab is expected to fall back to the
        // stroll.
        Store.Account boss = server.store.accounts.get(signedInUser(1));
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        until("the stroll", () -> !shown(main).isEmpty() && "逛一逛".equals(text(main, R.id.findTextView)));
        // Tapping a seeker with no job posted opens the reminder dialog; its left button leads to
        // the mine tab and its post-a-job entry.
        tap(main.getWindow().getDecorView(), 0);
        assertEquals("请先发布职位", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        until("the mine tab", () -> main.findViewById(R.id.ll_releaseJob) != null && main.findViewById(R.id.ll_releaseJob).isShown());
        assertTrue(main.findViewById(R.id.main_mine_layout).isSelected());
        // No job was ever chosen, so current_job_id stays unset in the store.
        assertNull(boss.employer.get("current_job_id"));
    }

    @Test
    public void findItemFragmentListsByPageIndex() {
        Store.Account boss = employer();
        // Saved before any page is attached, so both pages run with the Java job as the current
        // one.
        PreferencesUtils.saveJobId(String.valueOf(javaJob));
        // A plain FragmentActivity hosts each page on its own, apart from the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Store.Account> java = seekers("101");
        java.sort(Comparator.comparingInt((Store.Account a) -> -a.id));
        for (int index : new int[]{0, 2}) {
            DDMainBossFindNewItemFragment item = DDMainBossFindNewItemFragment.newInstance(index);
            // commitNow attaches the fragment at once, so getView is ready for the wait below;
            // replace drops the previous page first.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, item).commitNow();
            // Marks the page as visible to the user, as a pager does when the page comes on
            // screen.
            item.setUserVisibleHint(true);
            until("the list of page " + index, () -> shown(item.getView()).size() == 10);
            // Page index 2 is expected in newest order, that is the first 10 by descending id.
            // Index 0 is expected with the recommended seeker first.
            if (index == 2) {
                assertEquals(names(java.subList(0, 10)), shown(item.getView()));
            } else {
                assertEquals("林晓峰", shown(item.getView()).get(0));
            }
        }
    }

    @Test
    public void searchFindsJobSeekersByNameExpectedJobOrTagAndRefusesAnEmptyKeyword() {
        Store.Account boss = employer();
        DDCattleFindSearchActivity search = launch(DDCattleFindSearchActivity.class, null);
        // Searching with an empty box only shows a toast and opens no result screen.
        click(search, R.id.search_tv);
        assertEquals("请输入您要搜索的内容", latestToast());
        // Each case pairs a keyword with an expectation. A name expects only that seeker, null
        // means the set is derived from the store, and "" means no results with the error text
        // shown.
        String[][] cases = {{"林晓峰", "林晓峰"}, {"android", null}, {"数据分析", null}, {"区块链", ""}};
        for (String[] c : cases) {
            type(search, R.id.search_et, c[0]);
            click(search, R.id.search_tv);
            DDBossSearchDataActivity result = next(search, DDBossSearchDataActivity.class);
            assertEquals(c[0], text(result, R.id.center_textview));
            // For "android" the set is the complete seekers who also expect a category 111 job in
            // city 121. For the other null case it is the complete seekers whose highlight_tags
            // contain "8".
            List<String> expected = c[1] == null ? names(server.store.accounts.values().stream().filter(a -> Boolean.TRUE
                    .equals(a.jobfinder.get("complete")) && (c[0].equals("android") ? seekers("111").contains(a)
                    : ((List<?>) a.jobfinder.getOrDefault("highlight_tags", List.of())).contains("8"))).collect(Collectors.toList()))
                    : c[1].isEmpty() ? List.of() : List.of(c[1]);
            // The error view must be shown exactly when nothing is expected, so an empty result
            // and a hidden error view cannot pass together.
            until("the results of " + c[0], () -> new HashSet<>(shown(result)).equals(new HashSet<>(expected))
                    && (expected.isEmpty() == result.findViewById(R.id.errorTextView).isShown()));
            if (c[0].equals("林晓峰")) {
                tap(result.getWindow().getDecorView(), 0);
                // The resume screen receives the seeker's id as a string extra.
                assertEquals(String.valueOf(seed("18900000001").id), waitForStart(result, DDTouristCattleInfoActivity.class)
                        .getStringExtra("intent_jobfinder_id"));
            }
        }
    }

    /** Opens the resume of the job seeker shown first in the employer's find tab. */
    private static DDTouristCattleInfoActivity resumeFromFindTab(String name) {
        // The order switches to recommended only once the first page shows. It then waits for name
        // at the top before tapping row 0.
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        Spinner order = (Spinner) main.findViewById(R.id.selectSpinner);
        until("the newest job seekers", () -> shown(main).size() == 10);
        order.setSelection(0, false);
        until("the matching order", () -> name.equals(shown(main).get(0)));
        tap(main.getWindow().getDecorView(), 0);
        return next(main, DDTouristCattleInfoActivity.class);
    }

    @Test
    public void resumeShowsTheJobSeekerPlaysTheVoiceLikesAndReports() {
        Store.Account boss = employer();
        Store.Account seeker = seed("18900000001");
        // Seeds a voice strength: the audio bytes go into the store's uploads, and the seeker
        // points at them by a relative url with a 6-second duration.
        seeker.jobfinder.put("is_audio", 1);
        server.store.uploads.put("talent15.mp3", new byte[]{1, 2, 3});
        seeker.jobfinder.put("audio_mystrengths", new LinkedHashMap<>(Map.of("url", "uploads/talent15.mp3", "duration", 6,
                "updated", "2024-01-01 10:00")));
        // Robolectric's media player needs registered info for the full URL (base URL plus upload
        // path): 6000 ms long and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "uploads/talent15.mp3"),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        // Read before the resume opens, so the view count can be checked to rise by exactly one.
        double hits = num(seeker.jobfinder.get("resumehits"));
        DDTouristCattleInfoActivity resume = resumeFromFindTab("林晓峰");
        until("the resume", () -> "林晓峰".equals(text(resume, R.id.tv_userPhoto)));
        assertEquals("林晓峰 男 3-5年 Java 离职-随时到岗 | 深圳 | 15k-25k", String.join(" ", text(resume, R.id.center_textview),
                text(resume, R.id.tv_sex), text(resume, R.id.tv_workLimit), text(resume, R.id.tv_jobType), text(resume, R.id.tv_jobInfo)));
        assertEquals("学习能力强 | 执行力强", text(resume, R.id.tv_strengths));
        assertEquals("五年Java后端经验，熟悉Spring Cloud与高并发系统", text(resume, R.id.tv_advantage));
        assertEquals("深圳云帆科技有限公司 | 计算机软件", text(resume, R.id.tv_companyNameAndType));
        assertEquals("华南理工大学", text(resume, R.id.tv_eduName));
        // Opening the resume adds one view. Delta 0 holds because both sides are whole numbers
        // stored as doubles.
        assertEquals(hits + 1, num(seeker.jobfinder.get("resumehits")), 0);
        // 语音优势
        assertTrue(resume.findViewById(R.id.rl_voiceAdvantage).isShown());
        click(resume, R.id.iv_advantage);
        until("the voice", () -> MediaUtil.isPlayingRecord(R.id.iv_advantage));
        // Releases the shared player once playing is confirmed.
        MediaUtil.releaseMediaPlayer();

        // 关注与取消关注: 布局本来就写着"关注", 先等页面自己的关注查询返回, 否则它的结果会盖掉切换的结果
        waitForTheLastAnswers();
        until("not liked yet", () -> "关注".equals(text(resume, R.id.collection_tv)));
        click(resume, R.id.rl_collect);
        until("liked", () -> "取消关注".equals(text(resume, R.id.collection_tv)));
        // Liked ids are stored as strings, one entry per seeker, and the entry is removed again on
        // the second toggle.
        assertEquals(List.of(String.valueOf(seeker.id)), boss.employer.get("interested_jobfinders"));
        click(resume, R.id.rl_collect);
        until("unliked", () -> "关注".equals(text(resume, R.id.collection_tv)));
        assertEquals(List.of(), boss.employer.get("interested_jobfinders"));

        // 举报
        click(resume, R.id.top_rightleft_layout);
        // The first choice of the report sheet.
        pick(1);
        until("the report", () -> "举报成功".equals(latestToast()));
    }

    @Test
    public void talkChoosesAJobAndOpensTheConversationUntilTodaysTalksAreUsedUp() {
        Store.Account boss = employer();
        Store.Account seeker = seed("18900000001");
        DDTouristCattleInfoActivity resume = resumeFromFindTab("林晓峰");
        until("the resume", () -> "林晓峰".equals(text(resume, R.id.tv_userPhoto)));
        click(resume, R.id.rl_talk);
        DDSelectJobForTalkActivity select = next(resume, DDSelectJobForTalkActivity.class);
        // The employer has only the Java job, so the chooser lists a single row.
        until("my jobs", () -> adapter(select.getWindow().getDecorView()).getCount() == 1);
        ListView list = ((PullToRefreshListView) select.findViewById(R.id.mlistview)).getRefreshableView();
        View item = adapter(select.getWindow().getDecorView()).getView(0, null, list);
        assertEquals("Java工程师 ¥15k-25k 深圳 深圳叮咚科技有限公司", String.join(" ", text(item, R.id.workposition_tv),
                text(item, R.id.monthlypay_tv), text(item, R.id.address_tv), text(item, R.id.gongsi_tv)));
        // Picking the job starts the conversation through an intent whose URI carries the seeker's
        // IM id (id plus "_jobfinder") and name.
        item.findViewById(R.id.item_layout).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(seeker.id + "_jobfinder", chat.getData().getQueryParameter("targetId"));
        assertEquals("林晓峰", chat.getData().getQueryParameter("title"));
        // 会话中老板今天的第一条消息记下这次沟通 (DDSendMessageListener → employer_set_talk.php)
        RongIMClient.connect(token(boss, "employer"), null);
        until("the IM connection", () -> RongIMClient.getInstance().getCurrentUserId() != null);
        // The target uses the same id-plus-"_jobfinder" form as the conversation URI.
        RongIM.getInstance().sendMessage(Message.obtain(seeker.id + "_jobfinder", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("您好, 看了您的简历")), null, null, null);
        // talks is absent until the first record, so getOrDefault treats it as empty until then.
        until("the talk", () -> ((List<?>) boss.employer.getOrDefault("talks", List.of())).size() == 1);
        RongIMClient.getInstance().disconnect();
        assertEquals(String.valueOf(seeker.id), ((Map<?, ?>) ((List<?>) boss.employer.get("talks")).get(0)).get("jobfinder_id"));

        // 今天已与10位牛人沟通: 不能再约新的牛人, 已沟通过的仍可继续
        String login = "mobile=" + boss.mobile + "&hashedpassword=" + boss.hashedPassword;
        // Nine more talks through the API bring today's count to 10. Each seed is looked up by a
        // formatted mobile: i=2 gives "18900000002".
        for (int i = 2; i <= 10; i++) {
            post("employer_set_talk.php", login + "&jobfinder_id=" + seed(String.format("189000000%02d", i)).id);
        }
        Store.Account other = seed("18900000012");
        // A seeker outside those ten is opened directly, with the id and name extras the resume
        // screen is given.
        DDTouristCattleInfoActivity another = launch(DDTouristCattleInfoActivity.class, new Intent()
                .putExtra("intent_jobfinder_id", String.valueOf(other.id)).putExtra("intent_jobfinder_name", "高雪"));
        until("her resume", () -> "高雪".equals(text(another, R.id.tv_userPhoto)));
        click(another, R.id.rl_talk);
        until("the limit", () -> dialogTitle().startsWith("今日主动沟通次数已达上限"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        // The dialog's left button returns to the main screen with SELECT_INDEX 1. A 0 here would
        // mean the extra was missing, since 0 is the default.
        assertEquals(1, waitForStart(another, DDBossMainActivity.class).getIntExtra("SELECT_INDEX", 0));
        // The seeker already talked to today can still be contacted: the click opens the job
        // chooser again.
        click(resume, R.id.rl_talk);
        waitForStart(resume, DDSelectJobForTalkActivity.class);
    }

    @Test
    public void likedJobSeekersAreListedNewestFirstAndOpenTheResume() {
        Store.Account boss = employer();
        String login = "mobile=" + boss.mobile + "&hashedpassword=" + boss.hashedPassword;
        // Liked in this order through the API; the list is expected newest first, the reverse of
        // this loop.
        for (String mobile : new String[]{"18900000003", "18900000013", "18900000020"}) {
            post("employer_toggle_interestedjobfinder.php", login + "&jobfinder_id=" + seed(mobile).id);
        }
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        until("the mine tab", () -> "王老板".equals(text(main, R.id.tv_userName)));
        click(main, R.id.tv_interested);
        DDLikeNbActivity liked = next(main, DDLikeNbActivity.class);
        until("the liked job seekers", () -> shown(liked).equals(List.of("蒋明", "梁家辉", "黄志强")));
        // Position 1 is the middle of the three rows.
        tap(liked.getWindow().getDecorView(), 1);
        DDTouristCattleInfoActivity resume = next(liked, DDTouristCattleInfoActivity.class);
        until("the resume", () -> "梁家辉".equals(text(resume, R.id.tv_userPhoto)) && "取消关注".equals(text(resume, R.id.collection_tv)));
        click(resume, R.id.rl_collect);
        until("unliked", () -> "关注".equals(text(resume, R.id.collection_tv)));
        // A fresh screen loads the list from the server again, so the removal shows.
        DDLikeNbActivity again = launch(DDLikeNbActivity.class, null);
        until("the list without him", () -> shown(again).equals(List.of("蒋明", "黄志强")));
    }

    @Test
    public void resumeLibraryListsTheDeliveriesAndMarksAnOpenedOneViewed() {
        Store.Account boss = employer();
        // Delivery times are Unix seconds. The second delivery (60 s ago) is newer than the first
        // (an hour ago), so it is expected at the top.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> first = delivery(seed("18900000004"), javaJob, now - 3600);
        Map<String, Object> second = delivery(seed("18900000014"), javaJob, now - 60);
        // This delivery goes to job 100, which is not one of this employer's jobs, so only two
        // rows are expected.
        delivery(seed("18900000005"), 100, now);
        DDBossMainActivity main = launch(DDBossMainActivity.class, null);
        click(main, R.id.main_mine_layout);
        until("the mine tab", () -> "王老板".equals(text(main, R.id.tv_userName)));
        click(main, R.id.tv_twesumeManager);
        ResumeLibraryActivity library = next(main, ResumeLibraryActivity.class);
        ListView list = ((PullToRefreshListView) library.findViewById(R.id.listView)).getRefreshableView();
        until("the deliveries", () -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("许嘉欣 Android 未查看", String.join(" ", text(newest, R.id.name_tv), text(newest, R.id.workposition_tv),
                text(newest, R.id.clickStateTextView)));
        // Opening the newest row is expected to mark only that delivery as viewed in the store.
        list.performItemClick(newest, 0, 0);
        DDTouristCattleInfoActivity resume = next(library, DDTouristCattleInfoActivity.class);
        until("the resume", () -> "许嘉欣".equals(text(resume, R.id.tv_userPhoto)));
        until("viewed", () -> Boolean.TRUE.equals(second.get("viewed")));
        assertEquals(false, first.get("viewed"));
        ResumeLibraryActivity again = launch(ResumeLibraryActivity.class, null);
        ListView shown = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
        // Relaunched so the rows show the viewed state from the server; the older delivery stays
        // unviewed.
        until("the viewed mark", () -> shown.getAdapter().getCount() == 2
                && "已查看".equals(text(shown.getAdapter().getView(0, null, shown), R.id.clickStateTextView)));
        assertEquals("未查看", text(shown.getAdapter().getView(1, null, shown), R.id.clickStateTextView));
    }

    /** A delivery of the job seeker's resume to a job, as the one-key delivery stores it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> delivery(Store.Account seeker, Object job, long time) {
        // Map.of is copied into a LinkedHashMap so viewed can change later. The job id is stored
        // as a string and the time as a long.
        Map<String, Object> d = new LinkedHashMap<>(Map.of("job_id", String.valueOf(job), "time", time, "viewed", false));
        ((List<Object>) seeker.jobfinder.computeIfAbsent("deliveries", k -> new ArrayList<>())).add(d);
        // The returned map is the one held in the store, so the test sees the server's later
        // changes to it.
        return d;
    }
}
