/*
 * Holds the profile of a person and their company, read from JSON or set field by field: identity
 * and contact fields, position, team introduction, company names, size, financing, website and
 * address, an activeness score, attention, balance, interest and interview counts, verification
 * and sign-in flags, plus a list of team highlights and a list of company-show logo strings. The
 * JSON constructor reads each scalar with a default, then rebuilds both lists from their arrays.
 * The no-argument and long constructors leave the fields they do not set at null or 0, so the
 * constructor used decides which fields may be null.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

public class DDPersonInfo {
    private String userid;
    private String logo;
    private String name;
    private String email;
    private String positionname;
    private String positioncustomized;
    private String teamintro;
    private String companyshortname;
    private String industry;
    /**
     * Stored as an int, read with optInt and default 0, while most other numeric values here are
     * kept as strings.
     */
    private int activeness;
    /**
     * Although they look numeric, attention, moneybalance and interestedjobfinderscount are
     * strings that default to "0" when missing, not to an empty string like the other text fields.
     */
    private String attention;
    private String moneybalance;
    private String interestedjobfinderscount;
    private String companysize;
    private String companyfinancing;
    private String companyfullname;
    private String companywebsite;
    private String companyaddress;
    private String teamhighlightscount;
    /**
     * Defaults to an empty string, unlike attention and moneybalance, so callers parsing it as a
     * number must handle "".
     */
    private String interviewNum;
    private List<DDValue> teamhighlights;
    /**
     * Plain strings, one per array element, taken from each element's companyshow_logo key rather
     * than kept as whole objects.
     */
    private List<String> rowcompanyshow_logo;
    /**
     * Read with the one-argument optInt, so its fallback for a missing key comes from
     * BaseJSONObject rather than from a default written here.
     */
    private int isverified;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPositionname() {
        return positionname;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    public String getPositioncustomized() {
        return positioncustomized;
    }

    public void setPositioncustomized(String positioncustomized) {
        this.positioncustomized = positioncustomized;
    }

    public String getTeamintro() {
        return teamintro;
    }

    public void setTeamintro(String teamintro) {
        this.teamintro = teamintro;
    }

    public String getCompanyshortname() {
        return companyshortname;
    }

    public void setCompanyshortname(String companyshortname) {
        this.companyshortname = companyshortname;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCompanysize() {
        return companysize;
    }

    public void setCompanysize(String companysize) {
        this.companysize = companysize;
    }

    public String getCompanyfinancing() {
        return companyfinancing;
    }

    public void setCompanyfinancing(String companyfinancing) {
        this.companyfinancing = companyfinancing;
    }

    public String getCompanyfullname() {
        return companyfullname;
    }

    public void setCompanyfullname(String companyfullname) {
        this.companyfullname = companyfullname;
    }

    public String getCompanywebsite() {
        return companywebsite;
    }

    public void setCompanywebsite(String companywebsite) {
        this.companywebsite = companywebsite;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public String getTeamhighlightscount() {
        return teamhighlightscount;
    }

    public void setTeamhighlightscount(String teamhighlightscount) {
        this.teamhighlightscount = teamhighlightscount;
    }

    public List<DDValue> getTeamhighlights() {
        return teamhighlights;
    }

    public void setTeamhighlights(List<DDValue> teamhighlights) {
        this.teamhighlights = teamhighlights;
    }

    public int getActiveness() {
        return activeness;
    }

    public void setActiveness(int activeness) {
        this.activeness = activeness;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * Leaves every field at its Java default: strings and both lists null, ints 0, so callers must
     * set whatever they later read.
     */
    public DDPersonInfo() {

    }

    public String getMoneybalance() {
        return moneybalance;
    }

    public void setMoneybalance(String moneybalance) {
        this.moneybalance = moneybalance;
    }

    public String getInterestedjobfinderscount() {
        return interestedjobfinderscount;
    }

    public void setInterestedjobfinderscount(String interestedjobfinderscount) {
        this.interestedjobfinderscount = interestedjobfinderscount;
    }

    public int getIsverified() {
        return isverified;
    }

    public void setIsverified(int isverified) {
        this.isverified = isverified;
    }

    public String getInterviewNum() {
        return interviewNum;
    }

    public void setInterviewNum(String interviewNum) {
        this.interviewNum = interviewNum;
    }

    public List<String> getRowcompanyshow_logo() {
        return rowcompanyshow_logo;
    }

    public void setRowcompanyshow_logo(List<String> rowcompanyshow_logo) {
        this.rowcompanyshow_logo = rowcompanyshow_logo;
    }

    /**
     * Declared here rather than with the other fields; set only by the JSON constructor or
     * setIs_signined, and 0 when the JSON key is absent.
     */
    private int is_signined;

    /**
     * Named after the field, without a get or is prefix, and returns the raw int, 0 when unset.
     */
    public int is_signined() {
        return is_signined;
    }

    public void setIs_signined(int is_signined) {
        this.is_signined = is_signined;
    }

    /**
     * Sets the listed fields directly and leaves rowcompanyshow_logo null and isverified and
     * is_signined at 0, since it has no parameters for them; the parameter order differs from the
     * field order, with moneybalance and interestedjobfinderscount before activeness.
     */
    public DDPersonInfo(String userid, String logo, String name, String weixin, String email, String positionname, String positioncustomized, String teamintro, String companyshortname, String industry, String companysize, String moneybalance, String interestedjobfinderscount, int activeness, String attention, String companyfinancing, String companyfullname, String companywebsite, String companyaddress, String teamhighlightscount, List<DDValue> teamhighlights, String interviewNum) {
        this.userid = userid;
        this.logo = logo;
        this.name = name;
        this.email = email;
        this.positionname = positionname;
        this.positioncustomized = positioncustomized;
        this.teamintro = teamintro;
        this.companyshortname = companyshortname;
        this.industry = industry;
        this.companysize = companysize;
        this.moneybalance = moneybalance;
        this.interestedjobfinderscount = interestedjobfinderscount;
        this.activeness = activeness;
        this.attention = attention;
        this.companyfinancing = companyfinancing;
        this.companyfullname = companyfullname;
        this.companywebsite = companywebsite;
        this.companyaddress = companyaddress;
        this.teamhighlightscount = teamhighlightscount;
        this.teamhighlights = teamhighlights;
        this.interviewNum = interviewNum;
    }

    /**
     * Fields are read in one pass with a default for each, then both lists are created fresh, so
     * after this constructor neither list is null even when its array is empty.
     */
    public DDPersonInfo(BaseJSONObject jsonObject) {
        this.userid = jsonObject.optString("userid", "");
        this.logo = jsonObject.optString("logo", "");
        this.name = jsonObject.optString("name", "");
        this.email = jsonObject.optString("email", "");
        this.positionname = jsonObject.optString("positionname", "");
        this.positioncustomized = jsonObject.optString("positioncustomized", "");
        this.teamintro = jsonObject.optString("teamintro", "");
        this.companyshortname = jsonObject.optString("companyshortname", "");
        this.industry = jsonObject.optString("industry", "");
        this.activeness = jsonObject.optInt("activeness", 0);
        this.attention = jsonObject.optString("attention", "0");
        this.moneybalance = jsonObject.optString("moneybalance", "0");
        this.interestedjobfinderscount = jsonObject.optString("interestedjobfinderscount", "0");
        this.companysize = jsonObject.optString("companysize", "");
        this.companyfinancing = jsonObject.optString("companyfinancing", "");
        this.companyfullname = jsonObject.optString("companyfullname", "");
        this.companywebsite = jsonObject.optString("companywebsite", "");
        this.companyaddress = jsonObject.optString("companyaddress", "");
        this.teamhighlightscount = jsonObject.optString("teamhighlightscount", "");
        this.interviewNum = jsonObject.optString("interviewNum", "");
        this.teamhighlights = new ArrayList<>();
        BaseJSONArray teamhighlights = jsonObject.optBaseJSONArray("teamhighlights");
        for (int i = 0; i < teamhighlights.length(); i++) {
            // Each team highlight is built as a DDValue with first argument 10, the same value
            // DDNiuRenJob passes for its highlights list.
            this.teamhighlights.add(new DDValue(10, teamhighlights.getJSONObject(i)));
        }
        this.rowcompanyshow_logo = new ArrayList<>();
        BaseJSONArray rowcompanyshow_logo = jsonObject.optBaseJSONArray("rowcompanyshow_logo");
        for (int i = 0; i < rowcompanyshow_logo.length(); i++) {
            // Unlike the other reads, this uses getString with no fallback, so each element of
            // rowcompanyshow_logo is expected to be an object with a companyshow_logo key; e.g.
            // [{"companyshow_logo":"a"}] yields the list ["a"].
            this.rowcompanyshow_logo.add(rowcompanyshow_logo.getJSONObject(i).getString("companyshow_logo"));
        }
        this.isverified = jsonObject.optInt("isverified");
        this.is_signined = jsonObject.optInt("is_signined", 0);
    }
}
