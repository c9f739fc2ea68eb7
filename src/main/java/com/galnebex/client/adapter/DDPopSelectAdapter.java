/*
 * Base for single-choice lists shown in pop-ups. Subclasses supply each item's title and id. Each
 * row shows the title, and the row whose id equals selectId gets the primary colour and a visible
 * check image, while the others use main_selected_color and keep the check invisible.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 弹出框中的单选列表：显示每项的名称，当前选中的一项用主题色并显示选中标识
 */
public abstract class DDPopSelectAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> list;
	private final String selectId;

	/**
	 * selectId is final and has no setter. Showing another selection needs a new adapter.
	 */
	protected DDPopSelectAdapter(Context context, List<T> list, String selectId) {
		this.context = context;
		this.list = list;
		this.selectId = selectId;
	}

	/** 列表项显示的名称 */
	protected abstract String getTitle(T item);

	/** 列表项的id，与选中的id比较 */
	protected abstract String getId(T item);

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_popselect, parent, false);
			viewholder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			viewholder.selected_iv = (ImageView) view.findViewById(R.id.selected_iv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		T info = list.get(position);
		ViewUtils.setText(viewholder.title_tv, getTitle(info));
		// 当前选中的一项：主题色文字并显示选中标识
		if (getId(info) != null && getId(info).equals(selectId)) {
			// For example, with selectId "3" only the item whose getId returns "3" is highlighted.
			// Null ids never match.
			ViewUtils.setTextColor(context, viewholder.title_tv, R.color.colorPrimary);
			viewholder.selected_iv.setVisibility(View.VISIBLE);
		} else {
			ViewUtils.setTextColor(context, viewholder.title_tv, R.color.main_selected_color);
			// INVISIBLE rather than GONE keeps the check image's space in every row, so row
			// layouts match whether chosen or not.
			viewholder.selected_iv.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public class ViewHolder {
		TextView title_tv;
		ImageView selected_iv;   //选中标识
	}
}
