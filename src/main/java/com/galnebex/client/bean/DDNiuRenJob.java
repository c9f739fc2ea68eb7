/*
 * Holds one profile read from JSON: name, sex, experience, education, logo, expected job category,
 * city and salary, resume view and interest counts, status, a strengths text and an audio flag,
 * plus four nested lists. The JSON constructor reads each scalar with optString and a default,
 * then for each array key creates a fresh ArrayList and wraps every element in a child bean:
 * DDValue for expectjobindustries and highlights, DDWorkExperienceWJL for workexperience and
 * DDEduExperience for eduexperience. The class only parses; it has no method that writes JSON
 * back.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

public class DDNiuRenJob {

    private String name;
    private String sex;
    private String experience;
    private String edu;
    private String logo;
    private String expectjobcategory;
    private String expectcity;
    private String expectsalary;
    /**
     * Count kept as the text sent in JSON, not computed from expectjobindustries, so the two can
     * disagree; the same holds for the other count fields paired with a list.
     */
    private String expectjobindustriescount;
    /**
     * The three resume statistics are set only by the JSON constructor or their setters; the long
     * constructor has no parameters for them and leaves them null.
     */
    private String resumehits;
    private String resumeinterestedcount;
    private String resumeh5hits;
    /**
     * Industries the person expects, one DDValue for each element of the expectjobindustries
     * array.
     */
    private List<DDValue> expectjobindustries;
    private String status;
    private String mystrengthstext;
    private String isresumeaudio;
    private String highlightscount;
    private List<DDValue> highlights;
    private String workexperiencecount;
    /**
     * Filled from the JSON key workexperience, not workexperienceArray; the eduexperienceArray
     * list below likewise comes from the key eduexperience.
     */
    private List<DDWorkExperienceWJL> workexperienceArray;
    private String eduexperiencecount;
    private List<DDEduExperience> eduexperienceArray;


    public String getResumehits() {
        return resumehits;
    }

    public void setResumehits(String resumehits) {
        this.resumehits = resumehits;
    }

    public String getResumeinterestedcount() {
        return resumeinterestedcount;
    }

    public void setResumeinterestedcount(String resumeinterestedcount) {
        this.resumeinterestedcount = resumeinterestedcount;
    }

    public String getResumeh5hits() {
        return resumeh5hits;
    }

    public void setResumeh5hits(String resumeh5hits) {
        this.resumeh5hits = resumeh5hits;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getExpectjobcategory() {
        return expectjobcategory;
    }

    public void setExpectjobcategory(String expectjobcategory) {
        this.expectjobcategory = expectjobcategory;
    }

    public String getExpectcity() {
        return expectcity;
    }

    public void setExpectcity(String expectcity) {
        this.expectcity = expectcity;
    }

    public String getExpectsalary() {
        return expectsalary;
    }

    public void setExpectsalary(String expectsalary) {
        this.expectsalary = expectsalary;
    }

    public String getExpectjobindustriescount() {
        return expectjobindustriescount;
    }

    public void setExpectjobindustriescount(String expectjobindustriescount) {
        this.expectjobindustriescount = expectjobindustriescount;
    }

    public List<DDValue> getExpectjobindustries() {
        return expectjobindustries;
    }

    public void setExpectjobindustries(List<DDValue> expectjobindustries) {
        this.expectjobindustries = expectjobindustries;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMystrengthstext() {
        return mystrengthstext;
    }

    public void setMystrengthstext(String mystrengthstext) {
        this.mystrengthstext = mystrengthstext;
    }

    public String getIsresumeaudio() {
        return isresumeaudio;
    }

    public void setIsresumeaudio(String isresumeaudio) {
        this.isresumeaudio = isresumeaudio;
    }

    public String getHighlightscount() {
        return highlightscount;
    }

    public void setHighlightscount(String highlightscount) {
        this.highlightscount = highlightscount;
    }

    public List<DDValue> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<DDValue> highlights) {
        this.highlights = highlights;
    }

    public String getWorkexperiencecount() {
        return workexperiencecount;
    }

    public void setWorkexperiencecount(String workexperiencecount) {
        this.workexperiencecount = workexperiencecount;
    }

    public String getEduexperiencecount() {
        return eduexperiencecount;
    }

    public void setEduexperiencecount(String eduexperiencecount) {
        this.eduexperiencecount = eduexperiencecount;
    }



    public List<DDWorkExperienceWJL> getWorkexperienceArray() {
        return workexperienceArray;
    }

    public void setWorkexperienceArray(List<DDWorkExperienceWJL> workexperienceArray) {
        this.workexperienceArray = workexperienceArray;
    }

    public List<DDEduExperience> getEduexperienceArray() {
        return eduexperienceArray;
    }

    public void setEduexperienceArray(List<DDEduExperience> eduexperienceArray) {
        this.eduexperienceArray = eduexperienceArray;
    }

    /**
     * Stores every argument as given, lists included, so the caller's list objects are shared with
     * this bean and later changes to them show here.
     */
    public DDNiuRenJob(String name, String sex, String experience, String edu, String logo, String expectjobcategory, String expectcity, String expectsalary, String expectjobindustriescount, List<DDValue> expectjobindustries, String status, String mystrengthstext, String isresumeaudio, String highlightscount, List<DDValue> highlights, String workexperiencecount, List<DDWorkExperienceWJL> workexperienceArray, String eduexperiencecount, List<DDEduExperience> eduexperienceArray) {
        this.name = name;
        this.sex = sex;
        this.experience = experience;
        this.edu = edu;
        this.logo = logo;
        this.expectjobcategory = expectjobcategory;
        this.expectcity = expectcity;
        this.expectsalary = expectsalary;
        this.expectjobindustriescount = expectjobindustriescount;
        this.expectjobindustries = expectjobindustries;
        this.status = status;
        this.mystrengthstext = mystrengthstext;
        this.isresumeaudio = isresumeaudio;
        this.highlightscount = highlightscount;
        this.highlights = highlights;
        this.workexperiencecount = workexperiencecount;
        this.workexperienceArray = workexperienceArray;
        this.eduexperiencecount = eduexperiencecount;
        this.eduexperienceArray = eduexperienceArray;
    }

    /**
     * Scalars are read first, then each list is rebuilt from scratch, so a list is empty, not
     * null, when its JSON array has no elements.
     */
    public DDNiuRenJob(BaseJSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        sex = jsonObject.optString("sex","");
        experience = jsonObject.optString("experience", "");
        edu = jsonObject.optString("edu", "");
        logo = jsonObject.optString("logo", "");
        expectjobcategory = jsonObject.optString("expectjobcategory", "");
        expectcity = jsonObject.optString("expectcity", "");
        expectsalary = jsonObject.optString("expectsalary", "");
        expectjobindustriescount = jsonObject.optString("expectjobindustriescount", "");
        resumehits = jsonObject.optString("resumehits", "");
        resumeinterestedcount = jsonObject.optString("resumeinterestedcount","");
        resumeh5hits = jsonObject.optString("resumeh5hits", "");

        this.expectjobindustries = new ArrayList<>();
        // Each element becomes a DDValue built with the first argument 11, while the highlights
        // below use 10, so the two lists are built differently from the same element type.
        BaseJSONArray industriesArray = jsonObject.optBaseJSONArray("expectjobindustries");
        for (int i = 0; i < industriesArray.length(); i++) {
            this.expectjobindustries.add(new DDValue(11, industriesArray.getJSONObject(i)));
        }
        status = jsonObject.optString("status", "");
        mystrengthstext = jsonObject.optString("mystrengthstext", "");
        isresumeaudio = jsonObject.optString("isresumeaudio", "");
        // This count defaults to "0" when the key is missing, while the other counts here default
        // to an empty string; e.g. an absent workexperiencecount gives "" but an absent
        // highlightscount gives "0", so code reading counts must handle both forms.
        highlightscount = jsonObject.optString("highlightscount", "0");

        this.highlights = new ArrayList<>();
        BaseJSONArray highlightsArray = jsonObject.optBaseJSONArray("highlights");
        for (int i = 0; i < highlightsArray.length(); i++) {
            this.highlights.add(new DDValue(10, highlightsArray.getJSONObject(i)));
        }
        // No read here depends on another, so the order of the reads in this constructor does not
        // change the result.
        workexperiencecount = jsonObject.optString("workexperiencecount", "");
        //workexperience
        this.workexperienceArray = new ArrayList<>();
        BaseJSONArray workexperience = jsonObject.optBaseJSONArray("workexperience");
        for (int i = 0; i < workexperience.length(); i++) {
            // Each element becomes a DDWorkExperienceWJL built from that JSON object, in array
            // order, index 0 first.
            this.workexperienceArray.add(new DDWorkExperienceWJL(workexperience.getJSONObject(i)));
        }

        eduexperiencecount = jsonObject.optString("eduexperiencecount", "");
        //eduexperience
        this.eduexperienceArray = new ArrayList<>();
        BaseJSONArray eduexperience = jsonObject.optBaseJSONArray("eduexperience");
        for (int i = 0; i < eduexperience.length(); i++) {
            // Each entry goes through the DDEduExperience JSON constructor, so a missing key
            // inside an entry becomes an empty string there rather than null.
            this.eduexperienceArray.add(new DDEduExperience(eduexperience.getJSONObject(i)));
        }
    }
}
