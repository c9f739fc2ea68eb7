/*
 * Part of the stand-in for the service's API: the state it holds in memory, computed from the requests.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {
    static final int JOBFINDER = 0;
    static final int EMPLOYER = 1;

    /** An account: one mobile number, with a job-seeker and an employer profile. */
    public static class Account {
        public final int id;
        public final String mobile;
        /** What the app sends as hashedpassword with every request. */
        public final String hashedPassword;
        String passwordHash;
        int role = -1;
        /** The profile of each role, keyed by the JSON names the app reads. */
        public final Map<String, Object> jobfinder = new LinkedHashMap<>();
        public final Map<String, Object> employer = new LinkedHashMap<>();

        Account(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
            this.hashedPassword = md5(mobile + ":" + new BigInteger(64, RANDOM).toString(16));
        }

        /** The IM user id of this account in a role. */
        public String imUserId(int role) {
            return id + (role == EMPLOYER ? "_employer" : "_jobfinder");
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();

    /*
     * Shared records, each a map keyed by plain field names (the JSON name the app reads where there is one).
     * Each API part answers from them in the shape its callers parse, and may add the fields it needs (name them
     * here when more than one part reads them).
     * account.jobfinder: name, sex_id, logo, weixin, city_id, experience_id, edu_id, salary_id, complete (Boolean),
     *     expectedjobs (List of {id, category_id, salary_id, city_id, industries}), current_expectedjob_id,
     *     status_id, mystrengths_text, activeness (Number), interested_jobs (List of liked job ids as strings,
     *     oldest first), …
     *     status_id (job-search status), mystrengths_text, highlight_tags (List of tag ids; a user's own tag is its
     *     text), workexperiences (List of {id, category_id, jobtitle, company_name, industry_id, department, jobdesc,
     *     startdate, enddate (epoch seconds)}), eduexperiences (List of {id, institute_name, major_title, edu_id,
     *     startdate, enddate}), audio_highlights / audio_mystrengths / audio_workexperience / audio_eduexperience
     *     ({url, duration, updated}), is_audio (1 voice resume, 0 text), resume_show (1 visible, 0 hidden; unset 1),
     *     resumehits, resumeinterestedcount, resumeh5hits, activeness (numbers, unset 0;
     *     jobfinder_query_profile.php and the resume answer them, with the wallet's balance as moneybalance; its
     *     interestedjobscount is the size of interested_jobs),
     *     signin_day (the day of the last daily sign-in, "yyyy-MM-dd"; the profile's is_signined says it is today),
     *     deliveries (the resumes the job seeker delivered, List of {job_id (String), time (epoch
     *     seconds), viewed (Boolean, set when the employer looks at the resume)}, oldest first;
     *     jobfinder_query_resume.php lists them, the employer's resume library reads them), …
     *     The current expected job is the one named by current_expectedjob_id, else the first (JobApi matches the
     *     jobs to it, ResumeApi's jobfinder_query_profile.php answers it as expectjobid).
     * account.employer: name, logo, weixin, email, position_customized_text, position_name, company_id,
     *     complete (Boolean), current_job_id, activeness, verified (Boolean), …
     * companies: id, employer_id (account id), company_fullname, company_shortname, logo, size_id, industry_id,
     *     address, website, team_intro (the company's introduction, shown on its homepage), financing_id,
     *     shows (List of {show_id, show_logo}: the company's pictures), teamhighlight_ids (List of tag ids of
     *     query_employer_teamhighlight_tags.php), …
     *     A company's employer is the account with that employer_id, or whose employer.company_id names it
     *     (seed companies: CompanyApi fills employer_id from it, and a seed job's employer_id from its company).
     * jobs: id, employer_id (account id), company_id, category_id (level-3 job category), jobtitle, salary_id,
     *     experience_id, edu_id, city_id, address, lat, lng, skills (List), description, attraction, hidden (Boolean),
     *     created (epoch seconds), …
     * In seed.json a company or job may name its employer by "employer_mobile" instead of employer_id.
     * Ids of the seed's reference lists (city_id, salary_id, edu_id, category_id, …) are kept as the strings the app
     * sends or as numbers (the seed's, EmployerApi's); readers compare them as text, whole numbers without ".0". An id
     * means the same option in every list that holds it (query_X.php, query_X_for_edit.php, query_X_for_filter.php).
     * orders: order_id, account_id, type ("recharge", "vip", …), product_id, title, money (yuan),
     *     payment (1 Alipay, 2 WeChat, 3 wallet), paid (Boolean), created / paid_at (epoch seconds). Only a paid
     *     recharge order credits a wallet; an order paid from the wallet (payment 3) debits it. Balance and
     *     paying from the wallet: WalletApi.balance(store, account) / WalletApi.payFromWallet(…).
     * account.employer: auth_status (0 none, 1 in progress, 2 done, 3 failed);
     *     companies: product_name, product_strengths, product_highlights, ceo_name, ceo_intro; jobs: hits (views).
     * MessageApi computes the notifications from deliveries (one more with each
     *     jobfinder_delivery_resume.php), interested_jobs, account.employer interested_jobfinders (liked
     *     job-seeker ids as strings) and jobs' created.
     * account.jobfinder: resumehits (+1 each time an employer opens the resume), resumeinterestedcount
     *     (employers liking it); account.employer: interested_jobfinders (List of liked job-seeker account ids as
     *     strings, oldest first), talks (List of {jobfinder_id, time}: the employer's first message to a job seeker on
     *     a day, employer_set_talk.php). A job seeker is an account whose jobfinder profile is complete; resume_show 0
     *     keeps it out of the employers' lists.
     */
    public final Map<Integer, Map<String, Object>> companies = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> jobs = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Interviews: id, employer_id, jobfinder_id (account ids), job_id, type, state, interviewdt, … */
    public final Map<Integer, Map<String, Object>> interviews = new LinkedHashMap<>();
    /** Uploaded files by name, served at /uploads/NAME. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId = 1000;

    /** A new id for a record of any kind. */
    synchronized int nextId() {
        return ++lastId;
    }

    /** Keeps an uploaded file and answers the relative URL the app prefixes with the server address. */
    String upload(byte[] content, String extension) {
        String name = nextId() + "." + extension;
        uploads.put(name, content);
        return "uploads/" + name;
    }

    /** The account of an IM user id such as "12_employer". */
    Account byImUserId(String imUserId) {
        for (Account account : accounts.values()) {
            if (imUserId.equals(account.imUserId(JOBFINDER)) || imUserId.equals(account.imUserId(EMPLOYER))) {
                return account;
            }
        }
        return null;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The SMS code last sent to each mobile. */
    final Map<String, String> codes = new HashMap<>();
    /** IM tokens issued, resolving to an IM user id. */
    public final Map<String, String> imTokens = new HashMap<>();

    Account create(String mobile) {
        Account account = new Account(accounts.size() + 1, mobile);
        accounts.put(mobile, account);
        return account;
    }

    Account signedIn(String mobile, String hashedPassword) {
        Account account = accounts.get(mobile);
        return account != null && account.hashedPassword.equals(hashedPassword) ? account : null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
