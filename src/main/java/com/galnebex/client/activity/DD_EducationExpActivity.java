/*
 * Screen for adding or editing one education entry: school, major, education level, and start and
 * end dates. onCreate takes an existing entry from the transfer cache. Without one it runs in add
 * mode and hides the delete button; with one it prefills each field and keeps the ids needed to
 * edit or delete. School and major come back from DDUpdateInfoActivity through onActivityResult,
 * the level from a sheet built from a server list, and the dates from two date pickers that also
 * store timestamps. Submit validates and posts create or edit with tag 2, delete posts with tag 1,
 * and callback closes with RESULT_OK on success.
 */
package com.galnebex.client.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 人才中心-编辑教育经历
 */
public class DD_EducationExpActivity extends BaseActivity {

	private TextView mSchoolNameTv;
	private TextView mSchoolMajorTv;
	private TextView mSchoolEduTv;
	private TextView mSchoolStartTv;
	private TextView mSchoolEndTv;
	
	private String schoolName;//学校
	private String schoolMajor;//专业
	/**
	 * startdate and endTime hold timestamps from DDDateUtils.getTimeStampForDateTime2 that are
	 * sent to the server, while the text views hold the readable dates used for comparisons.
	 */
	private String startdate;
	private String endTime;
	/**
	 * Education level id; it starts empty so submit asks for a level in add mode, and is filled
	 * from the entry in edit mode or from the sheet.
	 */
	private String eduId = "";
	/**
	 * Set only in edit mode; it is sent with edit and delete requests.
	 */
	private String eduexperience_id;
	/**
	 * Null means add mode; it decides the title, the delete button's visibility and which script
	 * submit posts to.
	 */
	private DDEduExperience data;
	
	/**
	 * Scratch date fields shared by both pickers; each dialog resets them to today before opening,
	 * and the listeners overwrite them with the picked date.
	 */
	private int mYear = 0;// 定义全局变量
	private int mMonth = 0;
	private int mDay = 0;	

	private ActionSheetDialog sheetDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_educationexp);
		// The entry is removed right after reading, so a later open of this screen starts in add
		// mode unless a new entry is put in the cache.
		data = (DDEduExperience) DDUtils.getTransferCache("data");
		DDUtils.removeTransferCache("data");
		initView();
	}

	private void initView() {
		getTopView();
		
		// The layouts, not the text views, are the click targets; onClick dispatches on these ids.
		RelativeLayout schoolNameLayout = (RelativeLayout) findViewById(R.id.tv_edu_school_name);
		RelativeLayout schoolMajorLayout = (RelativeLayout) findViewById(R.id.tv_edu_school_major);
		RelativeLayout schoolEduLayout = (RelativeLayout) findViewById(R.id.tv_edu_school_edu);
		RelativeLayout schoolStartLayout = (RelativeLayout) findViewById(R.id.tv_edu_school_start);
		RelativeLayout schoolEndLayout = (RelativeLayout) findViewById(R.id.tv_edu_school_end);
		
		mSchoolNameTv = (TextView) findViewById(R.id.tv_job_name);
		mSchoolMajorTv = (TextView) findViewById(R.id.tv_job_request);
		mSchoolEduTv = (TextView) findViewById(R.id.tv_job_city);
		mSchoolStartTv = (TextView) findViewById(R.id.tv_job_learn);
		mSchoolEndTv = (TextView) findViewById(R.id.tv_job_learn_end);
		
		Button mSubmitBtn = (Button) findViewById(R.id.submitButton);
		Button mDeleteBtn = (Button) findViewById(R.id.app_sign_in_del);
		
		
		schoolNameLayout.setOnClickListener(this);
		schoolMajorLayout.setOnClickListener(this);
		schoolEduLayout.setOnClickListener(this);
		schoolStartLayout.setOnClickListener(this);
		schoolEndLayout.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		
		if (data == null) {
			//添加
			mDeleteBtn.setVisibility(View.GONE);
			mCenter.setText("添加教育经历");
		} else {
			//编辑
			mDeleteBtn.setVisibility(View.VISIBLE);
			mCenter.setText("编辑教育经历");
			eduId = data.getEduid();
			eduexperience_id = data.getEduexperience_id();
			try {
				String startdates = data.getStartdate();
				String enddates = data.getEnddate();
				// Keeps year and month and forces day 1 at midnight, so a value beginning
				// "2015-09" becomes "2015-09-01 00:00:00". An exception from a short or null date
				// is only printed, which leaves that timestamp unset, so submit asks for the date
				// again.
				String start = startdates.substring(0, 4) + "-" + startdates.substring(5, 7) +"-01"+ " 00:00:00";
				String end = enddates.substring(0, 4) + "-" + enddates.substring(5, 7) +"-01"+ " 00:00:00";
				startdate = DDDateUtils.getTimeStampForDateTime2(start);
				endTime = DDDateUtils.getTimeStampForDateTime2(end);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSchoolNameTv.setText(data.getInstitutename());
			mSchoolMajorTv.setText(data.getMajortitle());
			mSchoolEduTv.setText(data.getEdu());
			// The raw server strings are shown, and submit compares these texts, not the
			// timestamps.
			mSchoolStartTv.setText(data.getStartdate());
			mSchoolEndTv.setText(data.getEnddate());
			schoolName = data.getInstitutename();
			schoolMajor = data.getMajortitle();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitButton:
			// Checks run in this order and only the first failure is shown; date order is checked
			// on the displayed texts, where compare_datebig returning 1 is treated as the first
			// date being later.
			if (TextUtils.isEmpty(schoolName)) {
				showToast("请填写学校名称");
			} else if (TextUtils.isEmpty(schoolMajor)) {
				showToast("请填写专业");
			} else if (TextUtils.isEmpty(eduId)) {
				showToast("请选择学历");
			} else if (TextUtils.isEmpty(startdate)) {
				showToast("请选择开始时间");
			} else if (TextUtils.isEmpty(endTime)) {
				showToast("请选择结束时间");
			} else if (DDDateUtils.compare_datebig(mSchoolStartTv.getText().toString(), mSchoolEndTv.getText().toString()) == 1) {
				showToast("开始日期不能晚于结束日期");
			} else if (DDDateUtils.compare_datebig(mSchoolStartTv.getText().toString(), DDDateUtils.getNowDate2()) == 1) {
				showToast("开始日期不能晚于当前日期");
			} else if (DDDateUtils.compare_datebig(mSchoolEndTv.getText().toString(), DDDateUtils.getNowDate2()) == 1) {
				showToast("结束日期不能晚于当前日期");
			} else {
				startProgressDialog();
				RequestParams params = new RequestParams();
				params.put("institute_name", schoolName);
				params.put("major_title", schoolMajor);
				params.put("edu_id", eduId);
				params.put("startdate", startdate);
				params.put("enddate", endTime);
				// Both requests send the same params, but edit adds eduexperience_id and posts to
				// a different script; tag 2 routes the reply to the save branch of callback.
				if (data == null) {
					DDHttpUtils.postHttp("jobfinder_create_eduexperience.php", params, 2, this);
				} else {
					params.put("eduexperience_id", eduexperience_id);
					DDHttpUtils.postHttp("jobfinder_edit_eduexperience.php", params, 2, this);
				}
			}
			break;
		case R.id.tv_edu_school_name:
			// Request code 14 matches the tag extra and is handled in onActivityResult, which
			// stores the returned content as schoolName.
			Intent intent = new Intent(this, DDUpdateInfoActivity.class);
			intent.putExtra("title", "学校名称");
			intent.putExtra("tag", 14);
			intent.putExtra("content", mSchoolNameTv.getText().toString().trim());
			startActivityForResult(intent, 14);
			break;
		case R.id.tv_edu_school_major:
			Intent intent2 = new Intent(this, DDUpdateInfoActivity.class);
			intent2.putExtra("title", "专业名称");
			intent2.putExtra("tag", 15);
			intent2.putExtra("content", mSchoolMajorTv.getText().toString().trim());
			startActivityForResult(intent2, 15);
			break;
		case R.id.tv_edu_school_edu:
			// Tag 0 makes the sheet's click handler treat the choice as an education level.
			requestQueryForFilter("正在获取所有学历···", 0, getString(R.string.select_title_edu), "query_edu_for_edit.php");
			break;
		case R.id.tv_edu_school_start:
			// The id argument is ignored; each call builds a new picker opened at today's date
			// rather than at the current selection.
			onCreateDialog1(0).show();
			break;
		case R.id.tv_edu_school_end:
			onCreateDialog2(0).show();
			break;
		case R.id.app_sign_in_del:
			// The delete request itself is sent from selectCheckPositiveButton.
			showDialog("选项", "是否删除该教育经历？");
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Loads a filter list from url with no parameters and shows it as a sheet. Its own callback
	 * handles the reply, so index 0 never reaches the activity's callback. On success the raw
	 * reply is saved through PreferencesUtils, each element of the data array becomes a DDValue
	 * carrying tag, and showSheetDialog opens with them.
	 */
	private void requestQueryForFilter(String p, final int tag, final String title, String url) {
		startProgressDialog(p);
		RequestParams params = new RequestParams();

		DDHttpUtils.postHttp(url, params, 0,
				new IRequestCallback() {

					@Override
					public void callback(ResponseData data, int index) {
						
						// The dialog is stopped before checking for errors, so it closes on both
						// paths.
						stopProgressDialog();
						if (data.isErrorCaught()) {
							showToast(data.getErrorMessage());
						} else {
							PreferencesUtils.saveApiData(data.getmApi(), data.getResult(), data.getmRequestParams().toString());
							BaseJSONArray jsonArray = data.getJsonResult().optBaseJSONArray("data");

							final List<DDValue> list = new ArrayList<DDValue>();
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(new DDValue(tag, jsonArray.getJSONObject(i)));
							}
							showSheetDialog(list, title, tag);
						}
					}
				});
	}

	/**
	 * A new sheet is built only when none exists or the last one is closed, so repeated taps while
	 * it is open add nothing.
	 */
	private void showSheetDialog(final List<DDValue> list, final String title, final int tag) {
		if (sheetDialog == null || !sheetDialog.isShow()) {
			sheetDialog = new ActionSheetDialog(this)
					.builder()
					.setTitle(title)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(list,
							new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									switch (tag) {
									case 0://学历选择
										// which is treated as 1-based: which 1 selects list
										// element 0.
										mSchoolEduTv.setText(list.get(which - 1).getValue());
										eduId = list.get(which - 1).getId();
										break;
									}
								}
							});
			sheetDialog.show();
		}
	}

	/**
	 * Posts the delete for the current entry with tag 1.
	 */
	@Override
	public void selectCheckPositiveButton() {
		super.selectCheckPositiveButton();
		startProgressDialog();
		RequestParams params1 = new RequestParams();
		params1.put("eduexperience_id", eduexperience_id);
		DDHttpUtils.postHttp("jobfinder_delete_eduexperience.php", params1, 1, this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// An error on any tag only shows its message and leaves the screen open.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 1:
				showToast("删除成功");
				// Both success cases set RESULT_OK and close the screen; tag 0 never arrives here.
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				showToast("保存成功");
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

	
	/**
	 * Start-date listener: turns the picker's zero-based month into 1 to 12, pads month and day to
	 * two digits, shows the date and stores its midnight timestamp in startdate. Example: year
	 * 2015, monthOfYear 2, day 5 gives mMonth 3 and the text "2015-03-05".
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			String mmString = "";
			String ddString = "";
			mYear = year;
			// monthOfYear 9 is the only value in this branch whose month reaches two digits, hence
			// the check for 10; monthOfYear 11 goes to the else branch and gives "12".
			if (monthOfYear <= 9) {
				mMonth = monthOfYear + 1;
				if (mMonth == 10) {
					mmString = String.valueOf(mMonth);
				} else {
					mmString = "0" + mMonth;
				}
			} else {
				mMonth = monthOfYear + 1;
				mmString = String.valueOf(mMonth);
			}
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				ddString = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				ddString = String.valueOf(mDay);
			}
			mDay = dayOfMonth;

			String time = mYear + "-" + mmString + "-" + ddString;
			startdate = DDDateUtils.getTimeStampForDateTime2(time + " 00:00:00");
			mSchoolStartTv.setText(time);

		}
	};
	/**
	 * Same steps as the start listener, but it writes endTime and the end text view.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			String mmString = "";
			String ddString = "";
			mYear = year;
			if (monthOfYear <= 9) {
				mMonth = monthOfYear + 1;
				if (mMonth == 10) {
					mmString = String.valueOf(mMonth);
				} else {
					mmString = "0" + mMonth;
				}
			} else {
				mMonth = monthOfYear + 1;
				mmString = String.valueOf(mMonth);
			}
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				ddString = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				ddString = String.valueOf(mDay);
			}
			mDay = dayOfMonth;

			String time = mYear + "-" + mmString + "-" + ddString;
			endTime = DDDateUtils.getTimeStampForDateTime2(time + " 00:00:00");
			mSchoolEndTv.setText(time);

		}
	};

	private Dialog onCreateDialog1(int id) {
		// The month passed on stays zero-based, as DatePickerDialog expects.
		Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		mYear = dateAndTime.get(Calendar.YEAR);
		mMonth = dateAndTime.get(Calendar.MONTH);
		mDay = dateAndTime.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	private Dialog onCreateDialog2(int id) {
		/* 取得系统的日期 */
		Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		mYear = dateAndTime.get(Calendar.YEAR);
		mMonth = dateAndTime.get(Calendar.MONTH);
		mDay = dateAndTime.get(Calendar.DAY_OF_MONTH);
		return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
	}
	
	/**
	 * Only RESULT_OK replies are used, so a cancelled edit keeps the previous value; the returned
	 * text is stored both in the field that submit checks and in the view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 14:// 找工作-学校名称
				schoolName = (String) data.getExtras().get("content");
				mSchoolNameTv.setText(schoolName);
				break;
			case 15:// 找工作-专业名称
				schoolMajor = (String) data.getExtras().get("content");
				mSchoolMajorTv.setText(schoolMajor);
				break;
			}
		}
	
	}
	
	
	
}
