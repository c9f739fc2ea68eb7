/*
 * Takes a company name, keeps a history of recent searches for each user, and opens the result
 * screen for the chosen term. bindDataToView reads the history as a JSON array saved through
 * RealmUtils under the user's mobile number, and runs on every onResume so the history is always
 * current. Searching adds the term to the history before opening the results; a tap on a history
 * row opens the results without changing the history.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSearchLabelAdapter;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.DDListViewForScrollView;
import com.galnebex.im.utils.EditTextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 公司搜索
 * 
 */
public class DDCompanySearchActivity extends BaseActivity {
	private EditText mFindearchEt;
	private TextView mFindSearchTv;
	private DDSearchLabelAdapter searchLabelAdapter;
	DDListViewForScrollView dlv_searchHistory;
	private String historyJson;
	private List<String> searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_findsearch);
		initView();
	}

	private void initView() {
		mFindSearchTv = (TextView) findViewById(R.id.search_tv);
		FrameLayout mSearchDelete = (FrameLayout) findViewById(R.id.fr_username_delete);
		mFindearchEt = (EditText) findViewById(R.id.search_et);
		new EditTextHolder(mFindearchEt, mSearchDelete, null);

		mFindSearchTv.setOnClickListener(this);
		findViewById(R.id.arrowLayout).setOnClickListener(this);
		findViewById(R.id.tv_clearHistory).setOnClickListener(this);
		mFindearchEt.setOnEditorActionListener(this);
		dlv_searchHistory = (DDListViewForScrollView) findViewById(R.id.dlv_searchHistory);
		dlv_searchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				jumpResultIntent(searchList.get(position));
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.arrowLayout:
				finish();
				break;
			case R.id.search_tv:
				String searchStr = mFindearchEt.getText().toString().trim();
				// An empty or whitespace-only entry shows a toast and is neither saved nor
				// searched.
				if(TextUtils.isEmpty(searchStr)){
					showToast("输入您要搜索的公司");
					break;
				}
				// Once five or more terms are held, the oldest one at index 0 is dropped before
				// the new one is added, so a full history of five stays at five. A repeated term
				// is added again.
				if (searchList.size() >= 5) {
					searchList.remove(0);
				}
				searchList.add(searchStr);
				Gson gson = new Gson();
				// The whole list is saved again as a JSON array, for example ["a","b"], under the
				// user's mobile number.
				RealmUtils.saveCatch(PreferencesUtils.getMobilePhone(), "APP_COMPANY_SEARCH_HISTORY", gson.toJson(searchList));
				jumpResultIntent(searchStr);
				break;
			case R.id.tv_clearHistory:
				mFindearchEt.setHint("输入您要搜索的公司");
				RealmUtils.deleteCatch("APP_COMPANY_SEARCH_HISTORY", PreferencesUtils.getMobilePhone());
				// Reloading after the delete leaves an empty history list on screen.
				bindDataToView();
				break;
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindDataToView() {
		mFindearchEt.setHint("输入您要搜索的公司");
		historyJson = RealmUtils.getJson(PreferencesUtils.getMobilePhone(), "APP_COMPANY_SEARCH_HISTORY");
		searchList = new ArrayList<String>();
		// With no saved history the list stays empty. A malformed array is logged, and any entries
		// read before the error are kept.
		if (!DDStringUtils.isNull(historyJson)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(historyJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					searchList.add(jsonArray.optString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		searchLabelAdapter = new DDSearchLabelAdapter(this, searchList);
		dlv_searchHistory.setAdapter(searchLabelAdapter);
		dlv_searchHistory.setDividerHeight(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The history is read here, not in onCreate, so searchList and the adapter are first set
		// up when the screen becomes visible.
		bindDataToView();
	}

	private void jumpResultIntent(String text){
		Intent intent = new Intent(this, DDCompanySearchDataActivity.class);
		intent.putExtra("intent_ddcattlesearchdata_str", text);
		startActivity(intent);
	}
}
