/*
 * Lists the city names of DDCity items, one text row each. initData swaps in a whole new list,
 * such as the cities of another province, and calls notifyDataSetChanged so the list view redraws;
 * the old list is dropped, not merged.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDCity;

import java.util.List;

/**
 * 选择城市：所选省下的城市列表
 */
public class DDSelectCityAdapter extends BaseAdapter {

	private final Context context;
	private List<DDCity> list;

	public DDSelectCityAdapter(Context context, List<DDCity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Passing null is allowed: getCount then reports 0 and the list shows empty.
	 */
	public void initData(List<DDCity> list) {
		this.list = list;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_city, parent, false);
			viewholder.city_tv = (TextView) view.findViewById(R.id.city_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// The name comes straight from getCity_name, which the JSON constructor sets to an empty
		// string when the key is absent.
		viewholder.city_tv.setText(list.get(position).getCity_name());
		return view;
	}

	public class ViewHolder {
		TextView city_tv; // 城市名
	}
}
