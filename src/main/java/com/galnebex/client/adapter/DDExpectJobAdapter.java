/*
 * Lists a job seeker's expected jobs, one row each with job category, salary, city and industries.
 * A round mark is filled for the entry whose id equals currentJobId. Clicks on that mark go to one
 * shared listener, which reads the job id from the clicked view's tag. initData sets the rows and
 * the current id together.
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
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJobIndustry;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 期望职位列表，当前使用的期望职位带选中标识
 */
public class DDExpectJobAdapter extends BaseAdapter {

	private final Context context;
	private List<DDJobfinderQueryProfileDataExpectedJob> list;
	/** 当前的期望职位id */
	private String currentJobId;
	private View.OnClickListener onClickListener;

	public DDExpectJobAdapter(Context context, List<DDJobfinderQueryProfileDataExpectedJob> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Setting the list and currentJobId in one call before a single refresh keeps the selected
	 * mark consistent with the rows being shown.
	 */
	public void initData(List<DDJobfinderQueryProfileDataExpectedJob> list, String currentJobId) {
		this.list = list;
		this.currentJobId = currentJobId;
		notifyDataSetChanged();
	}

	/**
	 * 点击选中标识的监听，被点击的 View 的 tag 为该期望职位的id
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_expectjob, parent, false);
			viewholder.select_iv = (ImageView) view.findViewById(R.id.select_iv);
			viewholder.job_tv = (TextView) view.findViewById(R.id.job_tv);
			viewholder.salary_tv = (TextView) view.findViewById(R.id.salary_tv);
			viewholder.city_tv = (TextView) view.findViewById(R.id.city_tv);
			viewholder.industry_tv = (TextView) view.findViewById(R.id.industry_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDJobfinderQueryProfileDataExpectedJob info = list.get(position);
		// An empty job, salary or city value shows "未填写" in place of the value.
		ViewUtils.setText(viewholder.job_tv, info.getExpectjobcategory_name(), "未填写");
		ViewUtils.setText(viewholder.salary_tv, info.getExpectsalary_text(), "未填写");
		ViewUtils.setText(viewholder.city_tv, info.getExpectcity_name(), "未填写");
		// Industry names are joined with "、". For example, industries A and B give "A、B", and a
		// single industry C gives "C". A null or empty industry list shows "不限".
		String industry = "";
		List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries = info.getIndustries();
		if (industries == null || industries.size() == 0) {
			industry = "不限";
		} else {
			for (int i = 0; i < industries.size(); i++) {
				if (i > 0) {
					industry += "、";
				}
				industry += industries.get(i).getIndustry_name();
			}
		}
		ViewUtils.setText(viewholder.industry_tv, industry);

		// A null expected job id is never treated as current, even when currentJobId is also null.
		// The null check also avoids calling equals on null.
		if (info.getExpectjobid() != null && info.getExpectjobid().equals(currentJobId)) {
			viewholder.select_iv.setImageResource(R.drawable.icon_circle_selected);
		} else {
			viewholder.select_iv.setImageResource(R.drawable.icon_circle_unselected);
		}
		// The tag and listener are set on every bind because a recycled row may still hold the
		// previous job's id. The listener gets the job id through this tag.
		viewholder.select_iv.setTag(info.getExpectjobid());
		viewholder.select_iv.setOnClickListener(onClickListener);
		return view;
	}

	public class ViewHolder {
		ImageView select_iv;    //是否为当前期望职位
		TextView job_tv;        //期望职位
		TextView salary_tv;     //期望薪资
		TextView city_tv;       //期望城市
		TextView industry_tv;   //期望行业
	}
}
