/*
 * Holds one page of resumes plus a next-page flag. The flag is an int that reads 0 when unset, and
 * the list is stored and returned by reference and is null when unset.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;
import java.util.List;

public class DDEmployerQueryResumeData implements Serializable {

	private int hasNextPage;

	private List<DDEmployerQueryResumeDataJobFinder> resumesArray;

	public int getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(int hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<DDEmployerQueryResumeDataJobFinder> getResumesArray() {
		return resumesArray;
	}

	public void setResumesArray(List<DDEmployerQueryResumeDataJobFinder> resumesArray) {
		this.resumesArray = resumesArray;
	}

}
