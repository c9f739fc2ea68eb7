/*
 * Holds one resume record from a job-seeker query response as fourteen String fields with plain
 * getters and setters. No method derives, checks or converts anything, so each value comes back
 * exactly as it was set. Because every field is a String, ids, salary, counts and the post time
 * stay as text, and a caller that needs a number or date must parse it and handle a null or
 * malformed value. It implements Serializable and holds only Strings, so whole instances can go
 * through Java serialization.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

/**
 * 简历数据对象
 * 
 */
public class DDJobFinderQueryResumeDataResume implements Serializable
{
	
	private String job_id;//职位id
	private String expectsalary;//期望薪水
	private String city_name;//城市名称
	private String company_shortname;//公司名称
	private String companysize_text;//公司员工人数
	private String edu_text;//学历
	private String experience_text;//工作经验
	/**
	 * Kept as a String like the other fields, so a caller testing its value must compare text
	 * rather than a number.
	 */
	private String is_view;
	private String job_title;//工作名称
	private String logo;//公司logo
	private String name;//联系人名称
	/**
	 * Sits beside job_title with the same note, but each has its own getter and neither falls back
	 * to the other, so reading one gives null if only the other was set.
	 */
	private String position_name;//工作名称
	private String post_time;//创建时间
	private String position_customized_text;
	public String getJob_id()
	{
		return job_id;
	}
	public void setJob_id(String job_id)
	{
		this.job_id = job_id;
	}
	
	public String getCity_name()
    {
        return city_name;
    }
    public void setCity_name(String city_name)
    {
        this.city_name = city_name;
    }
	
	public String getCompany_shortname()
	{
		return company_shortname;
	}
	public void setCompany_shortname(String company_shortname)
	{
		this.company_shortname = company_shortname;
	}
	public String getCompanysize_text()
	{
		return companysize_text;
	}
	public void setCompanysize_text(String companysize_text)
	{
		this.companysize_text = companysize_text;
	}
	public String getEdu_text()
	{
		return edu_text;
	}
	public void setEdu_text(String edu_text)
	{
		this.edu_text = edu_text;
	}
	public String getExperience_text()
	{
		return experience_text;
	}
	public void setExperience_text(String experience_text)
	{
		this.experience_text = experience_text;
	}
	public String getIs_view()
	{
		return is_view;
	}
	public void setIs_view(String is_view)
	{
		this.is_view = is_view;
	}
	public String getJob_title()
	{
		return job_title;
	}
	public void setJob_title(String job_title)
	{
		this.job_title = job_title;
	}
	public String getLogo()
	{
		return logo;
	}
	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getPosition_name()
	{
		return position_name;
	}
	public void setPosition_name(String position_name)
	{
		this.position_name = position_name;
	}
	public String getPost_time()
	{
		return post_time;
	}
	public void setPost_time(String post_time)
	{
		this.post_time = post_time;
	}
	public String getExpectsalary()
	{
		return expectsalary;
	}
	public void setExpectsalary(String expectsalary)
	{
		this.expectsalary = expectsalary;
	}
	public String getPosition_customized_text()
	{
		return position_customized_text;
	}
	public void setPosition_customized_text(String position_customized_text)
	{
		this.position_customized_text = position_customized_text;
	}
	
}
