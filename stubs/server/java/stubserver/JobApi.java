/*
 * Part of the stand-in for the service's API: the job seeker's job lists, search and job detail.
 * Every list is computed from store.jobs (the seed's and those employers post): matched to the job seeker's
 * current expected job, ordered, filtered and paged (10 a page, "hasNextPage" 0/1), each job in the shape of
 * DDWorkPosition. Texts (salary, city, category, …) are looked up by id in the seed's reference lists.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

class JobApi {
    private static final int PAGE_SIZE = 10;
    /** 逛一逛 shows at most this many jobs. */
    private static final int STROLL_MAX = 20;

    private final DDStubServer server;
    private final Store store;
    /** Views of each job (its "hottest" order). */
    private final Map<String, Integer> views = new HashMap<>();
    /** Complaints about employers: {jobfinder_id, employer_id, complaint_id}. */
    final List<Map<String, Object>> complaints = new ArrayList<>();
    /** The ads of the job seeker's side (seed "ads"), each counting its clicks. */
    final List<Map<String, Object>> ads = Seed.list("ads");

    JobApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        // 推荐（智能排序）: 期望工作匹配的职位, 薪资相符的在前, 其次最新
        server.user("jobfinder_discover_jobs_match_v3.php", r -> {
            Map<String, Object> exp = expected(r.account, r.get("job_id"));
            List<Map<String, Object>> jobs = matched(exp);
            String salary = exp == null ? "" : str(exp.get("salary_id"));
            jobs.sort(Comparator.comparing((Map<String, Object> j) -> !salary.equals(str(j.get("salary_id"))))
                    .thenComparing(LATEST));
            return page(jobs, r, Integer.MAX_VALUE);
        });
        server.user("jobfinder_discover_jobs_order.php", r -> {
            List<Map<String, Object>> jobs = matched(expected(r.account, ""));
            jobs.sort(order(r.get("order")));
            return page(jobs, r, Integer.MAX_VALUE);
        });
        server.user("jobfinder_discover_jobs_filter_v2.php", r -> {
            List<Map<String, Object>> jobs = matched(expected(r.account, ""));
            jobs.removeIf(j -> !same(r.get("salary_id"), j.get("salary_id"))
                    || !same(r.get("experience_id"), j.get("experience_id"))
                    || !same(r.get("edu_id"), j.get("edu_id"))
                    || !same(r.get("company_size_id"), company(j).get("size_id")));
            jobs.sort(LATEST);
            return page(jobs, r, Integer.MAX_VALUE);
        });
        // 距离最近: 有坐标的匹配职位, 由近到远; 不带 page 时一次答全部
        server.user("jobfinder_discover_jobs_distance.php", r -> {
            double lat = number(r.get("lat")), lng = number(r.get("lng"));
            List<Map<String, Object>> jobs = matched(expected(r.account, ""));
            jobs.removeIf(j -> j.get("lat") == null || j.get("lng") == null);
            jobs.sort(Comparator.comparingDouble(j -> Math.hypot(number(j.get("lat")) - lat,
                    (number(j.get("lng")) - lng) * Math.cos(Math.toRadians(lat)))));
            if (r.get("page").isEmpty()) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("jobs", jobs.stream().map(this::jobView).collect(Collectors.toList()));
                data.put("hasNextPage", 0);
                return ok(data);
            }
            return page(jobs, r, Integer.MAX_VALUE);
        });
        // 逛一逛: 该城市的全部职位（默认最新在前）, 最多 20 条
        server.open("jobs_v2.php", r -> {
            List<Map<String, Object>> jobs = visible(j -> same(r.get("city_id"), j.get("city_id")));
            jobs.sort(order(r.get("order")));
            return page(jobs, r, STROLL_MAX);
        });
        server.user("jobfinder_discover_jobs_search.php", r -> {
            String word = r.get("search").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) {
                return refuse("请输入您要搜索的内容");
            }
            List<Map<String, Object>> jobs = visible(j -> {
                Map<String, Object> c = company(j);
                StringBuilder text = new StringBuilder(str(j.get("jobtitle"))).append('\n')
                        .append(str(c.get("company_shortname"))).append('\n').append(str(c.get("company_fullname")));
                for (Object skill : listOf(j.get("skills"))) {
                    text.append('\n').append(str(skill));
                }
                return text.toString().toLowerCase(Locale.ROOT).contains(word);
            });
            jobs.sort(LATEST);
            return page(jobs, r, Integer.MAX_VALUE);
        });
        server.user("jobfinder_loggedin_view_job_v2.php", r -> viewJob(r.get("job_id")));
        server.open("jobfinder_notloggedin_view_job_v2.php", r -> viewJob(r.get("job_id")));
        server.user("jobfinder_query_interestedjob.php", r -> ok(ids(r.account.jobfinder, "interested_jobs").contains(r.get("jobid")) ? 1 : 0));
        server.user("jobfinder_toggle_interestedjob.php", r -> {
            if (job(r.get("jobid")) == null) {
                return refuse("该职位不存在");
            }
            List<Object> liked = ids(r.account.jobfinder, "interested_jobs");
            boolean on = !liked.removeIf(id -> str(id).equals(r.get("jobid")));
            if (on) {
                liked.add(r.get("jobid"));
            }
            return ok(on ? 1 : 0);
        });
        server.user("jobfinder_complain_about_employer.php", r -> {
            Store.Account boss = account(r.get("employer_id"));
            if (boss == null) {
                return refuse("该Boss不存在");
            }
            if (text("complaint", r.get("complaint_id"), "query_complaints_about_employer.php").isEmpty()) {
                return refuse("请选择举报原因");
            }
            Map<String, Object> complaint = new LinkedHashMap<>();
            complaint.put("jobfinder_id", r.account.id);
            complaint.put("employer_id", boss.id);
            complaint.put("complaint_id", r.get("complaint_id"));
            complaints.add(complaint);
            return ok("");
        });
        server.open("jobfinder_query_employerjobs.php", r -> {
            Store.Account boss = account(r.get("employer_id"));
            if (boss == null) {
                return refuse("该Boss不存在");
            }
            List<Map<String, Object>> jobs = visible(j -> same(String.valueOf(boss.id), j.get("employer_id")));
            jobs.sort(LATEST);
            Map<String, Object> answer = page(jobs, r, Integer.MAX_VALUE);
            ((Map<String, Object>) answer.get("data")).put("jobsnum", jobs.size());
            return answer;
        });
        // 活跃度: 每完成一项任务加分, 回答新的分数
        server.user("jobfinder_add_activeness.php", r -> {
            if ("signin".equals(r.get("type"))) {
                return MineApi.signIn(r.account.jobfinder);
            }
            int points = "share".equals(r.get("type")) ? 5 : "communicate".equals(r.get("type")) ? 2 : 1;
            int activeness = num(r.account.jobfinder.get("activeness")) + points;
            r.account.jobfinder.put("activeness", activeness);
            return ok(activeness);
        });
        server.open("query_ads_share.php", r -> {
            Map<String, Object> ad = currentAd();
            return ad == null ? refuse("暂无广告") : ok(adView(ad));
        });
        server.open("query_ads_jobfinders.php", r -> {
            Map<String, Object> ad = currentAd();
            return ok(ad == null || str(ad.get("img")).isEmpty() ? List.of() : List.of(str(ad.get("img"))));
        });
        server.open("ads_app_count.php", r -> {
            for (Map<String, Object> ad : ads) {
                if (str(ad.get("share_id")).equals(r.get("share_id"))) {
                    ad.put("clicks", num(ad.get("clicks")) + 1);
                    return ok("");
                }
            }
            return refuse("广告不存在");
        });
    }

    private final Comparator<Map<String, Object>> LATEST = Comparator
            .comparingDouble((Map<String, Object> j) -> -number(j.get("created")))
            .thenComparing(j -> -num(j.get("id")));

    /** hottest: most viewed and liked first; otherwise newest first. */
    private Comparator<Map<String, Object>> order(String order) {
        if (!"hottest".equals(order)) {
            return LATEST;
        }
        Map<String, Integer> likes = new HashMap<>();
        for (Store.Account account : store.accounts.values()) {
            for (Object id : listOf(account.jobfinder.get("interested_jobs"))) {
                likes.merge(str(id), 1, Integer::sum);
            }
        }
        return Comparator.comparingInt((Map<String, Object> j) -> -views.getOrDefault(str(j.get("id")), 0)
                - likes.getOrDefault(str(j.get("id")), 0)).thenComparing(LATEST);
    }

    /** One page of the jobs, at most `max` jobs over all pages. */
    Map<String, Object> page(List<Map<String, Object>> jobs, DDStubServer.Request r, int max) {
        int total = Math.min(max, jobs.size());
        int from = Math.max(0, num(r.get("page"))) * PAGE_SIZE;
        int to = Math.min(total, from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jobs", from >= to ? List.of() : jobs.subList(from, to).stream().map(this::jobView).collect(Collectors.toList()));
        data.put("hasNextPage", to < total ? 1 : 0);
        return ok(data);
    }

    private Map<String, Object> viewJob(String id) {
        Map<String, Object> job = job(id);
        if (job == null) {
            return refuse("该职位不存在或已下线");
        }
        views.merge(str(job.get("id")), 1, Integer::sum);
        return ok(jobView(job));
    }

    /** A job as DDWorkPosition reads it: the job, its employer and the company. */
    Map<String, Object> jobView(Map<String, Object> job) {
        Store.Account boss = account(str(job.get("employer_id")));
        Map<String, Object> employer = boss == null ? Map.of() : boss.employer;
        Map<String, Object> company = company(job);
        Map<String, Object> v = new LinkedHashMap<>();
        String title = str(job.get("jobtitle")), shortName = str(company.get("company_shortname"));
        v.put("jobid", str(job.get("id")));
        v.put("userid", boss == null ? "" : String.valueOf(boss.id));
        v.put("category", text("level3", job.get("category_id"), "query_job_categories.php"));
        v.put("jobtitle", title);
        v.put("salary", text("salary", job.get("salary_id"), "query_salary.php", "query_salary_for_filter.php"));
        v.put("city", text("city", job.get("city_id"), "query_cities.php"));
        v.put("experience", text("experience", job.get("experience_id"), "query_experience.php",
                "query_experience_for_filter_for_jobfinder.php"));
        v.put("edu", text("edu", job.get("edu_id"), "query_edu.php", "query_edu_for_filter.php"));
        v.put("logo", str(employer.get("logo")));
        v.put("employername", str(employer.get("name")));
        v.put("position", str(employer.get("position_customized_text")));
        v.put("companyshortname", shortName);
        v.put("companyfullname", str(company.get("company_fullname")));
        v.put("companywebsite", str(company.get("website")));
        v.put("teamintro", str(company.get("team_intro")));
        v.put("companyaddress", str(company.getOrDefault("address", job.get("address"))));
        v.put("companyindustry", text("industry", company.get("industry_id"), "query_industries.php"));
        v.put("companysize", text("companysize", company.get("size_id"), "query_companysize.php", "query_condition_for_filter.php"));
        v.put("jobattraction", str(job.get("attraction")));
        v.put("jobdesc", str(job.get("description")));
        List<String> skills = listOf(job.get("skills")).stream().map(Values::str).collect(Collectors.toList());
        v.put("jobskillrequirementscount", String.valueOf(skills.size()));
        v.put("jobskillrequirements", skills);
        List<String> highlights = listOf(company.get("teamhighlight_ids")).stream()
                .map(id -> text("tag", id, "query_employer_teamhighlight_tags.php")).collect(Collectors.toList());
        v.put("teamhighlightscount", String.valueOf(highlights.size()));
        v.put("teamhighlights", highlights);
        v.put("jobsnum", boss == null ? "0" : String.valueOf(visible(j -> same(String.valueOf(boss.id), j.get("employer_id"))).size()));
        v.put("is_employer_verified", Boolean.TRUE.equals(employer.get("verified")) ? 1 : 0);
        v.put("shareh5", "shareh5/job.php?job_id=" + str(job.get("id")));
        v.put("sharelogo", str(employer.get("logo")).isEmpty() ? "images/share_logo.png" : str(employer.get("logo")));
        v.put("sharedesc", shortName + "招聘" + title + (str(v.get("salary")).isEmpty() ? "" : ", " + v.get("salary")));
        for (String to : new String[]{"weixin", "weibo", "sms"}) {
            v.put("sharetitle_" + to, "【" + title + "】" + shortName + "正在招人");
        }
        return v;
    }

    /** The expected job of that id, or for "" the current one (else the first); null when there is none. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> expected(Store.Account account, String id) {
        List<Object> all = listOf(account.jobfinder.get("expectedjobs"));
        String wanted = id.isEmpty() ? str(account.jobfinder.get("current_expectedjob_id")) : id;
        for (Object e : all) {
            if (wanted.equals(str(((Map<String, Object>) e).get("id")))) {
                return (Map<String, Object>) e;
            }
        }
        return id.isEmpty() && !all.isEmpty() ? (Map<String, Object>) all.get(0) : null;
    }

    /** The jobs of the expected job's category in its city; all jobs when there is no expected job. */
    private List<Map<String, Object>> matched(Map<String, Object> exp) {
        return visible(j -> exp == null || same(str(exp.get("category_id")), j.get("category_id"))
                && same(str(exp.get("city_id")), j.get("city_id")));
    }

    private List<Map<String, Object>> visible(Predicate<Map<String, Object>> test) {
        return store.jobs.values().stream().filter(j -> !Boolean.TRUE.equals(j.get("hidden")) && test.test(j))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private Map<String, Object> job(String id) {
        Map<String, Object> job = store.jobs.get(num(id));
        return job == null || Boolean.TRUE.equals(job.get("hidden")) ? null : job;
    }

    Map<String, Object> company(Map<String, Object> job) {
        Map<String, Object> company = store.companies.get(num(job.get("company_id")));
        if (company == null) {
            Store.Account boss = account(str(job.get("employer_id")));
            company = boss == null ? null : store.companies.get(num(boss.employer.get("company_id")));
        }
        return company == null ? Map.of() : company;
    }

    /** An account by its id, also as the IM user id "12_employer" the app may pass. */
    private Store.Account account(String id) {
        String plain = id.replace("_employer", "").replace("_jobfinder", "");
        for (Store.Account account : store.accounts.values()) {
            if (String.valueOf(account.id).equals(plain)) {
                return account;
            }
        }
        return null;
    }

    /** The ad whose time span holds now and whose status is 1. */
    private Map<String, Object> currentAd() {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> ad : ads) {
            if ("1".equals(str(ad.get("status"))) && seconds(ad.get("start_time")) <= now && now <= seconds(ad.get("end_time"))) {
                return ad;
            }
        }
        return null;
    }

    /** An ad as DDQueryAdsShareData reads it: times in epoch seconds, the employer by account id. */
    private Map<String, Object> adView(Map<String, Object> ad) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"share_id", "type", "img", "url", "title", "phone", "rate", "status"}) {
            v.put(key, str(ad.get(key)));
        }
        Store.Account boss = store.accounts.get(str(ad.get("phone")));
        v.put("employer_id", boss == null ? "" : String.valueOf(boss.id));
        v.put("start_time", String.valueOf(seconds(ad.get("start_time"))));
        v.put("end_time", String.valueOf(seconds(ad.get("end_time"))));
        return v;
    }

    /** "yyyy-MM-dd HH:mm:ss" in the server's time zone, in epoch seconds. */
    private static long seconds(Object time) {
        return LocalDateTime.parse(str(time), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
