/*
 * Lets the user add a new work-experience entry, or edit or delete an existing one, and sends it
 * to the server. An entry passed through the transfer cache under "data" puts the screen in edit
 * mode and fills both the labels and the submit fields. Each row opens a picker screen, a text
 * editor screen or a date dialog. The results come back through onActivityResult or the date
 * listeners, and each updates a label together with its matching field. clickSubmit checks those
 * fields and posts a create or edit request with tag 2. The delete confirmation posts with tag 1,
 * and callback closes the screen with RESULT_OK when either request succeeds.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * A single screen that serves both add and edit modes; `data` being null or not decides which
 * server endpoint is called.
 */
public class DD_WorkExpActivity extends BaseActivity {

	private TextView tvJobType;
	private TextView tvJobName;
	private TextView tvJobRequest;
	private TextView tvRange;
	private TextView tvJobLearn;
	private TextView tvJobLearnEnd;
	private TextView tvJobCity;
	private TextView tvJobInfo;
	private TextView tvJobYj;

	/**
	 * Null means add mode. When it is set, it supplies the workexperience_id for both the edit and
	 * the delete requests.
	 */
	private DDWorkExperienceWJL data; // 要编辑的工作经历

	/**
	 * These hold the values actually sent, such as ids and timestamps, while the TextViews show
	 * readable names. Each update path sets a field and its label together.
	 */
	private String category_id, jobtitle, company_name, industry_id, startdate,
			endTime, department, jobdesc; // 要提交的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_workexp);
		initView();
	}

	private void initView() {
		getTopView();
		tvJobType = (TextView) findViewById(R.id.tv_job_type);
		tvJobName = (TextView) findViewById(R.id.tv_job_name);
		tvJobRequest = (TextView) findViewById(R.id.tv_job_request);
		tvRange = (TextView) findViewById(R.id.tv_range);
		tvJobLearn = (TextView) findViewById(R.id.tv_job_learn); // 开始时间
		tvJobLearnEnd = (TextView) findViewById(R.id.tv_job_learn_end); // 结束时间
		tvJobCity = (TextView) findViewById(R.id.tv_job_city);
		tvJobInfo = (TextView) findViewById(R.id.tv_job_info);
		tvJobYj = (TextView) findViewById(R.id.tv_job_yj);
		ToggleButton button = (ToggleButton) findViewById(R.id.ic_wz_yc);
		Button appSignInBt = (Button) findViewById(R.id.submitButton);
		Button appSignInDel = (Button) findViewById(R.id.app_sign_in_del);
		// The activity is the listener for every row and button, and onClick dispatches on the
		// view id.
		appSignInBt.setOnClickListener(this);
		appSignInDel.setOnClickListener(this);

		findViewById(R.id.job_type).setOnClickListener(this);
		findViewById(R.id.rel_job_name).setOnClickListener(this);
		findViewById(R.id.rel_job_request).setOnClickListener(this);
		findViewById(R.id.rel_price_range).setOnClickListener(this);
		findViewById(R.id.rel_job_learn).setOnClickListener(this);
		findViewById(R.id.rel_job_learn_end).setOnClickListener(this);
		findViewById(R.id.rel_job_city).setOnClickListener(this);
		findViewById(R.id.rel_job_info).setOnClickListener(this);
		findViewById(R.id.rel_job_yj).setOnClickListener(this);

		// The entry is removed from the cache right after it is read, so a later opening of this
		// screen in add mode does not pick up a stale entry.
		data = (DDWorkExperienceWJL) DDUtils.getTransferCache("data");
		DDUtils.removeTransferCache("data");

		if (data == null) {
			mCenter.setText("添加工作经历");
			appSignInDel.setVisibility(View.GONE);
		} else {
			mCenter.setText("编辑工作经历");
			appSignInDel.setVisibility(View.VISIBLE);
			try {
				String startDates = data.getStartdate();
				String endDates = data.getEnddate();
				// Only the year (chars 0-3) and the month (chars 5-6) of the stored date are kept,
				// and the day is forced to 01. For example, a start date shaped like "YYYY-MM-DD"
				// becomes "YYYY-MM-01 00:00:00" before it is turned into a timestamp.
				String start = startDates.substring(0, 4) + "-"
						+ startDates.substring(5, 7) + "-01 00:00:00";
				String end = endDates.substring(0, 4) + "-"
						+ endDates.substring(5, 7) + "-01 00:00:00";
				startdate = DDDateUtils.getTimeStampForDateTime2(start);
				endTime = DDDateUtils.getTimeStampForDateTime2(end);
			} catch (Exception e) {
				e.printStackTrace();
			}
			category_id = data.getCategorylevel3id();
			jobtitle = data.getJobtitle();
			company_name = data.getCompanyname();
			industry_id = data.getIndustryid();
			department = data.getDepartment();
			jobdesc = data.getJobdesc();

			// The labels show names such as the category and industry names, while the fields
			// above keep the matching ids.
			tvJobType.setText(data.getCategorylevel3name());
			tvJobName.setText(jobtitle);
			tvJobRequest.setText(data.getCompanyname());
			tvRange.setText(data.getIndustryname());
			tvJobLearn.setText(data.getStartdate());
			tvJobLearnEnd.setText(data.getEnddate());
			tvJobCity.setText(department);
			tvJobInfo.setText(jobdesc);

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitButton:// 完成
			clickSubmit();
			break;
		case R.id.app_sign_in_del:// 删除
			// Confirming this dialog leads to selectCheckPositiveButton, which sends the delete
			// request.
			showDialog("选项", "是否删除该工作经历？");
			break;
		case R.id.job_type:// 选择职位类型
			selectJobType();
			break;
		case R.id.rel_job_name:// 工作职位
			updateJobName();
			break;
		case R.id.rel_price_range:// 选择行业
			selectIndustry();
			break;
		case R.id.rel_job_learn:// 开始时间
			// A new dialog is built on every tap, so it always opens on today's date rather than
			// on the last chosen one.
			onCreateDialog1().show();
			break;
		case R.id.rel_job_city:// 所属部门
			updateDepartment();
			break;
		case R.id.rel_job_info:// 工作内容
			updateJobInfo();
			break;
		case R.id.rel_job_request:// 公司名称
			updateCompanyName();
			break;
		case R.id.rel_job_learn_end:// 结束时间
			onCreateDialog2().show();
			break;
		case R.id.rel_job_yj:// 工作业绩
			updateJobYj();
			break;

		}
	}

	/***
	 * 提交
	 */
	private void clickSubmit() {
		// A result of 1 is treated as the first date being later than the second. The three date
		// checks run before any required-field check, so the first failing rule in this chain is
		// the only toast shown.
		if (DDDateUtils.compare_datebig(tvJobLearn.getText().toString(),
				tvJobLearnEnd.getText().toString()) == 1) {
			showToast("开始日期不能晚于结束日期");
		} else if (DDDateUtils.compare_datebig(tvJobLearn.getText().toString(),
				DDDateUtils.getNowDate2()) == 1) {
			showToast("开始日期不能晚于当前日期");
		} else if (DDDateUtils.compare_datebig(tvJobLearnEnd.getText()
				.toString(), DDDateUtils.getNowDate2()) == 1) {
			showToast("结束日期不能晚于当前日期");
		} else if (TextUtils.isEmpty(category_id)) {
			showToast("请选择职位类型");
		} else if (TextUtils.isEmpty(tvJobName.getText().toString())) {
			showToast("请输入职位名称");
		} else if (TextUtils.isEmpty(company_name)) {
			showToast("请输入公司名称");
		} else if (TextUtils.isEmpty(industry_id)) {
			showToast("请选择公司行业");
		} else if (TextUtils.isEmpty(startdate)) {
			showToast("请选择开始时间");
		} else if (TextUtils.isEmpty(endTime)) {
			showToast("请选择结束时间");
		} else if (TextUtils.isEmpty(department)) {
			showToast("请输入所属部门");
		} else if (TextUtils.isEmpty(jobdesc)) {
			showToast("请输入工作内容");
		} else {
			// The same tag 2 is used for create and edit, so callback handles both with one
			// "saved" branch.
			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("category_id", category_id);
			params.put("jobtitle", jobtitle);
			params.put("company_name", company_name);
			params.put("industry_id", industry_id);
			params.put("startdate", startdate);
			params.put("enddate", endTime);
			params.put("department", department);
			params.put("jobdesc", jobdesc);
			if (data == null) {
				DDHttpUtils.postHttp("jobfinder_create_workexperience.php",
						params, 2, this);
			} else {
				// The edit endpoint also needs the id of the entry being changed. The create
				// endpoint gets no id.
				params.put("workexperience_id", data.getWorkexperienceid());
				DDHttpUtils.postHttp("jobfinder_edit_workexperience.php",
						params, 2, this);
			}
		}

	}

	/**
	 * 工作业绩
	 */
	private void updateJobYj() {
		// Each text editor launch uses the same number as its tag extra and as its request code.
		// That number selects the branch in onActivityResult, here 18.
		Intent intent = new Intent(this, DDUpdateInfoActivity.class);
		intent.putExtra("title", "工作业绩");
		intent.putExtra("tag", 18);
		intent.putExtra("content", tvJobYj.getText().toString().trim());
		startActivityForResult(intent, 18);
	}

	/**
	 * 工作内容
	 */
	private void updateJobInfo() {
		Intent intent = new Intent(this, DDUpdateInfoActivity.class);
		intent.putExtra("title", "工作内容");
		intent.putExtra("tag", 17);
		intent.putExtra("content", tvJobInfo.getText().toString().trim());
		startActivityForResult(intent, 17);
	}

	/***
	 * 所属部门
	 */
	private void updateDepartment() {
		Intent intent = new Intent(this, DDUpdateInfoActivity.class);
		intent.putExtra("title", "所属部门");
		intent.putExtra("tag", 16);
		intent.putExtra("content", tvJobCity.getText().toString().trim());
		startActivityForResult(intent, 16);
	}

	/***
	 * 选择行业
	 */
	private void selectIndustry() {
		Intent intent = new Intent(this, DDIndustryActivity.class);
		// The industry screen returns its choice through the transfer cache under "ddindustry",
		// which is read in case 103.
		intent.putExtra("intent_is_edit", "true");
		startActivityForResult(intent, 103);
	}

	/***
	 * 修改公司名称
	 */
	private void updateCompanyName() {
		Intent intent = new Intent(this, DDUpdateInfoActivity.class);
		intent.putExtra("title", "公司名称");
		intent.putExtra("tag", 8);
		intent.putExtra("content", tvJobRequest.getText().toString().trim());
		startActivityForResult(intent, 8);
	}

	/***
	 * 更改职位名称
	 */
	private void updateJobName() {
		Intent intent = new Intent(this, DDUpdateInfoActivity.class);
		intent.putExtra("title", "职位名称");
		intent.putExtra("tag", 19);
		intent.putExtra("content", tvJobName.getText().toString().trim());
		startActivityForResult(intent, 19);
	}

	/***
	 * 选择职位类型
	 */
	private void selectJobType() {
		Intent intent;
		intent = new Intent(this, DDAllJobTypeActivity.class);
		// The chosen category comes back through the transfer cache under
		// "intent_ddalljobtype3_info", which is read in case 100.
		startActivityForResult(intent, 100);
	}

	// --------------------------------start dialog回调--------------------------------------------
	@Override
	public void selectCheckPositiveButton() {
		super.selectCheckPositiveButton();
		startProgressDialog();
		RequestParams params = new RequestParams();
		// data is not null here, because the delete button is only visible in edit mode.
		params.put("workexperience_id", data.getWorkexperienceid());
		DDHttpUtils.postHttp("jobfinder_delete_workexperience.php", params, 1,
				this);
	}

	// --------------------------------网络回调--------------------------------------------
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// An error shows the server message and keeps the screen open, so the user can try again.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 1:
				// 删除
				setResult(RESULT_OK);
				showToast("删除成功");
				finish();
				break;
			case 2:
				// 提交
				setResult(RESULT_OK);
				showToast("保存成功");
				finish();
				break;

			}
		}
	}

	// --------------------------------end 网络回调--------------------------------------------
	private int mYear = 0;
	/**
	 * These fields are shared by both date dialogs. They hold the 0-based month while a dialog is
	 * being built, but the 1-based month after a date is set.
	 */
	private int mMonth = 0;
	private int mDay = 0;

	@SuppressWarnings("deprecation")
	private Dialog onCreateDialog1() {
		// The picker starts on the current date in the China locale's calendar.
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		mYear = dateAndTime.get(Calendar.YEAR); // 获取当前年份
		mMonth = dateAndTime.get(Calendar.MONTH);// 获取当前月份
		mDay = dateAndTime.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm;
			String dd;
			mYear = year;
			// monthOfYear is 0-based and is padded to two digits. Index 2 gives mMonth 3 and "03".
			// Index 9 gives mMonth 10, which the inner check keeps as "10". Index 11 takes the
			// else branch and gives "12".
			if (monthOfYear <= 9) {
				mMonth = monthOfYear + 1;
				if (mMonth == 10) {
					mm = String.valueOf(mMonth);
				} else {
					mm = "0" + mMonth;
				}
			} else {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
			}
			// The day is padded the same way, so day 5 becomes "05" and the text always has the
			// shape yyyy-MM-dd.
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			String datetime = String.valueOf(mYear) + "-" + mm + "-" + dd;
			// Unlike the edit-mode prefill, the timestamp keeps the chosen day and uses midnight
			// as the time.
			startdate = DDDateUtils
					.getTimeStampForDateTime2(datetime + " 00:00:00");
			tvJobLearn.setText(datetime);
		}
	};

	@SuppressWarnings("deprecation")
	private Dialog onCreateDialog2() {
		// This is the same setup as onCreateDialog1, but the result goes to mDateSetListener2,
		// which fills in the end date.
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		mYear = dateAndTime.get(Calendar.YEAR); // 获取当前年份
		mMonth = dateAndTime.get(Calendar.MONTH);// 获取当前月份
		mDay = dateAndTime.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth,
				mDay);
	}

	/**
	 * This mirrors mDateSetListener, but it writes endTime and the end-date label.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm;
			String dd;
			mYear = year;
			if (monthOfYear <= 9) {
				mMonth = monthOfYear + 1;
				if (mMonth == 10) {
					mm = String.valueOf(mMonth);
				} else {
					mm = "0" + mMonth;
				}
			} else {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
			}
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			String datetime = String.valueOf(mYear) + "-" + mm + "-" + dd;
			endTime = DDDateUtils
					.getTimeStampForDateTime2(datetime + " 00:00:00");
			tvJobLearnEnd.setText(datetime);
		}
	};

	// ------------------------------start
	// activity回调-------------------------------------

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens are ignored, so the earlier values stay in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// 选择职位类型
				DDAllJobType3 ddalljobtype3 = (DDAllJobType3) DDUtils
						.getTransferCache("intent_ddalljobtype3_info");
				String level3_name = ddalljobtype3.getLevel3_name();
				String oldJobType = tvJobType.getText().toString();
				// A cached skill selection is dropped only when a different category is chosen.
				// Picking the same category again keeps it.
				if (!level3_name.equals(oldJobType)) {
					// 如果选的类型与之前不一样
					DDUtils.removeTransferCache("intent_selectskill_info");
				}
				tvJobType.setText(level3_name);
				// A new category also overwrites the job title with the category name. The user
				// can change the title afterwards through case 19.
				tvJobName.setText(level3_name);
				jobtitle = level3_name;
				category_id = ddalljobtype3.getLevel3_id();
				// The job-type picker's cache entries are cleared, so the next pick starts from a
				// clean state.
				DDUtils.removeTransferCache("intent_ddjobtitle_info");
				DDUtils.removeTransferCache("intent_ddalljobtype2_info");
				DDUtils.removeTransferCache("intent_ddalljobtype3_info");
				break;
			case 103:
				// 选择行业
				DDValue value = (DDValue) DDUtils
						.getTransferCache("ddindustry");
				tvRange.setText(value.getValue());
				industry_id = value.getId();
				DDUtils.removeTransferCache("ddindustry");
				break;
			case 8:
				// 修改公司名称
				company_name = (String) data.getExtras().get("content");
				tvJobRequest.setText(company_name);
				break;
			case 19:
				// 更改职位名称
				jobtitle = (String) data.getExtras().get("content");
				tvJobName.setText(jobtitle);
				break;
			case 16:
				// 所属部门
				department = (String) data.getExtras().get("content");
				tvJobCity.setText(department);
				break;
			case 17:
				// 工作内容
				jobdesc = (String) data.getExtras().get("content");
				tvJobInfo.setText(jobdesc);
				break;
			case 18:
				// 工作业绩
				String perf = (String) data.getExtras().get("content");
				tvJobYj.setText(perf);
				break;

			}
		}
	}
	// ------------------------------end
	// activity回调-------------------------------------

}
