/*
 * Pairs a target string with a job id and converts that pair to and from a JSON object with the
 * keys target and jobid.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDGetJobId {

    private String target;
    private String jobid;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }



    public DDGetJobId(String target, String jobid) {
        this.target = target;
        this.jobid = jobid;
    }

    public DDGetJobId(BaseJSONObject jsonObject) {
        target = jsonObject.optString("target", "");
        jobid = jsonObject.optString("jobid","");
    }

    /**
     * Builds a new object on each call; if putOpt throws, the trace is printed and the object is
     * returned holding only the keys written before the failure.
     */
    public BaseJSONObject toJSONData(){
        BaseJSONObject obj = new BaseJSONObject();
        try {
        obj.putOpt("target",target);
        obj.putOpt("jobid",jobid);
        }catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }
}
