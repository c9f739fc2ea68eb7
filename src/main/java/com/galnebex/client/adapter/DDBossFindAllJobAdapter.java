/*
 * Fills the pop-up single-choice list with the employer's published jobs. Each row shows the job
 * title, and the row whose job id equals selectValue is marked as chosen.
 */
package com.galnebex.client.adapter;

import android.content.Context;

import com.galnebex.client.bean.DDBossSendJob;

import java.util.List;

/**
 * 老板找人：已发布职位的选择列表
 */
public class DDBossFindAllJobAdapter extends DDPopSelectAdapter<DDBossSendJob> {

	public DDBossFindAllJobAdapter(Context context, List<DDBossSendJob> list, String selectValue) {
		super(context, list, selectValue);
	}

	@Override
	protected String getTitle(DDBossSendJob item) {
		return item.getJobtitle();
	}

	@Override
	protected String getId(DDBossSendJob item) {
		// The job id is what the base class compares with selectValue. A job with a null id is
		// never shown as selected.
		return item.getJobid();
	}
}
