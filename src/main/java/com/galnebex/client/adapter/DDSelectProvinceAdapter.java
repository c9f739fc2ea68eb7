/*
 * Lists province names and gives each item whose isselect flag is true a white background and dark
 * text, while the others get a transparent background and tip-coloured text. The adapter does not
 * enforce a single selection; it styles every flagged item.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDProvince;

import java.util.List;

/**
 * 选择城市：省列表，选中的省（isselect）白底深色字
 */
public class DDSelectProvinceAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Not final, so that initData can swap it.
	 */
	private List<DDProvince> list;

	public DDSelectProvinceAdapter(Context context, List<DDProvince> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list wholesale and triggers a redraw; a null list shows nothing.
	 */
	public void initData(List<DDProvince> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_selectleft, parent, false);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDProvince info = list.get(position);
		viewholder.name_tv.setText(info.getProvince_name());
		// Both branches set background and text colour because a recycled row may still carry the
		// white selected background; the else branch sets it back to transparent.
		if (info.isselect()) {
			viewholder.name_tv.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			viewholder.name_tv.setTextColor(ContextCompat.getColor(context, R.color.dd_font_dark));
		} else {
			viewholder.name_tv.setBackgroundColor(Color.TRANSPARENT);
			viewholder.name_tv.setTextColor(ContextCompat.getColor(context, R.color.dd_font_tip));
		}
		return view;
	}

	public class ViewHolder {
		TextView name_tv; // 省名
	}
}
