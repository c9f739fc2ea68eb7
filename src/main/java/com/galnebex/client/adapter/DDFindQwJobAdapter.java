/*
 * Fills the pop-up single-choice list with the job seeker's expected jobs. Each row shows the job
 * category name, and the entry whose expected job id equals selectJobId is marked as chosen.
 */
package com.galnebex.client.adapter;

import android.content.Context;

import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;

import java.util.List;

/**
 * 牛人找工作：期望职位的选择列表
 */
public class DDFindQwJobAdapter extends DDPopSelectAdapter<DDJobfinderQueryProfileDataExpectedJob> {

	public DDFindQwJobAdapter(Context context, List<DDJobfinderQueryProfileDataExpectedJob> list, String selectJobId) {
		super(context, list, selectJobId);
	}

	@Override
	protected String getTitle(DDJobfinderQueryProfileDataExpectedJob item) {
		return item.getExpectjobcategory_name();
	}

	@Override
	protected String getId(DDJobfinderQueryProfileDataExpectedJob item) {
		// The expected job id is compared with selectJobId in the base class. A null id never
		// counts as selected.
		return item.getExpectjobid();
	}
}
