/*
 * Search entry screen: it takes a typed term, records it in a per-user history of at most five
 * entries, and opens a results screen. DDUtils.getVersionForClient() picks both the storage key
 * and the results activity: 0 chooses the finder variants and any other value the boss variants.
 * The history is kept as a JSON array through RealmUtils, keyed by the mobile number from
 * PreferencesUtils. onResume reloads it into searchList and a fresh adapter, so entries saved in
 * onClick show up when the screen comes back.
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
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.DDListViewForScrollView;
import com.galnebex.im.utils.EditTextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DDCattleFindSearchActivity extends BaseActivity  {

    private EditText mFindearchEt ;
    private TextView mFindSearchTv ;

    DDListViewForScrollView dlv_searchHistory;
    private DDSearchLabelAdapter searchLabelAdapter ;
    
    /**
     * Null until the first onResume; onClick and the history item listener rely on it having been
     * loaded by then.
     */
    private List<String> searchList;
    
    private String historyJson ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_findsearch);
		
		
		initView();
	}

	
	private void initView(){
		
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
				// A history tap skips the history update and goes straight to the results screen.
				jumpResultIntent(searchList.get(position));
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.arrowLayout:
			finish();
			break;
		case R.id.search_tv:
			String searchStr = mFindearchEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchStr)) {
				showToast("请输入您要搜索的内容");
			}else {
				// Keeps at most five entries by dropping the oldest before appending; e.g.
				// [a,b,c,d,e] plus f becomes [b,c,d,e,f]. A repeated term is added again rather
				// than moved.
				if (searchList.size()>=5) {
					searchList.remove(0);
				}
				
				searchList.add(searchStr);
				final Gson gson = new Gson() ;
				if (DDUtils.getVersionForClient()==0) {
					// 找活
					mFindearchEt.setHint("输入您擅长的技能");
					
					// Writes the whole list back as JSON under the current user's number,
					// replacing the stored history.
					RealmUtils.saveCatch(PreferencesUtils.getMobilePhone(),"APP_FINDER_SEARCH_HISTORY", gson.toJson(searchList));
				} else {
					// 找人
					mFindearchEt.setHint("输入职位名称或公司名称");
					 RealmUtils.saveCatch(PreferencesUtils.getMobilePhone(), "API_BOSS_SEARCH_HISTORY", gson.toJson(searchList));
				} 
			
				jumpResultIntent(searchStr);
			}
			break;
		case R.id.tv_clearHistory:
			if (DDUtils.getVersionForClient()==0 ) {
				// 找活
				mFindearchEt.setHint("输入您擅长的技能");
				RealmUtils.deleteCatch("APP_FINDER_SEARCH_HISTORY",PreferencesUtils.getMobilePhone());
			} else {
				// 找人
				mFindearchEt.setHint("输入职位名称或公司名称");
				RealmUtils.deleteCatch("API_BOSS_SEARCH_HISTORY",PreferencesUtils.getMobilePhone());
			} 
			// Rebuilds the list from storage right after deletion, so the emptied history shows at
			// once.
			bindDataToView();
			break;
		default:
			break;
		}
	}
	
	private void bindDataToView() {
		if (DDUtils.getVersionForClient()==0) {
			// 找活
			mFindearchEt.setHint("输入您擅长的技能");
			historyJson = RealmUtils.getJson(PreferencesUtils.getMobilePhone(),"APP_FINDER_SEARCH_HISTORY");
		} else {
			// 找人
			mFindearchEt.setHint("输入职位名称或公司名称");
			historyJson = RealmUtils.getJson(PreferencesUtils.getMobilePhone(),"API_BOSS_SEARCH_HISTORY");
		}
		
		searchList = new ArrayList<String>() ;
		// When the stored text is not a JSON array, the exception is printed and the history stays
		// empty.
		if (!DDStringUtils.isNull(historyJson)) {
			try {
				JSONArray dataJson = new JSONArray(historyJson);
				for (int i = 0; i < dataJson.length(); i++) {
					searchList.add(dataJson.optString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		searchLabelAdapter = new DDSearchLabelAdapter(this,searchList) ;
		dlv_searchHistory.setAdapter(searchLabelAdapter);
		dlv_searchHistory.setDividerHeight(0);
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bindDataToView();
	}
	
	private void jumpResultIntent(String str){
		Intent intent = null;
		if (DDUtils.getVersionForClient()==0) {
			// 找活
			intent = new Intent(this, DDCattleSearchDataActivity.class);
		}else {
			// 找人
			intent = new Intent(this, DDBossSearchDataActivity.class);
		}
		
		// Both results activities receive the term under this same extra key.
		intent.putExtra("intent_ddcattlesearchdata_str", str) ;
		startActivity(intent);
	}
}
