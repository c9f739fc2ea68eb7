/*
 * Runs a single-field text editor for profile, company and job details. The int "tag" extra picks
 * the title, hint and character limit, the "content" extra fills the box, and a counter shows the
 * current length against the limit. On submit, the trimmed text passes a validator chosen by the
 * tag. It is then either posted to a server endpoint, whose reply arrives in callback, or handed
 * straight back to the caller. Every successful path puts the text under "content", sets RESULT_OK
 * and finishes.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;

/**
 * 修改个人资料
 */
public class DDUpdateInfoActivity extends BaseActivity {

	/**
	 * Selects both the labels in initView and the submit action in onClick. It stays 0 when the
	 * extra is missing, and 0 matches no case in initView.
	 */
	private int mTag = 0;

	private TextView mTextLength;
	private EditText mEtContext;
	/**
	 * Character limit for the input filter. It also cuts the prefilled text and is the denominator
	 * of the counter.
	 */
	private int maxLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_updateinfo);
		initView();
	}

	private void initView() {
		getTopView();
		Intent intent = getIntent();
		if (intent != null) {
			mTag = intent.getIntExtra("tag", 0);
		}
		mRightLayout.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(this);
		mRightImg.setImageResource(R.drawable.commit);
		mFilterTv.setText("提交");
		mRightImg.setVisibility(View.VISIBLE);

		mTextLength = (TextView) findViewById(R.id.tv_name_hint);
		mEtContext = (EditText) findViewById(R.id.dd_et_content);
		// A tag with no case here, such as 0 or 12, keeps maxLength at 0 and gets no title or hint
		// from this switch.
		switch (mTag) {
			case 1:
				maxLength = 8;
				mCenter.setText("修改姓名");
				mEtContext.setHint("请输入姓名");
				break;
			case 2:
				maxLength = 20;
				mCenter.setText("修改微信号");
				mEtContext.setHint("请输入微信号");
				break;
			case 3:
				maxLength = 20;
				mCenter.setText("修改接收简历邮箱");
				mEtContext.setHint("请输入接收简历邮箱");
				break;
			case 4:
				maxLength = 20;
				mCenter.setText("修改我的职位");
				mEtContext.setHint("请输入我的职位");
				break;
			case 5:
				maxLength = 300;
				mCenter.setText("修改团队介绍");
				mEtContext.setHint("请输入团队介绍");
				break;
			case 6:
				maxLength = 15;
				mCenter.setText("修改公司简称");
				mEtContext.setHint("请输入公司简称");
				break;
			case 7:
				maxLength = 500;
				mCenter.setText("职位描述");
				mEtContext.setHint("请输入职位描述");
				break;

			case 8:
				maxLength = 50;
				mCenter.setText("修改公司全称");
				mEtContext.setHint("请输入公司全称");
				break;
			case 9:
				maxLength = 50;
				mCenter.setText("修改公司网站");
				mEtContext.setHint("请输入公司网站");
				break;
			case 10:
				maxLength = 50;
				mCenter.setText("修改公司地址");
				mEtContext.setHint("请输入公司地址");
				break;
			case 11:
				maxLength = 20;
				mCenter.setText("职位名称");
				mEtContext.setHint("请输入职位名称");
				break;
			case 13:
				maxLength = 140;
				mCenter.setText("我的优势");
				mEtContext.setHint("请输入我的优势");
				break;
			case 14:
				maxLength = 25;
				mCenter.setText("学校名称");
				mEtContext.setHint("请输入学校名称");
				break;
			case 15:
				maxLength = 25;
				mCenter.setText("专业名称");
				mEtContext.setHint("请输入专业名称");
				break;
			case 16:
				maxLength = 25;
				mCenter.setText("所属部门");
				mEtContext.setHint("请输入所属部门");
				break;
			case 17:
				maxLength = 500;
				mCenter.setText("工作内容");
				mEtContext.setHint("请输入工作内容");
				break;
			case 18:
				maxLength = 140;
				mCenter.setText("工作业绩");
				mEtContext.setHint("请输入工作业绩");
				break;
			case 19:
				maxLength = 50;
				mCenter.setText("公司名称");
				mEtContext.setHint("请输入公司名称");
				break;
			case 20:
				maxLength = 140;
				mCenter.setText("职位诱惑");
				mEtContext.setHint("请输入职位诱惑");
				break;
			case 21:
				maxLength = 8;
				mCenter.setText("修改高管姓名");
				mEtContext.setHint("请输入高管姓名");
				break;
			case 22:
				maxLength = 140;
				mCenter.setText("修改高管介绍");
				mEtContext.setHint("请输入高管介绍");
				break;
			case 23:
				maxLength = 20;
				mCenter.setText("修改产品名称");
				mEtContext.setHint("请输入产品名称");
				break;
			case 24:
				maxLength = 30;
				mCenter.setText("修改产品优势");
				mEtContext.setHint("请输入产品优势");
				break;
			case 25:
				maxLength = 140;
				mCenter.setText("修改产品亮点");
				mEtContext.setHint("请输入产品亮点");
				break;
		}
		// A non-empty "title" extra overrides whatever title the tag chose.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
			mCenter.setText(intent.getStringExtra("title"));
		}

		// The limit is applied to the view itself, so typing or pasting past maxLength characters
		// has no effect.
		mEtContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

		// Placeholder values ("未填写", "必填") and null-like content count as empty, so the box starts
		// blank and shows the hint instead.
		String content = getIntent().getExtras().getString("content", "");
		if ("未填写".equals(content) || DDStringUtils.isNull(content) || "必填".equals(content)) {
			content = "";
		}
		// For example, a 30-character value with limit 20 keeps only its first 20 characters.
		if (content.length() > maxLength) {
			content = content.substring(0, maxLength);
		}

		// visible lines scale with the allowed length, between 1 and 5
		int lines = maxLength / 15;
		// Worked values: a limit of 8 gives 0 and is raised to 1 line, 20 gives 1, 50 gives 3, and
		// 140 gives 9, capped to 5.
		if (lines == 0) {
			lines = 1;
		} else {
			if (lines > 5) {
				lines = 5;
			}
		}
		mEtContext.setLines(lines);

		mEtContext.setText(content);
		// Places the cursor after the prefilled text so typing appends to it.
		mEtContext.setSelection(content.length());
		// Starting counter, for example "0/20" for an empty box with limit 20.
		mTextLength.setText(content.length() + "/" + maxLength);

		mEtContext.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the whole current text, so the counter is refreshed after insertions and
				// deletions alike.
				mTextLength.setText(s.length() + "/" + maxLength);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		DDUtils.openKeyboard(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.topRightLayout:
			case R.id.searchImageView:
				// Trimming makes whitespace-only input count as empty and be rejected.
				String content = mEtContext.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("请输入要编辑的内容");
					return;
				}
				DDUtils.hideKeyBoard(this);
				RequestParams params = new RequestParams();
				// Server-backed tags validate, show progress and post with request tag 0 to this
				// activity, so the reply comes back through callback. Local tags return the text
				// at once through returnReleaseJob.
				switch (mTag) {
					case 1:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的用户名");
							return;
						}
						startProgressDialog();
						params.put("name", content);
						// A client version of 1 sends to the employer endpoint; any other version
						// sends to the jobfinder endpoint.
						if (DDUtils.getVersionForClient() == 1) {
							DDHttpUtils.postHttp("employer_set_name.php", params, 0, this);
						} else {
							DDHttpUtils.postHttp("jobfinder_set_name.php", params, 0, this);
						}
						break;
					case 2:
						// 微信号码
						if (!DDStringUtils.isWeixin(content)) {
							showToast("请输入正确的微信号");
							return;
						}
						startProgressDialog();
						params.put("weixin", content);
						if (DDUtils.getVersionForClient() == 1) {
							DDHttpUtils.postHttp("employer_set_weixin.php", params, 0, this);
						} else {
							DDHttpUtils.postHttp("jobfinder_set_weixin.php", params, 0, this);
						}
						break;
					case 3:
						if (!DDStringUtils.isEmailNum(content)) {
							showToast("请输入正确的邮箱地址");
							return;
						}
						startProgressDialog();
						params.put("email", content);
						DDHttpUtils.postHttp("employer_set_email.php", params, 0, this);
						break;
					case 4:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的职位");
							return;
						}
						startProgressDialog();
						params.put("position_customized", content);
						DDHttpUtils.postHttp("employer_set_position_customized.php", params, 0, this);
						break;
					case 5:
						startProgressDialog();
						params.put("team_intro", content);
						DDHttpUtils.postHttp("employer_set_team_intro.php", params, 0, this);
						break;
					case 6:
						if (!DDStringUtils.isCompanyName(content)) {
							showToast("请输入正确的公司简称");
							return;
						}
						startProgressDialog();
						params.put("company_shortname", content);
						DDHttpUtils.postHttp("employer_set_company_shortname.php", params, 0, this);
						break;
					// Returns the untrimmed box text to the caller without any server call or
					// validation.
					case 7: {
						Intent personIntent = new Intent(this, DDBPersonInfoActivity.class);
						personIntent.putExtra("content", mEtContext.getText().toString());
						setResult(RESULT_OK, personIntent);
						finish();
						break;
					}

					case 8:
						if (!DDStringUtils.isCompanyName(content)) {
							showToast("请输入正确的公司全称");
							return;
						}
						// Only version 1 saves on the server; other versions return the validated
						// text locally.
						if (DDUtils.getVersionForClient() == 1) {
							startProgressDialog();
							params.put("company_fullname", content);
							DDHttpUtils.postHttp("employer_set_company_fullname.php", params, 0, this);
						} else {
							returnReleaseJob(content);
						}

						break;
					case 9:
						if (!DDStringUtils.isWebSite(content)) {
							showToast("请输入正确的网址");
							return;
						}
						startProgressDialog();
						params.put("company_website", content);
						DDHttpUtils.postHttp("employer_set_company_website.php", params, 0, this);
						break;
					case 10:
						startProgressDialog();
						params.put("company_address", content);
						DDHttpUtils.postHttp("employer_set_company_address.php", params, 0, this);
						break;
					case 11:
						returnReleaseJob(content);
						break;
					// Tag 12 does nothing, so the screen stays open.
					case 12:
						break;
					case 13:
						startProgressDialog();
						params.put("mystrengths_text", content);
						DDHttpUtils.postHttp("jobfinder_set_mystrengths_text.php", params, 0, this);
						break;
					case 14:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的学校名称");
							return;
						} else {
							returnReleaseJob(content);
						}
						break;
					case 15:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的专业名称");
							return;
						} else {
							returnReleaseJob(content);
						}
						break;
					case 16:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的所属部门");
							return;
						} else {
							returnReleaseJob(content);
						}
						break;
					case 17:
						returnReleaseJob(content);
						break;
					case 18:
						returnReleaseJob(content);
						break;
					// When validation fails here, only the toast is shown and the screen stays
					// open.
					case 19:
						if (!DDStringUtils.isCompanyName(content)) {
							showToast("请输入正确的公司名称");
						} else {
							returnReleaseJob(content);
						}
						break;
					case 20:
						returnReleaseJob(content);
						break;
					// Tags 21 and 22 share one endpoint and differ only in the parameter key, as
					// do tags 23 to 25.
					case 21:
						if (!DDStringUtils.isCommonString(content)) {
							showToast("请输入正确的姓名");
							return;
						}
						startProgressDialog();
						params.put("ceo_name", content);
						DDHttpUtils.postHttp("employer_set_ceo_info.php", params, 0, this);
						break;
					case 22:
						startProgressDialog();
						params.put("ceo_intro", content);
						DDHttpUtils.postHttp("employer_set_ceo_info.php", params, 0, this);
						break;
					case 23:
						startProgressDialog();
						params.put("product_name", content);
						DDHttpUtils.postHttp("employer_set_product_info.php", params, 0, this);
						break;
					case 24:
						startProgressDialog();
						params.put("product_strengths", content);
						DDHttpUtils.postHttp("employer_set_product_info.php", params, 0, this);
						break;
					case 25:
						startProgressDialog();
						params.put("product_highlights", content);
						DDHttpUtils.postHttp("employer_set_product_info.php", params, 0, this);
						break;
					// Any tag not listed, including 0, returns the trimmed text unvalidated.
					default:
						Intent intent = new Intent(this, DDReleaseJobActivity.class);
						intent.putExtra("content", content);
						setResult(RESULT_OK, intent);
						finish();
						break;
				}
				break;
		}
	}

	/**
	 * Sets RESULT_OK with the text in the "content" extra and closes, so the caller receives it as
	 * an activity result.
	 */
	private void returnReleaseJob(String content) {
		Intent intent = new Intent(this, DDReleaseJobActivity.class);
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			CatchUtils.deleteCatch("employer_query_profile.php");
			CatchUtils.deleteCatch("employer_query_companyinfo.php");
			Intent intent = new Intent(this, DDBPersonInfoActivity.class);
			intent.putExtra("content", mEtContext.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
