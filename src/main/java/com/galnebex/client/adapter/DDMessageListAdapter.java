/*
 * Fills the pop-up single-choice list with message types. The row whose DDValue id equals selectId
 * shows as chosen, and the value text is the title.
 */
package com.galnebex.client.adapter;

import android.content.Context;

import com.galnebex.client.bean.DDValue;

import java.util.List;

/**
 * 消息类型的选择列表
 */
public class DDMessageListAdapter extends DDPopSelectAdapter<DDValue> {

	public DDMessageListAdapter(Context context, List<DDValue> list, String selectId) {
		super(context, list, selectId);
	}

	@Override
	protected String getTitle(DDValue item) {
		return item.getValue();
	}

	@Override
	protected String getId(DDValue item) {
		return item.getId();
	}
}
