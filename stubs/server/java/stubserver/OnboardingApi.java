/*
 * Part of the stand-in for the service's API: the reference lists of onboarding and the first profile of a new job seeker or employer.
 * The option lists (query_edu.php, query_experience.php, query_salary.php, their *_for_edit variants,
 * query_job_categories.php, query_cities.php) are answered as they are from seed.json "lists"; the skill tags of a
 * level-2 job category are that list filtered by level2_id.
 *   jobfinder_create_self_info.php  name, sex_id, city_id[, city_id_2], experience_id, edu_id, salary_id, category_id
 *                                   [, expectjob_id] -> the job seeker's profile and expected job, complete
 *   employer_create_self_info.php   name, position_name, company_fullname -> the employer's profile and company, complete
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class OnboardingApi {
    private static final String SKILLS = "query_jobstrenghs_requirments_tags_for_level2jobcategory.php";

    private final DDStubServer server;
    private final Store store;
    private final Map<String, Object> lists = Seed.lists();

    OnboardingApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open(SKILLS, r -> {
            List<Object> tags = new ArrayList<>();
            for (Object tag : (List<?>) lists.get(SKILLS)) {
                if (r.get("level2_id").equals(((Map<?, ?>) tag).get("level2_id"))) {
                    tags.add(tag);
                }
            }
            return ok(tags);
        });
        server.user("jobfinder_create_self_info.php", this::createJobfinder);
        server.user("employer_create_self_info.php", this::createEmployer);
    }

    private Map<String, Object> createJobfinder(DDStubServer.Request r) {
        if (r.get("name").trim().isEmpty() || !r.get("sex_id").matches("[12]")) {
            return refuse("请完整填写信息");
        }
        if (!known(r, "city_id", "query_cities.php") || !known(r, "experience_id", "query_experience_for_edit.php")
                || !known(r, "edu_id", "query_edu_for_edit.php") || !known(r, "salary_id", "query_salary.php")
                || !ids(lists.get("query_job_categories.php"), "level3_id", new HashSet<>()).contains(r.get("category_id"))) {
            return refuse("请完整填写信息");
        }
        Map<String, Object> profile = r.account.jobfinder;
        profile.put("name", r.get("name").trim());
        for (String key : new String[]{"sex_id", "city_id", "experience_id", "edu_id", "salary_id"}) {
            profile.put(key, r.get(key));
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> expected = (List<Map<String, Object>>) profile.computeIfAbsent("expectedjobs", k -> new ArrayList<>());
        Map<String, Object> job = null;
        for (Map<String, Object> each : expected) {
            if (String.valueOf(each.get("id")).equals(r.get("expectjob_id"))) {
                job = each;
            }
        }
        if (job == null) {
            job = new LinkedHashMap<>();
            job.put("id", store.nextId());
            job.put("industries", new ArrayList<>());
            expected.add(job);
        }
        job.put("category_id", r.get("category_id"));
        job.put("salary_id", r.get("salary_id"));
        job.put("city_id", r.get("city_id"));
        if (!r.get("city_id_2").isEmpty()) {
            job.put("city_id_2", r.get("city_id_2"));
        }
        profile.put("current_expectedjob_id", job.get("id"));
        profile.put("complete", true);
        return ok("");
    }

    private Map<String, Object> createEmployer(DDStubServer.Request r) {
        String name = r.get("name").trim();
        String position = r.get("position_name").trim();
        String fullname = r.get("company_fullname").trim();
        if (name.isEmpty() || position.isEmpty() || fullname.isEmpty()) {
            return refuse("请完整填写信息");
        }
        if (fullname.length() < 4) {
            return refuse("请填写公司全称");
        }
        // 同名公司已有记录时加入该公司，否则新建
        Map<String, Object> company = null;
        for (Map<String, Object> each : store.companies.values()) {
            if (fullname.equals(each.get("company_fullname"))) {
                company = each;
            }
        }
        if (company == null) {
            company = new LinkedHashMap<>();
            int id = store.nextId();
            company.put("id", id);
            company.put("employer_id", r.account.id);
            company.put("company_fullname", fullname);
            store.companies.put(id, company);
        }
        Map<String, Object> profile = r.account.employer;
        profile.put("name", name);
        profile.put("position_customized_text", position);
        profile.put("company_id", company.get("id"));
        profile.put("complete", true);
        return ok("");
    }

    /** Whether the request's value of key is an id in that reference list. */
    private boolean known(DDStubServer.Request r, String key, String list) {
        return ids(lists.get(list), key, new HashSet<>()).contains(r.get(key));
    }

    /** Every value of key anywhere in a (nested) reference list. */
    private static Set<String> ids(Object node, String key, Set<String> found) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                if (key.equals(e.getKey())) {
                    found.add(String.valueOf(e.getValue()));
                }
                ids(e.getValue(), key, found);
            }
        } else if (node instanceof List) {
            for (Object each : (List<?>) node) {
                ids(each, key, found);
            }
        }
        return found;
    }
}
