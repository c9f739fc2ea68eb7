/*
 * Turns each DDMessage into a list row. A row shows a logo, a title of company and name, a time,
 * an icon and sentence chosen by message type, and a summary of salary, city, experience and
 * education. Row views are cached in a ViewHolder kept as the view's tag. Row taps are not handled
 * here; they are passed by position to the DDOnClickSelectItemListener registered through
 * setDDOnClickSelectItemListener.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDMessage;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.view.RoundImageView;

import java.util.List;

/**
 * 牛人，求职信息列表
 */

public class DDCattleMessageAdapter extends BaseAdapter {
	private DDOnClickSelectItemListener listener;
	private final Context context;
	private List<DDMessage> list;
	
	public DDCattleMessageAdapter(Context context,List<DDMessage> list){
		this.context=context;
		this.list =list;
	}

	/**
	 * Replaces the backing list and redraws. getCount reads list.size() directly, so the list
	 * given here or to the constructor must be non-null.
	 */
	public void initData(List<DDMessage> list){
		this.list =list;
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
		// Inflating against parent with attachToRoot false keeps the row layout's params without
		// adding the row to parent; the list view adds it itself.
		if(view==null){
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_cattlemsg, parent,false);
			viewholder.islook_img = (ImageView) view.findViewById(R.id.islook_img);
			viewholder.user_photo = (RoundImageView) view.findViewById(R.id.user_photo);
			viewholder.item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
			viewholder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			viewholder.date_tv = (TextView) view.findViewById(R.id.date_tv);
			viewholder.img_type = (ImageView) view.findViewById(R.id.img_type);
			viewholder.msgcontent_tv = (TextView) view.findViewById(R.id.msgcontent_tv);
			viewholder.showmsg_tv = (TextView) view.findViewById(R.id.showmsg_tv);
			view.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) view.getTag();
		}
		
		DDMessage ddmessage = list.get(position);
		ImageLoaderUtil.displayImage(ddmessage.getLogo(),viewholder.user_photo, DDUtils.userIDToAvatar("", 1));
     	viewholder.title_tv.setText(ddmessage.getCompanyshortname()+"\t\t"+ddmessage.getName());
     	viewholder.date_tv.setText(ddmessage.getTime());
     	// Types "0", "1" and "2" each choose an icon and a sentence; for any other value neither
     	// view is set in this call. Type "2" names the job title, or the category when the title
     	// is empty.
     	switch (ddmessage.getType()) {
		case "0":
			viewholder.img_type.setImageResource(R.drawable.img_look);
			viewholder.showmsg_tv.setText("刚刚查看了您的简历");
			break;
        case "1":
        	viewholder.img_type.setImageResource(R.drawable.img_like);
			viewholder.showmsg_tv.setText("对您的简历感兴趣");
			break;
        case "2":
        	viewholder.img_type.setImageResource(R.drawable.img_new);
        	if (TextUtils.isEmpty(ddmessage.getJobtitle())) {
        		viewholder.showmsg_tv.setText("刚刚发布了"+ddmessage.getCategory()+context.getString(R.string.all_job_position));
			}else {
				viewholder.showmsg_tv.setText("刚刚发布了"+ddmessage.getJobtitle()+context.getString(R.string.all_job_position));
			}
			break;

		default:
			break;
		}
     	// The four fields are separated by a bar padded with tabs on both sides.
     	viewholder.msgcontent_tv.setText(ddmessage.getSalary()+"\t|\t"+ddmessage.getCity()+"\t|\t"+ddmessage.getExperience()+"\t|\t"+ddmessage.getEdu());
		// A new listener is set on every bind, so it captures this call's position. The listener
		// must be registered before any row is tapped.
		viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.OnDDOclickItem(position);
			}
		});
		return view;
	}
	
	public class ViewHolder {
		RelativeLayout item_layout;
		ImageView islook_img;
		RoundImageView user_photo;
		TextView title_tv;
		TextView date_tv;
		ImageView img_type;
		TextView showmsg_tv;
		TextView msgcontent_tv;
	}
	
	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener listener){
		this.listener = listener;
	}
	
	/**
	 * Receives the tapped row's position, which indexes the list held by this adapter.
	 */
	public interface DDOnClickSelectItemListener{
		public void OnDDOclickItem(int postion);
	}
}
