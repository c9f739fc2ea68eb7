/*
 * Extends DDBaseBean with a private DDJobFinderQueryEmployerJobsData payload, reachable through
 * getData and setData and null until set.
 */
package com.galnebex.client.bean.gson;

public class DDJobFinderQueryEmployerJobs extends DDBaseBean {
	private DDJobFinderQueryEmployerJobsData data;

	public DDJobFinderQueryEmployerJobsData getData() {
		return data;
	}

	public void setData(DDJobFinderQueryEmployerJobsData data) {
		this.data = data;
	}
}
