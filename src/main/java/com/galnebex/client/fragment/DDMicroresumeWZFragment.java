/*
 * Lets the user edit a micro resume: the highlights count, a strengths marker, and lists of work
 * and education entries. Resume data arrives through callback with tag 0, and handleResumeInfo
 * keeps it in ddniurenjob and list and fills the views. Highlights travel to and from their screen
 * through the transfer cache key "intent_ddexpectindustry_info" with request 12. The strengths
 * text travels in the "content" extra with request 13. A tapped list row puts its entry in the
 * transfer cache under "data" before it opens the matching edit screen.
 */
package com.galnebex.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.app.http.util.ResponseData;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDMyLightsPot;
import com.galnebex.client.activity.DDUpdateInfoActivity;
import com.galnebex.client.activity.DD_EducationExpActivity;
import com.galnebex.client.activity.DD_WorkExpActivity;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDNiuRenJob;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class DDMicroresumeWZFragment extends BaseFragment {
	private TextView mNumLdTv;
	private RelativeLayout mNumLdLayout;
	private RelativeLayout mYouShiLayout;
	private LinearLayout mGzJzLayout, mAddJobJyLayout, mJiaoYuLayout,
	mAddJiaoYuLayout;
	private ImageView mYoushiIv;
	/**
	 * The last parsed resume; the row click handlers look up entries in its lists by index when
	 * they are tapped.
	 */
	private DDNiuRenJob ddniurenjob;

	/**
	 * Current strengths text, sent as the "content" extra when editing; it is an empty string when
	 * the resume has none.
	 */
	String youshiStr;
	/**
	 * Shared by both list builders and overwritten for each row they inflate.
	 */
	TextView title, date;
	DialogRemind remindDialog;
	Intent intent;
	/**
	 * Highlights list. It starts empty and is replaced by the resume data or by the highlights
	 * screen's cached result.
	 */
	private List<DDValue> list = new ArrayList<DDValue>();

	private ToggleButton mBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.dd_microresume_wz, container, false);
		initView(localView);
		return localView;
	}

	public void initView(View view) {

		mNumLdTv = (TextView) view.findViewById(R.id.tv_wz_ld);
		mNumLdLayout = (RelativeLayout) view.findViewById(R.id.ly_wz_ld);
		mYouShiLayout = (RelativeLayout) view.findViewById(R.id.ly_wz_ys);
		mGzJzLayout = (LinearLayout) view.findViewById(R.id.job_layout);
		mAddJobJyLayout = (LinearLayout) view.findViewById(R.id.add_jobjy);
		mJiaoYuLayout = (LinearLayout) view.findViewById(R.id.jiaoyu_layout);
		mAddJiaoYuLayout = (LinearLayout) view.findViewById(R.id.add_jiaoyu);
		mYoushiIv = (ImageView) view.findViewById(R.id.youshi_iv);

		mNumLdLayout.setOnClickListener(this);
		mYouShiLayout.setOnClickListener(this);
		mAddJobJyLayout.setOnClickListener(this);
		mAddJiaoYuLayout.setOnClickListener(this);

		mBtn = (ToggleButton) view.findViewById(R.id.ic_wz_yc);

	}

	public void submintData() {
		showToast("提交数据");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ly_wz_ld:
			intent = new Intent(getContext(), DDMyLightsPot.class);
			// The current list is put in the transfer cache so the highlights screen can read it;
			// onActivityResult reads the same key back for request 12.
			DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);

			startActivityForResult(intent, 12);
			break;
		case R.id.ly_wz_ys: {
			intent = new Intent(getContext(), DDUpdateInfoActivity.class);
			intent.putExtra("title", "我的优势");
			// The "tag" extra carries the same value as the request code, 13.
			intent.putExtra("tag", 13);
			intent.putExtra("content", youshiStr);
			startActivityForResult(intent, 13);

		}
		break;
		case R.id.add_jobjy:
			startActivity(new Intent(getContext(), DD_WorkExpActivity.class));

			break;


		case R.id.add_jiaoyu:
			startActivity(new Intent(getContext(), DD_EducationExpActivity.class));

			break;

		default:
			break;
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0: {
				handleResumeInfo(data);
			}
			break;
			default:
				break;
			}
		}
	}

	public void handleResumeInfo(ResponseData data) {

		ddniurenjob = new DDNiuRenJob(data.getJsonResult().optBaseJSONObject(
		"data"));

		list = ddniurenjob.getHighlights();
		// The label_count text is filled with the highlight count reported by the resume.
		String str = getString(R.string.label_count,
				ddniurenjob.getHighlightscount());
		mNumLdTv.setText(str);

		setCompanyInfo(ddniurenjob.getWorkexperienceArray());

		setEducationInfo(ddniurenjob.getEduexperienceArray());

		String mystrengthstext = ddniurenjob.getMystrengthstext();
		// A null or empty strengths text clears youshiStr and hides the marker.
		if (DDStringUtils.isNull(mystrengthstext)) {
			youshiStr = "";
			mYoushiIv.setVisibility(View.GONE);
		} else {
			youshiStr = mystrengthstext;
			mYoushiIv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so the list and the texts stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 12: {
				String str;
				// The cached value is cast without a check. If nothing is cached, the label shows
				// 0 and list is reset to a new empty list, so the next save does not store null.
				// With 3 items cached, the label shows 3.
				list = (List<DDValue>) DDUtils
				.getTransferCache("intent_ddexpectindustry_info");
				str = getString(R.string.label_count,
						Integer.toString(list == null ? 0 : list.size()));
				if (list != null) {

					mNumLdTv.setText(str);
					// The cache entry is removed only when it was present.
					DDUtils.removeTransferCache("intent_ddexpectindustry_info");
				} else {
					list = new ArrayList<DDValue>();
					mNumLdTv.setText(str);
				}
			}
			break;
			case 13: {
				// The edited text comes back in the "content" extra, and the marker is shown on
				// any OK result.
				youshiStr = data.getExtras().getString("content");
				mYoushiIv.setVisibility(View.VISIBLE);
			}
			break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears the container, then inflates one row per entry with its company name and a date of
	 * the form start—end.
	 */
	public void setCompanyInfo (List<DDWorkExperienceWJL>  workexperienceArray) {
		mGzJzLayout.removeAllViews();
		for (int i = 0; i < workexperienceArray.size(); i++) {
			View view = View.inflate(mActivity, R.layout.dd_item_wjlgongzuo,null);
			title = (TextView) view.findViewById(R.id.title);
			date = (TextView) view.findViewById(R.id.date);
			LinearLayout selectitem_layout = (LinearLayout) view
					.findViewById(R.id.selectitem_layout);
			// The row index is stored as a tag. The handler looks the entry up in ddniurenjob's
			// list when tapped, not in the list passed to this method.
			selectitem_layout.setTag(i);
			selectitem_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int index = (Integer) v.getTag();
					DDWorkExperienceWJL ddWorkExperienceWJL = ddniurenjob
							.getWorkexperienceArray().get(index);
					// The tapped entry is handed to the edit screen under the transfer cache key
					// "data".
					DDUtils.saveTransferCache("data", ddWorkExperienceWJL);
					startActivity(new Intent(getContext(),
							DD_WorkExpActivity.class));
				}
			});

			DDWorkExperienceWJL ddWorkExperienceWJL = workexperienceArray.get(i);
			String date_value = ddWorkExperienceWJL.getStartdate() + "—"
					+ ddWorkExperienceWJL.getEnddate();
			date.setText(date_value);
			title.setText(ddWorkExperienceWJL.getCompanyname());
			mGzJzLayout.addView(view);
		}
	}

	/**
	 * Follows the same pattern as setCompanyInfo, using the education rows and the institute name.
	 */
	public void setEducationInfo (List<DDEduExperience>  mEduexperienceArray) {
		mJiaoYuLayout.removeAllViews();
		for (int i = 0; i < mEduexperienceArray.size(); i++) {
			View view2 = View.inflate(mActivity, R.layout.dd_item_wjljiaoyu, null);
			title = (TextView) view2.findViewById(R.id.title);
			date = (TextView) view2.findViewById(R.id.date);
			LinearLayout selectItem_layout2 = (LinearLayout) view2
					.findViewById(R.id.selectitem_layout2);
			selectItem_layout2.setTag(i);
			selectItem_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int index = (Integer) v.getTag();

					DDEduExperience ddEduExperience = ddniurenjob
							.getEduexperienceArray().get(index);
					// The tapped education entry goes under the same "data" key that work rows
					// use.
					DDUtils.saveTransferCache("data", ddEduExperience);
					startActivity(new Intent(getContext(),
							DD_EducationExpActivity.class));
				}
			});

			DDEduExperience ddEduExperience = mEduexperienceArray.get(i);
			String date_value = ddEduExperience.getStartdate() + "—"
					+ ddEduExperience.getEnddate();
			date.setText(date_value);
			title.setText(ddEduExperience.getInstitutename());
			mJiaoYuLayout.addView(view2);
		}
	}

}
