/*
 * Builds the job list a job seeker browses. Each row shows the job title, salary, city,
 * experience, education, the employer's name and title, the company short name and size, and the
 * company logo. Missing values show "未填写". Row clicks go to the DDOnClickSelectItemListener when
 * one is set. Long presses are reported only when the adapter was built with isLong true.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.util.List;

/**
 * 牛人找工作的职位列表
 */
public class DDFindAdapter extends BaseAdapter {

	private final Context context;
	private List<DDWorkPosition> list;
	private DDOnClickSelectItemListener listener;
	/**
	 * Only the three-argument constructor sets this. Otherwise it stays false and long presses are
	 * never reported.
	 */
	private boolean isLong;

	public DDFindAdapter(Context context, List<DDWorkPosition> list) {
		this.context = context;
		this.list = list;
	}

	public DDFindAdapter(Context context, List<DDWorkPosition> list, boolean isLong) {
		this.context = context;
		this.list = list;
		this.isLong = isLong;
	}

	/**
	 * Replaces the rows and refreshes immediately. A null list shows an empty list.
	 */
	public void initData(List<DDWorkPosition> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_job, parent, false);
			viewholder.mWorkpositionTv = (TextView) view.findViewById(R.id.workposition_tv);
			viewholder.mMonthlypayTv = (TextView) view.findViewById(R.id.monthlypay_tv);
			viewholder.address_tv = (TextView) view.findViewById(R.id.address_tv);
			viewholder.workyear_tv = (TextView) view.findViewById(R.id.workyear_tv);
			viewholder.education_tv = (TextView) view.findViewById(R.id.education_tv);
			viewholder.user_photo = (RoundImageView) view.findViewById(R.id.user_photo);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			viewholder.gongsi_tv = (TextView) view.findViewById(R.id.gongsi_tv);
			viewholder.zhiwei_tv = (TextView) view.findViewById(R.id.zhiwei_tv);
			viewholder.skill_tv = (TextView) view.findViewById(R.id.skill_tv);
			viewholder.mile_tv = (TextView) view.findViewById(R.id.mile_tv);
			viewholder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDWorkPosition info = list.get(position);
		ViewUtils.setText(viewholder.mWorkpositionTv, info.getJobtitle(), "未填写");
		// A salary is shown with a "¥" prefix, so "8k-12k" appears as "¥8k-12k". When
		// DDStringUtils.isNull reports it missing, "未填写" is shown without the prefix.
		if (DDStringUtils.isNull(info.getSalary())) {
			ViewUtils.setText(viewholder.mMonthlypayTv, "未填写");
		} else {
			ViewUtils.setText(viewholder.mMonthlypayTv, "¥" + info.getSalary());
		}
		ViewUtils.setText(viewholder.address_tv, info.getCity(), "未填写");
		ViewUtils.setText(viewholder.workyear_tv, info.getExperience(), "未填写");
		ViewUtils.setText(viewholder.education_tv, info.getEdu(), "未填写");
		// This list never shows distance, so the distance view is hidden on every bind.
		viewholder.mile_tv.setVisibility(View.GONE);
		ViewUtils.setText(viewholder.name_tv, info.getEmployername(), "未填写");
		ViewUtils.setText(viewholder.zhiwei_tv, info.getPosition(), "未填写");
		ViewUtils.setText(viewholder.gongsi_tv, info.getCompanyshortname(), "未填写");
		// The company size always carries the "公司规模:" label. A value of "20-99" shows as
		// "公司规模:20-99", and a missing value shows "公司规模:未填写".
		if (DDStringUtils.isNull(info.getCompanysize())) {
			ViewUtils.setText(viewholder.skill_tv, "公司规模:未填写");
		} else {
			ViewUtils.setText(viewholder.skill_tv, "公司规模:" + info.getCompanysize());
		}
		// The logo goes through DDUtils.getLogoImgUrl. DDUtils.userIDToAvatar("", 1) supplies the
		// third argument to ImageLoaderUtil.displayImage.
		ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(info.getLogo()), viewholder.user_photo, DDUtils.userIDToAvatar("", 1));

		// 没有设置监听时交给 ListView 的 OnItemClickListener 处理点击
		if (listener != null) {
			// The anonymous listener captures the final position parameter, so each bind wires the
			// click to the index this row shows now.
			viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(position);
				}
			});
			// Long presses are wired only when isLong is true and a listener exists. Returning
			// true consumes the long press so it does not also act as a click.
			if (isLong) {
				viewholder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.onLongClickItem(position);
						return true;
					}
				});
			}
		}
		return view;
	}

	public class ViewHolder {
		TextView mWorkpositionTv;   //职位名称
		TextView mMonthlypayTv;     //月薪
		TextView address_tv;        //城市
		TextView workyear_tv;       //经验要求
		TextView education_tv;      //学历要求
		TextView mile_tv;           //距离
		RoundImageView user_photo;  //老板头像
		TextView name_tv;           //老板姓名
		TextView zhiwei_tv;         //老板职务
		TextView gongsi_tv;         //公司简称
		TextView skill_tv;          //公司规模
		LinearLayout item_layout;
	}

	/**
	 * Callbacks receive the row's position in the adapter's current list, not an item id.
	 */
	public interface DDOnClickSelectItemListener {
		public void onClickItem(int position);
		public void onLongClickItem(int position);
	}

	/**
	 * The listener is checked while rows are being bound. Rows bound before it was set do not have
	 * the click listeners.
	 */
	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener l) {
		this.listener = l;
	}
}
