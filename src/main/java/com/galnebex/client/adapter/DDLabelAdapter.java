/*
 * Feeds a grid of text labels such as team highlights or function tags, one label string per cell.
 * It uses no ViewHolder because the inflated cell is itself the text view.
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
 * 标签网格（团队亮点、职能标签）
 */
public class DDLabelAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;

	public DDLabelAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_label, parent, false);
		}
		// The root of dd_item_label must be a TextView, or this cast throws a ClassCastException.
		TextView label_tv = (TextView) view;
		label_tv.setText(list.get(position));
		return view;
	}
}
