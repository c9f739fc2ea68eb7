/*
 * Lets the user pick up to three skill tags for the second-level job category given as "level2_id"
 * in the intent. The starting selection comes from the DDUtils transfer cache under
 * "intent_selectskill_info". initView takes that list out of the cache and then calls
 * getSkillHttpData. callback (tag 1) rebuilds ddvaulelist and marks each tag whose id matches an
 * entry in selectDDValueList. OnSelectOnClickListener keeps each item's flag and the selection
 * list in step. The finish control writes the selection back under the same key and returns
 * RESULT_OK, so the caller reads the result from the cache, not from the intent.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSelectSkillAdapter;
import com.galnebex.client.bean.DDAllJobType2;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.listener.DDOnClickListenerInterface;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class DDSelectSkillActivity extends BaseActivity implements
		DDOnClickListenerInterface {

	private DDSelectSkillAdapter ddselectskilladapter;
	/**
	 * Every tag returned for the category, each with its own select flag; the adapter was built
	 * over this list and is redrawn through initData.
	 */
	private List<DDValue> ddvaulelist;
	private List<DDAllJobType2> ddalljobtype2List;
	private GridView mSkillGv;
	private TextView mErrorTv, mErrorSkillTv;
	private LinearLayout mHaveDataLayout;

	/**
	 * The chosen tags. They are matched to ddvaulelist by getId, not by reference, because each
	 * load builds new DDValue objects.
	 */
	private List<DDValue> selectDDValueList;

	/**
	 * Read once from the intent and reused by both retry views.
	 */
	private String level2_id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_selectskill);
		initView();

	}

	private void initView() {
		getTopView();
		mCenter.setText("选择技能");
		mFilterTv.setVisibility(View.VISIBLE);
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.GONE);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);
		mErrorSkillTv = (TextView) findViewById(R.id.skillerror_tv);
		mErrorTv.setOnClickListener(this);
		mErrorSkillTv.setOnClickListener(this);
		mHaveDataLayout = (LinearLayout) findViewById(R.id.havedate_layout);
		mSkillGv = (GridView) findViewById(R.id.skill_gv);

		selectDDValueList = new ArrayList<DDValue>();
		// The cached list replaces the new ArrayList, so the selection starts as the caller stored
		// it; two stored tags make the label read "完成(2)".
		selectDDValueList = (List<DDValue>) DDUtils.getTransferCache("intent_selectskill_info");
		if (selectDDValueList.size() > 0) {
			mFilterTv.setText("完成(" + selectDDValueList.size() + ")");
		} else {
			mFilterTv.setText(getString(R.string.all_finish));
		}
		// The entry is removed right after it is read, so the cache only holds the selection while
		// it passes between screens; onClick stores it again on exit.
		DDUtils.removeTransferCache("intent_selectskill_info");
		ddvaulelist = new ArrayList<>();
		ddselectskilladapter = new DDSelectSkillAdapter(this, ddvaulelist, this);
		mSkillGv.setAdapter(ddselectskilladapter);

		Intent intent = getIntent();
		if (intent != null) {
			level2_id = intent.getStringExtra("level2_id");
		}
		// The request is sent only after the adapter is attached and the selection restored,
		// because callback marks items against selectDDValueList.
		getSkillHttpData(level2_id);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.filter_textView:
		case R.id.topRightLayout:
			// Stores the same list object under the key initView read, then finishes with
			// RESULT_OK.
			DDUtils.saveTransferCache("intent_selectskill_info", selectDDValueList);
			setResult(RESULT_OK);
			finish();
			break;

		// Both error views retry the same request with the stored level2_id.
		case R.id.errorTextView:
			getSkillHttpData(level2_id);
			break;
		case R.id.skillerror_tv:
			getSkillHttpData(level2_id);
			break;
		}

	}

	private void getSkillHttpData(String id) {

		// With no network nothing is sent, and the tappable skill error view shows the message so
		// the user can retry.
		if (!DDUtils.isNetworkAvailable(this, true)) {
			setStatus2(true, getString(R.string.e_no_network));
		} else {

			startProgressDialog();
			RequestParams params = new RequestParams();
			// Tag 1 routes the reply to case 1 of callback.
			params.put("level2_id", id);
			DDHttpUtils.getHttp(
					"query_jobstrenghs_requirments_tags_for_level2jobcategory.php",
					params, 1, this);

		}

	}

	@Override
	public void callback(ResponseData responseData, int tag) {
		super.callback(responseData, tag);
		// A tag 0 error hides the whole data layout, while a tag 1 error only swaps the grid for
		// skillerror_tv.
		if (responseData.isErrorCaught()) {
			if (tag == 0) {
				setStatus(true, responseData.getErrorMessage());
			} else if (tag == 1) {
				setStatus2(true, responseData.getErrorMessage());
			}

		} else {

			switch (tag) {

			case 1:
				// Clearing first makes a retry replace the items instead of appending to them.
				ddvaulelist.clear();

				BaseJSONArray ddvalulearraay = responseData.getJsonResult()
						.optBaseJSONArray("data");
				for (int i = 0; i < ddvalulearraay.length(); i++) {
					boolean isSelect = false;
					DDValue value = new DDValue(5,
							ddvalulearraay.getJSONObject(i), false);
					// Checks every selected entry, so if the selection holds ids "3" and "8", a
					// returned tag with id "8" is marked selected.
					for (int j = 0; j < selectDDValueList.size(); j++) {
						DDValue selectvalue = selectDDValueList.get(j);
						if ((selectvalue.getId()).equals((value.getId()))) {
							isSelect = true;
						}

					}
					value.setIsselect(isSelect);
					ddvaulelist.add(value);
				}
				ddselectskilladapter.initData(ddvaulelist);
				// An empty "data" array shows "暂无技能数据" in place of the grid.
				if (ddvaulelist.size() > 0) {
					setStatus2(false, "");
				} else {
					setStatus2(true, "暂无技能数据");
				}

				break;

			}

		}

	}

	/**
	 * Switches between the whole have-data layout and errorTextView.
	 */
	private void setStatus(boolean isError, String str) {
		if (isError) {
			mHaveDataLayout.setVisibility(View.GONE);
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(str);

		} else {
			mHaveDataLayout.setVisibility(View.VISIBLE);
			mErrorTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches only between the grid and skillerror_tv, leaving the rest of the layout as it is.
	 */
	private void setStatus2(boolean isError, String str) {
		if (isError) {
			mSkillGv.setVisibility(View.GONE);
			mErrorSkillTv.setVisibility(View.VISIBLE);
			mErrorSkillTv.setText(str);
		} else {
			mSkillGv.setVisibility(View.VISIBLE);
			mErrorSkillTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnSelectOnClickListener(int position, int index) {
		
		boolean isselect = ddvaulelist.get(position).isselect();
		if (isselect) {
			int indexs = -1;

			// 取消选择
			for (int i = 0; i < selectDDValueList.size(); i++) {
				if ((selectDDValueList.get(i).getId())
						.equals(ddvaulelist.get(position).getId())) {
					indexs = i;
				}
			}
			if (index > -1) {
				selectDDValueList.remove(indexs);
			}
		} else {
			//限制最多选择三个
			if (selectDDValueList.size()==3) {
				showToast("对不起,技能最多选择三个");
				return;
			}else{
				selectDDValueList.add(ddvaulelist.get(position));
			}
			
		}
		if (selectDDValueList.size() > 0) {
			mFilterTv.setText("完成("+ selectDDValueList.size() + ")");
		}else{
			mFilterTv.setText(getString(R.string.all_finish));
		}
		
	
		// The flip runs after the selection list changes, so the grid and the list agree when
		// initData redraws.
		ddvaulelist.get(position).setIsselect(!isselect);
		ddselectskilladapter.initData(ddvaulelist);
	}

}
