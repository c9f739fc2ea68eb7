/*
 * Shows the user's invoiceable quota and lets them request an invoice against a chosen invoice
 * profile. onCreate builds the views and posts getInvoice. callback routes the reply by request
 * tag to handleInvoice, which stores the quota and preselects the first returned item. Tapping the
 * invoice block opens InvoiceSelectActivity, whose result may replace that selection. Submit
 * checks the typed amount against the quota and the selection, then posts invoiceApply; a
 * successful reply closes the screen.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDInvoice;
import com.galnebex.client.bean.gson.DDInvoiceData;
import com.galnebex.client.bean.gson.DDInvoiceListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;

import java.io.Serializable;
import java.util.List;

public class WantInvoiceActivity extends BaseActivity {

	private final static String TAG = "WantInvoiceActivity";

	/**
	 * Request code for InvoiceSelectActivity. It only reaches onActivityResult, while
	 * REQUEST_TAG_INVOICE only reaches callback, so both using 0 causes no clash.
	 */
	private final static int REQUEST_CODE_FOR_INVOICE_SELECT_ACTIVITY = 0;

	/**
	 * Tags passed to DDHttpUtils.postHttp and handed back in callback, so the two replies can be
	 * told apart.
	 */
	private final static int REQUEST_TAG_INVOICE = 0;
	private final static int REQUEST_TAG_INVOICE_APPLY = 1;

	private TextView quotaTextView;
	private EditText amountEditText;
	private RelativeLayout invoiceInfoLayout;
	private TextView defaultInvoiceInfoHintTextView;
	private TextView invoiceInfoHintTextView;
	private TextView invoiceTitleTextView;
	private TextView contactTextView;
	private TextView contactInfoTextView;
	private TextView locationTextView;
	private TextView locationDetailTextView;
	private Button submitButton;

	private LinearLayout invoiceBlockLayout;
	private LinearLayout invoiceDetailLayout;

	/**
	 * null表示用户未选择,
	 */
	private DDInvoiceListItem currentInvoiceListItem;

	/**
	 * Invoiceable quota from the getInvoice reply. It stays 0 until that reply is parsed, so a
	 * submit made earlier with a selected invoice fails the quota check.
	 */
	private float invoiceMoney;

	private ImageView amountEditDeleteImageView;
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_want_invoice);
		initView();
		currentInvoiceListItem = null;
		requestInvoice();
	}

	/**
	 * Posts with empty params; the reply comes back through callback with REQUEST_TAG_INVOICE.
	 */
	private void requestInvoice() {
		RequestParams params = new RequestParams();
		DDHttpUtils.postHttp("money.php?act=getInvoice", params,
				REQUEST_TAG_INVOICE, this);
	}

	private void initView() {
		getTopView();
		mCenter.setText("我要开票");
		quotaTextView = (TextView) findViewById(R.id.quotaTextView);
		amountEditText = (EditText) findViewById(R.id.amountEditText);
		invoiceInfoLayout = (RelativeLayout) findViewById(R.id.invoiceInfoLayout);
		invoiceTitleTextView = (TextView) findViewById(R.id.invoiceTitleTextView);
		contactTextView = (TextView) findViewById(R.id.contactTextView);
		contactInfoTextView = (TextView) findViewById(R.id.contactInfoTextView);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		locationDetailTextView = (TextView) findViewById(R.id.locationDetailTextView);
		submitButton = (Button) findViewById(R.id.submitButton);
		invoiceBlockLayout = (LinearLayout) findViewById(R.id.invoiceBlockLayout);
		invoiceDetailLayout = (LinearLayout) findViewById(R.id.invoiceDetailLayout);
		defaultInvoiceInfoHintTextView = (TextView) findViewById(R.id.defaultInvoiceInfoHintTextView);
		invoiceInfoHintTextView = (TextView) findViewById(R.id.invoiceInfoHintTextView);
		amountEditDeleteImageView = (ImageView) findViewById(R.id.amountEditDeleteImageView);
		deleteButton = (Button) findViewById(R.id.deleteButton);

		// The detail block and submit button stay hidden until an invoice item is chosen. The
		// clear icon shows only while the amount field has text, driven by the watcher below.
		invoiceDetailLayout.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		defaultInvoiceInfoHintTextView.setVisibility(View.INVISIBLE);
		amountEditDeleteImageView.setVisibility(View.INVISIBLE);
		deleteButton.setVisibility(View.INVISIBLE);

		submitButton.setOnClickListener(this);
		invoiceBlockLayout.setOnClickListener(this);
		amountEditDeleteImageView.setOnClickListener(this);

		amountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs after every edit, including the setText("") from the clear icon, so the icon
			// hides again once the field is empty.
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				if (TextUtils.isEmpty(content)) {
					amountEditDeleteImageView.setVisibility(View.INVISIBLE);
				} else {
					amountEditDeleteImageView.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/**
	 * The submit checks run in this order: empty text, unparsable number, amount at most 0, no
	 * invoice selected, quota at most 0, amount above quota. Only the first check that fails shows
	 * a toast. Example: with a quota of 100, the input "150" parses to 150, passes the first four
	 * checks and fails the last.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitButton:
			String amount = amountEditText.getText().toString();
			float amountFloat = 0;
			if (TextUtils.isEmpty(amount)) {
				showToast("开票金额不能为空");
			} else {
				try {
					// Float.parseFloat throws NumberFormatException for text such as "abc", which
					// is caught below; it also accepts forms such as "1e2", which passes as 100.
					amountFloat = Float.parseFloat(amount);
					if (amountFloat <= 0) {
						showToast("开票金额不能小于等于0");
					} else {
						if (currentInvoiceListItem == null) {
							showToast("请先选择一个发票");
						} else {
							if (invoiceMoney <= 0) {
								showToast("可开票金额不足");
							} else {
								if (invoiceMoney < amountFloat) {
									showToast("开票金额不能大于可开票金额");
								} else {
									submitButton.setEnabled(false); // 不能重复提交
									// The typed text is sent unchanged rather than the parsed
									// float, so "50.0" goes to the server as "50.0". callback
									// re-enables the button when the reply arrives.
									requestInvoiceApply(amount);
								}
							}
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
					showToast("开票金额必须为小数或者整数");
				}
			}
			break;
		case R.id.invoiceBlockLayout:
			gotoInvoiceSelectActivity();
			break;
		case R.id.amountEditDeleteImageView:
			amountEditText.setText("");
			break;
		default:
			break;
		}

	}

	/**
	 * Precondition: currentInvoiceListItem is non-null, which onClick checks before calling here.
	 * The remark is a fixed string.
	 */
	private void requestInvoiceApply(String amount) {
		RequestParams params = new RequestParams();
		params.put("invoice_id", currentInvoiceListItem.getId());
		params.put("money", amount);
		params.put("remark", "发票备注");
		DDHttpUtils.postHttp("money.php?act=invoiceApply", params,
				REQUEST_TAG_INVOICE_APPLY, this);
	}

	private void gotoInvoiceSelectActivity() {
		Intent i = new Intent(this, InvoiceSelectActivity.class);
		startActivityForResult(i, REQUEST_CODE_FOR_INVOICE_SELECT_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_INVOICE_SELECT_ACTIVITY:
			handleInvoiceSelectResult(resultCode, data);
			break;

		default:
			break;
		}
	}

	/**
	 * RESULT_OK with a DDInvoiceListItem extra replaces the selection and shows its fields.
	 * RESULT_OK without one clears the selection and hides the detail block and the submit button.
	 * A cancel leaves the current selection untouched.
	 */
	private void handleInvoiceSelectResult(int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			Serializable object = data
					.getSerializableExtra("DDInvoiceListItem");
			if (object instanceof DDInvoiceListItem) {

				invoiceDetailLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				currentInvoiceListItem = (DDInvoiceListItem) object;
				setFieldText(currentInvoiceListItem);
			} else {
				invoiceDetailLayout.setVisibility(View.GONE);
				submitButton.setVisibility(View.GONE);
				currentInvoiceListItem = null;
			}
			break;
		case RESULT_CANCELED:
		default:
			break;
		}
	}

	/**
	 * The apply branch re-enables submit before parsing the reply, so after a rejected apply the
	 * user can try again.
	 */
	@Override
	public void callback(ResponseData response, int requestTag) {
		super.callback(response, requestTag);
		switch (requestTag) {
		case REQUEST_TAG_INVOICE:
			handleInvoice(response);
			break;
		case REQUEST_TAG_INVOICE_APPLY:
			submitButton.setEnabled(true);
			handleInvoiceApply(response);
		default:
			break;
		}
	}

	/**
	 * The reply is read as DDBaseBean. Code 0 means rejected, and its msg is shown; any other code
	 * counts as success and closes the activity.
	 */
	private void handleInvoiceApply(ResponseData response) {
		if (response.isErrorCaught()) {
			showToast(response.getErrorMessage());
		} else {
			String str = response.getResult();
			DDLog.i(TAG, str);
			if (TextUtils.isEmpty(str)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					DDBaseBean baseBean = gson
							.fromJson(str, DDBaseBean.class);

					if (baseBean.getCode() == 0) {
						showToast(baseBean.getMsg());
					} else {
						showToast("开票申请成功");
						finish();
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Parses the reply twice: first as DDBaseBean to check code (0 shows msg), then as DDInvoice
	 * for the quota and the invoice list. The quota text comes from Float.toString, so 100 shows
	 * as "100.0" inside the salary_with_mark string.
	 */
	private void handleInvoice(ResponseData response) {
		if (response.isErrorCaught()) {
			showToast(response.getErrorMessage());
		} else {
			String str = response.getResult();
			DDLog.i(TAG, str);
			if (TextUtils.isEmpty(str)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					DDBaseBean baseBean = gson
							.fromJson(str, DDBaseBean.class);

					if (baseBean.getCode() == 0) {
						showToast(baseBean.getMsg());
					} else {
						DDInvoice invoice = gson.fromJson(str,
								DDInvoice.class);
						DDInvoiceData invoiceData = invoice.getData();
						invoiceMoney = invoiceData.getInvoice_money();
						List<DDInvoiceListItem> invoiceList = invoiceData
								.getList();

						quotaTextView.setText(getString(
								R.string.salary_with_mark,
								Float.toString(invoiceMoney)));

						// Preselects the first list item, so submit works without visiting the
						// select screen. An empty list leaves any existing selection as it was and
						// only prompts the user.
						if (invoiceList.size() > 0) {
							invoiceDetailLayout.setVisibility(View.VISIBLE);
							submitButton.setVisibility(View.VISIBLE);
							DDInvoiceListItem item = invoiceList.get(0);
							currentInvoiceListItem = item;
							setFieldText(item);
						} else {
							showToast("请先设置默认发票，或者挑选一个可用发票");
						}
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies a DDInvoiceListItem into the detail views. handleInvoice and
	 * handleInvoiceSelectResult both call it, so both paths show the same fields. Province, city
	 * and district are joined with no separator.
	 */
	private void setFieldText(DDInvoiceListItem item) {
		String address = item.getAddress();
		String city = item.getCity();
		String dist = item.getDist();
		String link_name = item.getLink_name();
		String link_mobile = item.getLink_mobile();
		String name = item.getName();
		String province = item.getProvince();
		String title = item.getTitle();

		invoiceInfoHintTextView.setText(name);
		contactTextView.setText(link_name);
		contactInfoTextView.setText(link_mobile);
		locationTextView.setText(province + city + dist);
		locationDetailTextView.setText(address);
		invoiceTitleTextView.setText(title);
	}
}
