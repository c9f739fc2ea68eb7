/*
 * Lets the user type an address, shows place suggestions for the current city while they type, and
 * returns a LatLng to the calling activity. Each edit clears latLng and starts an asynchronous
 * Inputtips query, whose result onGetInputtips shows in the ListView. Tapping a suggestion fills
 * the text box and stores the suggestion's point as latLng. Pressing the top-right layout returns
 * latLng with RESULT_OK under "LATING"; if none is stored, it first geocodes the city plus the
 * typed text over HTTP and returns the first match.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.base.app.http.BaseJSONObject;
import com.galnebex.client.R;
import com.galnebex.client.adapter.AutoTextAdapter;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.map.AMapUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 手动输入地址
 */
public class DDMapByHandsActivity extends BaseActivity implements Inputtips.InputtipsListener
{

	/**
	 * Created on the first successful suggestion result and reused after that, so it stays null
	 * until a result has arrived.
	 */
	private AutoTextAdapter adapter;

	private TextView tv_city;
	private EditText et_address;
	private ListView lv_address;

	// 当前的经纬度
	private LatLng latLng;

	// 当前的城市
	private String currentCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_map_by_hands);
		initView();
	}

	private void initView()
	{
		getTopView();
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_address = (EditText) findViewById(R.id.et_address);
		TextView tv_currentAddress = (TextView) findViewById(R.id.tv_currentAddress);
		mCenter.setText("地址");
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.GONE);
		mFilterTv.setText("完成");

		Intent intent = getIntent();
		String selectAddress = intent.getStringExtra("SELECT_ADDRESS");
		currentCity = intent.getStringExtra("SELECT_CITY");
		
		tv_city.setOnClickListener(this);
		
		// With a preset address, it becomes the shown current address and the input hint, and the
		// city label shows SELECT_CITY. Otherwise the label always shows 深圳, while currentCity
		// falls back to 深圳 only when no city extra was passed.
		if (!DDStringUtils.isNull(selectAddress))
		{
			tv_currentAddress.setText(selectAddress);
			et_address.setHint(selectAddress);
			tv_city.setText(currentCity);
		}
		else
		{
			tv_city.setText("深圳");
			if (DDStringUtils.isNull(currentCity))
			{
				currentCity = "深圳";
			}
		}
		
		et_address.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Any edit, including the setText made when a suggestion is tapped, drops the
				// previous coordinate, so a stale point is never returned for changed text.
				latLng = null;
				promptAddress();
			}
		});
		
		lv_address = (ListView) findViewById(R.id.lv_address);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Tip tip = adapter.getItem(position);
				LatLonPoint latLonPoint = tip.getPoint();
				// setText must come before the latLng assignment: it fires afterTextChanged, which
				// clears latLng, so the reverse order would always lose the tapped point.
				et_address.setText(tip.getName());
				latLng = AMapUtil.convertToLatLng(latLonPoint);
			}
		});
		
		
	}

	private void promptAddress()
	{
		String newText = et_address.getText().toString().trim();
		
		// No query is sent when the city or the trimmed text is empty; the coordinate is simply
		// cleared.
		if (DDStringUtils.isNull(currentCity))
		{
			latLng = null;
		}
		else
		{
			if (DDStringUtils.isNull(newText))
			{
				latLng = null;
			}
			else
			{
				InputtipsQuery inputquery = new InputtipsQuery(newText, currentCity);
				// Limits suggestions to currentCity, so tips from other cities are not shown.
				inputquery.setCityLimit(true);
				Inputtips inputTips = new Inputtips(DDMapByHandsActivity.this, inputquery);
				inputTips.setInputtipsListener(this);
				inputTips.requestInputtipsAsyn();
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch (v.getId())
		{
			case R.id.topRightLayout:
				
				loadLongitudeByAddress();
				
				break;
			case R.id.tv_city:
				
				showToast("搜索城市只能为深圳");
				
				break;
			default:
				break;
		}
	}

	/**
	 * 地址转经纬度
	 */
	private void loadLongitudeByAddress()
	{
		String address = et_address.getText().toString();

		// Rejects only when there is neither a stored coordinate nor any typed text. A stored
		// coordinate is returned at once, and typed text without one goes to the geocoder.
		if (!(latLng == null && DDStringUtils.isNull(address)))
		{
			if (latLng != null)
			{
				Intent mIntent = new Intent();
				mIntent.putExtra("LATING", latLng);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			else
			{				
				// The query is the city name followed by the raw typed text, so 深圳 and 福田 would be
				// sent as 深圳福田.
				String url = IDDFieldConstants.AMAP_REST_URL + "v3/geocode/geo?address=" + currentCity +  et_address.getText().toString() + "&key=" + "YOUR_AMAP_KEY";
				
				OkHttpClient mOkHttpClient = new OkHttpClient();
				Request request = new Request.Builder().url(url).build();
				Call mcall = mOkHttpClient.newCall(request);
				mcall.enqueue(new okhttp3.Callback()
				{
					@Override
					public void onFailure(Call call, IOException e)
					{
						showToast("地理位置输入不合法");
					}
					
					@Override
							public void onResponse(Call call, Response response) throws IOException
							{
								// Runs when the HTTP call completes. Exceptions from parsing or a
								// missing geocodes array are only printed, so nothing is returned
								// and no toast is shown.
								String str = response.body().string();
								try
								{
									BaseJSONObject json = new BaseJSONObject(str);
									// A status of 0 is treated as a failed lookup; a missing
									// status also reads as 0.
									if (json.optInt("status") == 0)
									{
										showToast("地理位置输入不合法");
									}
									else
									{
										String jsonGeocodes = json.optBaseJSONArray("geocodes")
												.getJSONObject(0)
												.optString("location");
										// The location string is split on the comma: the second
										// part becomes latitude and the first becomes longitude.
										String[] jsons = jsonGeocodes.split(",");
										latLng = new LatLng(Double.parseDouble(jsons[1]), Double.parseDouble(jsons[0]));
										Intent mIntent = new Intent();
										mIntent.putExtra("LATING", latLng);
										setResult(RESULT_OK, mIntent);
										finish();
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
				});
			}
		}
		else
		{
			showToast("地址输入不合法");
		}
	}

	@Override
	public void onGetInputtips(List<Tip> list, int rCode)
	{
		// Only rCode 1000 refreshes the list. Any other code clears latLng and shows the text
		// AMapUtil.showerror gives for that code.
		if (rCode == 1000)
		{
			if (adapter == null)
			{
				adapter = new AutoTextAdapter(list, this);
			}
			else
			{
				adapter.setList(list);
			}

			// The adapter is set again on every result, which also covers the first result when it
			// has just been created.
			lv_address.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else
		{
			latLng = null;
			showToast(AMapUtil.showerror(rCode));
		}
	}
}
