/*
 * Lists company industries as DDValue items and shows each item's getValue text in one text view.
 * initData replaces the list and refreshes it, and rows are reused through a ViewHolder kept in
 * the view tag.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 公司行业列表
 */
public class DDIndustryAdapter extends BaseAdapter {

	private List<DDValue> list;
	private final Context context;

	public DDIndustryAdapter(List<DDValue> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the rows and calls notifyDataSetChanged at once. A null list leaves the list empty.
	 */
	public void initData(List<DDValue> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_industry, parent, false);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// Only the value text is displayed, and the item's id is not used here.
		DDValue info = list.get(position);
		ViewUtils.setText(viewholder.name_tv, info.getValue());
		return view;
	}

	public class ViewHolder {
		TextView name_tv;   //行业名称
	}
}
