/*
 * Shows a form for adding invoice details and sends it to the server once every field is filled.
 * Tapping the location row loads a province, city and district list, from cache or network, and
 * opens a three-level picker. The picker writes the chosen names into fields that the submit
 * request reads, along with the typed text. The server's answer comes back through callback,
 * tagged with the request constant, and closes the screen on success.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDCityOfPlace;
import com.galnebex.client.bean.gson.DDPlace;
import com.galnebex.client.bean.gson.DDProvinceOfPlace;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceAddActivity extends BaseActivity {
	private static final String TAG = "InvoiceAddActivity";

	/**
	 * Passed with the POST and matched in callback to route the reply to handlePutInvoice.
	 */
	private static final int REQUEST_TAG_PUT_INVOICE = 1;

	private EditText invoiceTitleEditText;
	private EditText contactEditText;
	private EditText contactInfoEditText;
	private EditText locationDetailEditText;
	private TextView locationValueTextView;
	private Button submitButton;

	/**
	 * Set only by the picker's selection listener and read by requestPutInvoice; they stay null
	 * until a region is picked.
	 */
	private String provinceItem;
	private String cityItem;
	private String areaItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_add);

		initView();
	}

	private void initView() {
		getTopView();
		mCenter.setText("新增发票信息");

		invoiceTitleEditText = (EditText) findViewById(R.id.invoiceTitleEditText);
		contactEditText = (EditText) findViewById(R.id.contactEditText);
		contactInfoEditText = (EditText) findViewById(R.id.contactInfoEditText);
		RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		locationDetailEditText = (EditText) findViewById(R.id.locationDetailEditText);
		submitButton = (Button) findViewById(R.id.submitButton);
		locationValueTextView = (TextView) findViewById(R.id.locationValueTextView);

		// Both views use this activity as listener, so taps arrive in onClick and are dispatched
		// by view id.
		locationLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.locationLayout:
				requestPlace();
				break;
			case R.id.submitButton:
				// Fields are checked in screen order; the first empty one shows its toast and the
				// break skips the rest and the request.
				String invoiceTitle = invoiceTitleEditText.getText().toString();
				if (TextUtils.isEmpty(invoiceTitle)) {
					showToast("发票抬头不能为空");
					break;
				}

				String contact = contactEditText.getText().toString();
				if (TextUtils.isEmpty(contact)) {
					showToast("联系人不能为空");
					break;
				}

				String contactInfo = contactInfoEditText.getText().toString();
				if (TextUtils.isEmpty(contactInfo)) {
					showToast("联系方式不能为空");
					break;
				}

				// In the code here this label is only filled by the picker, so a non-empty value
				// means the three region fields were set first.
				String locationValue = locationValueTextView.getText().toString();
				if (TextUtils.isEmpty(locationValue)) {
					showToast("所在区域不能为空");
					break;
				}

				String locationDetail = locationDetailEditText.getText().toString();
				if (TextUtils.isEmpty(locationDetail)) {
					showToast("详细地址不能为空");
					break;
				}

				// Stays disabled until callback re-enables it, so repeated taps cannot send a
				// second request while one is pending.
				submitButton.setEnabled(false);
				requestPutInvoice(invoiceTitle, contact, contactInfo, locationDetail);
				break;
			default:
				break;
		}
	}

	/**
	 * Four values come from the form, province, city and district come from the picker fields,
	 * "name" is a fixed label and "state" is always 0.
	 */
	private void requestPutInvoice(String invoiceTitle, String contact, String contactInfo, String locationDetail) {
		RequestParams params = new RequestParams();
		params.put("address", locationDetail);
		params.put("city", cityItem);
		params.put("dist", areaItem);
		params.put("link_mobile", contactInfo);
		params.put("link_name", contact);
		params.put("name", "发票信息");
		params.put("province", provinceItem);
		params.put("state", 0);
		params.put("title", invoiceTitle);

		DDHttpUtils.postHttp("money.php?act=setInvoiceDefault", params, REQUEST_TAG_PUT_INVOICE, this);
	}

	private void requestPlace() {
		// 60 * 60 * 24 = 86400, handed to the cache strategy together with CACHE_OR_NET.
		int delay = 60 * 60 * 24;
		// Both a cached body and a network body go through handlePlace, so either source can build
		// and show the picker.
		OkHttpUtils.get("place.json", Strategy.CACHE_OR_NET, delay, new OkHttpCallback() {

			@Override
			public void ok(Call call, String result) {
				handlePlace(result);
			}

			@Override
			public void error(Call call, Exception e) {
				DDLog.e(TAG, "获取json异常", e);
			}

			@Override
			public void cache(String result) {
				handlePlace(result);
			}
		});
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		switch (tag) {
			case REQUEST_TAG_PUT_INVOICE:
				// Re-enabled before parsing, so the user can retry after an error, an empty body
				// or bad JSON.
				submitButton.setEnabled(true);
				handlePutInvoice(data);
				break;
			default:
				break;
		}
	}

	private void handlePutInvoice(ResponseData data) {
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			String result = data.getResult();
			DDLog.i(TAG, result);
			if (TextUtils.isEmpty(result)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
					// A code of 0 counts as failure and shows the server's message; any other code
					// is treated as success and finish closes the form.
					if (baseBean.getCode() == 0) {
						showToast(baseBean.getMsg());
					} else {
						showToast("保存发票成功");
						finish();
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}
	}

	private void handlePlace(String result) {
		DDLog.i(TAG, result);
		try {
			Gson gson = new Gson();
			// An empty body gives a null result from Gson, which is caught here instead of
			// building an empty picker.
			DDPlace place = gson.fromJson(result, DDPlace.class);
			if (place == null) {
				DDLog.i("获取不到省市区数据");
				showToast("获取不到省市区数据");
			} else {
				// The three lists run in parallel: options2Items.get(i) holds the cities of
				// province i, and options3Items.get(i).get(j) holds the districts of city j in
				// that province.
				ArrayList<DDProvinceOfPlace> options1Items = place.getList();
				ArrayList<ArrayList<DDCityOfPlace>> options2Items = new ArrayList<>();
				ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

				for (DDProvinceOfPlace p : options1Items) {
					ArrayList<DDCityOfPlace> cities = p.getCity();
					options2Items.add(cities);

					ArrayList<ArrayList<String>> options3Item = new ArrayList<>();
					for (DDCityOfPlace c : cities) {
						options3Item.add(c.getArea());
					}
					options3Items.add(options3Item);
				}

				OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						// 返回的分别是三个级别的选中位置
						provinceItem = options1Items.get(options1).getPickerViewText();
						// For a selection of (1, 2, 0), this reads the second province, its third
						// city and that city's first district, using the same indices as the
						// setPicker lists.
						cityItem = options2Items.get(options1).get(options2).getPickerViewText();
						areaItem = options3Items.get(options1).get(options2).get(options3);

						// The names are joined with no separator, and the result is the text that
						// the submit check requires to be non-empty.
						String result = provinceItem + cityItem + areaItem;
						locationValueTextView.setText(result);
					}
				})
						.setTitleText("所在区域")
						.setContentTextSize(16)
						.setCyclic(false, false, false)
						.setSelectOptions(0, 0, 0)
						.build();

				optionsPickerView.setPicker(options1Items, options2Items, options3Items);
				optionsPickerView.show();
			}
		} catch (JsonSyntaxException e) {
			showToast(R.string.service_response_is_not_json);
			e.printStackTrace();
		}
	}
}
