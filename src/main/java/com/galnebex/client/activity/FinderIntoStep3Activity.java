/*
 * Collects the last three profile fields (education, expected job and expected salary) into the
 * StepUserInfoBean passed in the intent, then submits the whole profile. Education and salary open
 * a SpinnerPopuwindow that is built from the list getDDValueList receives for tag 20 or tag 1.
 * Expected job comes back from DDAllJobTypeActivity through DDUtils' transfer cache. On submit,
 * the avatar is uploaded first when one was chosen (tag 1), and its callback then posts the
 * profile (tag 2). A successful tag 2 response opens the main screen and closes steps 1 and 2.
 */
package com.galnebex.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.bean.DDAllJobType;
import com.galnebex.client.bean.DDAllJobType2;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.dialog.OnSingleClickListener;
import com.galnebex.client.dialog.SpinnerPopuwindow;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.PreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 填写个人信息,第三步 */
public class FinderIntoStep3Activity extends BaseActivity
{
	private TextView tv_eduVal, tv_expectJobVal, tv_expectMoneyVal, tv_step3Complete;
	private View v_lineEdu, v_lineExpectMoney, view_width;

	private ImageView iv_eduComplete, iv_expectJobComplete, iv_expectMoneyComplete;
	/**
	 * Precondition: the intent must carry "USER_INFO", because bindView and checkInput read it
	 * without a null check; it holds every value that is later submitted.
	 */
	private StepUserInfoBean userInfo;

	private List<DDAllJobType> mList;
	/**
	 * Stay null until the first option list arrives, so the first tap loads data and later taps
	 * reuse the popup.
	 */
	private SpinnerPopuwindow eduSpinner, moneySpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finder_into_step3);
		userInfo = (StepUserInfoBean) getIntent().getSerializableExtra("USER_INFO");
		view_width = findViewById(R.id.view_width);
		tv_eduVal = (TextView) findViewById(R.id.tv_eduVal);
		iv_eduComplete = (ImageView) findViewById(R.id.iv_eduComplete);
		v_lineEdu = findViewById(R.id.v_lineEdu);

		tv_expectJobVal = (TextView) findViewById(R.id.tv_expectJobVal);
		iv_expectJobComplete = (ImageView) findViewById(R.id.iv_expectJobComplete);
		findViewById(R.id.v_lineExpectJob);
		tv_expectMoneyVal = (TextView) findViewById(R.id.tv_expectMoneyVal);
		iv_expectMoneyComplete = (ImageView) findViewById(R.id.iv_expectMoneyComplete);
		v_lineExpectMoney = findViewById(R.id.v_lineExpectMoney);
		// 下面的按钮
		tv_step3Complete = (TextView) findViewById(R.id.tv_step3Complete);

		tv_eduVal.setOnClickListener(this);
		tv_expectJobVal.setOnClickListener(this);
		tv_expectMoneyVal.setOnClickListener(this);
		tv_step3Complete.setOnClickListener(this);

		mList = new ArrayList<DDAllJobType>();

		bindView();
	}

	private void bindView()
	{
		// A label is only overwritten when the bean already has text, so an empty field keeps the
		// layout's placeholder.
		if (!DDStringUtils.isNull(userInfo.getEdu_text()))
		{
			tv_eduVal.setText(userInfo.getEdu_text());
		}
		if (!DDStringUtils.isNull(userInfo.getLevel3_name()))
		{
			tv_expectJobVal.setText(userInfo.getLevel3_name());
		}
		if (!DDStringUtils.isNull(userInfo.getSalary_text()))
		{
			tv_expectMoneyVal.setText(userInfo.getSalary_text());
		}

		checkInput();
	}

	// 判断是否完整输入了
	private boolean checkInput()
	{
		// Stays true only when all three texts are set. For example, with education set but salary
		// empty, it returns false, the education icon shows complete and the salary icon shows the
		// down arrow.
		boolean result = true;
		if (DDStringUtils.isNull(userInfo.getEdu_text()))
		{
			result = false;
			iv_eduComplete.setImageResource(R.drawable.icon_step_arrow_bottom);
		}
		else
		{
			iv_eduComplete.setImageResource(R.drawable.icon_step_complete);
			tv_eduVal.setTextColor(getMyColor(R.color.colorPrimary));
		}

		if (DDStringUtils.isNull(userInfo.getLevel3_name()))
		{
			result = false;
			iv_expectJobComplete.setImageResource(R.drawable.icon_step_arrow_bottom);
		}
		else
		{
			iv_expectJobComplete.setImageResource(R.drawable.icon_step_complete);
			tv_expectJobVal.setTextColor(getMyColor(R.color.colorPrimary));
		}

		if (DDStringUtils.isNull(userInfo.getSalary_text()))
		{
			result = false;
			iv_expectMoneyComplete.setImageResource(R.drawable.icon_step_arrow_bottom);
		}
		else
		{
			iv_expectMoneyComplete.setImageResource(R.drawable.icon_step_complete);
			tv_expectMoneyVal.setTextColor(getMyColor(R.color.colorPrimary));
		}
		// 设置下一步的按钮状态
		if (result)
		{
			// This only changes the look; onClick calls checkInput again before anything is
			// submitted.
			tv_step3Complete.setBackgroundResource(R.drawable.shape_round_green_fill);
		}
		else
		{
			tv_step3Complete.setBackgroundResource(R.drawable.shape_round_gray_fill1);
		}

		return result;
	}

	@Override
	public void callback(ResponseData data, int tag)
	{
		super.callback(data, tag);
		if (data.isErrorCaught())
		{
			showToast(data.getErrorMessage());
		}
		else
		{
			switch (tag)
			{
			// Posting the profile only after the logo succeeds keeps the two requests in order.
			case 1:// 上传头像的回调
				uploadInfo();
				break;
			case 2:// 最后一个上传信息的完成后,跳转到主界面
				gotoMain();

				// The earlier step activities are removed from DDExitApplication by class name
				// before this one finishes.
				DDExitApplication.getInstance().removeActivity(FinderIntoStep1Activity.class.getName());
				DDExitApplication.getInstance().removeActivity(FinderIntoStep2Activity.class.getName());

				finish();
				break;
			}
		}
	}

	// 上传个人信息
	private void uploadInfo()
	{
		RequestParams params = new RequestParams();
		// Set in onActivityResult from the level-3 job type the user picked.
		params.put("category_id", userInfo.getExpectjob_category_level3_id());
		params.put("city_id", userInfo.getExpect_city_id());
		params.put("city_id_2", userInfo.getSecondCityId());

		params.put("edu_id", userInfo.getEdu_id());
		params.put("experience_id", userInfo.getExperience_id());
		// Sent only when the bean has a value, so the request has no expectjob_id key otherwise.
		if (!DDStringUtils.isNull(userInfo.getExpectjob_id()))
		{
			params.put("expectjob_id", userInfo.getExpectjob_id());// 此参数是动态添加的
		}
		params.put("hashedpassword", PreferencesUtils.getHashedPassword());
		params.put("mobile", PreferencesUtils.getMobilePhone());

		params.put("name", userInfo.getName());
		params.put("salary_id", userInfo.getSalary_id());
		params.put("sex_id", userInfo.getSex_id());

		// Tag 2 sends the response to the final case in callback.
		DDHttpUtils.postHttp("jobfinder_create_self_info.php", params, 2, this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_eduVal:
			// The first tap asks for the education options (tag 20), and getDDValueList then shows
			// the popup.
			if (eduSpinner == null)
				getSelectData(20);// 请求数据
			else
			{
				eduSpinner.showAsDropDown(v_lineEdu, 0, 0);
				iv_eduComplete.setImageResource(R.drawable.icon_step_arrow_top);
			}
			break;
		case R.id.tv_expectJobVal:
			Intent intent = new Intent(this, DDAllJobTypeActivity.class);
			// Request code 101 matches the case handled in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_expectMoneyVal:
			if (moneySpinner == null)
				getSelectData(1);
			else
			{
				moneySpinner.showAsDropDown(v_lineExpectMoney, 0, 0);
				iv_expectMoneyComplete.setImageResource(R.drawable.icon_step_arrow_top);
			}
			break;
		case R.id.tv_step3Complete:
			// Nothing is sent unless all three fields are filled; a failed check only refreshes
			// the icons.
			if (checkInput())
			{
				// 判断头像是否修改过
				String picturUrl = userInfo.getLocalUrl();
				int position = userInfo.getDefaultPosition();
				startProgressDialog();
				// The avatar is uploaded when a local image path exists or a default icon position
				// other than -1 is set; otherwise the profile is posted directly.
				if (!DDStringUtils.isNull(picturUrl) || position != -1)
				{// 上传头像
					uploadLogo(picturUrl, position);
				}
				else
				{// 尝试上传个人信息
					uploadInfo();
				}
			}
			break;
		}
	}

	private void uploadLogo(String url, int position)
	{
		try
		{
			RequestParams params = new RequestParams();
			// Position -1 means a local image, uploaded as a file named from the current date-time
			// plus ".png". Any other position sends the bytes from DDUtils.isBossOrNiuRenIcon as
			// "user_icon.png".
			if (position == -1)
			{
				File file = DDImageUtils.getUploadFile(DDApplication.getInstance(), url, DDDateUtils.getDateTime() + ".png");
				params.put("file", file);
			}
			else
			{
				byte bytes[] = DDUtils.isBossOrNiuRenIcon(false, position);
				InputStream isBitmap = new ByteArrayInputStream(bytes);
				params.put("file", isBitmap, "user_icon.png");
			}

			DDHttpUtils.postHttp("jobfinder_upload_logo.php", params, 1, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stopProgressDialog();
			showToast("获取图片失败");
		}
	}

	@Override
	public void getDDValueList(int tag, List<DDValue> list)
	{
		super.getDDValueList(tag, list);
		// The popup width is taken from view_width so the popup lines up with that view.
		int width = view_width.getWidth();
		int[] location = new int[2];
		switch (tag)
		{
		case 1:
			tv_expectMoneyVal.getLocationOnScreen(location);
			// Leaves the space below the field minus a 70px margin. For example, a 1920px screen
			// with the field's top at 600 and its height 100 gives 1920-100-600-70 = 1150.
			int maxHeight = DisplayUtil.getDisplayPxHeight(this) - tv_expectMoneyVal.getHeight() - location[1] - 70;
			// The last argument, 1, matches the salary case in onSingleClickListener; the
			// education popup below passes 0.
			moneySpinner = new SpinnerPopuwindow(this, list, onSingleClickListener, width, maxHeight, 1);
			moneySpinner.showAsDropDown(v_lineExpectMoney, 0, 0);
			iv_expectMoneyComplete.setImageResource(R.drawable.icon_step_arrow_top);
			break;
		case 20:
			tv_eduVal.getLocationOnScreen(location);
			int maxHeight2 = DisplayUtil.getDisplayPxHeight(this) - tv_eduVal.getHeight() - location[1] - 70;
			eduSpinner = new SpinnerPopuwindow(this, list, onSingleClickListener, width, maxHeight2, 0);
			eduSpinner.showAsDropDown(v_lineEdu, 0, 0);
			iv_eduComplete.setImageResource(R.drawable.icon_step_arrow_top);
			break;
		}
	}

	private final OnSingleClickListener onSingleClickListener = new OnSingleClickListener()
	{
		@Override
		public void onClick(String... args)
		{
			// args[0] is the text, args[1] the id and args[2] the type. Empty text skips the
			// update, but checkInput still runs so the icons are refreshed.
			if (!DDStringUtils.isNull(args[0]))
			{
				String valText = args[0], valId = args[1];
				// The type has to parse as an int here, or parseInt throws.
				int type = Integer.parseInt(args[2]);
				switch (type)
				{
				case 0:// 学历
					userInfo.setEdu_id(valId);
					userInfo.setEdu_text(valText);
					tv_eduVal.setText(valText);
					break;
				case 1:// 期望工资
					userInfo.setSalary_id(valId);
					userInfo.setSalary_text(valText);
					tv_expectMoneyVal.setText(valText);
					break;
				}
			}

			// Replaces the up arrow set when the popup opened with the complete or down icon.
			checkInput();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current job choice unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 101:
				DDAllJobType2 ddalljobtype2 = (DDAllJobType2) DDUtils.getTransferCache("intent_ddalljobtype2_info");
				DDAllJobType3 ddalljobtype3 = (DDAllJobType3) DDUtils.getTransferCache("intent_ddalljobtype3_info");
				// Both levels must be cached, but only the level-3 name and id are stored.
				if (ddalljobtype2 != null && ddalljobtype3 != null)
				{
					userInfo.setLevel3_name(ddalljobtype3.getLevel3_name());
					tv_expectJobVal.setText(ddalljobtype3.getLevel3_name());

					userInfo.setExpectjob_category_level3_id(ddalljobtype3.getLevel3_id());
				}
				// All three cache entries are cleared whether they were read or not, so a later
				// return does not pick up an old selection.
				DDUtils.removeTransferCache("intent_ddjobtitle_info");
				DDUtils.removeTransferCache("intent_ddalljobtype2_info");
				DDUtils.removeTransferCache("intent_ddalljobtype3_info");
				break;
			}
		}
	}
}
