/*
 * Shows DDValue tags as grid cells, drawing selected ones with a blue rounded background and white
 * text. A tap does not change selection here; it passes the position to the
 * DDOnClickListenerInterface given at construction. For a new look to appear, the bean's isselect
 * flag must change and the adapter must be redrawn, through initData or notifyDataSetChanged.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.listener.DDOnClickListenerInterface;

import java.util.List;

/**
 * 标签多选格子（个人亮点等），选中状态在 DDValue.isselect，点击交给调用方处理
 */
public class YBExpectIndustryAdapter extends BaseAdapter {
	/**
	 * Created once in the constructor so that getView does not look up the inflater for every row.
	 */
	private final LayoutInflater mInflater;
	private final Context context;
	/**
	 * Called without a null check on every tap, so the constructor must receive a non-null
	 * listener.
	 */
	private final DDOnClickListenerInterface Listener;
	private List<DDValue> list;

	public YBExpectIndustryAdapter(Context context, List<DDValue> list,
			DDOnClickListenerInterface clickListener) {
		super();
		this.context = context;
		this.list = list;
		this.Listener = clickListener;
		mInflater = LayoutInflater.from(context);
	}

	public void initData(List<DDValue> list) {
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertview == null) {
			viewholder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.dd_item_expectindustry, parent, false);
			viewholder.tag_tv = (TextView) convertview.findViewById(R.id.tag_tv);
			convertview.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertview.getTag();
		}

		DDValue info = list.get(position);
		viewholder.tag_tv.setText(info.getValue());
		// Both branches reset background and text colour so that a cell recycled from a selected
		// tag does not keep the blue style.
		if (info.isselect()) {
			viewholder.tag_tv.setBackgroundResource(R.drawable.round_corner_blue);
			viewholder.tag_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
		} else {
			viewholder.tag_tv.setBackgroundResource(R.drawable.round_layout_bg);
			viewholder.tag_tv.setTextColor(ContextCompat.getColor(context, R.color.dd_font_tip));
		}
		viewholder.tag_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second argument is always 0 here; only the position carries information.
				Listener.OnSelectOnClickListener(position, 0);
			}
		});
		return convertview;
	}

	public class ViewHolder {
		private TextView tag_tv;
	}
}
