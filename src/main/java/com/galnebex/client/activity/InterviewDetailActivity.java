/*
 * Shows one interview invitation and lets the user cancel it. onCreate reads the interview list
 * item from the launching intent, builds and blanks the views, then posts a detail request by the
 * item's id. Replies come back through callback and are routed by request tag: the detail handler
 * parses the JSON with Gson and fills the interview and position sections, while the cancel
 * handler closes the screen on success. initView must run before any fill method, because it looks
 * up every view field those methods write to.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDInterview;
import com.galnebex.client.bean.gson.DDInterviewData;
import com.galnebex.client.bean.gson.DDInterviewDataInterview;
import com.galnebex.client.bean.gson.DDInterviewDataJob;
import com.galnebex.client.bean.gson.DDInterviewListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.Serializable;

public class InterviewDetailActivity extends BaseActivity {
	private static final String TAG = "InterviewDetailActivity";
	private TextView interviewTypeTextView;
	private TextView interviewTimeTextView;
	private TextView interviewContactInfoTextView;
	private TextView interviewLocationTextView;
	private TextView interviewOthersTextView;
	
	private RoundImageView positionBossLogoImageView;
	private TextView positionBossNameTextView;
	private TextView positionBossPositionTextView;
	private TextView positionWorkPositionTextView;
	private TextView positionWorkSalaryTextView;
	
	private TextView positionCompanyNameTextView;
	private TextView positionCompanySizeTextView;
	private TextView positionAddressTextView;
	private TextView positionWorkingSeniorityTextView;
	private TextView positionEducationTextView;
	
	private Button submitButton;
	
	private LinearLayout contactInfoLayout;
	private View contactInfoLineView;
	private LinearLayout locationLayout;
	private View locationLineView;

	
	private LinearLayout positionInfoLayout;
	private LinearLayout interviewDetailLayout;
	
	/** 面试实体 */
	private DDInterviewListItem interviewListItem;

	int type;

	private static final int REQUEST_TAG_INTERVIEW_DETAIL = 0;
	private static final int REQUEST_TAG_INTERVIEW_CANCEL = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_detail);

		Intent intent = getIntent();
		// A missing "type" extra defaults to 0, so the cancel button is shown unless the caller
		// passes exactly 1.
		int type = intent.getIntExtra("type", 0);
		Serializable bean = intent.getSerializableExtra("bean");
		interviewListItem = null;
		// If the bean is absent or is not a DDInterviewListItem, the activity finishes without
		// building views or sending any request.
		if (bean == null) {
			DDLog.e(TAG, "没有获取到参数bean");
			showToast("没有获取到参数");
			finish();
			
		} else if (bean instanceof DDInterviewListItem) {
			interviewListItem = (DDInterviewListItem) bean;
			initView(type);
			if (interviewListItem != null) {
				// The request is sent only after initView, because the response handler writes
				// into the view fields that initView looked up.
				requestInterview();
			}
			
		} else {
			DDLog.e(TAG, "没有获取到参数bean");
			showToast("没有获取到参数");
			finish();
		}
	}
	
	private void initView(int type) {
		getTopView();
		mCenter.setText("面试邀请");

		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		this.contactInfoLayout = (LinearLayout) findViewById(R.id.contactInfoLayout);
		this.locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
		LinearLayout othersLayout = (LinearLayout) findViewById(R.id.othersLayout);
		
		View timeLineView = findViewById(R.id.timeLineView);
		this.contactInfoLineView = findViewById(R.id.contactInfoLineView);
		this.locationLineView = findViewById(R.id.locationLineView);
		View othersLineView = findViewById(R.id.othersLineView);
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("深圳快聘 - 面试邀请");
		
		TextView hintTextView = (TextView) findViewById(R.id.hintTextView);
		String name = PreferencesUtils.getUserName();
		// The stored user name is put into the greeting with String.format, so a null name would
		// appear as the text "null".
		hintTextView.setText(String.format("亲爱的%s，感谢您对我司的信任，现诚邀您来参加面试。", name));
		
		this.positionInfoLayout = (LinearLayout) findViewById(R.id.positionInfoLayout);
		// The container layout must be assigned before initPosition runs, because the position
		// views are looked up as its children.
		initPosition();
		
		this.interviewDetailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		// This follows the same order rule as initPosition: the detail layout must be assigned
		// first so initInterview can look up its child views.
		initInterview();
		
		submitButton = (Button) findViewById(R.id.submitButton);
		// When type is 1 the button is removed from the layout. For any other value, this activity
		// becomes its click listener and handles it in onClick.
		if (type == 1) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setOnClickListener(this);
		}
		
		// Blanks the interview and position text fields so they stay empty until the detail
		// response arrives and fills them.
		clearView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitButton :
			// The button stays disabled while the cancel request is pending so repeated taps
			// cannot post duplicates, and callback turns it back on when the reply arrives.
			submitButton.setEnabled(false);
			requestCancelInterview();
			break;

		default:
			break;
		}
	}
	
	private void requestCancelInterview() {
		RequestParams requestParams = new RequestParams();
		// Posts the item's id with state 4 to the saveInterview action. The reply returns through
		// callback under REQUEST_TAG_INTERVIEW_CANCEL.
		requestParams.put("id", interviewListItem.getId());
		requestParams.put("state", 4);
		DDHttpUtils.postHttp("interview.php?act=saveInterview", requestParams, REQUEST_TAG_INTERVIEW_CANCEL, this);
	}
	
	private void requestInterview() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", interviewListItem.getId());
		// Posts only the id. The full interview and job data come back under
		// REQUEST_TAG_INTERVIEW_DETAIL.
		DDHttpUtils.postHttp("interview.php?act=getInterview", requestParams, REQUEST_TAG_INTERVIEW_DETAIL, this);
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		// The base class sees every response first, then the tag chosen when the request was
		// posted decides which handler parses it.
		super.callback(data, tag);
		switch (tag) {
		case REQUEST_TAG_INTERVIEW_DETAIL :
			handleInterviewDetail(data);
			break;
		case REQUEST_TAG_INTERVIEW_CANCEL :
			// The button is re-enabled before parsing, so after an error or failure toast the user
			// can try again. On success the activity finishes anyway.
			submitButton.setEnabled(true);
			handleInterviewCancel(data);
			break;
			
		default:
			break;
		}
	}

	/** 处理取消面试 */
	private void handleInterviewCancel(ResponseData data) {
		// A transport-level error is shown as the response's error message, and the body is not
		// read.
		boolean errorCaught = data.isErrorCaught();
		if (errorCaught) {
			showToast(data.getErrorMessage());
		} else {
			String result = data.getResult();
			DDLog.i(TAG, result);
			if (TextUtils.isEmpty(result)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					DDBaseBean ddBaseBean = gson.fromJson(result, DDBaseBean.class);
					int code = ddBaseBean.getCode();
					// Code 0 means failure, so the server's msg is shown. Any other code counts as
					// success; for example {"code":1} shows the success toast and closes the
					// screen.
					if (code == 0) {
						showToast(ddBaseBean.getMsg());
					} else {
						showToast("取消邀请成功");
						finish();
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON makes Gson throw JsonSyntaxException, which is caught here
					// and reported with a string resource instead of crashing.
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 处理面试详情 */
	private void handleInterviewDetail(ResponseData data) {
		boolean errorCaught = data.isErrorCaught();
		if (errorCaught) {
			showToast(data.getErrorMessage());
		} else {
			String result = data.getResult();
			DDLog.i(TAG, result);
			if (TextUtils.isEmpty(result)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					// The body is parsed first only as the base envelope to read its code, and it
					// is parsed again below as the full DDInterview only when the code is not 0.
					DDBaseBean ddBaseBean = gson.fromJson(result, DDBaseBean.class);
					int code = ddBaseBean.getCode();
					if (code == 0) {
						showToast(ddBaseBean.getMsg());
					} else {
						DDInterview ddInterview = gson.fromJson(result, DDInterview.class);
						DDInterviewData interviewData = ddInterview.getData();
						DDInterviewDataInterview interview = interviewData.getInterview();
						DDInterviewDataJob job = interviewData.getJob();
						// The interview section is filled before the position section. Both read
						// from the same data object taken from the parsed response.
						fillInterview(interview);
						fillPosition(job);
					}

				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
				
			}
		}
	}
	/** 初始化职位信息 */
	private void initPosition() {
		positionBossLogoImageView = (RoundImageView) positionInfoLayout.findViewById(R.id.user_photo);
		positionBossNameTextView = (TextView) positionInfoLayout.findViewById(R.id.name_tv);
		positionBossPositionTextView = (TextView) positionInfoLayout.findViewById(R.id.zhiwei_tv);
		positionWorkPositionTextView = (TextView) positionInfoLayout.findViewById(R.id.workposition_tv);
		positionWorkSalaryTextView = (TextView) positionInfoLayout.findViewById(R.id.monthlypay_tv);
		
		positionCompanyNameTextView = (TextView) positionInfoLayout.findViewById(R.id.gongsi_tv);
		positionCompanySizeTextView = (TextView) positionInfoLayout.findViewById(R.id.skill_tv);
		positionAddressTextView = (TextView) positionInfoLayout.findViewById(R.id.address_tv);
		positionWorkingSeniorityTextView = (TextView) positionInfoLayout.findViewById(R.id.workyear_tv);
		positionEducationTextView = (TextView) positionInfoLayout.findViewById(R.id.education_tv);
		
	}
	
	/** 填充职位信息数据 */
	private void fillPosition(DDInterviewDataJob job) {
		String logo = job.getEmployer_logo();
		// The raw logo value is turned into a URL by DDUtils.getLogoImgUrl before being loaded
		// into the round image view.
		ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(logo), positionBossLogoImageView, DDUtils.userIDToAvatar("", 1));
		
		positionBossNameTextView.setText(job.getEmployer_name());
		
		String position = job.getPosition_name();
		String customized = job.getPosition_customized();
		// A non-empty customized title takes precedence. For example, if customized is "" and the
		// position name is "Engineer", then "Engineer" is shown.
		if (!TextUtils.isEmpty(customized)) {
			positionBossPositionTextView.setText(customized);
		} else {
			positionBossPositionTextView.setText(position);
		}

		positionWorkPositionTextView.setText(job.getJob_title());
		positionWorkSalaryTextView.setText(job.getSalary_text());

		positionCompanyNameTextView.setText(job.getCompany_shortname());
		positionCompanySizeTextView.setText(job.getCompanysize_text());
		positionAddressTextView.setText(job.getCity_name());
		positionWorkingSeniorityTextView.setText(job.getExperience_text());
		positionEducationTextView.setText(job.getEdu_text());
		
	}
	
	/** 初始化面试信息 */
	private void initInterview() {
		interviewTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.typeTextView);
		interviewTimeTextView = (TextView) interviewDetailLayout.findViewById(R.id.timeTextView);
		interviewContactInfoTextView = (TextView) interviewDetailLayout.findViewById(R.id.contactInfoTextView);
		interviewLocationTextView = (TextView) interviewDetailLayout.findViewById(R.id.locationTextView);
		interviewOthersTextView = (TextView) interviewDetailLayout.findViewById(R.id.othersTextView);
	}
	
	/** 填充面试数据 */
	private void fillInterview(DDInterviewDataInterview interview) {
		// Type "1" is an on-site interview and shows the contact and location rows, while "2" is
		// an online interview and hides them. Any other value, including null, is labelled as
		// unknown and keeps the rows visible.
		String textType = "";
		String value = interview.getType();
		if ("1".equals(value)) {
			textType = "到场面试";
			selectInterviewType(false);
		} else if ("2".equals(value)) {
			textType = "在线面试";
			selectInterviewType(true);
		} else {
			textType = "未知类型";
			selectInterviewType(false);
		}
		
		interviewTypeTextView.setText(textType);
		interviewTimeTextView.setText(interview.getInterviewdt());
		interviewContactInfoTextView.setText(interview.getLink_mobile());
		interviewLocationTextView.setText(interview.getAddress());
		interviewOthersTextView.setText(interview.getRemark());
	}
	
	/** 选择面试类型 */
	private void selectInterviewType(boolean interviewType) {
		// A true argument hides each row together with its separator line, so no orphan divider is
		// left behind, and false shows both again.
		int visible = 0;
		if (interviewType) {
			visible = View.GONE;
		} else {
			visible = View.VISIBLE;
		}
		contactInfoLayout.setVisibility(visible);
		contactInfoLineView.setVisibility(visible);
		locationLayout.setVisibility(visible);
		locationLineView.setVisibility(visible);
	}
	
	/** 清空本地显示数据 */
	private void clearView() {
		// Only text views are cleared here. The logo image and the remarks field keep whatever the
		// layout gives them until fillPosition and fillInterview run.
		interviewTypeTextView.setText("");
		interviewTimeTextView.setText("");
		interviewContactInfoTextView.setText("");
		interviewLocationTextView.setText("");
		
		positionBossNameTextView.setText("");
		positionBossPositionTextView.setText("");
		positionWorkPositionTextView.setText("");
		positionWorkSalaryTextView.setText("");

		positionCompanyNameTextView.setText("");
		positionCompanySizeTextView.setText("");
		positionAddressTextView.setText("");
		positionWorkingSeniorityTextView.setText("");
		positionEducationTextView.setText("");
	}
	
}
