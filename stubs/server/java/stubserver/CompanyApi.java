/*
 * Part of the stand-in for the service's API: the companies tab, company search and a company homepage.
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;
import static stubserver.Values.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CompanyApi {
    /** Companies per page of the companies tab and of a search. */
    static final int PAGE_SIZE = 10;

    private final DDStubServer server;
    private final Store store;

    CompanyApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        linkSeedRecords();
        server.open("jobfinder_query_company.php", r -> page(r.get("page"), ""));
        server.open("jobfinder_query_company_search.php", r -> {
            String keyword = r.get("company").trim();
            return keyword.isEmpty() ? refuse("输入您要搜索的公司") : page(r.get("page"), keyword);
        });
        server.open("employer_query_companyinfo_v2.php", r -> {
            Store.Account employer = r.get("employer_id").isEmpty()
                    ? store.signedIn(r.get("mobile"), r.get("hashedpassword")) : account(num(r.get("employer_id").replace("_employer", "")));
            Map<String, Object> company = employer == null ? null : companyOf(employer);
            if (company == null) {
                return refuse(employer == null && r.get("employer_id").isEmpty() ? "请先登录" : "该公司不存在");
            }
            return ok(homepage(employer, company));
        });
    }

    /**
     * A seed company names its employer through that account's employer.company_id: the company and its jobs get
     * the account's id as employer_id when they have none.
     */
    private void linkSeedRecords() {
        for (Store.Account account : store.accounts.values()) {
            Map<String, Object> company = store.companies.get(num(account.employer.get("company_id")));
            if (company != null) {
                company.putIfAbsent("employer_id", account.id);
            }
        }
        for (Map<String, Object> job : store.jobs.values()) {
            Map<String, Object> company = store.companies.get(num(job.get("company_id")));
            if (company != null && company.get("employer_id") != null) {
                job.putIfAbsent("employer_id", company.get("employer_id"));
            }
        }
    }

    /** One page of the employers' companies (names holding the keyword), the most active first. */
    private Map<String, Object> page(String page, String keyword) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            Map<String, Object> company = companyOf(account);
            String names = company == null ? "" : str(company.get("company_fullname")) + " " + str(company.get("company_shortname"));
            if (!names.isBlank() && names.toLowerCase().contains(keyword.toLowerCase())) {
                found.add(item(account, company));
            }
        }
        found.sort((a, b) -> Integer.compare(num(b.get("liveness")), num(a.get("liveness"))));
        int from = Math.max(0, num(page)) * PAGE_SIZE;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", from >= found.size() ? List.of() : found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        data.put("hasNextPage", from + PAGE_SIZE < found.size() ? 1 : 0);
        return ok(data);
    }

    /** A company as CompanyListAdapter shows it (TinyHomePageBean's company_* names). */
    private Map<String, Object> item(Store.Account employer, Map<String, Object> company) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("employer_id", String.valueOf(employer.id));
        item.put("company_logo", str(company.get("logo")));
        item.put("company_shortname", str(company.get("company_shortname")).isEmpty()
                ? str(company.get("company_fullname")) : str(company.get("company_shortname")));
        item.put("company_fullname", str(company.get("company_fullname")));
        item.put("company_address", str(company.get("address")));
        item.put("company_website", str(company.get("website")));
        item.put("company_industry", text("industry", company.get("industry_id"), "query_industries.php"));
        item.put("company_size", text("companysize", company.get("size_id"), "query_companysize.php"));
        item.put("company_financing", text("financing", company.get("financing_id"), "query_employer_financings.php"));
        item.put("liveness", String.valueOf(num(employer.employer.get("activeness"))));
        return item;
    }

    /** What DDBossWzyNewActivity shows: the employer, the company, its pictures and its open jobs by category. */
    private Map<String, Object> homepage(Store.Account employer, Map<String, Object> company) {
        Map<String, Object> data = item(employer, company);
        Map<String, Object> profile = employer.employer;
        data.put("company_intro", str(company.get("team_intro")));
        data.put("logo", str(profile.get("logo")));
        data.put("name", str(profile.get("name")));
        data.put("position_customized_text", str(profile.get("position_customized_text")));
        data.put("position_name", str(profile.get("position_name")));
        Object shows = company.get("shows");
        List<?> pictures = shows instanceof List ? (List<?>) shows : List.of();
        data.put("companyshow", pictures);
        data.put("companyshowcount", pictures.size());
        Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
        int count = 0;
        for (Map<String, Object> job : store.jobs.values()) {
            int companyId = num(job.get("company_id"));
            boolean ours = companyId > 0 ? companyId == num(company.get("id")) : num(job.get("employer_id")) == employer.id;
            if (!ours || Boolean.TRUE.equals(job.get("hidden"))) {
                continue;
            }
            String category = text("level3", job.get("category_id"), "query_job_categories.php");
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("jobid", String.valueOf(num(job.get("id"))));
            j.put("jobtitle", str(job.get("jobtitle")));
            j.put("salary", text("salary", job.get("salary_id"), "query_salary.php"));
            j.put("city", text("city", job.get("city_id"), "query_cities.php"));
            j.put("experience", text("experience", job.get("experience_id"), "query_experience.php"));
            j.put("edu", text("edu", job.get("edu_id"), "query_edu.php"));
            j.put("jobdesc", str(job.get("description")));
            byCategory.computeIfAbsent(category.isEmpty() ? "其他职位" : category, k -> new ArrayList<>()).add(j);
            count++;
        }
        List<Map<String, Object>> jobs = new ArrayList<>();
        byCategory.forEach((category, list) -> jobs.add(Map.of("job_cate", category, "job", list)));
        data.put("jobs", jobs);
        data.put("jobscount", count);
        String name = str(data.get("company_shortname"));
        data.put("shareh5", "share_company.php?employer_id=" + employer.id);
        data.put("sharelogo", str(company.get("logo")));
        data.put("sharetitle_weixin", name + "正在招聘，快来看看吧");
        data.put("sharetitle_weibo", name + "正在招聘 " + count + " 个职位");
        data.put("sharetitle_sms", name + "正在招聘，快来看看吧");
        data.put("sharedesc", str(company.get("team_intro")));
        return data;
    }

    private Store.Account account(int id) {
        for (Store.Account account : store.accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** The employer's company: the one its profile names, else one recorded with its id. */
    private Map<String, Object> companyOf(Store.Account employer) {
        Map<String, Object> company = store.companies.get(num(employer.employer.get("company_id")));
        if (company != null) {
            return company;
        }
        for (Map<String, Object> c : store.companies.values()) {
            if (num(c.get("employer_id")) == employer.id) {
                return c;
            }
        }
        return null;
    }
}
