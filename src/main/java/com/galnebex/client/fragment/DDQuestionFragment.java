/*
 * Shows numbered question-and-answer entries in a list, loaded from the server each time the
 * fragment resumes. initView binds an empty list to the adapter. onResume picks one of two
 * endpoints by client version, and qureyAllQA shows the progress dialog and posts the request with
 * tag 0. callback then builds a fresh list from the response's "data" array and hands it to the
 * adapter.
 */
package com.galnebex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDQuestionAdapter;
import com.galnebex.client.bean.DDQuestion;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

public class DDQuestionFragment extends BaseFragment {
	private ListView mListView;
	private DDQuestionAdapter ddquestionadapter;
	private ArrayList<DDQuestion> dataList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.dd_fragment_question, container, false);
		initView(localView);
		return localView;
	}

	public void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.list);

		dataList = new ArrayList<DDQuestion>();
		ddquestionadapter = new DDQuestionAdapter(mActivity, dataList);
		mListView.setAdapter(ddquestionadapter);
	}
	
	
	/**
	 *url query_faqs_for_jobfinder.php   客户端（求职者）-常见问题
	 *url query_faqs_for_employer.php    用工端（雇主、hr）-常见问题
	 */
	public void qureyAllQA(String url){
		startProgressDialog();
		RequestParams params = new RequestParams();
		// Tag 0 comes back to callback, which here handles every successful response the same way
		// without checking the tag.
		DDHttpUtils.postHttp(url, params, 0, this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			// A new list is built instead of clearing the one given to the adapter in initView, so
			// initData must be called to make the adapter show it.
			dataList = new ArrayList<DDQuestion>();
			BaseJSONArray baseJSONArray = data.getJsonResult().optBaseJSONArray("data");
			for(int i= 0; i < baseJSONArray.length(); i++) {
				BaseJSONObject bjb = baseJSONArray.getJSONObject(i);
				// i+1 is added as an int before the string join, so index 0 with question "Q"
				// becomes "1Q".
				dataList.add(new DDQuestion(i+1+bjb.getString("question"), bjb.getString("answer")));
			}
			ddquestionadapter.initData(dataList);
			ddquestionadapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据客户端类型加载常见问题
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Version 0 selects the job-seeker endpoint; any other value selects the employer
		// endpoint.
		if(DDUtils.getVersionForClient() == 0){
			qureyAllQA("query_faqs_for_jobfinder.php");
		}else{
			qureyAllQA("query_faqs_for_employer.php");
		}
	}

}
