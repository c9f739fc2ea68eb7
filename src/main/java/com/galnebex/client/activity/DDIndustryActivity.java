/*
 * Loads industries from query_industries.php and lets the user pick one. Without a non-empty
 * intent_is_edit extra, the pick is posted to employer_set_company_industry.php and is only stored
 * once that succeeds (tag 1). With the extra, it is stored at once. Either way the chosen DDValue
 * is saved under "ddindustry" in the transfer cache and the screen finishes with RESULT_OK. In
 * callback, tag 0 handles the list load and tag 1 the save.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDIndustryAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 公司行业类
 */
public class DDIndustryActivity extends BaseActivity {
	private LinearLayout mBottomLayout; // 底部添加行业按钮
	private TextView mErrortV;
	private LinearLayout mNodataLayout; // 没有数据时显示的布局
	private ListView mListView; // 展示的数据
	private DDIndustryAdapter adapter;
	private List<DDValue> listTag;// 公司行业展示的数据
	/**
	 * Empty by default; any non-empty value from the intent switches to pick-only mode with no
	 * server call.
	 */
	private String isEdit = "";
    /**
     * Holds the tapped item until the asynchronous save returns, so callback tag 1 can store it.
     */
    private DDValue ddValue = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_industrys);
		initView();
	}

	// 初始化控件
	private void initView() {
		getTopView();
		mCenter.setText("公司行业");
		if(getIntent().hasExtra("intent_is_edit")){
			isEdit = getIntent().getExtras().getString("intent_is_edit");
		}
		
		mListView = (ListView) findViewById(R.id.listview);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		mNodataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		mErrortV = (TextView) findViewById(R.id.errorTextView);
		mBottomLayout.setOnClickListener(this);

		listTag = new ArrayList<>();
		adapter = new DDIndustryAdapter(listTag, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ddValue = listTag.get(position);
				if (TextUtils.isEmpty(isEdit)) {
					// Clears the stored employer_query_profile.php response through CatchUtils
					// before the new industry is sent.
					CatchUtils.deleteCatch("employer_query_profile.php");
					startProgressDialog();
					RequestParams post = new RequestParams();
					post.put("industry_id", ddValue.getId());
					DDHttpUtils.postHttp("employer_set_company_industry.php", post, 1, DDIndustryActivity.this);
				}else{
					DDUtils.saveTransferCache("ddindustry", ddValue);
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		getUserTag();

	}
	/**
	 * 获取行业
	 */
	private void getUserTag() {
		// When offline, no request is made; the no-data layout shows the network message and a tap
		// on it retries.
		boolean isNetwork = DDUtils.isNetworkAvailable();
		if (isNetwork) {
			startProgressDialog();
			RequestParams params = new RequestParams();
			DDHttpUtils.postHttp("query_industries.php", params, 0, this);
		} else {
			statu(true, getString(R.string.e_no_network));
		}
	}

	/**
	 * 接口返回结果处理
	 * @param response      网络回调类
	 * @param tag			参数标记
	 */
	@Override
	public void callback(ResponseData response, int tag) {
		super.callback(response, tag);
		if (response.isErrorCaught()) {
			statu(false, response.getErrorMessage());
		} else {
			switch (tag){
				case 0:     //获取行业
					// The list is cleared first, so a retry replaces the old items instead of
					// adding duplicates.
					listTag.clear();
					BaseJSONArray header = response.getJsonResult().optBaseJSONArray("data");
					for (int i = 0; i < header.length(); i++) {
						// Each JSON object in "data" becomes a DDValue built with type 4 and false
						// as its third argument.
						listTag.add(new DDValue(4,header.getJSONObject(i),false));
					}
					// A successful but empty response is shown as the no-data layout with its own
					// message, which can be tapped to retry.
					if(listTag.size()==0){
						statu(true, "暂无行业数据");
					}else{
						statu(false, "");
					}

					adapter.initData(listTag);
					break;
				case 1:
                    DDUtils.saveTransferCache("ddindustry", ddValue);
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	/**
	 * 
	 * @param iserror 状态值
	 * @param errorStr 错误信息提示
	 */
	private void statu(boolean iserror, String errorStr) {
		// In the error state the no-data layout becomes clickable, and onClick routes that click
		// back to getUserTag. In the normal state the listener is removed, so a hidden layout
		// cannot trigger a reload.
		if (iserror) {
			mListView.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
			mErrortV.setText(errorStr);
			mNodataLayout.setOnClickListener(this);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNodataLayout.setVisibility(View.GONE);
			mNodataLayout.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The bottom button opens DDDialogEditActivity to add an industry, passing tag 1 and
			// request code 1.
			case R.id.bottomLayout:
				Intent intent = new Intent(this, DDDialogEditActivity.class);
				intent.putExtra("intent_title", "添加公司行业");
				intent.putExtra("tag", 1);// 添加
				startActivityForResult(intent, 1);
				break;

			case R.id.noDataLayout:
				getUserTag();
				break;

		}



	}
}
