/*
 * Shows system messages as rows with a date, title, abstract text and an image. Row views are
 * reused through a ViewHolder stored in each view's tag. A tap anywhere on a row's item_layout
 * calls the listener registered through setDDOnClickSelectItemListener with the row position.
 * getView wires only the tap method of the interface.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDSystemMessage;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;

import java.util.List;

public class DDSystemMessageAdapter extends BaseAdapter{
	private List<DDSystemMessage> list;
	private final Context context;
	/**
	 * Set only by setDDOnClickSelectItemListener. It is read when a tap happens, not when the row
	 * is bound, so registering it after rows are shown still takes effect.
	 */
	private DDOnClickSelectItemListener listener;
	public DDSystemMessageAdapter(Context context,List<DDSystemMessage> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in the new list reference and notifies the view, which then calls getCount and getView
	 * again.
	 */
	public void initData(List<DDSystemMessage> list)
	{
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_systemmessage,parent, false);
			viewholder.date_tv = (TextView) view.findViewById(R.id.date_tv);
			viewholder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			viewholder.img_show = (ImageView) view.findViewById(R.id.img_show);
			viewholder.content_tv = (TextView) view.findViewById(R.id.content_tv);
			viewholder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDSystemMessage info = list.get(position);
		viewholder.date_tv.setText(info.getDatetime());
		viewholder.title_tv.setText(info.getTitle());
		viewholder.content_tv.setText(info.getAbstractStr());
		// Loads the message image into img_show. The resource chosen by DDUtils.userIDToAvatar
		// with an empty id and 1 is handed to the loader as its third argument.
		ImageLoaderUtil.displayImage(info.getImage(),viewholder.img_show, DDUtils.userIDToAvatar("", 1));
		viewholder.item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.OnDDOclickItem(position);
			}
		});
		return view;
	}
	
	public class ViewHolder {
		public TextView date_tv;
		public TextView title_tv;
		public ImageView img_show;
		public TextView content_tv;
		public LinearLayout item_layout;
	}
	
	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener l){
		this.listener =l;
	}

	/**
	 * Implementers receive the adapter position, which they can map back to the data through
	 * getItem.
	 */
	public interface DDOnClickSelectItemListener {
		public void OnDDOclickItem(int position);
		public void OnDDLongOclickItem(int position);
	}
}
