/*
 * Groups an interview and its job as two separate references, each null until set. Nothing ties
 * the job to the interview, so a caller that needs both must assign both.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDInterviewData implements Serializable {

	DDInterviewDataInterview interview;
	DDInterviewDataJob job;

	public DDInterviewDataInterview getInterview() {
		return interview;
	}

	public void setInterview(DDInterviewDataInterview interview) {
		this.interview = interview;
	}

	public DDInterviewDataJob getJob() {
		return job;
	}

	public void setJob(DDInterviewDataJob job) {
		this.job = job;
	}

}
