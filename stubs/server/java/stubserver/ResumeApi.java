/*
 * Part of the stand-in for the service's API: the job seeker's micro-resume and expected jobs.
 * Everything is kept in account.jobfinder (fields named in Store's comment) and answered from it:
 *   jobfinder_query_profile.php                 the profile with its expected jobs (DDJobfinderQueryProfile)
 *   jobfinder_view_myself_resume(_v2).php       the micro-resume (DDTouristWjlInfo)
 *   jobfinder_set_name/weixin/sex/exp/status/mystrengths_text/highlight_tags.php, jobfinder_upload_logo.php
 *   jobfinder_create/edit/delete_workexperience.php, jobfinder_create/edit/delete_eduexperience.php
 *   jobfinder_upload_audio_{highlights,mystrengths,workexperience,eduexperience}.php, jobfinder_delete_audio_resume.php
 *   jobfinder_set_resume_audio_or_text.php, jobfinder.php?act=resumeShowState / resumeShowStateSave
 *   jobfinder_create/edit/delete_expectedjob.php, jobfinder_set_current_expectedjob.php
 *   query_jobfinder_highlight_tags.php          the seed's tags and the user's own
 * Option texts (experience, education, salary, city, job category, industry, status, tag) come from the seed lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

class ResumeApi {
    private static final String[] SEXES = {"", "男", "女", "保密"};
    private static final String[] AUDIO_TYPES = {"highlights", "mystrengths", "workexperience", "eduexperience"};
    private final DDStubServer server;
    private final Store store;

    ResumeApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.user("jobfinder_query_profile.php", r -> ok(profile(r.account)));
        server.user("jobfinder_view_myself_resume_v2.php", r -> ok(resume(r.account)));
        server.user("jobfinder_view_myself_resume.php", r -> ok(resume(r.account)));
        server.user("jobfinder_set_name.php", r -> r.get("name").trim().isEmpty() ? refuse("姓名不能为空")
                : set(r.account, "name", r.get("name").trim()));
        server.user("jobfinder_set_weixin.php", r -> set(r.account, "weixin", r.get("weixin")));
        server.user("jobfinder_set_mystrengths_text.php", r -> set(r.account, "mystrengths_text", r.get("mystrengths_text")));
        server.user("jobfinder_set_sex.php", r -> r.get("sex").matches("[123]") ? set(r.account, "sex_id", r.get("sex"))
                : refuse("性别不正确"));
        server.user("jobfinder_set_exp.php", r -> experience(r.get("exp")).isEmpty() ? refuse("工作经验不正确")
                : set(r.account, "experience_id", r.get("exp")));
        server.user("jobfinder_set_status.php", r -> text("status", r.get("status"), "query_jobfinder_status.php").isEmpty()
                ? refuse("求职状态不正确") : set(r.account, "status_id", r.get("status")));
        server.user("jobfinder_upload_logo.php", r -> r.files.containsKey("file")
                ? set(r.account, "logo", store.upload(r.files.get("file"), "png")) : refuse("请选择头像"));
        server.user("jobfinder_set_highlight_tags.php", r -> {
            JsonArray ids = json(r.get("tags")).getAsJsonArray("tagsIDs");
            List<Object> tags = new ArrayList<>();
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                tags.add(id.getAsString());
            }
            return tags.isEmpty() ? refuse("至少选择一个标签") : set(r.account, "highlight_tags", tags);
        });
        server.open("query_jobfinder_highlight_tags.php", r -> {
            List<Object> tags = new ArrayList<>(DDStubServer.GSON.fromJson(list("query_jobfinder_highlight_tags.php"), List.class));
            Store.Account account = store.signedIn(r.get("mobile"), r.get("hashedpassword"));
            for (Object id : account == null ? List.of() : records(account.jobfinder, "highlight_tags")) {
                if (text("tag", id, "query_jobfinder_highlight_tags.php").isEmpty()) {
                    tags.add(Map.of("tag_id", str(id), "tag_text", str(id)));
                }
            }
            return ok(tags);
        });
        registerExperiences();
        registerAudio();
        registerExpectedJobs();
    }

    private void registerExperiences() {
        server.user("jobfinder_create_workexperience.php", r -> saveExperience(r, "workexperiences", null, WORK));
        server.user("jobfinder_edit_workexperience.php", r -> saveExperience(r, "workexperiences", r.get("workexperience_id"), WORK));
        server.user("jobfinder_delete_workexperience.php", r -> delete(r.account, "workexperiences", r.get("workexperience_id"), "工作经历"));
        server.user("jobfinder_create_eduexperience.php", r -> saveExperience(r, "eduexperiences", null, EDU));
        server.user("jobfinder_edit_eduexperience.php", r -> saveExperience(r, "eduexperiences", r.get("eduexperience_id"), EDU));
        server.user("jobfinder_delete_eduexperience.php", r -> delete(r.account, "eduexperiences", r.get("eduexperience_id"), "教育经历"));
    }

    private static final String[] WORK = {"category_id", "jobtitle", "company_name", "industry_id", "department", "jobdesc"};
    private static final String[] EDU = {"institute_name", "major_title", "edu_id"};

    /** Adds (id null) or replaces a work or education experience from the request's fields. */
    private Map<String, Object> saveExperience(DDStubServer.Request r, String kind, String id, String[] fields) {
        List<Map<String, Object>> list = records(r.account.jobfinder, kind);
        Map<String, Object> record = id == null ? new LinkedHashMap<>() : byId(list, id);
        if (record == null) {
            return refuse("该经历不存在");
        }
        for (String field : fields) {
            if (r.get(field).trim().isEmpty()) {
                return refuse("请填写完整的经历");
            }
        }
        if (!r.get("startdate").matches("-?\\d+") || !r.get("enddate").matches("-?\\d+")) {
            return refuse("请选择开始和结束时间");
        }
        if (Long.parseLong(r.get("startdate")) > Long.parseLong(r.get("enddate"))) {
            return refuse("开始日期不能晚于结束日期");
        }
        for (String field : fields) {
            record.put(field, r.get(field).trim());
        }
        record.put("startdate", Long.parseLong(r.get("startdate")));
        record.put("enddate", Long.parseLong(r.get("enddate")));
        if (id == null) {
            record.put("id", store.nextId());
            list.add(record);
        }
        return ok(str(record.get("id")));
    }

    private Map<String, Object> delete(Store.Account account, String kind, String id, String what) {
        return records(account.jobfinder, kind).remove(byId(records(account.jobfinder, kind), id)) ? ok("") : refuse(what + "不存在");
    }

    private void registerAudio() {
        for (String type : AUDIO_TYPES) {
            server.user("jobfinder_upload_audio_" + type + ".php", r -> {
                if (!r.files.containsKey("file")) {
                    return refuse("请上传录音文件");
                }
                Map<String, Object> audio = new LinkedHashMap<>();
                audio.put("url", store.upload(r.files.get("file"), "mp3"));
                audio.put("duration", r.get("duration").matches("\\d+") ? Integer.parseInt(r.get("duration")) : 0);
                audio.put("updated", format("yyyy-MM-dd HH:mm", System.currentTimeMillis() / 1000));
                r.account.jobfinder.put("audio_" + type, audio);
                return ok(audio.get("url"));
            });
        }
        server.user("jobfinder_delete_audio_resume.php", r ->
                r.account.jobfinder.remove("audio_" + r.get("type")) == null ? refuse("没有该语音") : ok(""));
        server.user("jobfinder_set_resume_audio_or_text.php", r -> set(r.account, "is_audio", "1".equals(r.get("is_audio")) ? 1 : 0));
        server.user("jobfinder.php?act=resumeShowState", r -> ok(Map.of("resume_show", resumeShow(r.account))));
        server.user("jobfinder.php?act=resumeShowStateSave", r -> set(r.account, "resume_show", "1".equals(r.get("resume_show")) ? 1 : 0));
    }

    private void registerExpectedJobs() {
        server.user("jobfinder_create_expectedjob.php", r -> saveExpectedJob(r, null));
        server.user("jobfinder_edit_expectedjob.php", r -> saveExpectedJob(r, r.get("expectjob_id")));
        server.user("jobfinder_delete_expectedjob.php", r -> {
            Map<String, Object> profile = r.account.jobfinder;
            List<Map<String, Object>> jobs = records(profile, "expectedjobs");
            if (!jobs.remove(byId(jobs, r.get("expectjob_id")))) {
                return refuse("期望职位不存在");
            }
            if (r.get("expectjob_id").equals(str(profile.get("current_expectedjob_id")))) {
                profile.put("current_expectedjob_id", jobs.isEmpty() ? "" : str(jobs.get(0).get("id")));
            }
            return ok("");
        });
        server.user("jobfinder_set_current_expectedjob.php", r -> byId(records(r.account.jobfinder, "expectedjobs"),
                r.get("expectjob_id")) == null ? refuse("期望职位不存在") : set(r.account, "current_expectedjob_id", r.get("expectjob_id")));
    }

    private Map<String, Object> saveExpectedJob(DDStubServer.Request r, String id) {
        Map<String, Object> profile = r.account.jobfinder;
        List<Map<String, Object>> jobs = records(profile, "expectedjobs");
        Map<String, Object> job = id == null ? new LinkedHashMap<>() : byId(jobs, id);
        if (job == null) {
            return refuse("期望职位不存在");
        }
        if (text("level3", r.get("category_id"), "query_job_categories.php").isEmpty()
                || text("salary", r.get("salary_id"), "query_salary.php").isEmpty()) {
            return refuse("请选择期望职位和薪资");
        }
        List<Object> industries = new ArrayList<>();
        JsonArray ids = json(r.get("industries")).getAsJsonArray("industriesIDs");
        for (JsonElement industry : ids == null ? new JsonArray() : ids) {
            industries.add(industry.getAsString());
        }
        job.put("category_id", r.get("category_id"));
        job.put("salary_id", r.get("salary_id"));
        job.put("city_id", r.get("city_id"));
        job.put("industries", industries);
        if (id == null) {
            job.put("id", store.nextId());
            jobs.add(job);
        }
        if (byId(jobs, str(profile.get("current_expectedjob_id"))) == null) {
            profile.put("current_expectedjob_id", str(job.get("id")));
        }
        return ok(str(job.get("id")));
    }

    /** What jobfinder_query_profile.php answers (DDJobfinderQueryProfileData). */
    Map<String, Object> profile(Store.Account account) {
        Map<String, Object> p = account.jobfinder;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userid", String.valueOf(account.id));
        d.put("name", str(p.get("name")));
        d.put("logo", str(p.get("logo")));
        d.put("weixin", str(p.get("weixin")));
        d.put("sexid", str(p.get("sex_id")));
        d.put("sex", sex(p));
        d.put("experienceid", str(p.get("experience_id")));
        d.put("experience", experience(p.get("experience_id")));
        d.put("eduid", str(p.get("edu_id")));
        d.put("edu", edu(p.get("edu_id")));
        d.put("statusid", str(p.get("status_id")));
        d.put("status", text("status", p.get("status_id"), "query_jobfinder_status.php"));
        d.put("mystrengthstext", str(p.get("mystrengths_text")));
        d.put("moneybalance", WalletApi.balance(store, account));
        d.put("activeness", num(p.get("activeness")));
        d.put("is_signined", java.time.LocalDate.now().toString().equals(p.get("signin_day")) ? 1 : 0);
        d.put("attention", String.valueOf(MineApi.attention(store, account, Store.JOBFINDER)));
        d.put("interestedjobscount", records(p, "interested_jobs").size());
        d.put("interviewNum", str(p.getOrDefault("interviewNum", "0")));
        d.put("completeness", completeness(p));
        Map<String, Object> current = current(p);
        Map<String, Object> currentJob = current == null ? Map.of() : expectedJob(current);
        d.put("expectjobid", current == null ? "" : str(current.get("id")));
        d.put("expectjobcategoryid", currentJob.getOrDefault("expectjobcategory_id", ""));
        d.put("expectjobcategory", currentJob.getOrDefault("expectjobcategory_name", ""));
        d.put("expectsalaryid", currentJob.getOrDefault("expectsalary_id", ""));
        d.put("expectsalary", currentJob.getOrDefault("expectsalary_text", ""));
        d.put("expectcityid", currentJob.getOrDefault("expectcity_id", ""));
        d.put("expectcity", currentJob.getOrDefault("expectcity_name", ""));
        d.put("expectcity_provinceid", "");
        List<Map<String, Object>> expected = new ArrayList<>();
        for (Map<String, Object> job : maps(p.get("expectedjobs"))) {
            expected.add(expectedJob(job));
        }
        d.put("expectedjobscount", expected.size());
        d.put("expectedjobs", expected);
        d.putAll(share(account, "sharetitle"));
        return d;
    }

    /** The current expected job; the first one when none is named current (as JobApi matches the jobs to it). */
    private static Map<String, Object> current(Map<String, Object> p) {
        List<Map<String, Object>> jobs = records(p, "expectedjobs");
        Map<String, Object> current = byId(jobs, str(p.get("current_expectedjob_id")));
        return current == null && !jobs.isEmpty() ? jobs.get(0) : current;
    }

    private Map<String, Object> expectedJob(Map<String, Object> job) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("expectjobid", str(job.get("id")));
        e.put("expectjobcategory_id", str(job.get("category_id")));
        e.put("expectjobcategory_name", text("level3", job.get("category_id"), "query_job_categories.php"));
        e.put("expectsalary_id", str(job.get("salary_id")));
        e.put("expectsalary_text", text("salary", job.get("salary_id"), "query_salary.php"));
        e.put("expectcity_id", str(job.get("city_id")));
        e.put("expectcity_name", text("city", job.get("city_id"), "query_cities.php"));
        e.put("expectcity_provinceid", "");
        List<Map<String, Object>> industries = new ArrayList<>();
        for (Object id : records(job, "industries")) {
            industries.add(Map.of("industry_id", str(id), "industry_name", text("industry", id, "query_industries.php")));
        }
        e.put("industrycount", industries.size());
        e.put("industries", industries);
        return e;
    }

    /** What jobfinder_view_myself_resume(_v2).php answers (DDTouristWjlInfo). */
    Map<String, Object> resume(Store.Account account) {
        Map<String, Object> p = account.jobfinder;
        Map<String, Object> profile = profile(account);
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"name", "sex", "experience", "edu", "weixin", "logo", "expectjobcategory",
                "expectcity", "expectsalary", "status", "mystrengthstext"}) {
            d.put(key, profile.get(key));
        }
        Map<String, Object> current = current(p);
        List<Map<String, Object>> industries = new ArrayList<>();
        for (Object id : current == null ? List.of() : records(current, "industries")) {
            industries.add(Map.of("industryid", str(id), "industry", text("industry", id, "query_industries.php")));
        }
        d.put("expectjobindustriescount", String.valueOf(industries.size()));
        d.put("expectjobindustries", industries);
        for (String counter : new String[]{"resumehits", "resumeinterestedcount", "resumeh5hits"}) {
            d.put(counter, String.valueOf(num(p.get(counter))));
        }
        d.put("isresumeaudio", String.valueOf(num(p.get("is_audio"))));
        List<Map<String, Object>> highlights = new ArrayList<>();
        for (Object id : records(p, "highlight_tags")) {
            String tag = text("tag", id, "query_jobfinder_highlight_tags.php");
            highlights.add(Map.of("tagid", str(id), "tag", tag.isEmpty() ? str(id) : tag));
        }
        d.put("highlightscount", String.valueOf(highlights.size()));
        d.put("highlights", highlights);
        List<Map<String, Object>> work = new ArrayList<>();
        for (Map<String, Object> w : maps(p.get("workexperiences"))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("workexperienceid", str(w.get("id")));
            List<JsonObject> path = path("query_job_categories.php", "level3_id", w.get("category_id"));
            for (int level = 1; level <= 3; level++) {
                JsonObject node = path.size() == 3 ? path.get(level - 1) : null;
                e.put("cetegorylevel" + level + "id", node == null ? "" : node.get("level" + level + "_id").getAsString());
                e.put("cetegorylevel" + level + "name", node == null ? "" : node.get("level" + level + "_name").getAsString());
            }
            e.put("industryid", str(w.get("industry_id")));
            e.put("industryname", text("industry", w.get("industry_id"), "query_industries.php"));
            e.put("companyname", str(w.get("company_name")));
            e.put("startdate", month(w.get("startdate")));
            e.put("enddate", month(w.get("enddate")));
            e.put("jobtitle", str(w.get("jobtitle")));
            e.put("department", str(w.get("department")));
            e.put("jobdesc", str(w.get("jobdesc")));
            e.put("jobstrenthscount", "0");
            e.put("jobstrenths", List.of());
            work.add(e);
        }
        d.put("workexperiencecount", String.valueOf(work.size()));
        d.put("workexperience", work);
        List<Map<String, Object>> edu = new ArrayList<>();
        for (Map<String, Object> x : maps(p.get("eduexperiences"))) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("eduexperienceid", str(x.get("id")));
            e.put("institutename", str(x.get("institute_name")));
            e.put("majortitle", str(x.get("major_title")));
            e.put("eduid", str(x.get("edu_id")));
            e.put("edu", edu(x.get("edu_id")));
            e.put("startdate", month(x.get("startdate")));
            e.put("enddate", month(x.get("enddate")));
            edu.add(e);
        }
        d.put("eduexperiencecount", String.valueOf(edu.size()));
        d.put("eduexperience", edu);
        for (String type : AUDIO_TYPES) {
            Map<?, ?> audio = p.get("audio_" + type) instanceof Map ? (Map<?, ?>) p.get("audio_" + type) : Map.of();
            d.put("audio" + type + "_isset", audio.isEmpty() ? 0 : 1);
            d.put("audio" + type, str(audio.get("url")));
            d.put("audio" + type + "_updated", str(audio.get("updated")));
            d.put("audio" + type + "_duration", num(audio.get("duration")));
        }
        d.putAll(share(account, "sharetitle_weixin"));
        d.put("sharetitle_weibo", d.get("sharetitle_weixin"));
        d.put("sharetitle_sms", d.get("sharetitle_weixin"));
        return d;
    }

    private Map<String, Object> share(Store.Account account, String titleKey) {
        Map<String, Object> p = account.jobfinder;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put(titleKey, str(p.get("name")).isEmpty() ? "" : p.get("name") + "的微简历");
        s.put("sharedesc", String.join(" | ", sex(p), experience(p.get("experience_id")), edu(p.get("edu_id"))));
        s.put("shareh5", "jobfinder_resume_h5.php?jobfinder_id=" + account.id);
        s.put("sharelogo", str(p.get("logo")).isEmpty() ? "images/share_logo.png" : str(p.get("logo")));
        return s;
    }

    /** Percent of the resume's eight parts that are filled (text or voice). */
    private int completeness(Map<String, Object> p) {
        boolean[] parts = {!str(p.get("name")).isEmpty(), !sex(p).isEmpty(), !experience(p.get("experience_id")).isEmpty(),
                !records(p, "expectedjobs").isEmpty(),
                !records(p, "highlight_tags").isEmpty() || p.containsKey("audio_highlights"),
                !str(p.get("mystrengths_text")).isEmpty() || p.containsKey("audio_mystrengths"),
                !records(p, "workexperiences").isEmpty() || p.containsKey("audio_workexperience"),
                !records(p, "eduexperiences").isEmpty() || p.containsKey("audio_eduexperience")};
        int filled = 0;
        for (boolean part : parts) {
            filled += part ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    private int resumeShow(Store.Account account) {
        Object show = account.jobfinder.get("resume_show");
        return show == null ? 1 : num(show);
    }

    private Map<String, Object> set(Store.Account account, String field, Object value) {
        account.jobfinder.put(field, value);
        return ok("");
    }

    private static String sex(Map<String, Object> p) {
        String id = str(p.get("sex_id"));
        return id.matches("[123]") ? SEXES[Integer.parseInt(id)] : "";
    }

    private static String experience(Object id) {
        return text("experience", id, "query_experience_for_edit.php", "query_experience.php");
    }

    private static String edu(Object id) {
        return text("edu", id, "query_edu_for_edit.php", "query_edu.php");
    }

    /** The records from the seed list's root down to the one whose key is id (empty when none is). */
    private static List<JsonObject> path(String list, String key, Object id) {
        List<JsonObject> path = new ArrayList<>();
        return !str(id).isEmpty() && find(list(list), key, str(id), path) ? path : new ArrayList<>();
    }

    private static boolean find(JsonElement node, String key, String id, List<JsonObject> path) {
        if (node.isJsonArray()) {
            for (JsonElement child : node.getAsJsonArray()) {
                if (find(child, key, id, path)) {
                    return true;
                }
            }
        } else if (node.isJsonObject()) {
            JsonObject record = node.getAsJsonObject();
            path.add(record);
            if (record.has(key) && id.equals(record.get(key).getAsString())) {
                return true;
            }
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                if (!field.getValue().isJsonPrimitive() && find(field.getValue(), key, id, path)) {
                    return true;
                }
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    private static JsonElement list(String name) {
        JsonObject lists = Seed.get().getAsJsonObject("lists");
        return lists.has(name) ? lists.get(name) : new JsonArray();
    }

    private static JsonObject json(String text) {
        try {
            JsonObject object = DDStubServer.GSON.fromJson(text, JsonObject.class);
            return object == null ? new JsonObject() : object;
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, Object> byId(List<Map<String, Object>> records, String id) {
        for (Map<String, Object> record : records) {
            if (!id.isEmpty() && id.equals(str(record.get("id")))) {
                return record;
            }
        }
        return null;
    }

    /** A stored date (epoch seconds) as the resume shows it, e.g. 2016-03. */
    private static String month(Object date) {
        return str(date).matches("-?\\d+") ? format("yyyy-MM", Long.parseLong(str(date))) : str(date);
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(seconds * 1000));
    }
}
