/*
 * Payload holding one int, resume_show, which reads 0 until a value is set.
 */
package com.galnebex.client.bean.gson;

import java.io.Serializable;

public class DDJobfinderResumeShowStateData implements Serializable {
	int resume_show;

	public int getResume_show() {
		return resume_show;
	}

	public void setResume_show(int resume_show) {
		this.resume_show = resume_show;
	}
}
