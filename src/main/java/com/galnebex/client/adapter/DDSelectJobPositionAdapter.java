/*
 * Binds a list of DDAllJobType3 entries to buttons, one button per entry, and highlights entries
 * whose isselect flag is true. The adapter only reads that flag and never changes it. Each click
 * goes to the shared Listener with the row position and this adapter's index. A change in
 * selection therefore shows only after the caller rebinds the data through initData or
 * notifyDataSetChanged.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.listener.DDOnClickListenerInterface;

import java.util.List;

public class DDSelectJobPositionAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final Context context;
	private final DDOnClickListenerInterface Listener;
	private List<DDAllJobType3> list;
	/**
	 * Passed back with every click so that one listener shared by several adapters can tell which
	 * adapter fired; it stays 0 when the three-argument constructor is used.
	 */
	private int index = 0;

	public DDSelectJobPositionAdapter(Context context, List<DDAllJobType3> list,
			DDOnClickListenerInterface clickListener) {
		super();
		this.context = context;
		this.list = list;
		this.Listener = clickListener;
		mInflater = LayoutInflater.from(context);
	}
	
	public DDSelectJobPositionAdapter(Context context, List<DDAllJobType3> list,
			DDOnClickListenerInterface clickListener,int index) {
		super();
		this.context = context;
		this.list = list;
		this.Listener = clickListener;
		mInflater = LayoutInflater.from(context);
		this.index=index;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then asks the attached views to
	 * redraw.
	 */
	public void initData(List<DDAllJobType3> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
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
			convertview = mInflater.inflate(R.layout.dd_item_jobposition, parent, false);
			viewholder.btn = (Button) convertview.findViewById(R.id.btn);
			convertview.setTag(viewholder);
		} else {

			viewholder = (ViewHolder) convertview.getTag();
		}

		DDAllJobType3 info = list.get(position);
		viewholder.btn.setText(info.getLevel3_name());
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the other state's styling.
		if (info.isselect()) {
			viewholder.btn.setBackgroundResource(R.drawable.round_corner_blue);
			viewholder.btn.setTextColor(ContextCompat.getColor(context, R.color.white));
		} else {
			viewholder.btn.setBackgroundResource(R.drawable.round_layout_bg);
			viewholder.btn.setTextColor(ContextCompat.getColor(context, R.color.dd_font_tip));
		}
		// Set again on every bind so the captured position matches the row now shown in a recycled
		// view.
		viewholder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Listener.OnSelectOnClickListener(position,index);
			}
		});
		return convertview;
	}

	public class ViewHolder {
		private Button btn;

	}
}
