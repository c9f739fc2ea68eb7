/*
 * Holds a page of jobs, an int next-page flag and a separate jobsnum total. jobsnum is never
 * recomputed from jobs, so a total of 20 with a 10-item page is possible. Unset ints read 0 and
 * the unset list reads null.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDJobFinderQueryEmployerJobsData implements Serializable {

	private int hasNextPage;

	private int jobsnum;

	private List<DDJobFinderQueryEmployerJobsDataJob> jobs;

	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public int getJobsnum() {
		return jobsnum;
	}

	public void setJobsnum(int jobsnum) {
		this.jobsnum = jobsnum;
	}

	public List<DDJobFinderQueryEmployerJobsDataJob> getJobs() {
		return jobs;
	}

	public void setJobs(List<DDJobFinderQueryEmployerJobsDataJob> jobs) {
		this.jobs = jobs;
	}
}
