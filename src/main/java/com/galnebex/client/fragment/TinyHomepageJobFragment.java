/*
 * Shows jobs grouped by category: each category with at least one job becomes a tab in the flow
 * layout, and the selected tab's jobs fill the list below. setJobDataList must supply the
 * categories before loadFlowlaout runs, either at view creation while visible or when the page
 * later becomes visible. Tab clicks go through notifyDataSetChanged, which swaps the list data and
 * moves the highlight tracked in lastClickView.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossLookJobActivity;
import com.galnebex.client.activity.DDFindTouristJobInfoActivity;
import com.galnebex.client.adapter.TinyHomepageJobAdapter;
import com.galnebex.client.bean.HomepageJob;
import com.galnebex.client.bean.HomepageJobData;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.FlowLayout;

import java.util.List;

/**
 * 微招聘详情-职位
 */
public class TinyHomepageJobFragment extends BaseFragment {
	private List<HomepageJobData> jobDataList;
	private FlowLayout flowLayout;
	/**
	 * Tab currently drawn as selected; notifyDataSetChanged resets it first, so it must be set
	 * before that method's first call.
	 */
	private TextView lastClickView;
	private ListView lv_jobList;
	private TinyHomepageJobAdapter homepageJobAdapter;
	private ImageView iv_nojobs;

	/**
	 * 接受传参
	 * 
	 * @param jobDataList
	 */
	public void setJobDataList(List<HomepageJobData> jobDataList) {
		this.jobDataList = jobDataList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homepage_job, container,
				false);
		initView(view);
		if (getUserVisibleHint()) {
			loadFlowlaout();
		}
		return view;
	}

	public void initView(View view) {
		iv_nojobs = (ImageView) view.findViewById(R.id.iv_nojobs);
		flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
		lv_jobList = (ListView) view.findViewById(R.id.lv_jobList);
		lv_jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item at the clicked position supplies the id passed to either detail
				// screen.
				String job_id = homepageJobAdapter.getItem(position).getJobid();
				if (DDUtils.getVersionForClient() == 0) {
					// 职聘
					Intent intent = new Intent(mActivity,
							DDFindTouristJobInfoActivity.class);
					intent.putExtra("job_id", job_id);
					startActivity(intent);
				} else {
					// 招聘
					Intent intent = new Intent(mActivity,
							DDBossLookJobActivity.class);
					intent.putExtra("job_id", job_id);
					startActivity(intent);
				}
			}
		});
	}

	public void loadFlowlaout() {
		// Cleared because this runs on each visibility change, and tabs would otherwise pile up.
		flowLayout.removeAllViews();
		int x = 0;
		boolean isHaveJob = false;
		for (HomepageJobData homepageJobData : jobDataList) {
			// Categories with a null or empty job list get no tab: with A empty, B holding three
			// jobs and C two, B becomes the selected first tab listing three jobs, and C stays
			// gray.
			if (homepageJobData.getJob() != null
					&& homepageJobData.getJob().size() > 0) {
				isHaveJob = true;
				View itemView = View.inflate(flowLayout.getContext(),
						R.layout.company_job_item, null);
				TextView tv_flexItem = (TextView) itemView
						.findViewById(R.id.tv_flexItem);
				tv_flexItem.setText(homepageJobData.getJob_cate());
				// The tag carries the category's jobs so the click listener can read them back
				// from the view.
				tv_flexItem.setTag(homepageJobData.getJob());
				if (x == 0) {
					x++;
					tv_flexItem
							.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
					ViewUtils.setTextColor(mActivity, tv_flexItem, R.color.white);
					// Here the last and new tab are the same view, so the reset inside the call is
					// undone and it ends highlighted.
					lastClickView = tv_flexItem;
					notifyDataSetChanged(homepageJobData.getJob(), tv_flexItem);
				} else {
					tv_flexItem
							.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
					ViewUtils.setTextColor(mActivity, tv_flexItem,
							R.color.light_black);
				}
				tv_flexItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						notifyDataSetChanged((List<HomepageJob>) v.getTag(),
								(TextView) v);
					}
				});
				flowLayout.addView(itemView);
			}
		}
		// The placeholder image replaces tabs and list when no category has a job, including an
		// empty category list.
		if (isHaveJob) {
			iv_nojobs.setVisibility(View.GONE);
			flowLayout.setVisibility(View.VISIBLE);
			lv_jobList.setVisibility(View.VISIBLE);
		} else {
			iv_nojobs.setVisibility(View.VISIBLE);
			flowLayout.setVisibility(View.GONE);
			lv_jobList.setVisibility(View.GONE);
		}
	}

	private void notifyDataSetChanged(List<HomepageJob> homepageJobList,
			TextView tv_flexItem) {
		// A recreated view has a ListView without an adapter even if the field survives, so a new
		// adapter is built then.
		if (homepageJobAdapter == null || lv_jobList.getAdapter() == null) {
			homepageJobAdapter = new TinyHomepageJobAdapter(mActivity,
					homepageJobList);
			lv_jobList.setAdapter(homepageJobAdapter);
		} else {
			homepageJobAdapter.setData(homepageJobList);
			homepageJobAdapter.notifyDataSetChanged();
		}
		// Resetting the old tab before highlighting the new one keeps a re-clicked selected tab
		// highlighted.
		lastClickView
				.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
		ViewUtils.setTextColor(mActivity, lastClickView, R.color.light_black);
		tv_flexItem
				.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
		ViewUtils.setTextColor(mActivity, tv_flexItem, R.color.white);
		lastClickView = tv_flexItem;
	}

	/**
	 * 页面对用户可见时重新加载职位分类
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can change before onCreateView has found the views; loading is skipped then and
		// happens in onCreateView instead.
		if (getUserVisibleHint() && flowLayout != null) {
			loadFlowlaout();
		}
	}
}
