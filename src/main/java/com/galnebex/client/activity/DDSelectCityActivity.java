/*
 * Shows a two-pane picker, with provinces from "query_cities.php" on the left and the cities of
 * the chosen province on the right. The request runs on creation and again on each tap of the
 * error text. A successful reply appends the provinces, marks the first as selected and shows its
 * cities. Tapping a province moves the selection flag to it and swaps the city list. Tapping a
 * city stores the province and city in the transfer cache under "intent_selectprovince_info" and
 * "intent_selectcity_info" and finishes with RESULT_OK, so the caller reads both from that cache
 * rather than from a result intent.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSelectCityAdapter;
import com.galnebex.client.adapter.DDSelectProvinceAdapter;
import com.galnebex.client.bean.DDCity;
import com.galnebex.client.bean.DDProvince;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class DDSelectCityActivity extends BaseActivity {

	private LinearLayout mHaveDateLayout;

	private DDSelectProvinceAdapter ddselectprovinceadapter;
	private DDSelectCityAdapter ddselectcityadapter;

	//加载失败
	private TextView mErrorTv;
	//省集合
	private List<DDProvince> listProvince;
	/**
	 * The province whose cities are currently shown; it is saved together with the tapped city so
	 * both go back as a pair.
	 */
	private DDProvince mDDProvince;
	//市集合
	private List<DDCity> listCity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_selectcity);
		initView();
	}


	private void initView(){
		getTopView();
		mCenter.setText("选择城市");
		mHaveDateLayout = (LinearLayout) findViewById(R.id.havedate_layout);
		ListView mProvinceLv = (ListView) findViewById(R.id.province_listview);
		ListView mCityLv = (ListView) findViewById(R.id.city_listview);
		mErrorTv = (TextView)findViewById(R.id.errorTextView);
		mErrorTv.setOnClickListener(this);

		listProvince = new ArrayList<>();
		ddselectprovinceadapter = new DDSelectProvinceAdapter(this, listProvince);
		mProvinceLv.setAdapter(ddselectprovinceadapter);
		mProvinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clears every flag first so exactly one province is marked selected after the
				// tap.
				for(int i=0;i<listProvince.size();i++){
					listProvince.get(i).setIsselect(false);
				}
				listProvince.get(position).setIsselect(true);

				ddselectprovinceadapter.initData(listProvince);

				// listCity now refers to the same list handed to the city adapter, so the position
				// in the city click handler indexes the list being shown.
				listCity = listProvince.get(position).getCities();
				mDDProvince = listProvince.get(position);
				setCityData(listCity);

			}
		});


		//城市集合
		listCity = new ArrayList<>();
		ddselectcityadapter = new DDSelectCityAdapter(this, listCity);
		mCityLv.setAdapter(ddselectcityadapter);
		mCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mDDProvince is set whenever city rows are filled, by the first load or a
				// province tap, so a city tap always has a province to save with it.
				DDUtils.saveTransferCache("intent_selectprovince_info",mDDProvince);
				DDUtils.saveTransferCache("intent_selectcity_info",listCity.get(position));
				setResult(RESULT_OK);
				finish();

			}
		});
		getProvinceHttpData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.errorTextView:
				getProvinceHttpData();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取数据-网络请求
	 */
	private void getProvinceHttpData(){
		// Without a network the panes are hidden and the no-network message is shown in the error
		// text, which retries when tapped.
		if (!DDUtils.isNetworkAvailable(this, true)) {
			setStatus(true,getString(R.string.e_no_network));
		} else {
			startProgressDialog();
			RequestParams params = new RequestParams();
			DDHttpUtils.postHttp("query_cities.php", params, 0, this);
		}
	}


	@Override
	public void callback(ResponseData response, int tag) {
		super.callback(response, tag);
		if (response.isErrorCaught()) {
			setStatus(true,response.getErrorMessage());
		} else {
			switch (tag) {
				case 0://获取数据
					setStatus(false, "");
					BaseJSONArray jsonarray = response.getJsonResult().optBaseJSONArray("data");
					// Provinces are appended to the list; only the first entry is created selected
					// and the rest unselected.
					for (int i = 0;i < jsonarray.length(); i++){
						if(i==0){
							listProvince.add(new DDProvince(jsonarray.getJSONObject(i),true));
						}else {
							listProvince.add(new DDProvince(jsonarray.getJSONObject(i),false));
						}
					}
					ddselectprovinceadapter.initData(listProvince);

					// Shows the cities of the first province, matching the selection flag set
					// above.
					listCity = listProvince.get(0).getCities();
					mDDProvince = listProvince.get(0);
					setCityData(listCity);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Hands the list to the city adapter; callers keep listCity pointing at this same list so
	 * clicks line up with rows.
	 */
	private void setCityData(List<DDCity> listCity){
		ddselectcityadapter.initData(listCity);
	}




	/**
	 * 设置加载界面状态
     */
	private void setStatus(boolean isError,String errorStr) {
		// An error hides the list panes and shows the message in the error text, which doubles as
		// the retry button; success reverses that.
		if (isError) {
			mHaveDateLayout.setVisibility(View.GONE);
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(errorStr);
		} else {
			mHaveDateLayout.setVisibility(View.VISIBLE);
			mErrorTv.setVisibility(View.GONE);
		}
	}
}
