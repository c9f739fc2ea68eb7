/*
 * Lists the first-level job categories and shows each category's level-1 name in a single text
 * row. initData replaces the whole list and refreshes it at once, and rows are reused through a
 * ViewHolder stored in the view tag.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 职位一级分类列表
 */
public class DDAllJobTypeAdapter extends BaseAdapter {

	private final Context context;
	private List<DDAllJobType> list;

	public DDAllJobTypeAdapter(Context context, List<DDAllJobType> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged right away, so the visible rows match
	 * the new data. Passing null shows an empty list.
	 */
	public void initData(List<DDAllJobType> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView from being called on it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_alljobtype, parent, false);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// The row shows only getLevel1_name, and nothing else from the item is displayed.
		DDAllJobType info = list.get(position);
		ViewUtils.setText(viewholder.name_tv, info.getLevel1_name());
		return view;
	}

	public class ViewHolder {
		TextView name_tv;   //一级分类名称
	}
}
