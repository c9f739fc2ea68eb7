/*
 * Part of the stand-in for the service's API: the job seeker's mine tab, activeness, settings and help.
 *   jobfinder_signin.php                          the daily sign-in (account.jobfinder signin_day, activeness)
 *   employer_add_activeness.php                   an employer's done task raises its activeness (as JobApi's jobfinder one)
 *   jobfinder_query_interestedjobs_all.php        the liked jobs (account.jobfinder interested_jobs), newest first
 *   jobfinder_query_resume.php                    the jobs the user delivered a resume to (account.jobfinder deliveries)
 *   jobfinder_/employer_query_pushnotification_settings.php, jobfinder_/employer_set_pushnotification.php
 *   jobfinder_/employer_query_system_msg.php      the seed's "system_msgs" published for the role, newest first
 *   ads_query_info.php                            the share info of the current web-page ad (seed "ads", type 1)
 *   query_latest_version.php                      the seed's "latest_version", its package served from uploads
 *   web pages as HTML: useragreement.php, system_msg.php, ad.php and the share pages (shareh5/job.php, share_job.php,
 *   share_company.php, jobfinder_resume_h5.php). The FAQs are the seed lists query_faqs_for_jobfinder/employer.php.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

class MineApi {
    private static final int PAGE_SIZE = 10;
    /** The reminder types of each role (DDRemindActivity), unset ones answered as on (1). */
    private static final List<String> JOBFINDER_PUSH = List.of("resume_interested", "resume_viewed", "newjob");
    private static final List<String> EMPLOYER_PUSH = List.of("job_interested", "job_viewed", "newjobfinder");

    private final DDStubServer server;
    private final Store store;
    /** Reminder switches by account id and role ("12_jobfinder"): type → 1 on, 0 off. */
    private final Map<String, Map<String, Integer>> pushSettings = new HashMap<>();

    MineApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
        Map<String, Object> latest = seed("latest_version");
        if (latest.get("apk") != null) {
            // The download is only these placeholder bytes, under the name the seed gives as the
            // package, so the app gets a file it cannot install, where the real service serves an
            // actual installation package.
            store.uploads.put(str(latest.get("apk")), "installation package placeholder".getBytes());
        }
    }

    /** The daily sign-in of a role's profile (signin_day, activeness): 5 points, once a day. */
    static Map<String, Object> signIn(Map<String, Object> profile) {
        String today = LocalDate.now().toString();
        if (today.equals(profile.get("signin_day"))) {
            return refuse("今日已签到");
        }
        profile.put("signin_day", today);
        profile.put("activeness", Math.min(100, num(profile.get("activeness")) + 5));
        return ok(profile.get("activeness"));
    }

    void register() {
        server.user("jobfinder_signin.php", r -> signIn(r.account.jobfinder));
        server.user("employer_add_activeness.php", r -> {
            if ("signin".equals(r.get("type"))) {
                return signIn(r.account.employer);
            }
            int points = "share".equals(r.get("type")) ? 5 : "communicate".equals(r.get("type")) ? 2 : 1;
            r.account.employer.put("activeness", num(r.account.employer.get("activeness")) + points);
            return ok(r.account.employer.get("activeness"));
        });
        server.user("jobfinder_query_interestedjobs_all.php", r -> {
            List<Map<String, Object>> liked = new ArrayList<>();
            for (Object id : listOf(r.account.jobfinder.get("interested_jobs"))) {
                Map<String, Object> job = store.jobs.get(num(id));
                if (job != null && !Boolean.TRUE.equals(job.get("hidden"))) {
                    liked.add(0, job);
                }
            }
            return server.jobs.page(liked, r, Integer.MAX_VALUE);
        });
        server.user("jobfinder_query_resume.php", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object item : listOf(r.account.jobfinder.get("deliveries"))) {
                Map<?, ?> delivery = (Map<?, ?>) item;
                Map<String, Object> job = store.jobs.get(num(delivery.get("job_id")));
                if (job != null) {
                    rows.add(deliveryView(job, delivery));
                }
            }
            rows.sort(Comparator.comparingDouble(row -> -Double.parseDouble("0" + row.get("post_time"))));
            int from = Math.max(0, num(r.get("page"))) * PAGE_SIZE, to = Math.min(rows.size(), from + PAGE_SIZE);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasNextPage", to < rows.size() ? 1 : 0);
            data.put("resumesArray", from >= to ? List.of() : rows.subList(from, to));
            return ok(data);
        });
        registerSettings(Store.JOBFINDER, "jobfinder", JOBFINDER_PUSH);
        registerSettings(Store.EMPLOYER, "employer", EMPLOYER_PUSH);
        server.open("ads_query_info.php", r -> {
            Map<String, Object> ad = currentWebAd();
            if (ad == null) {
                return refuse("暂无广告");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            String title = str(ad.get("title"));
            d.put("shareh5", str(ad.get("url")));
            d.put("shareh5_full", absolute(str(ad.get("url"))));
            d.put("sharelogo", str(ad.get("img")));
            d.put("sharedesc", str(ad.get("desc")));
            for (String key : new String[]{"sharetitle", "sharetitle_weixin", "sharetitle_weibo", "sharetitle_sms"}) {
                d.put(key, title);
            }
            return ok(d);
        });
        server.open("query_latest_version.php", r -> {
            Map<String, Object> d = new LinkedHashMap<>(seed("latest_version"));
            d.remove("apk");
            d.put("latest_code_android", num(d.get("latest_code_android")));
            d.put("download_url_android", d.containsKey("download_url_android") ? d.get("download_url_android")
                    : server.getBaseUrl() + "uploads/" + str(seed("latest_version").get("apk")));
            return ok(d);
        });
        registerPages();
    }

    private void registerSettings(int role, String prefix, List<String> types) {
        server.user(prefix + "_query_pushnotification_settings.php", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String type : types) {
                d.put(type, push(r.account, role).getOrDefault(type, 1));
            }
            return ok(d);
        });
        server.user(prefix + "_set_pushnotification.php", r -> {
            if (!types.contains(r.get("type")) || !r.get("value").matches("on|off")) {
                return refuse("提醒设置不正确");
            }
            push(r.account, role).put(r.get("type"), "on".equals(r.get("value")) ? 1 : 0);
            return ok("");
        });
        server.user(prefix + "_query_system_msg.php", r -> {
            List<Map<String, Object>> messages = new ArrayList<>();
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            for (Map<String, Object> m : Seed.list("system_msgs")) {
                String to = str(m.get("role"));
                if ((to.equals("all") || to.equals(prefix)) && str(m.get("datetime")).compareTo(now) <= 0) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    for (String key : new String[]{"msg_id", "title", "image", "abstract", "datetime"}) {
                        v.put(key, str(m.get(key)));
                    }
                    v.put("h5", server.getBaseUrl() + "system_msg.php?msg_id=" + str(m.get("msg_id")));
                    messages.add(v);
                }
            }
            messages.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("datetime"))).reversed());
            return ok(messages);
        });
    }

    /** The pages the app opens in its WebView or shares, as HTML. */
    private void registerPages() {
        server.open("useragreement.php", r -> {
            StringBuilder body = new StringBuilder();
            for (Object clause : listOf(DDStubServer.GSON.fromJson(Seed.get().get("user_agreement"), List.class))) {
                body.append("<p>").append(escape(str(clause))).append("</p>");
            }
            return page("用户协议", body.toString());
        });
        server.open("system_msg.php", r -> {
            for (Map<String, Object> m : Seed.list("system_msgs")) {
                if (str(m.get("msg_id")).equals(r.get("msg_id"))) {
                    return page(str(m.get("title")), "<p>" + escape(str(m.get("content"))) + "</p>");
                }
            }
            return page("消息不存在", "");
        });
        server.open("ad.php", r -> {
            for (Map<String, Object> ad : Seed.list("ads")) {
                if (str(ad.get("share_id")).equals(r.get("share_id"))) {
                    return page(str(ad.get("title")), "<p>" + escape(str(ad.get("desc"))) + "</p>");
                }
            }
            return page("广告不存在", "");
        });
        DDStubServer.Api job = r -> {
            Map<String, Object> record = store.jobs.get(num(r.get("job_id")));
            if (record == null || Boolean.TRUE.equals(record.get("hidden"))) {
                return page("职位不存在", "<p>该职位不存在或已下线</p>");
            }
            Map<String, Object> v = server.jobs.jobView(record);
            return page(str(v.get("jobtitle")), paragraphs(v.get("companyshortname") + " · " + v.get("city"),
                    str(v.get("salary")), str(v.get("jobattraction")), str(v.get("jobdesc"))));
        };
        server.open("job.php", job);
        server.open("share_job.php", job);
        server.open("share_company.php", r -> {
            Store.Account boss = account(r.get("employer_id"));
            Map<String, Object> company = boss == null ? null : companyOf(boss);
            if (company == null) {
                return page("公司不存在", "");
            }
            return page(str(company.get("company_shortname")), paragraphs(str(company.get("company_fullname")),
                    str(company.get("intro")), str(company.get("team_intro"))));
        });
        server.open("jobfinder_resume_h5.php", r -> {
            Store.Account seeker = account(r.get("jobfinder_id"));
            if (seeker == null || "0".equals(str(seeker.jobfinder.get("resume_show")))) {
                return page("简历不存在", "<p>该简历不存在或已隐藏</p>");
            }
            return page(str(seeker.jobfinder.get("name")) + "的微简历", paragraphs(str(seeker.jobfinder.get("mystrengths_text"))));
        });
    }

    /** A delivered job as DDJobFinderQueryResumeDataResume reads it. */
    private Map<String, Object> deliveryView(Map<String, Object> job, Map<?, ?> delivery) {
        Map<String, Object> v = server.jobs.jobView(job);
        Store.Account boss = account(str(v.get("userid")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("job_id", v.get("jobid"));
        d.put("job_title", v.get("jobtitle"));
        d.put("expectsalary", v.get("salary"));
        d.put("city_name", v.get("city"));
        d.put("company_shortname", v.get("companyshortname"));
        d.put("companysize_text", v.get("companysize"));
        d.put("edu_text", v.get("edu"));
        d.put("experience_text", v.get("experience"));
        d.put("logo", v.get("logo"));
        d.put("name", v.get("employername"));
        d.put("position_name", boss == null ? "" : str(boss.employer.get("position_name")));
        d.put("position_customized_text", v.get("position"));
        d.put("is_view", Boolean.TRUE.equals(delivery.get("viewed")) ? "1" : "0");
        d.put("post_time", str(delivery.get("time")));
        return d;
    }

    /** What percent of the other accounts of the role are less active (the profiles' "attention"). */
    static int attention(Store store, Store.Account me, int role) {
        int others = 0, below = 0;
        int mine = num((role == Store.EMPLOYER ? me.employer : me.jobfinder).get("activeness"));
        for (Store.Account account : store.accounts.values()) {
            Map<String, Object> p = role == Store.EMPLOYER ? account.employer : account.jobfinder;
            if (account != me && !p.isEmpty()) {
                others++;
                below += num(p.get("activeness")) < mine ? 1 : 0;
            }
        }
        return others == 0 ? 0 : below * 100 / others;
    }

    private Map<String, Integer> push(Store.Account account, int role) {
        return pushSettings.computeIfAbsent(account.imUserId(role), k -> new HashMap<>());
    }

    /** The current ad whose page opens in the app (type 1). */
    private Map<String, Object> currentWebAd() {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (Map<String, Object> ad : Seed.list("ads")) {
            if ("1".equals(str(ad.get("type"))) && "1".equals(str(ad.get("status")))
                    && str(ad.get("start_time")).compareTo(now) <= 0 && now.compareTo(str(ad.get("end_time"))) <= 0) {
                return ad;
            }
        }
        return null;
    }

    private Store.Account account(String id) {
        for (Store.Account account : store.accounts.values()) {
            if (String.valueOf(account.id).equals(id)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> companyOf(Store.Account boss) {
        for (Map<String, Object> company : store.companies.values()) {
            if (str(company.get("employer_id")).equals(String.valueOf(boss.id))) {
                return company;
            }
        }
        return store.companies.get(num(boss.employer.get("company_id")));
    }

    private String absolute(String url) {
        return url.isEmpty() || url.matches("^\\w+://.*") ? url : server.getBaseUrl() + url;
    }

    /** An HTML page; the server writes it as text/html. */
    private static Map<String, Object> page(String title, String body) {
        Map<String, Object> answer = ok("");
        answer.put("html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
        return answer;
    }

    private static String paragraphs(String... texts) {
        StringBuilder body = new StringBuilder();
        for (String text : texts) {
            if (!text.isEmpty()) {
                body.append("<p>").append(escape(text).replace("\n", "<br>")).append("</p>");
            }
        }
        return body.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seed(String name) {
        return Seed.get().has(name) ? DDStubServer.GSON.fromJson(Seed.get().get(name), Map.class) : Map.of();
    }
}
