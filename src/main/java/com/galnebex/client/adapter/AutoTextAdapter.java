/*
 * Supplies a list widget with AMap input Tip suggestions, one text row per tip that shows its
 * name. The tip list can be replaced through setList, and rows are reused through a ViewHolder
 * kept in each view's tag.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.galnebex.client.R;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 手动输入地址时的输入提示列表
 */
public class AutoTextAdapter extends BaseAdapter {

	private List<Tip> list;
	private final Context context;

	public AutoTextAdapter(List<Tip> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * This only swaps the reference and does not call notifyDataSetChanged, so the widget shows
	 * the new tips only after it is told to refresh.
	 */
	public void setList(List<Tip> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the widget shows nothing instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Tip getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		// A recycled row already carries its ViewHolder as its tag, so inflation and findViewById
		// run only the first time a row is built.
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_autotext, parent, false);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		Tip tip = list.get(position);
		ViewUtils.setText(viewholder.name_tv, tip.getName());
		return view;
	}

	public class ViewHolder {
		TextView name_tv;   //提示的地址名称
	}
}
