/*
 * Part of the stand-in for the service's API: the employer's jobs, mine tab, profile and company.
 * Jobs go into store.jobs, the profile into account.employer, the company into store.companies (company_id on the
 * employer, made on the first company field set). Names shown for ids (salary, category, industry, …) are looked
 * up in the seed's reference lists. The authentication status: auth_status on the employer (0 not yet, 1 in
 * progress, 2 done, 3 failed with auth_reason); the review itself is the service's staff, not a request.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

class EmployerApi {
    private static final String[] JOB_FIELDS = {"category_id", "job_title", "salary_id", "job_attraction",
            "experience_id", "edu_id", "city_id", "job_desc"};
    /** Request parameter → job record field, where they differ. */
    private static final Map<String, String> JOB_NAMES = Map.of("job_title", "jobtitle", "job_attraction",
            "attraction", "job_desc", "description");

    private final DDStubServer server;
    private final Store store;

    EmployerApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        registerJobs();
        registerProfile();
        registerCompany();
        server.user("employer_signin.php", r -> MineApi.signIn(r.account.employer));
        server.user("employer_query_auth_status.php", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", String.valueOf(num(r.account.employer.get("auth_status"))));
            data.put("reason", str(r.account.employer.get("auth_reason")));
            return ok(data);
        });
        server.user("employer_submit_auth_info.php", r -> {
            int status = num(r.account.employer.get("auth_status"));
            if (status == 1 || status == 2) {
                return refuse(status == 1 ? "认证审核中，请勿重复提交" : "已认证");
            }
            if (r.get("company_fullname").trim().isEmpty()) {
                return refuse("请输入公司全称");
            }
            if (!r.get("license_no").trim().toUpperCase().matches("[0-9A-Z]{18}")) {
                return refuse("统一社会信用代码应为18位数字或大写字母");
            }
            r.account.employer.put("auth_status", 1);
            r.account.employer.put("auth_company_fullname", r.get("company_fullname").trim());
            r.account.employer.put("auth_license_no", r.get("license_no").trim().toUpperCase());
            r.account.employer.remove("auth_reason");
            return ok("");
        });
    }

    private void registerJobs() {
        server.user("employer_create_job.php", r -> {
            for (String field : JOB_FIELDS) {
                if (r.get(field).trim().isEmpty()) {
                    return refuse("职位信息不完整");
                }
            }
            Map<String, Object> company = companyOf(r.account);
            Map<String, Object> job = new LinkedHashMap<>();
            int id = store.nextId();
            job.put("id", id);
            job.put("employer_id", r.account.id);
            job.put("company_id", company.get("id"));
            setJobFields(job, r);
            job.put("address", str(company.get("address")));
            job.put("lat", company.get("lat"));
            job.put("lng", company.get("lng"));
            job.put("skills", new ArrayList<>());
            job.put("hidden", false);
            job.put("created", System.currentTimeMillis() / 1000);
            store.jobs.put(id, job);
            return ok(String.valueOf(id));
        });
        server.user("employer_edit_job.php", r -> {
            Map<String, Object> job = myJob(r);
            if (job == null) {
                return refuse("职位不存在");
            }
            setJobFields(job, r);
            if (!r.get("is_hidden").isEmpty()) {
                job.put("hidden", "1".equals(r.get("is_hidden")));
            }
            return ok("");
        });
        server.user("employer_delete_job.php", r -> {
            Map<String, Object> job = myJob(r);
            if (job == null) {
                return refuse("职位不存在");
            }
            store.jobs.remove(num(job.get("id")));
            if (num(job.get("id")) == num(r.account.employer.get("current_job_id"))) {
                r.account.employer.remove("current_job_id");
            }
            return ok("");
        });
        server.user("employer_set_current_job.php", r -> {
            if ("null".equals(r.get("current_jobid")) || r.get("current_jobid").isEmpty()) {
                r.account.employer.remove("current_job_id");
                return ok("");
            }
            Map<String, Object> job = store.jobs.get(num(r.get("current_jobid")));
            if (job == null || num(job.get("employer_id")) != r.account.id) {
                return refuse("职位不存在");
            }
            r.account.employer.put("current_job_id", num(job.get("id")));
            return ok("");
        });
        server.user("employer_view_myself_all_jobs.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> job : myJobs(r.account)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("jobid", str(job.get("id")));
                item.put("category", category(job));
                item.put("jobtitle", str(job.get("jobtitle")));
                counts(job, item::put);
                list.add(0, item);
            }
            return ok(list);
        });
        server.user("employer_view_myself_job.php", r -> {
            Map<String, Object> job = myJob(r);
            if (job == null) {
                return refuse("职位不存在");
            }
            Map<String, Object> e = r.account.employer;
            Map<String, Object> c = companyOrEmpty(r.account);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("jobid", str(job.get("id")));
            d.put("userid", String.valueOf(r.account.id));
            counts(job, d::put);
            d.put("category", category(job));
            d.put("categoryid", str(job.get("category_id")));
            d.put("jobtitle", str(job.get("jobtitle")));
            d.put("salary", text("salary", job.get("salary_id"), "query_salary.php"));
            d.put("salaryid", str(job.get("salary_id")));
            d.put("city", text("city", job.get("city_id"), "query_cities.php"));
            d.put("cityid", str(job.get("city_id")));
            d.put("experience", text("experience", job.get("experience_id"), "query_experience.php"));
            d.put("experienceid", str(job.get("experience_id")));
            d.put("edu", text("edu", job.get("edu_id"), "query_edu.php"));
            d.put("eduid", str(job.get("edu_id")));
            d.put("jobattraction", str(job.get("attraction")));
            d.put("jobdesc", str(job.get("description")));
            d.put("logo", str(e.get("logo")));
            d.put("employername", str(e.get("name")));
            d.put("position", position(e));
            d.put("companyshortname", str(c.get("company_shortname")));
            d.put("companyfullname", str(c.get("company_fullname")));
            d.put("companywebsite", str(c.get("website")));
            d.put("companyaddress", str(c.get("address")));
            d.put("companyindustry", text("industry", c.get("industry_id"), "query_industries.php"));
            d.put("companysize", text("companysize", c.get("size_id"), "query_companysize.php"));
            d.put("teamintro", str(c.get("team_intro")));
            List<Map<String, Object>> skills = new ArrayList<>();
            for (Object skill : (List<?>) job.getOrDefault("skills", List.of())) {
                skills.add(skill instanceof Map ? Map.of("tagid", str(((Map<?, ?>) skill).get("tag_id")),
                        "tagtext", str(((Map<?, ?>) skill).get("tag_text"))) : Map.of("tagid", "", "tagtext", str(skill)));
            }
            d.put("jobskillrequirementscount", String.valueOf(skills.size()));
            d.put("jobskillrequirements", skills);
            List<String> highlights = new ArrayList<>();
            for (Map<String, Object> tag : highlights(c)) {
                highlights.add(str(tag.get("tag")));
            }
            d.put("teamhighlightscount", String.valueOf(highlights.size()));
            d.put("teamhighlights", highlights);
            String title = str(c.get("company_shortname")) + "招聘" + str(job.get("jobtitle"));
            d.put("shareh5", "share_job.php?job_id=" + str(job.get("id")));
            d.put("sharelogo", str(e.get("logo")));
            d.put("sharetitle", title);
            d.put("sharetitle_weixin", title);
            d.put("sharetitle_weibo", title);
            d.put("sharetitle_sms", title);
            d.put("sharedesc", str(job.get("description")));
            return ok(d);
        });
    }

    private void registerProfile() {
        server.user("employer_query_profile.php", r -> {
            Map<String, Object> e = r.account.employer;
            Map<String, Object> c = companyOrEmpty(r.account);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userid", String.valueOf(r.account.id));
            d.put("logo", str(e.get("logo")));
            d.put("name", str(e.get("name")));
            d.put("weixin", str(e.get("weixin")));
            d.put("email", str(e.get("email")));
            d.put("positionname", str(e.get("position_name")));
            d.put("positioncustomized", str(e.get("position_customized_text")));
            d.put("teamintro", str(c.get("team_intro")));
            d.put("companyshortname", str(c.get("company_shortname")));
            d.put("companyfullname", str(c.get("company_fullname")));
            d.put("companywebsite", str(c.get("website")));
            d.put("companyaddress", str(c.get("address")));
            d.put("industry", text("industry", c.get("industry_id"), "query_industries.php"));
            d.put("companysize", text("companysize", c.get("size_id"), "query_companysize.php"));
            d.put("companyfinancing", "");
            List<Map<String, Object>> highlights = highlights(c);
            d.put("teamhighlightscount", String.valueOf(highlights.size()));
            d.put("teamhighlights", highlights);
            List<Map<String, Object>> shows = new ArrayList<>();
            for (Map<String, Object> show : shows(c)) {
                shows.add(Map.of("companyshow_logo", show.get("show_logo")));
            }
            d.put("rowcompanyshow_logo", shows);
            d.put("activeness", num(e.get("activeness")));
            d.put("is_signined", LocalDate.now().toString().equals(e.get("signin_day")) ? 1 : 0);
            d.put("attention", String.valueOf(MineApi.attention(store, r.account, Store.EMPLOYER)));
            d.put("isverified", num(e.get("auth_status")) == 2 ? 1 : 0);
            d.put("moneybalance", WalletApi.yuan(WalletApi.balance(store, r.account)));
            d.put("current_jobid", str(e.get("current_job_id")));
            return ok(d);
        });
        server.user("employer_upload_logo.php", r -> upload(r, url -> r.account.employer.put("logo", url)));
        setText("employer_set_name.php", "name", (r, v) -> r.account.employer.put("name", v));
        setText("employer_set_weixin.php", "weixin", (r, v) -> r.account.employer.put("weixin", v));
        server.user("employer_set_email.php", r -> {
            if (!r.get("email").matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                return refuse("邮箱格式不正确");
            }
            r.account.employer.put("email", r.get("email"));
            return ok("");
        });
        setText("employer_set_position_customized.php", "position_customized",
                (r, v) -> r.account.employer.put("position_customized_text", v));
    }

    private void registerCompany() {
        server.user("employer_query_companyinfo.php", r -> {
            Map<String, Object> e = r.account.employer;
            Map<String, Object> c = companyOrEmpty(r.account);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("company_logo", str(c.get("logo")));
            d.put("company_shortname", str(c.get("company_shortname")));
            d.put("company_fullname", str(c.get("company_fullname")));
            d.put("company_industry", text("industry", c.get("industry_id"), "query_industries.php"));
            d.put("company_financing", "");
            d.put("company_website", str(c.get("website")));
            d.put("company_size", text("companysize", c.get("size_id"), "query_companysize.php"));
            d.put("company_address", str(c.get("address")));
            d.put("company_intro", str(c.get("team_intro")));
            for (String field : new String[]{"product_name", "product_strengths", "product_highlights", "ceo_name", "ceo_intro"}) {
                d.put(field, str(c.get(field)));
            }
            d.put("ceo_logo", str(e.get("logo")));
            d.put("ceo_position_name", str(e.get("position_name")));
            d.put("ceo_position_customized", str(e.get("position_customized_text")));
            d.put("companyshowcount", shows(c).size());
            d.put("companyshow", shows(c));
            List<Map<String, Object>> jobs = new ArrayList<>();
            for (Map<String, Object> job : myJobs(r.account)) {
                if (!Boolean.TRUE.equals(job.get("hidden"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("jobid", str(job.get("id")));
                    item.put("jobtitle", str(job.get("jobtitle")));
                    item.put("salary", text("salary", job.get("salary_id"), "query_salary.php"));
                    item.put("city", text("city", job.get("city_id"), "query_cities.php"));
                    item.put("experience", text("experience", job.get("experience_id"), "query_experience.php"));
                    item.put("edu", text("edu", job.get("edu_id"), "query_edu.php"));
                    jobs.add(item);
                }
            }
            d.put("jobscount", jobs.size());
            d.put("jobs", jobs);
            return ok(d);
        });
        server.user("employer_upload_company_logo.php", r -> upload(r, url -> companyOf(r.account).put("logo", url)));
        setText("employer_set_company_shortname.php", "company_shortname",
                (r, v) -> companyOf(r.account).put("company_shortname", v));
        setText("employer_set_company_fullname.php", "company_fullname",
                (r, v) -> companyOf(r.account).put("company_fullname", v));
        server.user("employer_set_company_website.php", r -> {
            if (!r.get("company_website").matches("^(https?://)?([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}(:\\d{1,5})?(/\\S*)?$")) {
                return refuse("网址格式不正确");
            }
            companyOf(r.account).put("website", r.get("company_website"));
            return ok("");
        });
        setText("employer_set_company_address.php", "company_address", (r, v) -> {
            // The company and its jobs get the point of the place the address names
            Map<String, Object> company = companyOf(r.account), place = server.map.place(v);
            company.put("address", v);
            company.put("lat", place == null ? null : place.get("lat"));
            company.put("lng", place == null ? null : place.get("lng"));
            for (Map<String, Object> job : myJobs(r.account)) {
                job.put("address", v);
                job.put("lat", company.get("lat"));
                job.put("lng", company.get("lng"));
            }
        });
        setText("employer_set_team_intro.php", "team_intro", (r, v) -> companyOf(r.account).put("team_intro", v));
        server.user("employer_set_product_info.php", r -> setSome(r, "product_name", "product_strengths", "product_highlights"));
        server.user("employer_set_ceo_info.php", r -> setSome(r, "ceo_name", "ceo_intro"));
        server.user("employer_set_company_size.php", r -> setListed(r, "size_id", "query_companysize.php", "companysize"));
        server.user("employer_set_company_industry.php", r -> setListed(r, "industry_id", "query_industries.php", "industry"));
        server.user("employer_set_teamhighlight_tags.php", r -> {
            JsonObject tags;
            try {
                tags = DDStubServer.GSON.fromJson(r.get("tags"), JsonObject.class);
            } catch (RuntimeException e) {
                tags = null;
            }
            if (tags == null || !tags.has("tagsIDs") || tags.getAsJsonArray("tagsIDs").size() == 0) {
                return refuse("至少选择一个标签");
            }
            List<String> ids = new ArrayList<>();
            tags.getAsJsonArray("tagsIDs").forEach(id -> ids.add(id.getAsString()));
            if (ids.size() > 8) {
                return refuse("最多只能选择8个");
            }
            for (String id : ids) {
                if (text("tag", id, "query_employer_teamhighlight_tags.php").isEmpty()) {
                    return refuse("标签不存在");
                }
            }
            companyOf(r.account).put("teamhighlight_ids", ids);
            return ok("");
        });
        server.user("employer_upload_company_show.php", r -> {
            List<Map<String, Object>> shows = shows(companyOf(r.account));
            if (shows.size() >= 5) {
                return refuse("最多上传5张图片");
            }
            if (r.files.get("file") == null) {
                return refuse("请选择图片");
            }
            Map<String, Object> show = new LinkedHashMap<>();
            show.put("show_id", String.valueOf(store.nextId()));
            show.put("show_logo", store.upload(r.files.get("file"), "png"));
            shows.add(show);
            companyOf(r.account).put("shows", shows);
            return ok(show);
        });
        server.user("employer_delete_companyshow.php", r -> {
            List<Map<String, Object>> shows = shows(companyOrEmpty(r.account));
            if (!shows.removeIf(show -> r.get("show_id").equals(show.get("show_id")))) {
                return refuse("图片不存在");
            }
            companyOf(r.account).put("shows", shows);
            return ok("");
        });
    }

    /** A name whose one parameter is stored as it is; empty is refused. */
    private void setText(String api, String param, BiConsumer<DDStubServer.Request, String> set) {
        server.user(api, r -> {
            String value = r.get(param).trim();
            if (value.isEmpty()) {
                return refuse("内容不能为空");
            }
            set.accept(r, value);
            return ok("");
        });
    }

    /** Stores those of the company fields the request carries. */
    private Map<String, Object> setSome(DDStubServer.Request r, String... fields) {
        Map<String, Object> company = companyOf(r.account);
        boolean any = false;
        for (String field : fields) {
            if (!r.get(field).trim().isEmpty()) {
                company.put(field, r.get(field).trim());
                any = true;
            }
        }
        return any ? ok("") : refuse("内容不能为空");
    }

    /** Stores an id of a reference list on the company, refusing one the list does not hold. */
    private Map<String, Object> setListed(DDStubServer.Request r, String param, String api, String kind) {
        if (text(kind, r.get(param), api).isEmpty()) {
            return refuse("选项不存在");
        }
        companyOf(r.account).put(param, num(r.get(param)));
        return ok("");
    }

    private Map<String, Object> upload(DDStubServer.Request r, java.util.function.Consumer<String> set) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return refuse("请选择图片");
        }
        String url = store.upload(file, "png");
        set.accept(url);
        return ok(url);
    }

    private void setJobFields(Map<String, Object> job, DDStubServer.Request r) {
        for (String field : JOB_FIELDS) {
            String value = r.get(field).trim();
            if (!value.isEmpty()) {
                String key = JOB_NAMES.getOrDefault(field, field);
                job.put(key, field.endsWith("_id") ? (Object) num(value) : value);
            }
        }
    }

    /** The signed-in employer's job named by job_id, or null. */
    private Map<String, Object> myJob(DDStubServer.Request r) {
        Map<String, Object> job = store.jobs.get(num(r.get("job_id")));
        return job != null && num(job.get("employer_id")) == r.account.id ? job : null;
    }

    private List<Map<String, Object>> myJobs(Store.Account account) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Map<String, Object> job : store.jobs.values()) {
            if (num(job.get("employer_id")) == account.id) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** The counters and flags a job's list item and detail show. */
    private static void counts(Map<String, Object> job, BiConsumer<String, Object> put) {
        put.accept("hits", String.valueOf(num(job.get("hits"))));
        put.accept("jobinterestedcount", String.valueOf(num(job.get("interested_count"))));
        put.accept("hitsh5", String.valueOf(num(job.get("hits_h5"))));
        put.accept("isverified", Boolean.FALSE.equals(job.get("verified")) ? "0" : "1");
        put.accept("ishidden", Boolean.TRUE.equals(job.get("hidden")) ? "1" : "0");
    }

    private String category(Map<String, Object> job) {
        return text("level3", job.get("category_id"), "query_job_categories.php");
    }

    private static String position(Map<String, Object> employer) {
        String custom = str(employer.get("position_customized_text"));
        return custom.isEmpty() ? str(employer.get("position_name")) : custom;
    }

    /** The company's team highlights as {tagid, tag}. */
    private List<Map<String, Object>> highlights(Map<String, Object> company) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Object id : (List<?>) company.getOrDefault("teamhighlight_ids", List.of())) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("tagid", str(id));
            tag.put("tag", text("tag", id, "query_employer_teamhighlight_tags.php"));
            tags.add(tag);
        }
        return tags;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> shows(Map<String, Object> company) {
        return new ArrayList<>((List<Map<String, Object>>) company.getOrDefault("shows", List.of()));
    }

    private Map<String, Object> companyOrEmpty(Store.Account account) {
        Map<String, Object> company = store.companies.get(num(account.employer.get("company_id")));
        return company == null ? Map.of() : company;
    }

    /** The employer's company, made when the employer has none yet. */
    private Map<String, Object> companyOf(Store.Account account) {
        Map<String, Object> company = store.companies.get(num(account.employer.get("company_id")));
        if (company == null) {
            company = new LinkedHashMap<>();
            int id = store.nextId();
            company.put("id", id);
            company.put("employer_id", account.id);
            store.companies.put(id, company);
            account.employer.put("company_id", id);
        }
        return company;
    }
}
