/*
 * Plain holder for one job shown on a map, with every value kept as a string, coordinates and
 * distance included. It has no constructor with arguments, so fields start null and are filled
 * through setters. Id and text pairs such as salary_id and salary_text are separate fields that
 * nothing here keeps consistent.
 */
package com.galnebex.client.bean;

public class MapJobBean {
    /**
     * Paired with salary_text; setting one does not change the other.
     */
    private String salary_id;
    private String company_shortname;
    private String job_title;
    private String employer_id;
    private String level2_name;
    private String city_name;
    private String city_id;
    /**
     * Stored as given alongside latitude and longitude; it is not computed from them in this
     * class.
     */
    private String geohash;
    /**
     * A string, so callers must parse it before comparing or sorting by distance.
     */
    private String distance;
    private String salary_text;
    /**
     * Latitude and longitude are strings too; a null or non-numeric value only shows up when a
     * caller parses them.
     */
    private String latitude;
    private String level2_id;
    private String longitude;
    /**
     * Paired with companysize_id, as level2_name is with level2_id and city_name with city_id.
     */
    private String companysize_text;
    private String job_id;
    private String companysize_id;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCompany_shortname() {
        return company_shortname;
    }

    public void setCompany_shortname(String company_shortname) {
        this.company_shortname = company_shortname;
    }

    public String getCompanysize_id() {
        return companysize_id;
    }

    public void setCompanysize_id(String companysize_id) {
        this.companysize_id = companysize_id;
    }

    public String getCompanysize_text() {
        return companysize_text;
    }

    public void setCompanysize_text(String companysize_text) {
        this.companysize_text = companysize_text;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEmployer_id() {
        return employer_id;
    }

    public void setEmployer_id(String employer_id) {
        this.employer_id = employer_id;
    }

    public String getGeohash() {
        return geohash;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    /**
     * Returns the raw stored string, or null if setLatitude was never called.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLevel2_id() {
        return level2_id;
    }

    public void setLevel2_id(String level2_id) {
        this.level2_id = level2_id;
    }

    public String getLevel2_name() {
        return level2_name;
    }

    public void setLevel2_name(String level2_name) {
        this.level2_name = level2_name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSalary_id() {
        return salary_id;
    }

    public void setSalary_id(String salary_id) {
        this.salary_id = salary_id;
    }

    /**
     * Returns the stored text as is; it is not looked up from salary_id.
     */
    public String getSalary_text() {
        return salary_text;
    }

    public void setSalary_text(String salary_text) {
        this.salary_text = salary_text;
    }
}
