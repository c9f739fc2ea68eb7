/*
 * Holds one education-history entry as seven strings: an entry id, school name, start and end
 * dates, major, education level and a separate eduid. It is filled either directly through the
 * seven-argument constructor or from a JSON object, where any missing key becomes an empty string.
 * It implements Serializable and all its fields are Strings, so instances can go through Java
 * serialization as they are; dates are kept as text and never parsed here.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;

public class DDEduExperience implements Serializable {



    public String getEduid() {
        return eduid;
    }

    public void setEduid(String eduid) {
        this.eduid = eduid;
    }

    /**
     * eduexperienceid
     * institutename  （学校名称）
     * startdate      （入学时间）
     * enddate        (毕业时间)
     * majortitle     （专业- 文、理、金融类）
     * edu            (学历)
     */

    private String eduexperience_id;
    private String institutename;
    private String startdate;
    private String enddate;
    private String majortitle;
    private String edu;
    /**
     * Read from its own JSON key eduid, separate from the entry id above; neither value is
     * compared with or derived from the other.
     */
    private String eduid;

    public String getEduexperience_id() {
        return eduexperience_id;
    }

    public void setEduexperience_id(String eduexperience_id) {
        this.eduexperience_id = eduexperience_id;
    }

    public String getInstitutename() {
        return institutename;
    }

    public void setInstitutename(String institutename) {
        this.institutename = institutename;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getMajortitle() {
        return majortitle;
    }

    public void setMajortitle(String majortitle) {
        this.majortitle = majortitle;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }


    /**
     * Stores all seven arguments unchanged, so a null argument stays null, whereas the JSON
     * constructor never leaves a field null.
     */
    public DDEduExperience(String eduexperience_id, String institutename, String startdate, String enddate, String majortitle, String edu, String eduid) {
        this.eduexperience_id = eduexperience_id;
        this.institutename = institutename;
        this.startdate = startdate;
        this.enddate = enddate;
        this.majortitle = majortitle;
        this.edu = edu;
        this.eduid = eduid;
    }

    public DDEduExperience(BaseJSONObject jsonObject) {
        // The JSON key is eduexperienceid with no underscore, unlike the field name, so renaming
        // either side breaks this mapping.
        eduexperience_id = jsonObject.optString("eduexperienceid", "");
        institutename = jsonObject.optString("institutename", "");
        startdate = jsonObject.optString("startdate", "");
        enddate = jsonObject.optString("enddate", "");
        majortitle =  jsonObject.optString("majortitle", "");
        edu = jsonObject.optString("edu", "");
        eduid = jsonObject.optString("eduid", "");
    }
}
