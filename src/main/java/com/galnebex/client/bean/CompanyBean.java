package com.galnebex.client.bean;

/**
 * Has no accessors or constructors, so these private fields can only be set or read from outside
 * by reflection.
 */
public class CompanyBean {
    private String ceo_name;//"雇主的姓名"
    private String ceo_position_customized;//"雇主的职位（雇主后台输入，求职者端显示用）"
    private String company_fullname;//"公司全称",
    private String ceo_logo;//"公司头像"
    private String ceo_position_name;//"雇主职位",
    private String ceo_intro;//"个人介绍",
    private String ceo_position_id;//"雇主职位id",

    private String company_shortname;//"公司简称"
    private String company_industry;//"行业",
    private String company_size;//"规模",
    private String company_financing;//"融资",
    private String company_website;	//"URL"公司网址",
    private String company_intro;//"公司介绍"
    private String company_address;//"公司地址"
    private String company_logo;//"公司logo"
    private String employer_id;	//"雇主id"

    private String product_name;//"产品名称"
    private String product_logo;//"产品logo"
    private String product_highlights;//"产品介绍"
    private String product_strengths;//"产品亮点"

}
