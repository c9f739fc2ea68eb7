/*
 * Part of the stand-in for the service's API: the employer's search for job seekers and their resumes.
 * Job seekers are the accounts whose jobfinder profile is complete (onboarding's and the seed's, mobiles 1890000xxxx)
 * and whose resume is shown (resume_show not 0). Each is matched to the employer's job (job_id, else
 * employer.current_job_id) by an expected job of the same category in the same city, the closest first: expected
 * salary the same, experience and education at least what the job asks. Lists are paged (10 a page, "hasNextPage"),
 * each job seeker in the shape of DDTouristCattle; the resume is ResumeApi's (DDTouristWjlInfo).
 *   employer_discover_jobfinders_match/order/filter/search.php, jobfinders_v2.php (逛一逛: a city, at most 20)
 *   employer_loggedin_view_resume.php (counts resumehits), employer_set_resume_viewed.php, employer_query_resume.php
 *   employer_query/toggle_interestedjobfinder.php, employer_query_interestedjobfinders_all.php
 *   employer_complain_about_jobfinder.php, employer_query_talk.php, employer_set_talk.php, query_ads_employers.php
 * Shared fields (Store's comment): account.employer interested_jobfinders, talks; account.jobfinder deliveries.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

class TalentApi {
    private static final int PAGE_SIZE = 10;
    /** 逛一逛 shows at most this many job seekers, on one page. */
    private static final int STROLL_MAX = 20;
    private static final String NO_JOB = "无效操作！";

    private final DDStubServer server;
    private final Store store;
    /** Complaints about job seekers: {employer_id, jobfinder_id, complaint_id}. */
    final List<Map<String, Object>> complaints = new ArrayList<>();

    TalentApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.user("employer_discover_jobfinders_match.php", r -> {
            Map<String, Object> job = job(r);
            return job == null ? refuse(NO_JOB) : page(matched(r.account, job), r, PAGE_SIZE);
        });
        server.user("employer_discover_jobfinders_order.php", r -> {
            Map<String, Object> job = job(r);
            if (job == null) {
                return refuse(NO_JOB);
            }
            List<Store.Account> found = matched(r.account, job);
            found.sort(order(r.get("order")));
            return page(found, r, PAGE_SIZE);
        });
        server.user("employer_discover_jobfinders_filter.php", r -> {
            Map<String, Object> job = job(r);
            String field = Map.of("salary", "salary_id", "experience", "experience_id", "edu", "edu_id").get(r.get("filtertype"));
            if (job == null || field == null) {
                return refuse(job == null ? NO_JOB : "筛选条件不正确");
            }
            List<Store.Account> found = matched(r.account, job);
            found.removeIf(a -> !r.get("filterid").equals(field.equals("salary_id")
                    ? str(expected(a, job).get("salary_id")) : str(a.jobfinder.get(field))));
            return page(found, r, PAGE_SIZE);
        });
        server.open("jobfinders_v2.php", r -> {
            List<Store.Account> found = seekers(a -> r.get("city_id").isEmpty() || maps(a.jobfinder.get("expectedjobs")).stream()
                    .anyMatch(e -> inCity(e, r.get("city_id"))));
            found.sort(order(r.get("order")));
            return page(found.subList(0, Math.min(STROLL_MAX, found.size())), r, STROLL_MAX);
        });
        server.user("employer_discover_jobfinders_search.php", r -> {
            String word = r.get("search").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) {
                return refuse("请输入您要搜索的内容");
            }
            List<Store.Account> found = seekers(a -> a != r.account && searchText(a).contains(word));
            found.sort(order("latest"));
            return page(found, r, PAGE_SIZE);
        });
        registerResume();
        registerInterest();
        registerTalk();
        server.open("query_ads_employers.php", r -> {
            List<String> images = new ArrayList<>();
            for (Map<String, Object> a : Seed.list("ads")) {
                if ("1".equals(str(a.get("status"))) && !str(a.get("img")).isEmpty()) {
                    images.add(str(a.get("img")));
                }
            }
            return ok(images);
        });
    }

    private void registerResume() {
        server.user("employer_loggedin_view_resume.php", r -> {
            Store.Account seeker = seeker(r.get("jobfinder_id"));
            if (seeker == null || !Boolean.TRUE.equals(seeker.jobfinder.get("complete"))) {
                return refuse("该牛人不存在");
            }
            if ("0".equals(str(seeker.jobfinder.get("resume_show"))) && deliveries(seeker, r.account).isEmpty()) {
                return refuse("该牛人已隐藏简历");
            }
            seeker.jobfinder.put("resumehits", num(seeker.jobfinder.get("resumehits")) + 1);
            return ok(server.resumes.resume(seeker));
        });
        // 简历库中的投递被老板查看
        server.user("employer_set_resume_viewed.php", r -> {
            Store.Account seeker = seeker(r.get("user_id"));
            List<Map<String, Object>> delivered = seeker == null ? List.of() : deliveries(seeker, r.account);
            delivered.removeIf(d -> !str(d.get("job_id")).equals(r.get("job_id")));
            if (delivered.isEmpty()) {
                return refuse("该投递不存在");
            }
            delivered.forEach(d -> d.put("viewed", true));
            return ok("");
        });
        // 简历库: 投递到老板职位的简历, 最新在前
        server.user("employer_query_resume.php", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Store.Account seeker : store.accounts.values()) {
                for (Map<String, Object> d : deliveries(seeker, r.account)) {
                    Map<String, Object> profile = server.resumes.profile(seeker);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("user_id", String.valueOf(seeker.id));
                    item.put("job_id", str(d.get("job_id")));
                    for (String key : new String[]{"name", "sex", "logo", "expectjobcategory", "expectsalary", "expectcity",
                            "experience", "edu", "status"}) {
                        item.put(key, profile.get(key));
                    }
                    item.put("is_view", Boolean.TRUE.equals(d.get("viewed")) ? "1" : "0");
                    item.put("post_time", str(d.get("time")));
                    all.add(item);
                }
            }
            all.sort(Comparator.comparingDouble(i -> -number(i.get("post_time"))));
            int from = Math.max(0, num(r.get("page"))) * PAGE_SIZE, to = Math.min(all.size(), from + PAGE_SIZE);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasNextPage", to < all.size() ? 1 : 0);
            data.put("resumesArray", from >= to ? List.of() : all.subList(from, to));
            return ok(data);
        });
        server.user("employer_complain_about_jobfinder.php", r -> {
            Store.Account seeker = seeker(r.get("jobfinder_id"));
            if (seeker == null) {
                return refuse("该牛人不存在");
            }
            if (listOf(LISTS.get("query_complaints_about_jobfinder.php")).stream()
                    .noneMatch(c -> r.get("complaint_id").equals(str(((Map<?, ?>) c).get("complaint_id"))))) {
                return refuse("请选择举报原因");
            }
            complaints.add(Map.of("employer_id", r.account.id, "jobfinder_id", seeker.id, "complaint_id", r.get("complaint_id")));
            return ok("");
        });
    }

    private void registerInterest() {
        server.user("employer_query_interestedjobfinder.php", r ->
                ok(ids(r.account.employer, "interested_jobfinders").contains(plainId(r.get("jobfinder_id"))) ? 1 : 0));
        server.user("employer_toggle_interestedjobfinder.php", r -> {
            Store.Account seeker = seeker(r.get("jobfinder_id"));
            if (seeker == null) {
                return refuse("该牛人不存在");
            }
            List<Object> liked = ids(r.account.employer, "interested_jobfinders");
            boolean on = !liked.remove(String.valueOf(seeker.id));
            if (on) {
                liked.add(String.valueOf(seeker.id));
            }
            int count = num(seeker.jobfinder.get("resumeinterestedcount")) + (on ? 1 : -1);
            seeker.jobfinder.put("resumeinterestedcount", Math.max(0, count));
            return ok(on ? 1 : 0);
        });
        // 感兴趣的牛人: 最近关注的在前
        server.user("employer_query_interestedjobfinders_all.php", r -> {
            List<Store.Account> liked = new ArrayList<>();
            for (Object id : ids(r.account.employer, "interested_jobfinders")) {
                Store.Account seeker = seeker(str(id));
                if (seeker != null) {
                    liked.add(0, seeker);
                }
            }
            return page(liked, r, PAGE_SIZE);
        });
    }

    /**
     * A talk is the employer's first message to a job seeker on a day (employer_set_talk.php). A new job seeker may
     * be talked to while today's new talks stay under the VIP level's talk_count (seed "vip_services", -1 no limit).
     */
    private void registerTalk() {
        server.user("employer_query_talk.php", r -> {
            String id = plainId(r.get("jobfinder_id"));
            boolean talked = talks(r.account).stream().anyMatch(t -> id.equals(str(t.get("jobfinder_id"))));
            long todays = todaysTalks(r.account);
            int limit = talkCount(r.account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_talked", talked ? 1 : 0);
            data.put("is_useup", !talked && limit >= 0 && todays >= limit ? 1 : 0);
            return ok(data);
        });
        server.user("employer_set_talk.php", r -> {
            Store.Account seeker = seeker(r.get("jobfinder_id"));
            if (seeker == null) {
                return refuse("该牛人不存在");
            }
            Map<String, Object> talk = new LinkedHashMap<>();
            talk.put("jobfinder_id", String.valueOf(seeker.id));
            talk.put("time", System.currentTimeMillis() / 1000);
            talks(r.account).add(talk);
            return ok("");
        });
    }

    /** The employer's job named by job_id, else the current one; null when the employer has none. */
    private Map<String, Object> job(DDStubServer.Request r) {
        for (String id : new String[]{r.get("job_id"), str(r.account.employer.get("current_job_id"))}) {
            Map<String, Object> job = store.jobs.get(num(id));
            if (job != null && num(job.get("employer_id")) == r.account.id) {
                return job;
            }
        }
        return null;
    }

    /** The job seekers with an expected job of the job's category in its city, the closest to the job first. */
    private List<Store.Account> matched(Store.Account employer, Map<String, Object> job) {
        List<Store.Account> found = seekers(a -> a != employer && !expected(a, job).isEmpty());
        found.sort(Comparator.comparingInt((Store.Account a) -> -closeness(a, job)).thenComparing(order("")));
        return found;
    }

    /** The expected job of the job seeker that matches the job (category and city), or an empty map. */
    private Map<String, Object> expected(Store.Account seeker, Map<String, Object> job) {
        for (Map<String, Object> e : maps(seeker.jobfinder.get("expectedjobs"))) {
            if (str(e.get("category_id")).equals(str(job.get("category_id"))) && inCity(e, str(job.get("city_id")))) {
                return e;
            }
        }
        return Map.of();
    }

    /** How many of salary, experience and education suit the job. */
    private int closeness(Store.Account seeker, Map<String, Object> job) {
        Map<String, Object> p = seeker.jobfinder;
        return (str(expected(seeker, job).get("salary_id")).equals(str(job.get("salary_id"))) ? 1 : 0)
                + (number(p.get("experience_id")) >= number(job.get("experience_id")) ? 1 : 0)
                + (number(p.get("edu_id")) >= number(job.get("edu_id")) ? 1 : 0);
    }

    /** hottest: most looked at and liked first; otherwise (latest) the newest accounts first; then by activeness. */
    private Comparator<Store.Account> order(String order) {
        Comparator<Store.Account> latest = Comparator.comparingInt(a -> -a.id);
        if ("latest".equals(order)) {
            return latest;
        }
        Comparator<Store.Account> active = Comparator.comparingDouble((Store.Account a) -> -number(a.jobfinder.get("activeness")));
        return "hottest".equals(order) ? Comparator.comparingDouble((Store.Account a) -> -number(a.jobfinder.get("resumehits"))
                - number(a.jobfinder.get("resumeinterestedcount"))).thenComparing(active).thenComparing(latest)
                : active.thenComparing(latest);
    }

    /** The job seekers whose profile is complete and whose resume is shown, passing the test. */
    private List<Store.Account> seekers(Predicate<Store.Account> test) {
        return store.accounts.values().stream().filter(a -> Boolean.TRUE.equals(a.jobfinder.get("complete"))
                && !"0".equals(str(a.jobfinder.get("resume_show"))) && test.test(a)).collect(Collectors.toCollection(ArrayList::new));
    }

    /** One page of job seekers, each as DDTouristCattle reads it. */
    private Map<String, Object> page(List<Store.Account> found, DDStubServer.Request r, int size) {
        int from = Math.max(0, num(r.get("page"))) * size, to = Math.min(found.size(), from + size);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Account seeker : from >= to ? List.<Store.Account>of() : found.subList(from, to)) {
            Map<String, Object> p = server.resumes.profile(seeker);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userid", p.get("userid"));
            item.put("expectjobtitle", p.get("expectjobcategory"));
            for (String key : new String[]{"expectsalary", "expectcity", "experience", "edu", "logo", "name", "sex", "status",
                    "mystrengthstext"}) {
                item.put(key, p.get(key));
            }
            Object audio = seeker.jobfinder.get("audio_mystrengths");
            item.put("isresumeaudio", num(seeker.jobfinder.get("is_audio")));
            item.put("audiomystrengths_duration", audio instanceof Map ? str(((Map<?, ?>) audio).get("duration")) : "0");
            item.put("liveness", str(p.get("activeness")));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jobfinders", items);
        data.put("hasNextPage", to < found.size() ? 1 : 0);
        return ok(data);
    }

    /** Name, expected jobs, highlight tags and strengths of a job seeker, lower case, for the search. */
    private String searchText(Store.Account seeker) {
        StringBuilder text = new StringBuilder(str(seeker.jobfinder.get("name")));
        for (Object e : listOf(server.resumes.profile(seeker).get("expectedjobs"))) {
            text.append('\n').append(str(((Map<?, ?>) e).get("expectjobcategory_name")));
        }
        for (Object tag : listOf(server.resumes.resume(seeker).get("highlights"))) {
            text.append('\n').append(str(((Map<?, ?>) tag).get("tag")));
        }
        return text.append('\n').append(str(seeker.jobfinder.get("mystrengths_text"))).toString().toLowerCase(Locale.ROOT);
    }

    /** A job seeker's deliveries (account.jobfinder "deliveries") to the employer's jobs. */
    private List<Map<String, Object>> deliveries(Store.Account seeker, Store.Account employer) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : Values.<Map<String, Object>>records(seeker.jobfinder, "deliveries")) {
            Map<String, Object> job = store.jobs.get(num(d.get("job_id")));
            if (job != null && num(job.get("employer_id")) == employer.id) {
                found.add(d);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> talks(Store.Account employer) {
        return records(employer.employer, "talks");
    }

    /** The job seekers the employer talked to first today. */
    static long todaysTalks(Store.Account employer) {
        String today = day(System.currentTimeMillis() / 1000);
        return talks(employer).stream().filter(t -> today.equals(day((long) number(t.get("time")))))
                .map(t -> str(t.get("jobfinder_id"))).distinct().count();
    }

    /** New job seekers the employer may talk to a day: talk_count of the VIP level of the latest paid VIP order. */
    private int talkCount(Store.Account employer) {
        int level = 1;
        for (Map<String, Object> order : store.orders.values()) {
            if ("vip".equals(order.get("type")) && Boolean.TRUE.equals(order.get("paid"))
                    && num(order.get("account_id")) == employer.id) {
                level = num(order.get("vip_level"));
            }
        }
        Map<?, ?> services = (Map<?, ?>) ((Map<?, ?>) LISTS.get("vip_services")).get(String.valueOf(level));
        return services == null ? -1 : num(services.get("talk_count"));
    }

    private static boolean inCity(Map<String, Object> expected, String city) {
        return city.equals(str(expected.get("city_id"))) || city.equals(str(expected.get("city_id_2")));
    }

    /** A job seeker by account id, also as the IM user id "12_jobfinder". */
    private Store.Account seeker(String id) {
        for (Store.Account account : store.accounts.values()) {
            if (String.valueOf(account.id).equals(plainId(id)) && !account.jobfinder.isEmpty()) {
                return account;
            }
        }
        return null;
    }

    private static String plainId(String id) {
        return id.replace("_jobfinder", "");
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
