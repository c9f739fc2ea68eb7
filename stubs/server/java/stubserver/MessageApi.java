/*
 * Part of the stand-in for the service's API: notifications, deliveries, interviews and the pay rule of video
 * interviews. Talks (employer_query_talk.php, employer_set_talk.php) are TalentApi's.
 *   user_query_profile_by_rongcloud_userid.php  rongcloud_userid ("12_employer") -> {userid, name, logo}
 *   jobfinder_delivery_resume.php   job_id -> one more {job_id, time, viewed false} in account.jobfinder deliveries
 *   jobfinder_/employer_query_notifications_count.php, jobfinder_/employer_query_notifications.php (type 0, 1, 2 or
 *       3 for all; page), jobfinder_/employer_set_notification_read.php (notificationid)
 *   interview.php?act=saveInterview (new: jobfinder_id, job_id, type 1 on site / 2 online, interviewdt, state 1 or
 *       3, link_mobile, address, remark; else id and the new state: 2 declined, 3 accepted, 4 cancelled),
 *       getInterviewList, getInterview, prePayRule (the wallet against the video interview's price),
 *       prePayInterview (one minute paid from the wallet, WalletApi.payFromWallet; the interview is then 6, paid).
 *       An accepted interview whose time passed an hour ago is over (5).
 * Notifications are computed from the shared records: for a job seeker, a delivered resume the employer looked at
 * (type 0), an employer liking the resume (account.employer interested_jobfinders, 1), a new job of an expected
 * job's category and city (jobs' created within a week, 2); for an employer, a job seeker liking a job (account.jobfinder
 * interested_jobs, 1) or delivering a resume to it (2). Nothing records who viewed a job, so the employer's type 0
 * stays empty. The list holds the unread ones; a notification read stays read.
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class MessageApi {
    private static final int PAGE_SIZE = 20;
    /** Video interviews: price a minute, the least the wallet must hold to start one, the longest call. */
    private static final double PRICE = 0.18;
    private static final double MIN_MONEY = 10;
    private static final int MAX_MINUTES = 60;
    private static final long WEEK = 7L * 24 * 3600;

    private final DDStubServer server;
    private final Store store;
    /** store.interviews: id, employer_id, jobfinder_id (account ids), job_id, type, state, interviewdt, link_mobile,
     *  address, remark, created */
    private final Map<Integer, Map<String, Object>> interviews;
    /** The notification ids each account read, by role ("12_jobfinder"). */
    private final Map<String, Set<String>> read = new HashMap<>();
    /** When the server first saw a notification that has no time of its own. */
    private final Map<String, Long> firstSeen = new HashMap<>();

    MessageApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
        this.interviews = store.interviews;
    }

    void register() {
        server.open("user_query_profile_by_rongcloud_userid.php", r -> {
            String userId = r.get("rongcloud_userid");
            Store.Account account = store.byImUserId(userId);
            if (account == null) {
                return refuse("用户不存在");
            }
            Map<String, Object> profile = userId.endsWith("_employer") ? account.employer : account.jobfinder;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userid", userId);
            data.put("name", str(profile.get("name")));
            data.put("logo", str(profile.get("logo")));
            return ok(data);
        });
        server.user("jobfinder_delivery_resume.php", r -> {
            Map<String, Object> job = store.jobs.get(num(r.get("job_id")));
            if (job == null || Boolean.TRUE.equals(job.get("hidden"))) {
                return refuse("该职位不存在或已下线");
            }
            List<Map<String, Object>> deliveries = records(r.account.jobfinder, "deliveries");
            if (deliveries.stream().anyMatch(d -> str(d.get("job_id")).equals(str(job.get("id"))))) {
                return refuse("您已投递过该职位");
            }
            Map<String, Object> delivery = new LinkedHashMap<>();
            delivery.put("job_id", str(job.get("id")));
            delivery.put("time", now());
            delivery.put("viewed", false);
            deliveries.add(delivery);
            return ok("");
        });
        for (int role : new int[]{Store.JOBFINDER, Store.EMPLOYER}) {
            String prefix = role == Store.EMPLOYER ? "employer" : "jobfinder";
            server.user(prefix + "_query_notifications_count.php", r -> {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put(role == Store.EMPLOYER ? "notification_jobviewed_count" : "notification_resumeviewed_count",
                        String.valueOf(unread(r.account, role, "0").size()));
                data.put(role == Store.EMPLOYER ? "notification_newjobfinders_count" : "notification_newjobs_count",
                        String.valueOf(unread(r.account, role, "2").size()));
                return ok(data);
            });
            server.user(prefix + "_query_notifications.php", r -> {
                List<Map<String, Object>> all = unread(r.account, role, r.get("type"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("notifications", page(all, r.get("page")));
                data.put("hasNextPage", more(all, r.get("page")));
                return ok(data);
            });
            server.user(prefix + "_set_notification_read.php", r -> {
                String id = r.get("notificationid");
                if (notifications(r.account, role).stream().noneMatch(n -> id.equals(n.get("notificationid")))) {
                    return refuse("该通知不存在");
                }
                read.computeIfAbsent(r.account.imUserId(role), k -> new HashSet<>()).add(id);
                return ok("");
            });
        }
        server.user("interview.php?act=saveInterview", r -> r.get("id").isEmpty() ? newInterview(r) : answer(r));
        server.user("interview.php?act=getInterviewList", r -> {
            boolean seeker = !r.get("jobfinder_id").isEmpty();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> interview : interviews.values()) {
                boolean mine = (int) interview.get(seeker ? "jobfinder_id" : "employer_id") == r.account.id;
                if (mine && (r.get("state").isEmpty() || r.get("state").equals(state(interview)))) {
                    list.add(0, item(interview, seeker));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", list.size());
            data.put("list", page(list, r.get("page")));
            data.put("hase_nextpage", more(list, r.get("page")));
            return ok(data);
        });
        server.user("interview.php?act=getInterview", r -> {
            Map<String, Object> interview = party(r);
            if (interview == null) {
                return refuse("面试不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> detail = new LinkedHashMap<>();
            for (String key : new String[]{"type", "interviewdt", "link_mobile", "address", "remark"}) {
                detail.put(key, str(interview.get(key)));
            }
            data.put("interview", detail);
            data.put("job", jobOf(interview));
            return ok(data);
        });
        server.user("interview.php?act=prePayRule", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("max_minutes", MAX_MINUTES);
            data.put("min_money", MIN_MONEY);
            data.put("money", WalletApi.balance(store, r.account));
            data.put("price", PRICE);
            return ok(data);
        });
        server.user("interview.php?act=prePayInterview", r -> {
            Map<String, Object> interview = party(r);
            if (interview == null || (int) interview.get("employer_id") != r.account.id || !"2".equals(interview.get("type"))) {
                return refuse("面试不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", "DD" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + store.nextId());
            order.put("account_id", r.account.id);
            order.put("type", "interview");
            order.put("product_id", "");
            order.put("title", "视频面试");
            order.put("money", PRICE);
            order.put("payment", 3);
            order.put("paid", false);
            order.put("created", now());
            store.orders.put((String) order.get("order_id"), order);
            if (!WalletApi.payFromWallet(store, r.account, order)) {
                store.orders.remove(order.get("order_id"));
                return refuse("余额不足，请充值");
            }
            interview.put("state", "6");
            interview.merge("paid_minutes", 1, (a, b) -> (int) a + (int) b);
            return ok(Map.of("money", WalletApi.balance(store, r.account)));
        });
    }

    /** An employer's invitation (state 1) or the video interview a call starts (state 3). */
    private Map<String, Object> newInterview(DDStubServer.Request r) {
        Store.Account seeker = byId(r.get("jobfinder_id"));
        Map<String, Object> job = store.jobs.get(num(r.get("job_id")));
        String type = r.get("type"), state = r.get("state").isEmpty() ? "1" : r.get("state");
        Date when = date(r.get("interviewdt"));
        if (seeker == null || seeker == r.account) {
            return refuse("牛人不存在");
        } else if (job == null) {
            return refuse("职位不存在");
        } else if (!type.matches("[12]") || !state.matches("[13]")) {
            return refuse("面试类型不正确");
        } else if (when == null) {
            return refuse("面试时间不正确");
        } else if ("1".equals(state) && !when.after(new Date())) {
            return refuse("面试时间应晚于当前时间");
        } else if ("1".equals(type) && r.get("link_mobile").trim().isEmpty()) {
            return refuse("联系方式不能为空");
        } else if ("1".equals(type) && r.get("address").trim().isEmpty()) {
            return refuse("面试地点不能为空");
        }
        Map<String, Object> interview = new LinkedHashMap<>();
        int id = store.nextId();
        interview.put("id", id);
        interview.put("employer_id", r.account.id);
        interview.put("jobfinder_id", seeker.id);
        interview.put("job_id", str(job.get("id")));
        interview.put("type", type);
        interview.put("state", state);
        interview.put("interviewdt", r.get("interviewdt"));
        interview.put("link_mobile", "1".equals(type) ? r.get("link_mobile") : "");
        interview.put("address", "1".equals(type) ? r.get("address") : "");
        interview.put("remark", r.get("remark"));
        interview.put("created", now());
        interviews.put(id, interview);
        return ok(Map.of("id", String.valueOf(id)));
    }

    /** The job seeker accepts (3) or declines (2) an invitation; either side cancels (4) one not yet over. */
    private Map<String, Object> answer(DDStubServer.Request r) {
        Map<String, Object> interview = party(r);
        String state = r.get("state");
        if (interview == null) {
            return refuse("面试不存在");
        } else if (state.matches("[23]")) {
            if ((int) interview.get("jobfinder_id") != r.account.id) {
                return refuse("面试不存在");
            } else if (!"1".equals(state(interview))) {
                return refuse("该面试邀请已处理");
            }
        } else if (!"4".equals(state)) {
            return refuse("面试状态不正确");
        } else if (!state(interview).matches("[13]")) {
            return refuse("该面试已结束，不能取消");
        }
        interview.put("state", state);
        return ok(Map.of("id", str(interview.get("id"))));
    }

    /** The interview of the request's id when the caller is one of its two sides, else null. */
    private Map<String, Object> party(DDStubServer.Request r) {
        Map<String, Object> interview = interviews.get(num(r.get("id")));
        return interview != null && ((int) interview.get("employer_id") == r.account.id
                || (int) interview.get("jobfinder_id") == r.account.id) ? interview : null;
    }

    /** The stored state; an accepted interview whose time passed an hour ago is over (5). */
    private static String state(Map<String, Object> interview) {
        Date when = date(str(interview.get("interviewdt")));
        boolean over = when != null && when.getTime() + 3600_000L < System.currentTimeMillis();
        return "3".equals(interview.get("state")) && over ? "5" : str(interview.get("state"));
    }

    /** An interview as DDInterviewListItem reads it; the other side's name and photo. */
    private Map<String, Object> item(Map<String, Object> interview, boolean seeker) {
        Store.Account other = byId(str(interview.get(seeker ? "employer_id" : "jobfinder_id")));
        Map<String, Object> profile = other == null ? Map.of() : seeker ? other.employer : other.jobfinder;
        Map<String, Object> job = store.jobs.getOrDefault(num(interview.get("job_id")), Map.of());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", str(interview.get("id")));
        v.put("emplogo", str(profile.get("logo")));
        v.put("empname", str(profile.get("name")));
        v.put("job_title", str(job.get("jobtitle")));
        v.put("state", state(interview));
        for (String key : new String[]{"type", "link_mobile", "interviewdt", "address"}) {
            v.put(key, str(interview.get(key)));
        }
        return v;
    }

    /** The interview's job as DDInterviewDataJob reads it. */
    private Map<String, Object> jobOf(Map<String, Object> interview) {
        Map<String, Object> job = store.jobs.getOrDefault(num(interview.get("job_id")), Map.of());
        Store.Account boss = byId(str(interview.get("employer_id")));
        Map<String, Object> employer = boss == null ? Map.of() : boss.employer;
        Map<String, Object> company = store.companies.getOrDefault(num(job.getOrDefault("company_id", employer.get("company_id"))), Map.of());
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("job_id", str(job.get("id")));
        v.put("job_title", str(job.get("jobtitle")));
        v.put("level3_name", text("level3", job.get("category_id"), "query_job_categories.php"));
        v.put("salary_text", text("salary", job.get("salary_id"), "query_salary.php"));
        v.put("city_name", text("city", job.get("city_id"), "query_cities.php"));
        v.put("experience_text", text("experience", job.get("experience_id"), "query_experience.php"));
        v.put("edu_text", text("edu", job.get("edu_id"), "query_edu.php"));
        v.put("job_attraction", str(job.get("attraction")));
        v.put("job_desc", str(job.get("description")));
        v.put("employer_id", str(interview.get("employer_id")));
        v.put("employer_name", str(employer.get("name")));
        v.put("employer_logo", str(employer.get("logo")));
        v.put("position_name", str(employer.get("position_name")));
        v.put("position_customized", str(employer.get("position_customized_text")));
        v.put("is_verified", Boolean.TRUE.equals(employer.get("verified")) ? "1" : "0");
        v.put("company_fullname", str(company.get("company_fullname")));
        v.put("company_shortname", str(company.get("company_shortname")));
        v.put("company_address", str(company.getOrDefault("address", job.get("address"))));
        v.put("company_website", str(company.get("website")));
        v.put("company_industry", text("industry", company.get("industry_id"), "query_industries.php"));
        v.put("companysize_text", text("companysize", company.get("size_id"), "query_companysize.php"));
        v.put("team_intro", str(company.get("team_intro")));
        return v;
    }

    /** The account's unread notifications in the role of that type ("3" or "" for all), latest first. */
    private List<Map<String, Object>> unread(Store.Account account, int role, String type) {
        Set<String> done = read.getOrDefault(account.imUserId(role), Set.of());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : notifications(account, role)) {
            if (!done.contains(n.get("notificationid")) && (type.isEmpty() || "3".equals(type) || type.equals(n.get("type")))) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> n) -> (long) n.get("at")).reversed());
        list.forEach(n -> n.remove("at"));
        return list;
    }

    /** What happened to the account in the role, computed from the shared records (see the header). */
    private List<Map<String, Object>> notifications(Store.Account account, int role) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = now();
        if (role == Store.JOBFINDER) {
            for (Map<String, Object> d : maps(account.jobfinder.get("deliveries"))) {
                Map<String, Object> job = store.jobs.get(num(d.get("job_id")));
                if (job != null && Boolean.TRUE.equals(d.get("viewed"))) {
                    list.add(forSeeker("0-" + str(job.get("id")), "0", (long) num(d.get("time")), job));
                }
            }
            Set<String> expected = new HashSet<>();
            for (Map<String, Object> e : maps(account.jobfinder.get("expectedjobs"))) {
                expected.add(str(e.get("category_id")) + "/" + str(e.get("city_id")));
            }
            for (Store.Account boss : store.accounts.values()) {
                Map<String, Object> job = firstJob(boss);
                if (job != null && holds(boss.employer.get("interested_jobfinders"), String.valueOf(account.id))) {
                    list.add(forSeeker("1-" + boss.id, "1", seen("1-" + boss.id + "-" + account.id), job));
                }
            }
            for (Map<String, Object> job : store.jobs.values()) {
                long created = (long) num(job.get("created"));
                String kind = str(job.get("category_id")) + "/" + str(job.get("city_id"));
                if (!Boolean.TRUE.equals(job.get("hidden")) && expected.contains(kind) && created > now - WEEK
                        && num(job.get("employer_id")) != account.id) {
                    list.add(forSeeker("2-" + str(job.get("id")), "2", created, job));
                }
            }
        } else {
            for (Store.Account seeker : store.accounts.values()) {
                for (Map<String, Object> job : store.jobs.values()) {
                    if (num(job.get("employer_id")) != account.id || seeker == account) {
                        continue;
                    }
                    String jobId = str(job.get("id"));
                    if (holds(seeker.jobfinder.get("interested_jobs"), jobId)) {
                        list.add(forEmployer("1-" + seeker.id + "-" + jobId, "1", seen("1-" + jobId + "-" + seeker.id), job, seeker));
                    }
                    for (Map<String, Object> d : maps(seeker.jobfinder.get("deliveries"))) {
                        if (jobId.equals(str(d.get("job_id")))) {
                            list.add(forEmployer("2-" + seeker.id + "-" + jobId, "2", (long) num(d.get("time")), job, seeker));
                        }
                    }
                }
            }
        }
        return list;
    }

    /** A job seeker's notification as DDMessage reads it: the employer and one of their jobs. */
    private Map<String, Object> forSeeker(String id, String type, long time, Map<String, Object> job) {
        Store.Account boss = byId(str(job.get("employer_id")));
        Map<String, Object> employer = boss == null ? Map.of() : boss.employer;
        Map<String, Object> company = store.companies.getOrDefault(num(job.getOrDefault("company_id", employer.get("company_id"))), Map.of());
        Map<String, Object> n = notification(id, type, time);
        n.put("jobid", str(job.get("id")));
        n.put("logo", str(employer.get("logo")));
        n.put("name", str(employer.get("name")));
        n.put("companyshortname", str(company.get("company_shortname")));
        n.put("jobtitle", str(job.get("jobtitle")));
        n.put("category", text("level3", job.get("category_id"), "query_job_categories.php"));
        n.put("salary", text("salary", job.get("salary_id"), "query_salary.php"));
        n.put("city", text("city", job.get("city_id"), "query_cities.php"));
        n.put("experience", text("experience", job.get("experience_id"), "query_experience.php"));
        n.put("edu", text("edu", job.get("edu_id"), "query_edu.php"));
        return n;
    }

    /** An employer's notification as DDJobMessageActivity reads it: the job seeker and their expected job. */
    private Map<String, Object> forEmployer(String id, String type, long time, Map<String, Object> job, Store.Account seeker) {
        Map<String, Object> profile = seeker.jobfinder;
        List<Map<String, Object>> expected = maps(profile.get("expectedjobs"));
        Map<String, Object> e = expected.isEmpty() ? Map.of() : expected.get(0);
        Map<String, Object> n = notification(id, type, time);
        n.put("jobtitle", str(job.get("jobtitle")));
        n.put("userid", String.valueOf(seeker.id));
        n.put("logo", str(profile.get("logo")));
        n.put("name", str(profile.get("name")));
        n.put("expectjobtitle", text("level3", e.get("category_id"), "query_job_categories.php"));
        n.put("expectsalary", text("salary", e.get("salary_id"), "query_salary.php"));
        n.put("expectcity", text("city", e.get("city_id"), "query_cities.php"));
        n.put("experience", text("experience", profile.get("experience_id"), "query_experience.php"));
        n.put("edu", text("edu", profile.get("edu_id"), "query_edu.php"));
        return n;
    }

    private static Map<String, Object> notification(String id, String type, long time) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("notificationid", id);
        n.put("type", type);
        n.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000)));
        n.put("at", time);
        return n;
    }

    private long seen(String key) {
        return firstSeen.computeIfAbsent(key, k -> now());
    }

    /** The employer's current job, else their first visible one. */
    private Map<String, Object> firstJob(Store.Account boss) {
        Map<String, Object> current = store.jobs.get(num(boss.employer.get("current_job_id")));
        if (current != null) {
            return current;
        }
        return store.jobs.values().stream().filter(j -> num(j.get("employer_id")) == boss.id && !Boolean.TRUE.equals(j.get("hidden")))
                .findFirst().orElse(null);
    }

    /** An account by its id, also as the IM user id "12_jobfinder" the app may pass. */
    private Store.Account byId(String id) {
        int plain = num(id.replaceAll("_.*", ""));
        return store.accounts.values().stream().filter(a -> a.id == plain).findFirst().orElse(null);
    }

    /** The page (from 0) of a list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, String page) {
        int from = Math.min(all.size(), Math.max(0, num(page)) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** 1 when a page follows that one. */
    private static int more(List<?> all, String page) {
        return (Math.max(0, num(page)) + 1) * PAGE_SIZE < all.size() ? 1 : 0;
    }

    /** Whether a stored list of ids holds that id. */
    private static boolean holds(Object ids, String id) {
        return listOf(ids).stream().anyMatch(item -> str(item).equals(id));
    }

    private static Date date(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
