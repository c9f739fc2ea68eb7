/*
 * Lets an employer view and edit their own profile and company details, and upload a head image
 * and a company logo. On create it posts two requests, tag 3 for the profile and tag 4 for company
 * info, and callback fills the rows from whichever response arrives. Each row click opens an
 * editor, a picker or a photo pop, and the result comes back through onActivityResult keyed by
 * request code. Picked or shot photos go through ClipImageActivity (request 150) and are then
 * uploaded with callback tag 1 (head) or 5 (logo), with pictureIndex deciding which. The save
 * button checks every field and either shows a reminder dialog or finishes.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.DDPersonInfo;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.gson.DDEmployerQueryCompanyInfo;
import com.galnebex.client.bean.gson.DDEmployerQueryCompanyInfoData;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DDBPersonInfoActivity extends BaseActivity implements
		ActionSheetDialog.OnSheetItemClickListener {

	protected Uri uri;
	/**
	 * Path returned by ClipImageActivity under "image". Callback tags 1 and 5 decode it again to
	 * show the uploaded picture, so it must not change between an upload and its response.
	 */
	private String picturePath = "";
	/**
	 * Team highlight values. Replaced by the profile response (tag 3) and by the transfer cache on
	 * request 12, and handed to DDBossLiangDianActivity through the same cache key.
	 */
	private List<DDValue> list = new ArrayList<DDValue>();

	/**
	 * True when the head image came from the default icon list. Callback tag 1 then decodes
	 * bossOrNiuRenIcon instead of picturePath.
	 */
	private boolean isSelectMoren = false;

	private byte[] bossOrNiuRenIcon;
	/**
	 * Set by the profile load and by head uploads, and read only by save validation. hasLogo plays
	 * the same role for the company logo.
	 */
	private boolean hasIcon = false;
	private boolean hasLogo = false;

	/**
	 * 0 means a head image and 1 means a company logo. It is set before the photo pop is shown and
	 * chooses the upload endpoint on request 150. While it is -1, a 150 result uploads nothing.
	 */
	private int pictureIndex = -1;
	private DDPersonInfo mPersonInfo;
	private RoundImageView mIvHead;
	private TextView mTvName;
	private TextView mTvIdentity;
	private TextView mTvTeamVirtue;
	private TextView mTvTeamInfo;
	private TextView mTvCompanyShortName;
	private TextView mTvCompanyIndustry;
	private TextView mTvCompanyScale;
	private TextView mTvCompanyAllName;
	private TextView mTvWap;
	private TextView mTvAddress;

	private ImageView iv_companyLogoVal;

	private TextView tv_leftIcon;
	private TextView tv_leftName;
	private TextView tv_leftIdentity;
	private TextView tv_leftTeamVirtue;
	private TextView tv_leftTeamInfo;
	private TextView tv_leftCompanyShortName;
	private TextView tv_leftCompanyIndustry;
	private TextView tv_leftCompanyScale;
	private TextView tv_leftCompanyAllName;
	private TextView tv_leftWap;
	private TextView tv_leftAddress;

	private TextView tv_companyEnvironment;
	private TextView tv_leftCompanyEnvironment;
	private TextView tv_leftCompanyLogo;
	private TextView tv_companyLogo;

	/**
	 * Accumulates over one save check. It is reset to false at the start of each save, and any
	 * missing field sets it to true.
	 */
	private boolean showRemindDialog;
	private DialogRemind checkDialogRemind;

	private ChoosePhotoPop choosePhotoPop;
	/**
	 * Restored in onCreate and written in onSaveInstanceState, so request 50 can still find the
	 * camera output after the activity is recreated.
	 */
	private Uri cameraUri;

	/**
	 * Size text picked in the action sheet. It is only shown once callback tag 2 reports success.
	 */
	private String gongsiguimo = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dd_activity_persioninfo);
		// Restored before initView so the photo flow has the URI before any result arrives.
		cameraUri = ChoosePhotoPop.restoreUri(arg0);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ChoosePhotoPop.saveUri(outState, choosePhotoPop, cameraUri);
	}

	private void initView() {
		getTopView();
		mCenter.setText("编辑信息");
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImg.setVisibility(View.GONE);
		mFilterTv.setText(getString(R.string.all_save));

		mIvHead = (RoundImageView) findViewById(R.id.userHeadImageView);
		mIvHead.setOnClickListener(this);
		tv_leftIcon = (TextView) findViewById(R.id.tv_leftIcon);

		mTvName = (TextView) findViewById(R.id.dd_et_name);
		tv_leftName = (TextView) findViewById(R.id.tv_leftName);
		mTvIdentity = (TextView) findViewById(R.id.dd_tv_identity);
		tv_leftIdentity = (TextView) findViewById(R.id.tv_leftIdentity);
		mTvTeamVirtue = (TextView) findViewById(R.id.dd_tvTeamVirtue);
		tv_leftTeamVirtue = (TextView) findViewById(R.id.tv_leftTeamVirtue);
		mTvTeamInfo = (TextView) findViewById(R.id.dd_tv_team_info);
		tv_leftTeamInfo = (TextView) findViewById(R.id.tv_leftTeamInfo);
		mTvCompanyShortName = (TextView) findViewById(R.id.dd_tvCompanyShortName);
		tv_leftCompanyShortName = (TextView) findViewById(R.id.tv_leftCompanyShortName);
		mTvCompanyIndustry = (TextView) findViewById(R.id.dd_tv_industry);
		tv_leftCompanyIndustry = (TextView) findViewById(R.id.tv_leftCompanyIndustry);
		mTvCompanyScale = (TextView) findViewById(R.id.dd_tv_scale);
		tv_leftCompanyScale = (TextView) findViewById(R.id.tv_leftCompanyScale);
		mTvCompanyAllName = (TextView) findViewById(R.id.dd_tv_org_name);
		tv_leftCompanyAllName = (TextView) findViewById(R.id.tv_leftCompanyAllName);
		mTvWap = (TextView) findViewById(R.id.dd_tv_org_wap);
		tv_leftWap = (TextView) findViewById(R.id.tv_leftWap);
		mTvAddress = (TextView) findViewById(R.id.dd_tv_org_address);
		tv_leftAddress = (TextView) findViewById(R.id.tv_leftAddress);

		tv_leftCompanyEnvironment = (TextView) findViewById(R.id.tv_leftCompanyEnvironment);
		tv_companyEnvironment = (TextView) findViewById(R.id.tv_companyEnvironment);

		tv_leftCompanyLogo = (TextView) findViewById(R.id.tv_leftCompanyLogo);
		tv_companyLogo = (TextView) findViewById(R.id.tv_companyLogo);
		iv_companyLogoVal = (ImageView) findViewById(R.id.iv_companyLogoVal);

		findViewById(R.id.userimg_layout).setOnClickListener(this);
		findViewById(R.id.dd_person_name).setOnClickListener(this);
		findViewById(R.id.dd_rel_my_job).setOnClickListener(this);
		findViewById(R.id.dd_rel_team).setOnClickListener(this);
		findViewById(R.id.dd_rel_team_info).setOnClickListener(this);
		findViewById(R.id.dd_rel_brief).setOnClickListener(this);
		findViewById(R.id.dd_rel_industry).setOnClickListener(this);
		findViewById(R.id.dd_rel_scale).setOnClickListener(this);
		findViewById(R.id.dd_rel_org_name).setOnClickListener(this);
		findViewById(R.id.dd_rel_org_style).setOnClickListener(this);
		findViewById(R.id.rl_companyLogo).setOnClickListener(this);
		findViewById(R.id.dd_rel_org_wap).setOnClickListener(this);
		findViewById(R.id.dd_rel_org_address).setOnClickListener(this);
		// The progress dialog is started before the requests. The no-network branch of
		// netWorkRequests stops it itself.
		startProgressDialog();
		netWorkRequests();
	}

	/**
	 * Posts the profile query with tag 3 and the company info query with tag 4. Each response is
	 * routed to callback by that tag.
	 */
	private void netWorkRequests() {
		if (!DDUtils.isNetworkAvailable(this, true)) {
			showToast(R.string.e_no_network);
			stopProgressDialog();
			return;
		}
		RequestParams params = new RequestParams();
		DDHttpUtils.postHttp("employer_query_profile.php", params, 3, this);

		RequestParams params2 = new RequestParams();
		// The same parameters are sent again by onActivityResult on request 22 to refresh the
		// company info.
		params2.put("city_id", 121);
		DDHttpUtils.postHttp("employer_query_companyinfo.php", params2, 4, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When isRequireCheck is true and judgePermissions(PERMISSIONS) returns true, permissions
		// are requested with code 401. When it is false, it is set back to true, so the check runs
		// again on the next resume. Photo clicks read the same flag and open app settings while it
		// is false.
		if (isRequireCheck) {
			if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, 401);
			}
		} else {
			isRequireCheck = true;
		}
	}

	/**
	 * ViewUtils.checkTextValue is called for every field, with "必填" as the default value. Once
	 * showRemindDialog is true, the result is ignored, so later valid fields cannot clear it. For
	 * example, an empty name sets it to true, and a filled address afterwards leaves it true.
	 */
	private void checkValue(TextView tv, TextView tvCheck) {
		String defaultVal = "必填";
		if (showRemindDialog) {
			ViewUtils.checkTextValue(tv, tvCheck, defaultVal);
		} else {
			showRemindDialog = !ViewUtils.checkTextValue(tv, tvCheck,
					defaultVal);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click, including save, is refused until the tag 3 profile response has set
		// mPersonInfo.
		if (null == mPersonInfo) {
			showToast("清先获取数据");
			return;
		}
		switch (v.getId()) {
		case R.id.topRightLayout:
		case R.id.filter_textView:
				// Starts clear. Each check below can only set the flag, never unset it.
				showRemindDialog = false;
				if (!hasIcon) {
					showRemindDialog = true;
					// Marks the head label in red when no head image is known.
					tv_leftIcon.setTextColor(Color.parseColor("#FF2F2F"));
				}
				checkValue(tv_leftName, mTvName);
				if (!DDStringUtils.isNull(mPersonInfo.getPositioncustomized())) {
					checkValue(tv_leftIdentity, mTvIdentity);
				} else {
					checkValue(tv_leftIdentity, mTvIdentity);

				}

				checkValue(tv_leftTeamInfo, mTvTeamInfo);
				checkValue(tv_leftTeamVirtue, mTvTeamVirtue);
				checkValue(tv_leftCompanyShortName, mTvCompanyShortName);
				checkValue(tv_leftCompanyIndustry, mTvCompanyIndustry);
				checkValue(tv_leftCompanyScale, mTvCompanyScale);
				checkValue(tv_leftCompanyAllName, mTvCompanyAllName);
				checkValue(tv_leftWap, mTvWap);
				checkValue(tv_leftAddress, mTvAddress);
				checkValue(tv_leftCompanyEnvironment, tv_companyEnvironment);
				if (!hasLogo) {
					showRemindDialog = true;
					tv_leftCompanyLogo.setTextColor(Color.parseColor("#FF2F2F"));
					tv_companyLogo.setTextColor(Color.parseColor("#FF2F2F"));
				}

				// If any field failed, the reminder dialog is shown. Otherwise the activity only
				// toasts and finishes, and this branch sends no request.
				if (showRemindDialog) {
					if (null == checkDialogRemind) {
						// Created once and reused on later saves. Both listener bodies are empty.
						checkDialogRemind = new DialogRemind(this,
								new DialogBtnClickListener() {
									@Override
									public void leftOnClick(View view) {
									}

									@Override
									public void rightOnClick(View view) {
									}
								});
					}
					checkDialogRemind.setTitleHtml("您的信息还未填写完整");
					checkDialogRemind
							.setLeftBtnText(getString(R.string.all_confirm));
					// Only the left button is offered.
					checkDialogRemind.enableRightBtn(false);
					checkDialogRemind.show();
				} else {
					showToast("保存成功");
					finish();
				}
			break;
		case R.id.dd_person_name:
			// Request code 1 matches the "tag" extra, and onActivityResult case 1 writes the
			// returned "content" into the name row.
			Intent intent = new Intent(this, DDUpdateInfoActivity.class);
			intent.putExtra("title", "修改姓名");
			intent.putExtra("tag", 1);
			intent.putExtra("content", mTvName.getText().toString().trim());
			startActivityForResult(intent, 1);
			break;

		case R.id.userimg_layout:
		case R.id.userHeadImageView:
			// Index 0 routes the cropped result on request 150 to employer_upload_logo.php with
			// callback tag 1.
			pictureIndex = 0;
			if (this.isRequireCheck) {
				cameraWindow();
				choosePhotoPop
						.showAtLocation(mIvHead, Gravity.BOTTOM, 0, 0, true);
			} else {
				startAppSettings();
			}
			break;
		case R.id.dd_rel_my_job:
			Intent intent3 = new Intent(DDBPersonInfoActivity.this,
					DDSelectAdministorsActivity.class);
			// The current position text is passed in, and onActivityResult case 4 reads the new
			// value from the same extra name.
			intent3.putExtra("positionCustomized",
					mPersonInfo.getPositioncustomized());
			startActivityForResult(intent3, 4);
			break;
		case R.id.dd_rel_team:
			Intent intent2 = new Intent(DDBPersonInfoActivity.this,
					DDBossLiangDianActivity.class);
			// The highlight list goes out under the cache key that onActivityResult case 12 reads
			// back.
			DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);
			startActivityForResult(intent2, 12);
			break;
		case R.id.dd_rel_team_info:
			Intent intentTeamInfo = new Intent(this,
					DDUpdateInfoActivity.class);
			intentTeamInfo.putExtra("title", "团队介绍");
			intentTeamInfo.putExtra("tag", 5);
			intentTeamInfo.putExtra("content",
					mTvTeamInfo.getText().toString().trim());
			startActivityForResult(intentTeamInfo, 5);
			break;
		case R.id.dd_rel_brief:
			Intent intentBrief = new Intent(this, DDUpdateInfoActivity.class);
			intentBrief.putExtra("title", "修改公司简称");
			intentBrief.putExtra("tag", 6);
			intentBrief.putExtra("content", mTvCompanyShortName.getText()
					.toString().trim());
			startActivityForResult(intentBrief, 6);
			break;
		case R.id.dd_rel_industry:
			Intent intent_industry = new Intent(DDBPersonInfoActivity.this,
					DDIndustryActivity.class);
			startActivityForResult(intent_industry, 7);
			break;
		case R.id.dd_rel_scale:
			// Tag 6 is the only case getDDValueList handles; it stores the list in guimoList and
			// opens the sheet.
			getSelectData(6);
			break;
		case R.id.rl_companyLogo:
			// Index 1 routes the cropped result to employer_upload_company_logo.php with callback
			// tag 5.
			pictureIndex = 1;
			if (this.isRequireCheck) {
				cameraWindow();
				choosePhotoPop.showAtLocation(mIvHead, Gravity.BOTTOM, 0, 0,
						false);
			} else {
				startAppSettings();
			}
			break;
		case R.id.dd_rel_org_name:
			Intent intentName = new Intent(this, DDUpdateInfoActivity.class);
			intentName.putExtra("title", "修改公司全称");
			intentName.putExtra("tag", 8);
			intentName.putExtra("content", mTvCompanyAllName.getText()
					.toString().trim());
			startActivityForResult(intentName, 8);
			break;
		case R.id.dd_rel_org_wap:
			Intent intentWap = new Intent(this, DDUpdateInfoActivity.class);
			intentWap.putExtra("title", "修改公司网站");
			intentWap.putExtra("tag", 9);
			intentWap.putExtra("content", mTvWap.getText().toString().trim());
			startActivityForResult(intentWap, 9);
			break;
		case R.id.dd_rel_org_address:
			Intent intentAddress = new Intent(this, DDUpdateInfoActivity.class);
			intentAddress.putExtra("title", "修改公司地址");
			intentAddress.putExtra("tag", 10);
			intentAddress.putExtra("content", mTvAddress.getText().toString()
					.trim());
			startActivityForResult(intentAddress, 10);
			break;

		case R.id.dd_rel_org_style:
			// ddcompanymian is only set by a successfully parsed tag 4 response, so the photo
			// screen needs that response first.
			if (ddcompanymian == null) {
				showToast("办公环境数据获取失败，请退出当前页面重新进入！");
				return;
			}
			Intent intent4 = new Intent(DDBPersonInfoActivity.this,
					DDGongsiImageShowActivity.class);
			DDUtils.saveTransferCache("intent_gongsifengcai",
					ddcompanymian.getCompanyshow());
			startActivityForResult(intent4, 22);
			break;
		default:
			break;
		}
	}

	private List<DDValue> guimoList = null;
	private DDEmployerQueryCompanyInfoData ddcompanymian;
	private ActionSheetDialog dialog;

	/**
	 * Records the tag in selectIndex so the sheet click handler knows which list was shown. A new
	 * sheet is built only when none is showing, so repeated calls do not stack dialogs.
	 */
	@Override
	public void getDDValueList(int tag, List<DDValue> list) {
		super.getDDValueList(tag, list);
		String str = "";
		selectIndex = tag;
		switch (tag) {
		case 6:
			str = getString(R.string.select_title_company_size);
			guimoList = list;
			break;

		default:
			break;
		}
		if (dialog == null || !dialog.isShow()) {
			dialog = new ActionSheetDialog(DDBPersonInfoActivity.this)
					.builder().setTitle(str).setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(list, DDBPersonInfoActivity.this);
			dialog.show();
		}
	}

	/**
	 * Written by getDDValueList and read by onClick(int), so a sheet click is always matched with
	 * the last list shown.
	 */
	private int selectIndex = 0;

	@Override
	public void onClick(int which) {
		switch (selectIndex) {
		case 6:
			// which is treated as 1-based here. Sheet item 1 maps to guimoList index 0.
			DDValue ddVaule6 = guimoList.get(which - 1);
			gongsiguimo = ddVaule6.getValue();
			// The size id is posted with tag 2. The row text changes only when callback tag 2
			// succeeds, so a failed request leaves the old value shown.
			RequestParams params_scale = new RequestParams();
			params_scale.put("size_id", ddVaule6.getId());
			DDHttpUtils.postHttp("employer_set_company_size.php", params_scale,
					2, this);
			break;
		default:
			break;
		}
	}

	@Override
	public
	void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Any error is only toasted, and none of the tag branches run, so no state flag changes.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 1:
				hasIcon = true;
				tv_leftIcon.setTextColor(getMyColor(R.color.dd_font_dark));
				// Shows the local copy of the upload, either the default icon bytes or the cropped
				// file, rather than fetching it again.
				if (isSelectMoren) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(
							bossOrNiuRenIcon, 0, bossOrNiuRenIcon.length);
					mIvHead.setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
					mIvHead.setImageBitmap(bitmap);
				}
				break;
			case 2:
				mTvCompanyScale.setText(gongsiguimo);
				mTvCompanyScale.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftCompanyScale
						.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 3:
				BaseJSONObject jsonResult3 = data.getJsonResult().optBaseJSONObject(
						"data");
				mPersonInfo = new DDPersonInfo(jsonResult3);
				String urlIcon = mPersonInfo.getLogo();
				// hasIcon follows whether the server returned a logo path. The image loader is
				// given a fallback avatar from DDUtils.userIDToAvatar.
				if (!DDStringUtils.isNull(urlIcon)) {
					hasIcon = true;
				} else {
					hasIcon = false;
				}
				ImageLoaderUtil
						.displayImage(DDUtils.getLogoImgUrl(urlIcon), mIvHead,
								DDUtils.userIDToAvatar("", 1));
				ViewUtils.setText(mTvName, mPersonInfo.getName(), "必填");
				ViewUtils.setText(mTvIdentity,
						mPersonInfo.getPositioncustomized(), "必填");
				// A missing count or "0" shows the placeholder. Otherwise label_count is formatted
				// with the count string, for example "4" gives the four-item label.
				if (DDStringUtils.isNull(mPersonInfo.getTeamhighlightscount())
						|| "0".equals(mPersonInfo.getTeamhighlightscount())) {
					mTvTeamVirtue.setText("必填");
				} else {
					String value = getString(R.string.label_count,
							mPersonInfo.getTeamhighlightscount());
					ViewUtils.setText(mTvTeamVirtue,value);
				}

				ViewUtils.setText(mTvCompanyShortName,
						mPersonInfo.getCompanyshortname(), "必填");
				ViewUtils.setText(mTvCompanyIndustry,
						mPersonInfo.getIndustry(), "必填");
				ViewUtils.setText(mTvCompanyScale, mPersonInfo.getCompanysize(),
						"必填");
				ViewUtils.setText(mTvCompanyAllName,
						mPersonInfo.getCompanyfullname(), "必填");
				ViewUtils.setText(mTvWap, mPersonInfo.getCompanywebsite(), "必填");
				ViewUtils.setText(mTvAddress, mPersonInfo.getCompanyaddress(),
						"必填");
				ViewUtils.setText(mTvTeamInfo, mPersonInfo.getTeamintro(),
						"必填");
				ViewUtils.setText(mTvTeamInfo, mPersonInfo.getTeamintro(),
						"必填");
				// The highlight list is replaced by the server's list, so the next edit starts
				// from it.
				list = mPersonInfo.getTeamhighlights();
				break;
			case 4:
				// Parsed with Gson, unlike tag 3, which reads BaseJSONObject.
				String result = data.getResult();
				try {
					Gson gson = new Gson();
					DDEmployerQueryCompanyInfo ddEmployerQueryCompanyInfo = gson.fromJson(
							result, DDEmployerQueryCompanyInfo.class);
					ddcompanymian = ddEmployerQueryCompanyInfo.getData();
					// A null or empty photo list shows the placeholder. Three photos give
					// photo_count formatted with "3".
					if (null == ddcompanymian.getCompanyshow()
							|| ddcompanymian.getCompanyshow().size() == 0) {
						tv_companyEnvironment.setText("必填");
					} else {
						String value = getString(R.string.photo_count,
								Integer.toString(ddcompanymian
										.getCompanyshow().size()));
						tv_companyEnvironment.setText(value);
					}
					// hasLogo follows whether the server returned a company logo path. Otherwise
					// the default company logo drawable is shown.
					if (DDStringUtils.isNull(ddcompanymian.getCompany_logo())) {
						tv_companyLogo.setText("必填");
						hasLogo = false;
					} else {
						ImageLoaderUtil
								.displayImage(
										DDUtils.getLogoImgUrl(ddcompanymian
												.getCompany_logo()),
										iv_companyLogoVal,
										R.drawable.company_default_logo);
						hasLogo = true;
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
				break;
			case 5:
				hasLogo = true;
				tv_leftCompanyLogo.setTextColor(getMyColor(R.color.dd_font_dark));
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				iv_companyLogoVal.setImageBitmap(bitmap);
				// Clears the placeholder now that a logo is shown.
				tv_companyLogo.setText("");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. contents is empty when the intent or its "content"
		// extra is missing, and the request codes match those used in onClick.
		if (resultCode == RESULT_OK) {
			String contents = "";
			if (null != data && data.hasExtra("content")) {
				contents = data.getExtras().getString("content");
			}
			switch (requestCode) {
			case 1:
				mTvName.setText(contents);
				mTvName.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftName.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 22:
				// After the photo screen returns, the company info is fetched again with tag 4 so
				// the photo count and logo are refreshed.
				tv_leftCompanyEnvironment
						.setTextColor(getMyColor(R.color.dd_font_dark));
				tv_companyEnvironment
						.setTextColor(getMyColor(R.color.dd_font_dark));
				RequestParams params2 = new RequestParams();
				params2.put("city_id", 121);
				DDHttpUtils.postHttp("employer_query_companyinfo.php", params2,
						4, this);
				break;
			case 4:
				// The model and the row are both updated. The colors change only for a non-empty
				// value.
				if (data != null) {
					String positionCustomized = data
							.getStringExtra("positionCustomized");
					mPersonInfo.setPositioncustomized(positionCustomized);
					mTvIdentity.setText(positionCustomized);
					if (!DDStringUtils.isNull(positionCustomized)) {
						mTvIdentity.setTextColor(getMyColor(R.color.dd_font_tip));
						tv_leftIdentity
								.setTextColor(getMyColor(R.color.dd_font_dark));
					}
				}
				break;
			case 5:
				mTvTeamInfo.setText(contents);
				mTvTeamInfo.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftTeamInfo.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 6:
				mTvCompanyShortName.setText(contents);
				mTvCompanyShortName.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftCompanyShortName
						.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 7:
				// The industry comes back through the transfer cache rather than the intent, and
				// it is removed after use.
				DDValue ddvaule = (DDValue) DDUtils
						.getTransferCache("ddindustry");
				mTvCompanyIndustry.setText(ddvaule.getValue());
				DDUtils.removeTransferCache("ddindustry");
				mTvCompanyIndustry.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftCompanyIndustry
						.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 8:
				mTvCompanyAllName.setText(contents);
				mTvCompanyAllName.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftCompanyAllName
						.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 9:
				mTvWap.setText(contents);
				mTvWap.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftWap.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 10:
				mTvAddress.setText(contents);
				mTvAddress.setTextColor(getMyColor(R.color.dd_font_tip));
				tv_leftAddress.setTextColor(getMyColor(R.color.dd_font_dark));
				break;
			case 12:
				// A missing cache entry resets list to an empty list and shows the label with
				// count 0. A list of 2 shows label_count formatted with "2" and removes the cache
				// entry.
				list = (List<DDValue>) DDUtils
						.getTransferCache("intent_ddexpectindustry_info");
				String leiangdianshuliang = getString(R.string.label_count,
						Integer.toString(list == null ? 0 : list.size()));
				if (list != null) {
					mTvTeamVirtue.setText(leiangdianshuliang);
					DDUtils.removeTransferCache("intent_ddexpectindustry_info");
				} else {
					list = new ArrayList<DDValue>();
					mTvTeamVirtue.setText(leiangdianshuliang);
					mTvTeamVirtue.setTextColor(getMyColor(R.color.dd_font_tip));
					tv_leftTeamVirtue
							.setTextColor(getMyColor(R.color.dd_font_dark));
				}
				break;
			// 100 is a gallery pick and 50 is a camera shot. Both go to ClipImageActivity, whose
			// result returns as request 150.
			case 100:
				if (null != data)
					ClipImageActivity.startActivity(DDBPersonInfoActivity.this,
							data.getData(), 150);
				break;
			case 50:
				ClipImageActivity.startActivity(DDBPersonInfoActivity.this,
						ChoosePhotoPop.getUri(choosePhotoPop, cameraUri), 150);
				break;
			case 150:
				if (null != data) {
					// Saved before uploading, because callback tags 1 and 5 decode this path when
					// the upload succeeds.
					picturePath = data.getStringExtra("image");
					if (pictureIndex == 0) {
						try {
							// Cleared so callback tag 1 decodes the cropped file rather than the
							// default icon bytes.
							isSelectMoren = false;
							RequestParams params = new RequestParams();
							params.put("file", DDImageUtils.getUploadFile(
									DDApplication.getInstance(), picturePath,
									DDDateUtils.getDateTime() + ".png"));
							DDHttpUtils.postHttp("employer_upload_logo.php",
									params, 1, this);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else if (pictureIndex == 1) {
						try {
							RequestParams params = new RequestParams();
							params.put("file", DDImageUtils.getUploadFile(
									DDApplication.getInstance(), picturePath,
									DDDateUtils.getDateTime() + ".png"));
							DDHttpUtils.postHttp(
									"employer_upload_company_logo.php", params,
									5, this);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The pop is built once and reused. It shares defaultIconItemListener for the default icon
	 * list.
	 */
	private void cameraWindow() {
		if (choosePhotoPop == null) {
			choosePhotoPop = new ChoosePhotoPop(this, DDUtils.getVersionForClient(),
					defaultIconItemListener);
		}
	}

	/**
	 * Uploads a built-in default head image. The bytes come from DDUtils.isBossOrNiuRenIcon(true,
	 * position) and are sent as a stream named user_icon.png through the same endpoint and tag 1
	 * as a cropped photo.
	 */
	private final AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (isRequireCheck) {
				choosePhotoPop.getDefaultIconPop().dismiss();
				try{
					// Set before the upload so callback tag 1 decodes bossOrNiuRenIcon instead of
					// picturePath.
					isSelectMoren = true;
					bossOrNiuRenIcon = DDUtils.isBossOrNiuRenIcon(true, position);
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("file",
							new ByteArrayInputStream(bossOrNiuRenIcon),
							"user_icon.png");
					DDHttpUtils.postHttp("employer_upload_logo.php", params, 1,
							DDBPersonInfoActivity.this);
				}catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("获取图片失败");
					stopProgressDialog();
				}catch (IOException e) {
					stopProgressDialog();
					showToast("获取图片失败");
					e.printStackTrace();
				}
			} else {
				startAppSettings();
			}
		}
	};

}
