/*
 * Adapter for the sort drop-down on the employer's talent search. getView draws the collapsed item
 * as plain text with no mark. getDropDownView draws the open list, colouring the row at
 * selectedIndex with the primary colour and others with the tip colour. It also shows the "最新"
 * image on the row at MARK_POSITION.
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
 * 老板找人页排序下拉框（推荐、人气最高、最新加入）
 */
public class DDFindSelectAdapter extends BaseAdapter {

	/** 带"最新"标识的一项：最新加入 */
	private static final int MARK_POSITION = 2;

	private final Context context;
	private final List<String> list;
	/**
	 * Starts at 0, so the first option is highlighted until setSelectedIndex is called. Only the
	 * drop-down rows read this value.
	 */
	private int selectedIndex = 0;

	public DDFindSelectAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The refresh is needed so the open list recolours its rows. An index outside the list simply
	 * highlights nothing.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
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

	/**
	 * 下拉框收起时显示的一项，文字颜色由调用方设置，不显示"最新"标识
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_findselect, parent, false);
			viewholder = new ViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.titleTextView.setText(list.get(position));
		// The mark is hidden on every bind, so the collapsed item never shows it, even in a reused
		// view.
		viewholder.markImageView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 展开后的列表项，当前选中的一项用主题色，"最新加入"带"最新"标识
	 */
	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_findselect, parent, false);
			viewholder = new ViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.titleTextView.setText(list.get(position));
		// The mark depends only on the position. With the usual three options it appears on the
		// third, so the list order must keep that option at index 2.
		if (position == MARK_POSITION) {
			viewholder.markImageView.setImageResource(R.drawable.img_new);
			viewholder.markImageView.setVisibility(View.VISIBLE);
		} else {
			viewholder.markImageView.setVisibility(View.GONE);
		}
		// Both branches set a colour, so a reused row never keeps the highlight from an earlier
		// position. For example, with selectedIndex 1 only the second row uses colorPrimary.
		if (position == selectedIndex) {
			ViewUtils.setTextColor(context, viewholder.titleTextView, R.color.colorPrimary);
		} else {
			ViewUtils.setTextColor(context, viewholder.titleTextView, R.color.dd_font_tip);
		}
		return view;
	}

	class ViewHolder {
		TextView titleTextView;
		ImageView markImageView;   //"最新"标识

		ViewHolder(View v) {
			titleTextView = (TextView) v.findViewById(R.id.titleTextView);
			markImageView = (ImageView) v.findViewById(R.id.markImageView);
		}
	}
}
