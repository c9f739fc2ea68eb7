/*
 * Shows each string of the list as one text row, reusing recycled rows through a ViewHolder kept
 * in the view's tag. The list is kept by reference, so the owner edits it and calls
 * notifyDataSetChanged to refresh.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;

import java.util.List;

/**
 * 搜索历史列表
 */
public class DDSearchLabelAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;

	public DDSearchLabelAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_searchlabel, parent, false);
			viewholder.label_tv = (TextView) view.findViewById(R.id.label_tv);
			view.setTag(viewholder);
		} else {
			// A recycled view already carries its holder in the tag, so no second findViewById
			// lookup is needed.
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.label_tv.setText(list.get(position));
		return view;
	}

	public class ViewHolder {
		TextView label_tv; // 搜索过的文字
	}
}
