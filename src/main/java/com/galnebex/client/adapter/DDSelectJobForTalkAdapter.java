/*
 * Lists an employer's jobs as rows with title, salary, city, experience, education, company name
 * and address, and reports a tapped row through OnSelectJobListener. Data arrives through the
 * constructor or initData, and getView binds each row and attaches a click handler for its
 * position. The listener is optional: it can be set before or after the list is shown, and taps
 * made while it is null are ignored.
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
import com.galnebex.client.bean.DDEmployerJobs;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 约牛人沟通时选择职位的列表
 */
public class DDSelectJobForTalkAdapter extends BaseAdapter {

	private final Context context;
	private List<DDEmployerJobs> list;
	/**
	 * Null until setOnSelectJobListenter is called; it is read when the row is tapped, not when it
	 * is bound.
	 */
	private OnSelectJobListener listener;

	public DDSelectJobForTalkAdapter(Context context, List<DDEmployerJobs> list) {
		this.context = context;
		this.list = list;
	}

	public void initData(List<DDEmployerJobs> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_selectjobfortalk, parent, false);
			viewholder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			viewholder.mWorkpositionTv = (TextView) view.findViewById(R.id.workposition_tv);
			viewholder.mMonthlypayTv = (TextView) view.findViewById(R.id.monthlypay_tv);
			viewholder.address_tv = (TextView) view.findViewById(R.id.address_tv);
			viewholder.workyear_tv = (TextView) view.findViewById(R.id.workyear_tv);
			viewholder.education_tv = (TextView) view.findViewById(R.id.education_tv);
			viewholder.gongsi_tv = (TextView) view.findViewById(R.id.gongsi_tv);
			viewholder.companyaddress_tv = (TextView) view.findViewById(R.id.companyaddress_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDEmployerJobs info = list.get(position);
		ViewUtils.setText(viewholder.mWorkpositionTv, info.getJobtitle(), "未填写");
		// Salary is checked here instead of being passed with a fallback, so a null salary shows
		// the placeholder rather than a lone "¥" sign.
		if (DDStringUtils.isNull(info.getSalary())) {
			ViewUtils.setText(viewholder.mMonthlypayTv, "未填写");
		} else {
			ViewUtils.setText(viewholder.mMonthlypayTv, "¥" + info.getSalary());
		}
		ViewUtils.setText(viewholder.address_tv, info.getCity(), "未填写");
		ViewUtils.setText(viewholder.workyear_tv, info.getExperience(), "未填写");
		ViewUtils.setText(viewholder.education_tv, info.getEdu(), "未填写");
		ViewUtils.setText(viewholder.gongsi_tv, info.getCompanyfullname(), "未填写");
		ViewUtils.setText(viewholder.companyaddress_tv, info.getCompanyaddress(), "未填写");

		// A new handler is set on every bind because rows are recycled; keeping the old one would
		// report the position the row showed before.
		viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.selectJob(position);
				}
			}
		});
		return view;
	}

	public class ViewHolder {
		LinearLayout item_layout;
		TextView mWorkpositionTv; // 职位名称
		TextView mMonthlypayTv; // 月薪
		TextView address_tv; // 城市
		TextView workyear_tv; // 经验要求
		TextView education_tv; // 学历要求
		TextView gongsi_tv; // 公司全称
		TextView companyaddress_tv; // 公司地址
	}

	/**
	 * Receives the adapter position, which the caller maps back to an item with getItem.
	 */
	public interface OnSelectJobListener {
		public void selectJob(int position);
	}

	public void setOnSelectJobListenter(OnSelectJobListener l) {
		this.listener = l;
	}
}
