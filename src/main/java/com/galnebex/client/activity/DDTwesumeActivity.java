/*
 * Shows the user's resume either for editing or as a read-only preview, chosen by the boolean
 * IS_PREVIEW extra. Every onResume posts a request as api 0. Its callback parses the "data" object
 * into ddtouristcattleinfo, fills the header counters and basic info, and then calls
 * bindTextTwesume to fill the expected-job, highlights/advantages, work and education sections.
 * Each section shows a required placeholder only when it has neither text nor a voice recording.
 * Edit buttons open editor screens with the current data, and voice buttons play, pause or resume
 * recordings through MediaUtil, keyed by the button's view id. A new avatar, from a default icon
 * or from a clipped camera or album photo, is uploaded as api 1, and that callback shows it.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class DDTwesumeActivity extends BaseActivity {
	private LinearLayout ll_workExp;

	private LinearLayout ll_eduExp;

	private LinearLayout bottom_layout;
	/**
	 * Holds the last parsed resume response; it stays null until the first api 0 callback, which
	 * is why each edit handler checks for null before reading it.
	 */
	private DDTouristWjlInfo ddtouristcattleinfo;

	/**
	 * These three counters are filled from the resume hit, interested and H5 hit counts, with a
	 * placeholder when a value is empty.
	 */
	private TextView tv_cknum;
	private TextView tv_xqnum;
	private TextView tv_shanum;

	private RoundImageView roundImageView;
	private TextView tv_userPhoto;

	private TextView tv_nameLeft;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_workLimit;
	private TextView tv_baseInfoEdit;

	private TextView tv_noExpectJob;
	private TextView tv_expectJobEdit;

	private TextView tv_noAdv;
	private TextView tv_advantageEdit;

	private TextView tv_workExpEdit;
	private TextView tv_noWorkExp;

	private TextView tv_eduExpEdit;
	private TextView tv_noEduExp;
	/**
	 * Taken from the IS_PREVIEW extra once in initView and read again when binding the name in the
	 * callback.
	 */
	private boolean isPreview;

	private RelativeLayout rl_preview;
	private RelativeLayout rl_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_twesume_activity);
		// cameraUri is rebuilt from the state that onSaveInstanceState writes, so the camera
		// branch (request 50) of onActivityResult still has a URI to hand to the clip screen after
		// the activity is recreated.
		cameraUri = ChoosePhotoPop.restoreUri(savedInstanceState);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pop-up's current camera URI, or the one restored earlier, so it survives
		// recreation while the camera app is in front.
		ChoosePhotoPop.saveUri(outState, choosePhotoPop, cameraUri);
	}

	private void initView() {
		getTopView();
		tv_cknum = (TextView) findViewById(R.id.tv_ck_number);
		tv_xqnum = (TextView) findViewById(R.id.tv_xq_number);
		tv_shanum = (TextView) findViewById(R.id.tv_sr_number);

		roundImageView = (RoundImageView) findViewById(R.id.user_photo);
		tv_userPhoto = (TextView) findViewById(R.id.tv_userPhoto);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nameLeft = (TextView) findViewById(R.id.tv_nameLeft);

		ll_workExp = (LinearLayout) findViewById(R.id.ll_workExp);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_workLimit = (TextView) findViewById(R.id.tv_workLimit);

		tv_baseInfoEdit = (TextView) findViewById(R.id.tv_baseInfoEdit);

		ll_eduExp = (LinearLayout) findViewById(R.id.ll_eduExp);
		tv_noExpectJob = (TextView) findViewById(R.id.tv_noExpectJob);
		tv_expectJobEdit = (TextView) findViewById(R.id.tv_expectJobEdit);

		tv_noAdv = (TextView) findViewById(R.id.tv_noAdv);
		tv_advantageEdit = (TextView) findViewById(R.id.tv_advantageEdit);

		tv_workExpEdit = (TextView) findViewById(R.id.tv_workExpEdit);
		tv_noWorkExp = (TextView) findViewById(R.id.tv_noWorkExp);

		tv_eduExpEdit = (TextView) findViewById(R.id.tv_eduExpEdit);
		tv_noEduExp = (TextView) findViewById(R.id.tv_noEduExp);

		rl_preview = (RelativeLayout) findViewById(R.id.rl_preview);
		bottom_layout = (LinearLayout) findViewById(R.id.bottomLayout);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);

		final TextView tv_topLofo = (TextView) findViewById(R.id.tv_topLofo);
		tv_topLofo.setText("示例平台 · 电子商务招聘就是快");
		// In preview mode no click listeners are registered for the avatar, edit buttons, preview
		// or share, so those views do nothing there; voice play buttons still get listeners later,
		// in the bind methods.
		isPreview = getIntent().getBooleanExtra("IS_PREVIEW", false);
		if (isPreview) {
			mCenter.setText("简历预览");
			tv_baseInfoEdit.setVisibility(View.GONE);
			tv_expectJobEdit.setVisibility(View.GONE);
			tv_advantageEdit.setVisibility(View.GONE);
			tv_workExpEdit.setVisibility(View.GONE);
			tv_eduExpEdit.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			tv_topLofo.setVisibility(View.VISIBLE);

			// Preview swaps the empty-section hints to the required wording.
			tv_noExpectJob.setText("必填");
			tv_noAdv.setText("必填");
			tv_noWorkExp.setText("必填");
			tv_noEduExp.setText("必填");
		} else {
			mCenter.setText("简历编辑");
			roundImageView.setOnClickListener(this);
			tv_userPhoto.setOnClickListener(this);
			tv_baseInfoEdit.setOnClickListener(this);
			tv_expectJobEdit.setOnClickListener(this);
			tv_advantageEdit.setOnClickListener(this);
			tv_workExpEdit.setOnClickListener(this);
			tv_eduExpEdit.setOnClickListener(this);
			rl_preview.setOnClickListener(this);
			rl_share.setOnClickListener(this);
			tv_topLofo.setVisibility(View.GONE);

		}
		// Started here, before onResume sends the first resume request.
		startProgressDialog();

	}

	/**
	 * 绑定期望职位信息
	 * 
	 * @param mposition
	 *            期望职位
	 * @param mpositiontype
	 *            求职状态
	 * @param mcity
	 *            期望地点
	 * @param mindustry
	 *            期望薪资
	 * @param expectjobindustries
	 *            期望行业
	 */
	private void bindExceptJob(String mposition, String mpositiontype, String mcity, String mindustry,
			List<String> expectjobindustries) {
		// The whole expected-job block depends on mposition alone: when it is empty, the block is
		// hidden and the placeholder is shown, whatever the other arguments hold.
		View view_jobExp = findViewById(R.id.layoutExpectJob);
		TextView tv_jobType = (TextView) view_jobExp.findViewById(R.id.tv_jobType);
		TextView tv_jobInfo = (TextView) view_jobExp.findViewById(R.id.tv_jobInfo);
		TextView tv_jobTrade = (TextView) view_jobExp.findViewById(R.id.tv_jobTrade);
		if (DDStringUtils.isNull(mposition)) {
			tv_noExpectJob.setVisibility(View.VISIBLE);
			view_jobExp.setVisibility(View.GONE);
		} else {
			tv_noExpectJob.setVisibility(View.GONE);
			view_jobExp.setVisibility(View.VISIBLE);
			tv_jobType.setText(mposition);
			// Each missing part is replaced by its own placeholder, so status "在职", an empty city
			// and salary "5k" give "在职 | 未填写 | 5k"; note that the caller passes the expected
			// salary as mindustry.
			tv_jobInfo.setText((DDStringUtils.isNull(mpositiontype) ? "未填写" : mpositiontype) + " | "
					+ (DDStringUtils.isNull(mcity) ? "未填写" : mcity) + " | "
					+ (DDStringUtils.isNull(mindustry) ? "未填写" : mindustry));
			// expectjobindustries must be non-null here, because parseListToStrengths calls size()
			// on it.
			tv_jobTrade.setText(parseListToStrengths(expectjobindustries));
		}
	}

	/**
	 * 绑定亮点和优势
	 */
	private void bindAdvantages(List<String> highlights, String mystrengthstext, DDTwesumeVoiceBean strengthsVoice,
			DDTwesumeVoiceBean advantageVoice) {
		View view_advantage = findViewById(R.id.layoutAdv);
		RelativeLayout rl_voiceStrengths = (RelativeLayout) view_advantage.findViewById(R.id.rl_voiceStrengths);
		TextView tv_strengths = (TextView) view_advantage.findViewById(R.id.tv_strengths);
		ImageView iv_strengths = (ImageView) view_advantage.findViewById(R.id.iv_strengths);
		ImageView iv_strengthsAnim = (ImageView) view_advantage.findViewById(R.id.iv_strengthsAnim);
		// Play listeners are attached in both modes, so recordings can be played in preview too.
		iv_strengths.setOnClickListener(this);

		RelativeLayout rl_voiceAdvantage = (RelativeLayout) view_advantage.findViewById(R.id.rl_voiceAdvantage);
		TextView tv_advantage = (TextView) view_advantage.findViewById(R.id.tv_advantage);
		ImageView iv_advantage = (ImageView) view_advantage.findViewById(R.id.iv_advantage);
		ImageView iv_advantageAnim = (ImageView) view_advantage.findViewById(R.id.iv_advantageAnim);
		iv_advantage.setOnClickListener(this);

		// Each half counts as bound when it has text or a voice recording; the flag becomes false
		// only when both are missing.
		boolean isStrengthsBind = true;
		if (highlights == null || highlights.size() == 0) {// 如果亮点字段未绑定数据
			if (strengthsVoice.getSetStatus() == 0) {// 如果亮点语音字段也未绑定录音文件
				isStrengthsBind = false;// 语音录音和文本信息全都没有填写,设置TextView提示字段为未填写
				ViewUtils.setText(tv_strengths, "", "必填", "#999999", "#FF2F2F");
				rl_voiceStrengths.setVisibility(View.GONE);
			} else {// 文本信息未填写,语音录音文件已有数据,隐藏TextView,显示录音播放UI
				tv_strengths.setVisibility(View.GONE);
				rl_voiceStrengths.setVisibility(View.VISIBLE);
				// A play button's tag is its animation ImageView, and that view's tag is the voice
				// URL; readyPlayVoiceCheck follows this chain, so both tags must be set before the
				// button is tapped.
				iv_strengths.setTag(iv_strengthsAnim);
				iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
			}
		} else {// 如果亮点字段已绑定数据(不论是否有录音,均显示文本数据)
			if (strengthsVoice.getSetStatus() == 0) {// 如果只有文本数据,没有录音文件
				// Highlights are joined with " | " before display, for example ["沟通","执行"] becomes
				// "沟通 | 执行".
				ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
				rl_voiceStrengths.setVisibility(View.GONE);
			} else {// 亮点文本和语音录音文件已全部填写
				ViewUtils.setText(tv_strengths, parseListToStrengths(highlights), "必填", "#999999", "#FF2F2F");
				tv_strengths.setVisibility(View.VISIBLE);
				rl_voiceStrengths.setVisibility(View.VISIBLE);
				iv_strengths.setTag(iv_strengthsAnim);
				iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
			}
		}

		boolean isAdvantageBind = true;
		if (DDStringUtils.isNull(mystrengthstext)) {// 优势文本字段未填写
			if (advantageVoice.getSetStatus() == 0) {// 优势录音文件未录制
				isAdvantageBind = false;
				ViewUtils.setText(tv_advantage, "", "必填", "#999999", "#FF2F2F");
				rl_voiceAdvantage.setVisibility(View.GONE);
			} else {// 优势文本没填写,录音文件已有.隐藏TextView,显示出录音播放栏
				tv_advantage.setVisibility(View.GONE);
				rl_voiceAdvantage.setVisibility(View.VISIBLE);
				iv_advantage.setTag(iv_advantageAnim);
				iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
			}
		} else {// 优势字段已经填写(不论是否有录音,均显示文本)
			if (advantageVoice.getSetStatus() == 0) {// 如果没有录音文件
				ViewUtils.setText(tv_advantage, mystrengthstext, "必填", "#999999", "#FF2F2F");
				rl_voiceAdvantage.setVisibility(View.GONE);
			} else {// 两者都已填写
				tv_advantage.setVisibility(View.VISIBLE);
				ViewUtils.setText(tv_advantage, mystrengthstext, "必填", "#999999", "#FF2F2F");
				rl_voiceAdvantage.setVisibility(View.VISIBLE);
				iv_advantage.setTag(iv_advantageAnim);
				iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
			}
		}

		// The section is hidden behind tv_noAdv only when both highlights and advantages are
		// unbound; one filled half is enough to show the block.
		if (!isStrengthsBind && !isAdvantageBind) {
			tv_noAdv.setVisibility(View.VISIBLE);
			view_advantage.setVisibility(View.GONE);
		} else {
			tv_noAdv.setVisibility(View.GONE);
			view_advantage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 返回一个包括工作经历文本内容和录音UI播放控件的布局整View
	 * 
	 * @param workExp
	 *            工作经历JsonArray集合中的一条JsonObject信息
	 * @param workVoice
	 *            工作经历语音信息
	 * @return 工作经历View
	 */
	private View returnWorkExpText(DDWorkExperienceWJL workExp, DDTwesumeVoiceBean workVoice) {
		// A new row view is inflated for every call, so each entry gets its own child views, all
		// with the same ids.
		View view_workAdd = View.inflate(this, R.layout.dd_twesume_activity_work, null);
		LinearLayout ll_textWork = (LinearLayout) view_workAdd.findViewById(R.id.ll_textWork);

		RelativeLayout rl_voiceWork = (RelativeLayout) view_workAdd.findViewById(R.id.rl_voiceWork);
		// A null entry means a voice-only section: the text part is hidden and only the recording
		// bar can show.
		if (workExp == null) {
			ll_textWork.setVisibility(View.GONE);
		} else {
			ll_textWork.setVisibility(View.VISIBLE);
			TextView tv_workDate = (TextView) view_workAdd.findViewById(R.id.tv_workDate);
			TextView tv_companyNameAndType = (TextView) view_workAdd.findViewById(R.id.tv_companyNameAndType);
			TextView tv_jobNameAndDepartment = (TextView) view_workAdd.findViewById(R.id.tv_jobNameAndDepartment);
			TextView tv_jobDuty = (TextView) view_workAdd.findViewById(R.id.tv_jobDuty);

			// Dates are shown as "start—end" exactly as the bean returns them, with no formatting.
			tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
			tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
			tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());
			tv_jobDuty.setText(workExp.getJobdesc());
		}
		// The recording bar appears only when a voice bean is given and its set status is
		// non-zero; callers pass null for every row except the last.
		if (workVoice == null || workVoice.getSetStatus() == 0) {
			rl_voiceWork.setVisibility(View.GONE);
		} else {
			rl_voiceWork.setVisibility(View.VISIBLE);
			ImageView iv_work = (ImageView) view_workAdd.findViewById(R.id.iv_work);
			ImageView iv_workAnim = (ImageView) view_workAdd.findViewById(R.id.iv_workAnim);
			iv_work.setOnClickListener(this);
			iv_work.setTag(iv_workAnim);
			iv_workAnim.setTag(workVoice.getVoiceUrl());
		}
		return view_workAdd;
	}

	/**
	 * 返回一个包括教育经历文本内容和录音UI播放控件的布局View
	 * 
	 * @param eduExp
	 *            教育经历JsonArray集合中的一条JsonObject信息
	 * @param eduVoice
	 *            教育经历语音信息
	 * @return 教育经历View
	 */
	private View returnEduExperienceText(DDEduExperience eduExp, DDTwesumeVoiceBean eduVoice) {
		View view_eduAdd = View.inflate(this, R.layout.dd_twesume_activity_edu, null);
		LinearLayout ll_textEdu = (LinearLayout) view_eduAdd.findViewById(R.id.ll_textEdu);
		RelativeLayout rl_voiceEdu = (RelativeLayout) view_eduAdd.findViewById(R.id.rl_voiceEdu);

		// As with work rows, a null entry hides the text and leaves only a possible recording bar.
		if (eduExp == null) {
			ll_textEdu.setVisibility(View.GONE);
		} else {
			ll_textEdu.setVisibility(View.VISIBLE);
			TextView tv_eduDate = (TextView) view_eduAdd.findViewById(R.id.tv_eduDate);
			TextView tv_eduName = (TextView) view_eduAdd.findViewById(R.id.tv_eduName);
			TextView tv_eduCertificate = (TextView) view_eduAdd.findViewById(R.id.tv_eduCertificate);

			tv_eduDate.setText(eduExp.getStartdate() + "—" + eduExp.getEnddate());
			tv_eduName.setText(eduExp.getInstitutename());
			// The second line reads "major | diploma".
			tv_eduCertificate.setText(eduExp.getMajortitle() + " | " + eduExp.getEdu());// 专业 | 文凭
		}

		if (eduVoice == null || eduVoice.getSetStatus() == 0) {
			rl_voiceEdu.setVisibility(View.GONE);
		} else {
			rl_voiceEdu.setVisibility(View.VISIBLE);
			// A recording alone is enough to clear the section's empty hint.
			tv_noEduExp.setVisibility(View.GONE);
			ImageView iv_edu = (ImageView) view_eduAdd.findViewById(R.id.iv_edu);
			iv_edu.setOnClickListener(this);
			ImageView iv_eduAnim = (ImageView) view_eduAdd.findViewById(R.id.iv_eduAnim);
			iv_edu.setTag(iv_eduAnim);
			iv_eduAnim.setTag(eduVoice.getVoiceUrl());
		}
		return view_eduAdd;
	}

	/**
	 * Joins the list with " | " and no leading separator: ["A","B","C"] gives "A | B | C", and an
	 * empty list gives "". The list must not be null.
	 */
	private String parseListToStrengths(List<String> list) {
		int size = list.size();
		String strengths = "";
		for (int i = 0; i < size; i++) {
			if (i != 0) {
				strengths = strengths + " | " + list.get(i);
			} else {
				strengths = list.get(i);
			}
		}
		return strengths;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When judgePermissions returns true, the permissions are requested with code 401; when
		// isRequireCheck is false, it is only set back to true for the next resume.
		if (isRequireCheck) {
			if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, 401);
			}
		} else {
			isRequireCheck = true;
		}
		// The resume is fetched again on every resume, so changes made in the editor screens show
		// up on return; api id 0 routes the reply to case 0 of callback.
		RequestParams requestParams = new RequestParams();
		DDHttpUtils.postHttp("jobfinder_view_myself_resume_v2.php", requestParams, 0, false, this);
	}

	@Override
	public void callback(ResponseData data, int api) {
		super.callback(data, api);
		// An error only shows a toast, so the previous data and views stay as they were.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (api) {
			case 0:
				// 获取微简历数据
				BaseJSONObject dataJson = data.getJsonResult().optBaseJSONObject("data");
				ddtouristcattleinfo = new DDTouristWjlInfo(dataJson);

				// A default avatar resource chosen from the sex is passed to the image loader
				// together with the logo URL.
				int resId = DDUtils.userIDToAvatar(ddtouristcattleinfo.getSex(), 0);
				ImageLoaderUtil.displayImage(DDUtils.getBaseUrl() + ddtouristcattleinfo.getLogo(), roundImageView,
						resId);

				ViewUtils.setText(tv_cknum, ddtouristcattleinfo.getResumehits(), "未填写");
				ViewUtils.setText(tv_xqnum, ddtouristcattleinfo.getResumeinterestedcount(), "未填写");
				ViewUtils.setText(tv_shanum, ddtouristcattleinfo.getResumeh5hits(), "未填写");

				// In preview the name moves into the text under the avatar and the left-hand name
				// row is hidden; tv_name is still filled below.
				if (isPreview) {
					ViewUtils.setText(tv_userPhoto, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
					tv_nameLeft.setVisibility(View.GONE);
					tv_name.setVisibility(View.GONE);
				}
				ViewUtils.setText(tv_name, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
				ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "必填", "#999999", "#FF2F2F");
				ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "必填", "#999999", "#FF2F2F");

				bindTextTwesume();
				break;
			// Reply to an avatar upload: isSelectMoren decides whether to show the default icon
			// bytes or the clipped image file at path p.
			case 1:
				if (isSelectMoren) {
					roundImageView.setImageBitmap(
							BitmapFactory.decodeByteArray(bossOrNiuRenIcon, 0, bossOrNiuRenIcon.length));
				} else {
					roundImageView.setImageBitmap(BitmapFactory.decodeFile(p));
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Bytes of the default icon last picked in the pop-up; kept so callback case 1 can decode them
	 * once the upload returns.
	 */
	private byte[] bossOrNiuRenIcon;

	/**
	 * Binds every section from ddtouristcattleinfo, so it may only run after case 0 has set that
	 * field.
	 */
	private void bindTextTwesume() {
		bindExceptJob(ddtouristcattleinfo.getExpectjobcategory(), ddtouristcattleinfo.getStatus(),
				ddtouristcattleinfo.getExpectcity(), ddtouristcattleinfo.getExpectsalary(),
				ddtouristcattleinfo.getExpectjobindustries());
		bindAdvantages(ddtouristcattleinfo.getHighlights(), ddtouristcattleinfo.getMystrengthstext(),
				ddtouristcattleinfo.getStrengthsVoice(), ddtouristcattleinfo.getAdvantageVoice());

		// Rows are cleared first because this runs on every resume refresh; without it, each
		// return to the screen would append a second copy of every entry.
		ll_workExp.removeAllViews();
		List<DDWorkExperienceWJL> workexperienceArray = ddtouristcattleinfo.getWorkexperienceArray();
		if (workexperienceArray == null || workexperienceArray.size() == 0) {
			// With no entries but a recording, one row is added whose text part is hidden, so the
			// recording can still be played.
			if (ddtouristcattleinfo.getWorkVoice().getSetStatus() != 0) {
				ll_workExp.addView(returnWorkExpText(null, ddtouristcattleinfo.getWorkVoice()));
				tv_noWorkExp.setVisibility(View.GONE);
			} else {
				tv_noWorkExp.setVisibility(View.VISIBLE);
			}
		} else {
			tv_noWorkExp.setVisibility(View.GONE);
			int size = workexperienceArray.size();
			for (int i = 0; i < size; i++) {
				// The section's single recording is attached only to the last row: with 3 entries,
				// rows 0 and 1 get null and row 2 gets the voice bean.
				if (i == size - 1) {
					ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i),
							ddtouristcattleinfo.getWorkVoice()));
				} else {
					ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), null));
				}
			}
		}
		// 如果携带的数据或者语音都为0.则显示必填,隐藏录音UI

		ll_eduExp.removeAllViews();
		List<DDEduExperience> eduexperienceArray = ddtouristcattleinfo.getEduexperienceArray();
		if (eduexperienceArray == null || eduexperienceArray.size() == 0) {
			if (ddtouristcattleinfo.getEduVoice().getSetStatus() != 0) {
				ll_eduExp.addView(returnEduExperienceText(null, ddtouristcattleinfo.getEduVoice()));
				tv_noEduExp.setVisibility(View.GONE);
			} else {
				tv_noEduExp.setVisibility(View.VISIBLE);
			}
		} else {
			tv_noEduExp.setVisibility(View.GONE);
			int size = eduexperienceArray.size();
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					ll_eduExp
							.addView(returnEduExperienceText(eduexperienceArray.get(i), ddtouristcattleinfo.getEduVoice()));
				} else {
					ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), null));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_photo:
		case R.id.tv_userPhoto:
			// isRequireCheck gates the photo picker; otherwise the app settings screen is opened.
			// The pop-up is built once on first use and reused afterwards.
			if (isRequireCheck) {
				if (choosePhotoPop == null) {
					choosePhotoPop = new ChoosePhotoPop(DDTwesumeActivity.this, DDUtils.getVersionForClient(),
							defaultIconItemListener);
				}
				choosePhotoPop.showAtLocation(roundImageView, Gravity.BOTTOM, 0, 0, true);
			} else {
				startAppSettings();
			}
			break;
		case R.id.rl_preview:
			// Preview opens a new instance of this activity with IS_PREVIEW true, which then
			// fetches the resume for itself.
			Intent intentTwesume = new Intent(this, DDTwesumeActivity.class);
			intentTwesume.putExtra("IS_PREVIEW", true);
			startActivity(intentTwesume);
			break;
		case R.id.rl_share:
			clickShareResume();
			break;
		// The expected-job editor opens only once basic info, highlights, advantages, work and
		// education each have text or a voice recording; the checks run in this order, and the
		// first missing item shows its toast and stops.
		case R.id.tv_expectJobEdit:
			if (ddtouristcattleinfo == null) {
				showToast("请重新获取微简历数据");
				break;
			}
			if (DDStringUtils.isNull(ddtouristcattleinfo.getName())) {
				String jobFinderQueryProfileMsg = "请先填写姓名";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			if (DDStringUtils.isNull(ddtouristcattleinfo.getSex())) {
				String jobFinderQueryProfileMsg = "请先填写性别";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			if (DDStringUtils.isNull(ddtouristcattleinfo.getExperience())) {
				String jobFinderQueryProfileMsg = "请先填写工作年限";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			// A section counts as filled when its voice bean is non-null with a non-zero set
			// status, or when its text list is non-empty.
			if ((ddtouristcattleinfo.getStrengthsVoice() == null
					|| ddtouristcattleinfo.getStrengthsVoice().getSetStatus() == 0)// 如果语音栏目没有数据录入,显示必填
					&& (ddtouristcattleinfo.getHighlights() == null || ddtouristcattleinfo.getHighlights().size() == 0)) {
				String jobFinderQueryProfileMsg = "请先填写亮点";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			if ((ddtouristcattleinfo.getAdvantageVoice() == null
					|| ddtouristcattleinfo.getAdvantageVoice().getSetStatus() == 0)// 如果语音栏目没有数据录入
					&& DDStringUtils.isNull(ddtouristcattleinfo.getMystrengthstext())) {
				String jobFinderQueryProfileMsg = "请先填写优势";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			if ((ddtouristcattleinfo.getWorkVoice() == null || ddtouristcattleinfo.getWorkVoice().getSetStatus() == 0)
					&& (ddtouristcattleinfo.getWorkexperienceArray() == null
							|| ddtouristcattleinfo.getWorkexperienceArray().size() == 0)) {
				String jobFinderQueryProfileMsg = "请先填写工作经历";
				showToast(jobFinderQueryProfileMsg);
				break;
			}
			if ((ddtouristcattleinfo.getEduVoice() == null || ddtouristcattleinfo.getEduVoice().getSetStatus() == 0)
					&& (ddtouristcattleinfo.getEduexperienceArray() == null
							|| ddtouristcattleinfo.getEduexperienceArray().size() == 0)) {
				String jobFinderQueryProfileMsg = "请先填写教育经历";
				showToast(jobFinderQueryProfileMsg);
				break;
			}

			intent = new Intent(this, DDExpectJobActivity.class);
			intent.putExtra("FROM_TYPE", 0);
			startActivity(intent);
			break;
		case R.id.tv_advantageEdit:
			if (ddtouristcattleinfo == null) {
				showToast("请重新获取微简历数据");
				break;
			}
			intent = new Intent(this, DDTwesumeAdvActivity.class);
			// The editor receives the current values so it starts from what is already saved.
			intent.putExtra("listHighlights", ddtouristcattleinfo.getListHighlights());
			intent.putExtra("mystrengthstext", ddtouristcattleinfo.getMystrengthstext());
			intent.putExtra("brightBean", ddtouristcattleinfo.getStrengthsVoice());
			intent.putExtra("advBean", ddtouristcattleinfo.getAdvantageVoice());
			startActivity(intent);
			break;
		case R.id.tv_workExpEdit:
			if (ddtouristcattleinfo == null) {
				showToast("请重新获取微简历数据");
				break;
			}
			intent = new Intent(this, DDTwesumeWorkActivity.class);
			intent.putExtra("workexperienceArray", ddtouristcattleinfo.getWorkexperienceArray());
			intent.putExtra("workBean", ddtouristcattleinfo.getWorkVoice());
			startActivity(intent);
			break;
		case R.id.tv_eduExpEdit:
			if (ddtouristcattleinfo == null) {
				showToast("请重新获取微简历数据");
				break;
			}
			intent = new Intent(this, DDTwesumeEduActivity.class);
			intent.putExtra("eduexperienceArray", ddtouristcattleinfo.getEduexperienceArray());
			intent.putExtra("eduBean", ddtouristcattleinfo.getEduVoice());
			startActivity(intent);
			break;
		// Each voice button passes its own section's pause flag, which decides whether to resume,
		// pause or start.
		case R.id.iv_strengths:
			readyPlayVoiceCheck(v, isBrightSpotRecordPause);
			break;
		case R.id.iv_advantage:
			readyPlayVoiceCheck(v, isAdvantageRecordPause);
			break;
		case R.id.tv_baseInfoEdit:
			intent = new Intent(this, DDPersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_edu:
			readyPlayVoiceCheck(v, isEducationExperienceRecordPause);
			break;
		case R.id.iv_work:
			readyPlayVoiceCheck(v, isWorkExperienceRecordPause);
			break;
		default:
			break;
		}
	}

	private void clickShareResume() {
		// Nothing happens when no resume has been loaded yet.
		if (ddtouristcattleinfo != null) {
			String sharedesc = ddtouristcattleinfo.getSharedesc();
			String shareh5 = ddtouristcattleinfo.getShareh5();
			// The H5 path goes through addCityIdToShareH5 before being appended to the default
			// base URL below.
			shareh5 = DDStringUtils.addCityIdToShareH5(shareh5);
			String sharelogo = ddtouristcattleinfo.getSharelogo();
			String sharetitle_sms = ddtouristcattleinfo.getSharetitle_sms();
			String sharetitle_weibo = ddtouristcattleinfo.getSharetitle_weibo();
			String sharetitle_weixin = ddtouristcattleinfo.getSharetitle_weixin();
			// All six share fields must be non-empty; if any one is missing, only the
			// incomplete-data toast is shown.
			if (!DDStringUtils.isNull(sharedesc)
					&& !DDStringUtils.isNull(shareh5)
					&& !DDStringUtils.isNull(sharelogo)
					&& !DDStringUtils.isNull(sharetitle_sms)
					&& !DDStringUtils.isNull(sharetitle_weibo)
					&& !DDStringUtils.isNull(sharetitle_weixin)) {
				// The WeChat title fills the first two slots, followed by the Weibo title and then
				// the SMS title.
				String[] titles = new String[]{sharetitle_weixin,
						sharetitle_weixin, sharetitle_weibo,
						sharetitle_sms};
				PopupWindow popupwindow = DDShareUtil.init().shareWindow1(this,
						IDDFieldConstants.BASE_URL_DEFAULT + shareh5, titles,
						sharedesc, DDUtils.getLogoImgUrl(sharelogo));
				popupwindow.showAtLocation(tv_name, Gravity.BOTTOM, 0, 0);
			} else {
				showToast("获取的分享数据不完整");
			}
		}
	}

	/**
	 * v must be a play button whose tag was set in a bind method, and the animation view's
	 * background must be an AnimationDrawable, or the casts fail.
	 */
	private void readyPlayVoiceCheck(View v, boolean checkValue) {
		ImageView imgAnim = (ImageView) v.getTag();
		AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();
		// A paused recording resumes, its flag is cleared and the animation restarts; one that is
		// playing without the flag is paused, flagged and its animation stopped; anything else
		// starts playing from the URL on the animation view.
		if (checkValue) {// 如果播放时被暂停
			MediaUtil.resumeMediaPlayer(v.getId());
			readyPlayVoice(v.getId(), false);
			animationDrawable.start();
		} else {
			if (MediaUtil.isPlayingRecord(v.getId())) {// 如果该组件正在播放录音,却没有做暂停标识处理
				MediaUtil.pauseMediaPlayer(v.getId());
				readyPlayVoice(v.getId(), true);
				animationDrawable.stop();
			} else {
				playRecord(v, animationDrawable, (String) imgAnim.getTag());
			}
		}
	}

	/**
	 * Per-section pause flags, true only while that section's recording is paused; playRecord
	 * clears all of them.
	 */
	private boolean isBrightSpotRecordPause;
	private boolean isAdvantageRecordPause;
	private boolean isWorkExperienceRecordPause;
	private boolean isEducationExperienceRecordPause;

	/**
	 * Maps a play button id to its pause flag and ignores any other id; every work or education
	 * row shares one id, so each section has a single flag.
	 */
	private void readyPlayVoice(int id, boolean valutChange) {
		switch (id) {
		case R.id.iv_strengths:
			isBrightSpotRecordPause = valutChange;
			break;
		case R.id.iv_advantage:
			isAdvantageRecordPause = valutChange;
			break;
		case R.id.iv_edu:
			isEducationExperienceRecordPause = valutChange;
			break;
		case R.id.iv_work:
			isWorkExperienceRecordPause = valutChange;
			break;
		default:
			break;
		}
	}

	/**
	 * Starting a new playback drops every paused state, so a recording paused earlier starts over
	 * instead of resuming.
	 */
	private void resetRecordPauseStatus() {
		isBrightSpotRecordPause = false;
		isAdvantageRecordPause = false;
		isWorkExperienceRecordPause = false;
		isEducationExperienceRecordPause = false;
	}

	/**
	 * True when the pending avatar upload came from a default icon and false when it came from a
	 * clipped file; callback case 1 reads it.
	 */
	private boolean isSelectMoren = false;

	private void playRecord(final View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
		// Flags are cleared before the new playback starts.
		resetRecordPauseStatus();
		MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DDLog.e("DEV", "onPrepared: 录音已准备好, 可以播放");
				mp.start();
				// The animation may already be running, so it is started only when it is not.
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
			}
		};
		MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				DDLog.e("DEV", "onCompletion: 录音已播放完毕");
				AnimUtil.stopAnim(animationDrawable);
			}
		};
		// The view id is passed as the player key, the same key used for pause, resume and
		// isPlayingRecord.
		try {
			MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener, completionListener);
		} catch (IOException e1) {
			showToast("播放录音失败");
		}
	}

	/**
	 * Uploads the default icon at the tapped position as "user_icon.png", with api id 1; on an
	 * exception the progress dialog is stopped and a toast is shown.
	 */
	private final AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isRequireCheck) {
				choosePhotoPop.getDefaultIconPop().dismiss();
				try {
					// Set before the upload so that callback case 1 decodes bossOrNiuRenIcon
					// rather than the file path.
					isSelectMoren = true;
					bossOrNiuRenIcon = DDUtils.isBossOrNiuRenIcon(false, position);
					startProgressDialog();
					RequestParams params1 = new RequestParams();
					params1.put("file", new ByteArrayInputStream(bossOrNiuRenIcon), "user_icon.png");
					DDHttpUtils.postHttp("jobfinder_upload_logo.php", params1, 1, DDTwesumeActivity.this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("获取图片失败");
					stopProgressDialog();
				} catch (IOException e) {
					stopProgressDialog();
					showToast("获取图片失败");
					e.printStackTrace();
				}
			} else {
				startAppSettings();
			}
		}
	};
	private ChoosePhotoPop choosePhotoPop;
	/**
	 * Camera output URI, restored in onCreate and saved in onSaveInstanceState.
	 */
	private Uri cameraUri;
	/**
	 * Path of the last clipped image, filled only by the result for request 150.
	 */
	private String p = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, including a cancelled camera or clip.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机
			case 50:
				// Camera (50) and album (100) results both go to the clip screen under request
				// 150, so only a clipped image is ever uploaded.
				ClipImageActivity.startActivity(this, ChoosePhotoPop.getUri(choosePhotoPop, cameraUri), 150);
				break;
			// 相册
			case 100:
				if (data != null) {
					ClipImageActivity.startActivity(this, data.getData(), 150);
				}
				break;
			case 150:
				if (data != null) {
					// The clip screen returns a file path under the "image" extra, which callback
					// case 1 later decodes.
					p = data.getStringExtra("image");
					// 请求的参数
					try {
						isSelectMoren = false;
						RequestParams params1 = new RequestParams();
						// The file is uploaded under a name built from the current date-time plus
						// ".png", with api id 1 so the reply updates the avatar.
						params1.put("file", DDImageUtils.getUploadFile(
								DDApplication.getInstance(), p, DDDateUtils.getDateTime() + ".png"));
						DDHttpUtils.postHttp("jobfinder_upload_logo.php", params1, 1, DDTwesumeActivity.this);
					} catch (FileNotFoundException e) {
						showToast("上传图片失败");
						e.printStackTrace();
					}
				} else {
					showToast("获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}
}
