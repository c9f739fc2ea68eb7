/*
 * Short summary of one posted job: id, category, title, view and interest counts, and two status
 * flags, all kept as strings. It can be built from values or from a BaseJSONObject whose keys
 * match the field names, and it uses the same keys as the matching fields of
 * DDBossSelfSendJobInfo.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDBossSendJob {

    /**
     * jobid : 3263820
     * category : 互联网IT·软件开发·Java
     * jobtitle : Java开发工程师（区块链方向）
     * hits : 198
     * jobinterestedcount : 0
     * hitsh5 :
     * isverified : 0
     * ishidden : 0
     */

    private String jobid;
    private String category;
    private String jobtitle;
    /**
     * hits and jobinterestedcount are counts sent as strings, for example "198"; they must be
     * parsed before any arithmetic.
     */
    private String hits;
    private String jobinterestedcount;
    private String hitsh5;
    /**
     * isverified and ishidden hold strings such as "0", as received.
     */
    private String isverified;
    private String ishidden;

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getJobinterestedcount() {
        return jobinterestedcount;
    }

    public void setJobinterestedcount(String jobinterestedcount) {
        this.jobinterestedcount = jobinterestedcount;
    }

    public String getHitsh5() {
        return hitsh5;
    }

    public void setHitsh5(String hitsh5) {
        this.hitsh5 = hitsh5;
    }

    public String getIsverified() {
        return isverified;
    }

    public void setIsverified(String isverified) {
        this.isverified = isverified;
    }

    public String getIshidden() {
        return ishidden;
    }

    public void setIshidden(String ishidden) {
        this.ishidden = ishidden;
    }

    /**
     * The parameter order is ishidden then isverified, the reverse of the field order; swapping
     * the arguments would silently swap the flags.
     */
    public DDBossSendJob(String jobid, String category, String jobtitle, String hits, String jobinterestedcount, String hitsh5, String ishidden, String isverified) {
        this.jobid = jobid;
        this.category = category;
        this.jobtitle = jobtitle;
        this.hits = hits;
        this.jobinterestedcount = jobinterestedcount;
        this.hitsh5 = hitsh5;
        this.ishidden = ishidden;
        this.isverified = isverified;
    }

    /**
     * Each key defaults to "" when missing, so no field is null after this constructor.
     */
    public DDBossSendJob(BaseJSONObject jsonObject) {
        jobid = jsonObject.optString("jobid", "");
        category = jsonObject.optString("category", "");
        jobtitle = jsonObject.optString("jobtitle", "");
        hits = jsonObject.optString("hits", "");
        jobinterestedcount = jsonObject.optString("jobinterestedcount", "");
        hitsh5 = jsonObject.optString("hitsh5", "");
        // Reads isverified before ishidden; the order has no effect, since each key is
        // independent.
        isverified = jsonObject.optString("isverified", "");
        ishidden = jsonObject.optString("ishidden", "");
    }
}
