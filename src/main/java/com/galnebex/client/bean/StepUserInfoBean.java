/*
 * Serializable holder for a user's profile choices, mostly as id and text pairs such as edu_id and
 * edu_text, plus a logo, a local URL and a second city. There is no constructor with arguments, so
 * everything is filled through setters. String fields start null and defaultPosition starts at -1.
 * Nothing here ties an id to its text, so a caller that changes one must also set the other.
 */
package com.galnebex.client.bean;

import java.io.Serializable;

public class StepUserInfoBean implements Serializable {

    /**
     * Display text for edu_id; set separately, so the two can disagree if only one is updated.
     */
    private String edu_text;
    private String salary_text;
    private String edu_id;
    private String expect_city_id;
    private String sex_text;
    private String experience_text;
    private String expectjob_category_level3_id;
    private String level3_name;
    private String experience_id;
    private String salary_id;
    private String sex_id;
    private String user_id;
    private String expectjob_id;
    private String logo;
    private String name;
    private String city_name;
    /**
     * Held apart from logo; nothing here copies one into the other.
     */
    private String localUrl;
    /**
     * Starts at -1 rather than the int default 0, so an unset value can be told apart from
     * position 0.
     */
    private int defaultPosition = -1;

    /**
     * secondCity and secondCityId form a second name and id pair, separate from city_name and
     * expect_city_id.
     */
    private String secondCity;
    private String secondCityId;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getEdu_id() {
        return edu_id;
    }

    public void setEdu_id(String edu_id) {
        this.edu_id = edu_id;
    }

    public String getEdu_text() {
        return edu_text;
    }

    public void setEdu_text(String edu_text) {
        this.edu_text = edu_text;
    }

    public String getExpect_city_id() {
        return expect_city_id;
    }

    public void setExpect_city_id(String expect_city_id) {
        this.expect_city_id = expect_city_id;
    }

    public String getExpectjob_category_level3_id() {
        return expectjob_category_level3_id;
    }

    public void setExpectjob_category_level3_id(String expectjob_category_level3_id) {
        this.expectjob_category_level3_id = expectjob_category_level3_id;
    }

    public String getExpectjob_id() {
        return expectjob_id;
    }

    public void setExpectjob_id(String expectjob_id) {
        this.expectjob_id = expectjob_id;
    }

    public String getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(String experience_id) {
        this.experience_id = experience_id;
    }

    public String getExperience_text() {
        return experience_text;
    }

    public void setExperience_text(String experience_text) {
        this.experience_text = experience_text;
    }

    public String getLevel3_name() {
        return level3_name;
    }

    public void setLevel3_name(String level3_name) {
        this.level3_name = level3_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalary_id() {
        return salary_id;
    }

    public void setSalary_id(String salary_id) {
        this.salary_id = salary_id;
    }

    public String getSalary_text() {
        return salary_text;
    }

    public void setSalary_text(String salary_text) {
        this.salary_text = salary_text;
    }

    public String getSex_id() {
        return sex_id;
    }

    public void setSex_id(String sex_id) {
        this.sex_id = sex_id;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null until setLocalUrl is called.
     */
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Returns -1 until setDefaultPosition is called.
     */
    public int getDefaultPosition() {
        return defaultPosition;
    }

    /**
     * Accepts any int; no range check is made against a list size.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public String getSecondCity() {
        return secondCity;
    }

    public void setSecondCity(String secondCity) {
        this.secondCity = secondCity;
    }

    /**
     * Returns null until setSecondCityId is called, independent of secondCity.
     */
    public String getSecondCityId() {
        return secondCityId;
    }

    /**
     * Does not update secondCity; set both when the selection changes.
     */
    public void setSecondCityId(String secondCityId) {
        this.secondCityId = secondCityId;
    }
}
