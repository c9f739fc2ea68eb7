/*
 * Lets the user pick at most five highlight tags. It loads the tag list from the server and
 * pre-checks tags whose ids match the list passed in through the transfer cache; custom tags can
 * be added through a dialog activity. On submit it posts the checked ids, and only after that
 * request succeeds does it store the checked list back under the same cache key and finish with
 * RESULT_OK. Requests are told apart in callback by tag: 0 loads the tags and 2 saves them.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.YBExpectIndustryAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.listener.DDOnClickListenerInterface;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.view.DDGridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDMyLightsPot extends BaseActivity implements DDOnClickListenerInterface{
	
	private DDGridViewForScrollView mGv;
	
	private List<DDValue> listTag;//个人亮点内容
	
	private TextView mErrorTv;
	
	private YBExpectIndustryAdapter adapter;
	
	private List<DDValue> selectlist;
	/**
	 * Filled at submit time with the checked tags and read again in callback case 2, so it must
	 * keep its contents until the save reply arrives.
	 */
	private List<DDValue> listId = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_mylightspot);
		
		initView();
		
	}
	private void initView() {
		getTopView();
		mCenter.setText("个人亮点");
		mRightLayout.setVisibility(View.VISIBLE);
		mFilterTv.setText("添加");
		
		// The key is read and then removed, so the preselection is used only once; if nothing was
		// cached, an empty list stands in and no tag starts checked.
		selectlist = (List<DDValue>) DDUtils.getTransferCache(
				"intent_ddexpectindustry_info");

		DDUtils.removeTransferCache("intent_ddexpectindustry_info");

		if (selectlist == null) {
			selectlist = new ArrayList<>();
		}
		
		findViewById(R.id.submit_btn).setOnClickListener(this);
		
		listTag = new ArrayList<DDValue>();
		
		mGv = (DDGridViewForScrollView) findViewById(R.id.user_tag_gv);
		mErrorTv = (TextView) findViewById(R.id.error_textview);
		adapter = new YBExpectIndustryAdapter(this, listTag, this);
		mGv.setAdapter(adapter);
		
		getUserTag();
	}
	
	private void getUserTag() {

		boolean isnet = DDUtils.isNetworkAvailable();

		if (!isnet) {
			statu(false, getString(R.string.e_no_network));
			return;
		}
		startProgressDialog();
		RequestParams params = new RequestParams();

		DDHttpUtils.postHttp(
				"query_jobfinder_highlight_tags.php", params, 0, this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topRightLayout:
		case R.id.filter_textView:
			//添加个人亮点
			Intent intent = new Intent(this, DDDialogEditActivity.class);
			intent.putExtra("intent_title", "添加个人亮点");
			intent.putExtra("tag", 4);
			startActivityForResult(intent, 4);
			break;
		
		case R.id.submit_btn:
			listId.clear();
			for(int i = 0;i<listTag.size();i++){
				if(listTag.get(i).isselect()==true){
					listId.add(listTag.get(i));
				}
			}
			
			if(listId.size() == 0){
				showToast("至少选择一个标签");
				return;
			}
			
			List<String> list = new ArrayList<>();
			for(int i = 0;i<listId.size();i++){
				list.add(listId.get(i).getId());
			}
			try {
				//解析为json格式的字符串
				Gson gson = new Gson();
				String jsonlist = gson.toJson(list);
				
				// Gson turns the ids into JSON text such as ["3","7"], and re-parsing it as a
				// JSONArray makes it nest as a real array rather than a quoted string.
				JSONArray jsonarray = new JSONArray(jsonlist);
				
				JSONObject jsonObject = new JSONObject();
				// For two checked tags this builds {"tagsNum":2,"tagsIDs":["3","7"]}, which is
				// sent as the single "tags" parameter.
				jsonObject.put("tagsNum", listId.size());
				jsonObject.put("tagsIDs", jsonarray);
				
				RequestParams params = new RequestParams();
				params.put("tags", jsonObject);
				
				DDHttpUtils.postHttp("jobfinder_set_highlight_tags.php", params, 2, this);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.error_textview:
			getUserTag();
			break;
		}
		
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// A failure of either request hides the grid and shows the message; statu also makes the
		// error text tappable, which reloads the tag list.
		if (data.isErrorCaught()) {
			statu(false, data.getErrorMessage());
		} else {
			switch (tag) {
			case 0://查询用户标签
				listTag.clear();
				
				BaseJSONArray jsonArray = data.getJsonResult()
						.optBaseJSONArray("data");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					
					DDValue value = new DDValue(5,jsonArray.getJSONObject(i), false);
					
					// A fresh tag is checked when its id equals any preselected id, which restores
					// the selection the caller passed in.
					for(int j = 0;j<selectlist.size();j++){
						if(value.getId().equals(selectlist.get(j).getId())){
							value.setIsselect(true);
						}
					}
					
					listTag.add(value);
				}
				
				if (listTag.size() == 0) {
					statu(false, getString(R.string.e_no_data));
				} else {
					statu(true, "");
				}
				
				adapter.initData(listTag);
				
				break;
			case 2:
				DDUtils.saveTransferCache("intent_ddexpectindustry_info",listId);
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
	
	private void statu(boolean ischeck, String info) {
		if (ischeck) {
			mGv.setVisibility(View.VISIBLE);
			mErrorTv.setVisibility(View.GONE);
		} else {
			mGv.setVisibility(View.GONE);
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(info);
			mErrorTv.setOnClickListener(this);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// 自定义的亮点以内容为id，加入后选中
			String content = data.getStringExtra("content");
			// A custom tag uses its text as its id, and it is toggled at once; if five tags are
			// already checked, the limit check leaves it unchecked but still listed.
			listTag.add(new DDValue(content, content, false));
			OnSelectOnClickListener(listTag.size() - 1, 0);
		}
	}

	@Override
	public void OnSelectOnClickListener(int position, int index) {
		boolean ischeck = listTag.get(position).isselect();//获取该位置的状态
		if(ischeck){
			listTag.get(position).setIsselect(false);
		}else{
			// Checked tags are counted before setting this one. With five already checked, tapping
			// a sixth shows the toast and returns without changing anything, so the count never
			// exceeds five.
			int num = 0;
			for(int i = 0;i<listTag.size();i++){
				if(listTag.get(i).isselect()){
					num += 1;
				}
			}
			if(num>=5){
				showToast("最多只能选择5个");
				return;
			}
			listTag.get(position).setIsselect(true);
		}
		adapter.initData(listTag);
	}

}
