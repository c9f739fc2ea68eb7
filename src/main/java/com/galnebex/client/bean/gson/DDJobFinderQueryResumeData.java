/*
 * Holds one page of resumes and an int next-page flag, in the same shape as the employer-side
 * resume bean but with DDJobFinderQueryResumeDataResume elements. The list is shared by reference
 * and is null when unset.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDJobFinderQueryResumeData implements Serializable {

	private int hasNextPage;

	private List<DDJobFinderQueryResumeDataResume> resumesArray;

	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<DDJobFinderQueryResumeDataResume> getResumesArray() {
		return resumesArray;
	}

	public void setResumesArray(
			List<DDJobFinderQueryResumeDataResume> resumesArray) {
		this.resumesArray = resumesArray;
	}
}
