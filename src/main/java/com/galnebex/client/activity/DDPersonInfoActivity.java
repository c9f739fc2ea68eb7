/*
 * Lets a job seeker view and edit a basic profile: name, sex, work experience and WeChat ID. On
 * creation it fetches the profile and fills the labels from it. Name and WeChat are edited in
 * DDUpdateInfoActivity and come back through onActivityResult. Sex is picked from a fixed local
 * list, while experience options are fetched from the server first; either choice is posted
 * straight away from an action sheet. Request tags route responses: 2 is the profile load handled
 * in callback, while 3 and 4 are the sex and experience submissions, which callback only checks
 * for errors.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DDPersonInfoActivity extends BaseActivity{

	private RelativeLayout mRelName, mRelSex, mRelAge;
	private TextView mTvName, mTvSex, mTvAge, mTvWeChat;
	private static final String TAG = "DDPersonInfoActivity";
	private ActionSheetDialog sheetDialog;
	private List<DDValue> sexList;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		initView();
		startProgressDialog();
		getInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The permission request with code 401 is made only when isRequireCheck is already set and
		// judgePermissions returns true. When the flag is clear, this resume only sets it, so the
		// next resume does the check.
		if (isRequireCheck) {
			if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, 401);
			}
		} else {
			isRequireCheck = true;
		}
	}

	private void getInfo(){
		RequestParams pamas = new RequestParams();
		// The response comes back with tag 2, which callback sends to handleJobFinderQueryProfile.
		pamas.put("city_id", 121);
		DDHttpUtils.postHttp("jobfinder_query_profile.php", pamas, 2, true, this);
	}

	private void initView() {
		// Fixed sex choices. Ids 1, 2 and 3 are the values CommitSex sends once one is picked in
		// the sheet.
		sexList = new ArrayList<>();
		sexList.add(new DDValue("1","男",false));
		sexList.add(new DDValue("2","女",false));
		sexList.add(new DDValue("3","保密",true));

		getTopView();
		mCenter.setText("基本信息");
		mRelName = (RelativeLayout)findViewById(R.id.dd_person_name);
		mRelSex = (RelativeLayout)findViewById(R.id.dd_person_sex);
		mRelAge = (RelativeLayout)findViewById(R.id.dd_person_age);
		mTvName = (TextView) findViewById(R.id.dd_et_name);
		mTvSex = (TextView) findViewById(R.id.dd_et_sex);
		mTvAge = (TextView) findViewById(R.id.dd_et_age);
		mTvWeChat = (TextView) findViewById(R.id.dd_et_wechat);
		ViewUtils.setText(mTvWeChat, PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()), "必填");
		findViewById(R.id.dd_person_wechat).setOnClickListener(this);
		mRelName.setOnClickListener(this);
		mRelSex.setOnClickListener(this);
		mRelAge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.dd_person_name:
				// Request codes 1 and 2 pick the branch in onActivityResult, and the current label
				// text is passed in as the starting content.
				intent = new Intent(DDPersonInfoActivity.this, DDUpdateInfoActivity.class);
				intent.putExtra("title","修改姓名");
				intent.putExtra("tag",1);
				intent.putExtra("content", mTvName.getText().toString().trim());
				startActivityForResult(intent, 1);
				break;
			case R.id.dd_person_wechat:
				intent = new Intent(DDPersonInfoActivity.this, DDUpdateInfoActivity.class);
				intent.putExtra("title","修改微信号");
				intent.putExtra("tag",2);
				intent.putExtra("content", mTvWeChat.getText().toString().trim());
				startActivityForResult(intent, 2);
				break;
			case R.id.dd_person_sex:
				// selectIndex doubles as the sheet tag: 2 selects the sex branch and 3 the
				// experience branch in the listener of showSheetDialog.
				selectIndex = 2;
				showSheetDialog(sexList, "设置性别", selectIndex);
				break;
			case R.id.dd_person_age:
				selectIndex = 3;

			// Experience options are not held locally. They are fetched each time this row is
			// tapped, and the sheet opens only after a successful reply.
			requestQueryForFilter("正在获取工作经验···", selectIndex, getString(R.string.select_title_work_experience),
					"query_experience_for_edit.php");
			default:
				break;
		}
	}

	private int selectIndex = 0;
	private String experience_id = "";
	private String sex_id = "";
	private void requestQueryForFilter(String msg, final int tag, final String title, String url) {
		startProgressDialog(msg);

		// An inline callback handles this reply, so it never reaches this activity's callback, and
		// the 0 tag plays no part in routing.
		DDHttpUtils.postHttp(url, new RequestParams(), 0, new IRequestCallback() {
			@Override
			public void callback(ResponseData response, int index) {
				stopProgressDialog();
				// On success the raw reply is cached through saveApiData, together with the api
				// name and the request parameters, before it is parsed.
				if (response.isErrorCaught()) {
					showToast(response.getErrorMessage());
				} else {
					// 保存查询缓存
					PreferencesUtils.saveApiData(response.getmApi(), response.getResult(), response.getmRequestParams()
							.toString());
					//解析
					BaseJSONArray jsonArray = response.getJsonResult().optBaseJSONArray("data");
					// Each item of the data array becomes a DDValue built with the same tag, and
					// the list is then shown as a sheet under the given title.
					List<DDValue> list = new ArrayList<DDValue>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(new DDValue(tag, jsonArray.getJSONObject(i)));
					}

					showSheetDialog(list, title, tag);
				}
			}
	});
}

	private void showSheetDialog(final List<DDValue> list, String title, final int tag) {
		// A new sheet is built only when none is showing, so a second tap while one is open does
		// nothing.
		if( sheetDialog == null || !sheetDialog.isShow()){
			ActionSheetDialog dialog = new ActionSheetDialog(this)
					.builder()
					.setTitle(title)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false);

			dialog.addSheetItem(list, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					switch (tag) {
						case 2:
							// The index passed to onClick is treated as 1-based: which 1 picks
							// list element 0. The chosen label is shown at once, before the server
							// answers the submission.
							mTvSex.setText(list.get(which-1).getValue());
							sex_id = list.get(which-1).getId();
							CommitSex(sex_id);
							break;
						case 3:
							mTvAge.setText(list.get(which-1).getValue());
							experience_id = list.get(which-1).getId();
							CommitSep(experience_id);
						default:
							break;
					}

				}
			});
			// Kept so that the next call can check whether this sheet is still showing.
			sheetDialog = dialog;
			sheetDialog.show();
		}
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Errors from any tag, including the sex and experience submissions, only produce a toast.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
				case 2:
					handleJobFinderQueryProfile(data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理获取求职者个人资料查询
	 */
	private void handleJobFinderQueryProfile(ResponseData data) {
		String result = data.getResult();
		DDLog.i(TAG, result);
		if (TextUtils.isEmpty(result)) {
			showToast("服务端返回数据为空");
		} else {
			try {
				Gson gson = new Gson();
				// The result is parsed twice. It is first read into DDBaseBean to get code; only
				// when code is not 0 is it parsed into the full profile, and code 0 shows the
				// server's message instead.
				DDBaseBean baseBean = gson.fromJson(result,DDBaseBean.class);
				if(baseBean.getCode() == 0){
					showToast(baseBean.getMsg());
				}else{
					DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(result,DDJobfinderQueryProfile.class);
					DDJobfinderQueryProfileData jobfinderQueryProfileData = jobfinderQueryProfile.getData();
					String name = jobfinderQueryProfileData.getName();
					String sex = jobfinderQueryProfileData.getSex();
					String experience = jobfinderQueryProfileData.getExperience();
					ViewUtils.setText(mTvName, name, "必填");
					ViewUtils.setText(mTvSex, sex, "必填");
					ViewUtils.setText(mTvAge, experience, "必填");
				}
			} catch (JsonSyntaxException e) {
				showToast(R.string.service_response_is_not_json);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled edits leave the labels as they are, and a missing content extra yields an
		// empty string.
		if (resultCode == RESULT_OK) {
			String s = "";
			if (data != null && data.hasExtra("content")) {
					s = data.getExtras().getString("content");
				}

			switch (requestCode) {
			case 1:
					mTvName.setText(s);
					break;
			case 2:
					// Only the WeChat value is saved locally; the name result just updates its
					// label.
					PreferencesUtils.saveWeChar(s);
					mTvWeChat.setText(s);
					break;
				}
			}
	}
	/**
	 * 提交用户性别
	 */

	private void CommitSex(String sex){
		// The tag 3 response reaches callback, which acts on it only when it is an error;
		// CommitSep below does the same with tag 4.
		RequestParams pamas1 = new RequestParams();
		pamas1.put("sex", sex);
		DDHttpUtils.postHttp("jobfinder_set_sex.php", pamas1, 3, this);
	}

	/**
	 * 提交工作经验
	 */

	private void CommitSep(String sep){
		RequestParams pamas1 = new RequestParams();
		pamas1.put("exp", sep);
		DDHttpUtils.postHttp("jobfinder_set_exp.php", pamas1, 4, this);
	}
}
