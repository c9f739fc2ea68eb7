/*
 * Shows a screen where an employer invites a job seeker to an interview for one position, then
 * saves the invitation to the server and returns it to the caller. onCreate resolves the position
 * and job seeker from the "mTargetId" extra and builds the views. Picking video or in-person mode
 * changes which fields are shown, validated and sent. Submitting checks the chosen date and time
 * and posts the invitation. On success, callback puts a reply bean and an interview bean in the
 * result intent before finishing.
 */
package com.galnebex.client.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.RoundImageView;
import com.galnebex.im.bean.DDInterviewBean;
import com.galnebex.im.bean.DDInterviewReplyBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 邀请面试
 */
public class InterviewSendActivity extends BaseActivity {

    private static final String TAG = "InterviewSendActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interview_send);// 设置Activity布局文件

        // The target id names both the position (through DDUtils.getDDGouTongJobById) and the job
        // seeker, whose id is the target id with "_jobfinder" removed.
        String mTargetId = getIntent().getStringExtra("mTargetId");
        ddWorkPosition = DDUtils.getDDGouTongJobById(mTargetId);
        jobId = ddWorkPosition.getJobid();
        jobfinderId = mTargetId.replace("_jobfinder", "");
        jobfinderName = PreferencesUtils.getTalkCattleName();
        // initView runs before the three checks below, so the screen is already built when a
        // missing value shows a toast and finishes the activity.
        initView();
        if (DDStringUtils.isNull(jobId)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobId");
            finish();
        }
        if (DDStringUtils.isNull(jobfinderId)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobfinderId");
            finish();
        }
        if (DDStringUtils.isNull(jobfinderName)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobfinderName");
            finish();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The view lookups in initPosition and initInterview must come before clearView, which
        // writes to those views.
        getTopView();
        mCenter.setText("面试邀请");

        colorPrimary = getMyColor(R.color.colorPrimary);
        font_dark_gray = getMyColor(R.color.font_dark_gray);

        TextView hintTextView = (TextView) findViewById(R.id.hintTextView);
        hintTextView.setText(String.format("亲爱的%s，感谢您对我司的信任，现诚邀您来参加面试。", jobfinderName));

        positionInfoLayout = (LinearLayout) findViewById(R.id.positionInfoLayout);
        initPosition();

        interviewDetailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        initInterview();

        // clearView blanks the position fields, selects in-person mode and fills the date and time
        // with the current moment; initInterviewJob runs after it so the position data is not
        // wiped.
        clearView();

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        initInterviewJob();
    }

    /**
     * Fills the position card from ddWorkPosition; the logo is loaded through ImageLoaderUtil with
     * a fallback image taken from DDUtils.userIDToAvatar.
     */
    private void initInterviewJob() {
        String emplogo = ddWorkPosition.getLogo();
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(emplogo), positionBossLogoImageView,
                DDUtils.userIDToAvatar("", 1));
        positionBossNameTextView.setText(ddWorkPosition.getEmployername());
        positionBossPositionTextView.setText(ddWorkPosition.getPosition());
        positionWorkPositionTextView.setText(ddWorkPosition.getJobtitle());
        positionWorkSalaryTextView.setText(ddWorkPosition.getSalary());
        positionCompanyNameTextView.setText(ddWorkPosition.getCompanyfullname());
        positionCompanySizeTextView.setText(ddWorkPosition.getCompanysize());
        positionAddressTextView.setText(ddWorkPosition.getCity());
        positionWorkingSeniorityTextView.setText(ddWorkPosition.getExperience());
        positionEducationTextView.setText(ddWorkPosition.getEdu());
    }

    /* 控件点击动作 */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.videoTypeTextView:
                selectInterviewType(true);
                break;
            case R.id.presentTypeTextView:
                selectInterviewType(false);
                break;
            case R.id.dateTextView:
                pickDate();
                break;
            case R.id.timeTextView:
                pickTime();
                break;
            case R.id.submitButton:
                // The date text is written as year年month月day日 without zero padding, for example
                // 3月5日 for the fifth of March.
                String date = dateTextView.getText().toString();
                String time = timeTextView.getText().toString();
                interviewPhone = contactInfoEditText.getText().toString();
                interviewAddress = locationEditText.getText().toString();
                String others = othersEditText.getText().toString();
                // df1 is the form sent to the server and returned to the caller; df reads the
                // on-screen text back.
                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                        Locale.CHINA);
                DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
                        Locale.CHINA);
                interviewTime = String.format("%s %s", date, time);
                try {
                    // SimpleDateFormat ignores the count of pattern letters when it parses
                    // numbers, so a single-digit month or day still parses, and df1 pads it; 3月5日
                    // 09:05 becomes -03-05 09:05 after the year. A parse failure is only logged,
                    // and the submit stops.
                    Date interviewDate = df.parse(interviewTime);
                    interviewTime = df1.format(interviewDate);
                    Date now = new Date();
                    // The parsed time has no seconds, so the default value, which is the current
                    // minute, is at or before now and is rejected; the user has to pick a later
                    // time.
                    int compareTo = interviewDate.compareTo(now);
                    if (compareTo <= 0) {
                        showToast("日期应该大于当前时间");
                        break;
                    }
                } catch (ParseException e) {
                    DDLog.e("日期格式异常", e);
                    break;
                }
                // Contact phone and address are required only for in-person interviews; a video
                // interview skips these checks.
                if (presentTypeTextView.isSelected()) {
                    if (TextUtils.isEmpty(interviewPhone)) {
                        showToast("联系方式不能为空");
                        break;
                    } else if (!DDStringUtils.isMobileNumber(interviewPhone)) {
                        showToast("请输入正确的手机号");
                        break;
                    } else if (TextUtils.isEmpty(interviewAddress)) {
                        showToast("面试地点不能为空");
                        break;
                    }
                }
                // The employer id is the stored user id with "_employer" removed.
                String emplyoer_id = PreferencesUtils.getUserId().replace("_employer", "");
                String job_id = jobId;
                String jobfinder_id = jobfinderId;
                // The server type is "2" for video and "1" for in-person, a different code from
                // the 1/0 that initInterviewBean stores.
                String type = videoTypeImageView.isSelected() ? "2" : "1";
                // The button stays disabled while the request is in flight to block a second
                // submit; callback enables it again only when the request fails.
                submitButton.setEnabled(false);
                requestSaveInterview(interviewAddress, emplyoer_id, interviewTime, job_id,
                        jobfinder_id, interviewPhone, others, type);
                break;
        }
    }

    /**
     * 保存面试
     */
    private void requestSaveInterview(String address, String emplyoer_id, String interviewdt,
                                      String job_id, String jobfinder_id, String link_mobile, String remark, String type) {
        RequestParams params = new RequestParams();
        // The address and mobile parameters are sent only in in-person mode. The other parameters
        // are always sent, and state is fixed at 1.
        if (presentTypeTextView.isSelected()) {
            params.put("address", address);
            params.put("link_mobile", link_mobile);
        }
        params.put("emplyoer_id", emplyoer_id);
        params.put("interviewdt", interviewdt);
        params.put("job_id", job_id);
        params.put("jobfinder_id", jobfinder_id);
        params.put("remark", remark);
        params.put("type", type);
        params.put("state", 1);
        // The response comes back to this activity's callback, tagged REQUEST_TAG_INTERVIEW_SAVE.
        DDHttpUtils.postHttp("interview.php?act=saveInterview", params,
                REQUEST_TAG_INTERVIEW_SAVE, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // The tag is not checked, because the save request is the only request this activity
        // sends.
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            submitButton.setEnabled(true);
            showToast(data.getErrorMessage());
        } else {
            // The new interview id is read from the "data" object of the JSON result and carried
            // into the interview bean.
            String id = data.getJsonResult().optBaseJSONObject("data").optString("id");
            setResult(RESULT_OK, initInterviewBean(id));
            finish();
        }
    }

    /**
     * 创建Intent
     */
    private Intent initInterviewBean(String interviewId) {
        // The reply bean takes both display names from preferences and has type 0.
        DDInterviewReplyBean replyBean = new DDInterviewReplyBean();
        replyBean.setBossName(PreferencesUtils.getTalkBossName());
        replyBean.setCattleName(PreferencesUtils.getTalkCattleName());
        replyBean.setType(0);
        DDInterviewBean interviewBean = new DDInterviewBean();
        interviewBean.setInterviewId(interviewId);
        // The interview bean marks video as 1 and in-person as 0. Its time is the yyyy-MM-dd HH:mm
        // value that onClick stored in interviewTime.
        interviewBean.setInterviewType(videoTypeImageView.isSelected() ? 1 : 0);
        interviewBean.setInterviewTime(interviewTime);
        interviewBean.setSendTime(DDDateUtils.getNowDate());

        if (presentTypeTextView.isSelected()) {
            interviewBean.setInterviewAddress(interviewAddress);
            interviewBean.setInterViewPhone(interviewPhone);
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("replyBean", replyBean);
        mIntent.putExtra("interviewBean", interviewBean);
        return mIntent;
    }

    /**
     * 设置面试状态
     *
     * @param interviewType true 为视频面试，false 为现场面试
     */
    private void selectInterviewType(boolean interviewType) {
        // The image and the label of each option share the same selected state. The other screen
        // methods read the selected state (presentTypeTextView or videoTypeImageView) as the
        // current mode.
        videoTypeImageView.setSelected(interviewType);
        videoTypeTextView.setSelected(interviewType);
        presentTypeImageView.setSelected(!interviewType);
        presentTypeTextView.setSelected(!interviewType);
        // In video mode, the contact and location rows and their views are hidden; in-person mode
        // shows them.
        int visibility = interviewType ? View.GONE : View.VISIBLE;
        contactInfoView.setVisibility(visibility);
        contactInfoLayout.setVisibility(visibility);
        locationView.setVisibility(visibility);
        locationLayout.setVisibility(visibility);
        int textColorOfVideo = interviewType ? colorPrimary : font_dark_gray;
        int presentTypeTextColor = interviewType ? font_dark_gray : colorPrimary;
        videoTypeTextView.setTextColor(textColorOfVideo);
        presentTypeTextView.setTextColor(presentTypeTextColor);
    }

    /**
     * 选择时间
     */
    private void pickTime() {
        // The dialog opens at the current time, not at the time shown in timeTextView, and uses a
        // 24-hour clock.
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Hours and minutes are zero-padded, so 9:5 is written as 09:05, which
                        // matches the HH:mm part of the parse in onClick.
                        timeTextView.setText(String.format(Locale.CHINA, "%02d:%02d",
                                hourOfDay, minute));
                    }
                }, hourOfDay, minute, true);
        tpd.show();
    }

    /**
     * 选择日期
     */
    private void pickDate() {
        // The dialog opens at today's date, not at the date shown in dateTextView.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added before the month is shown.
                        dateTextView.setText(String.format(Locale.CHINA, "%d年%d月%d日", year, month + 1, dayOfMonth));
                    }
                }, year, month, day);
        dpd.show();
    }

    /**
     * 初始化邀请面试的职位
     */
    private void initPosition() {
        // All lookups go through positionInfoLayout, so these ids resolve inside that included
        // layout only.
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

    /**
     * 初始化邀请面试的内容
     */
    private void initInterview() {
        // Binds the mode, date and time views and makes them clickable; their clicks are handled
        // in onClick.
        videoTypeImageView = (ImageView) interviewDetailLayout.findViewById(R.id.videoTypeImageView);
        videoTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.videoTypeTextView);
        presentTypeImageView = (ImageView) interviewDetailLayout.findViewById(R.id.presentTypeImageView);
        presentTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.presentTypeTextView);
        videoTypeTextView.setOnClickListener(this);
        presentTypeTextView.setOnClickListener(this);
        dateTextView = (TextView) interviewDetailLayout.findViewById(R.id.dateTextView);
        timeTextView = (TextView) interviewDetailLayout.findViewById(R.id.timeTextView);
        dateTextView.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        contactInfoEditText = (EditText) interviewDetailLayout.findViewById(R.id.contactInfoEditText);
        locationEditText = (EditText) interviewDetailLayout.findViewById(R.id.locationEditText);
        othersEditText = (EditText) interviewDetailLayout.findViewById(R.id.othersEditText);
        interviewDetailLayout.findViewById(R.id.timeView);
        contactInfoView = interviewDetailLayout.findViewById(R.id.contactInfoView);
        locationView = interviewDetailLayout.findViewById(R.id.locationView);
        interviewDetailLayout.findViewById(R.id.othersView);
        interviewDetailLayout.findViewById(R.id.timeLayout);
        contactInfoLayout = interviewDetailLayout.findViewById(R.id.contactInfoLayout);
        locationLayout = interviewDetailLayout.findViewById(R.id.locationLayout);
        interviewDetailLayout.findViewById(R.id.othersLayout);

    }

    /**
     * 初始化界面内容
     */
    private void clearView() {
        positionBossNameTextView.setText("");
        positionBossPositionTextView.setText("");
        positionWorkPositionTextView.setText("");
        positionWorkSalaryTextView.setText("");
        positionCompanyNameTextView.setText("");
        positionCompanySizeTextView.setText("");
        positionAddressTextView.setText("");
        positionWorkingSeniorityTextView.setText("");
        positionEducationTextView.setText("");
        selectInterviewType(false);
        initDateTime();
        contactInfoEditText.setText("");
        locationEditText.setText("");
        othersEditText.setText("");
    }

    /**
     * Sets the date and time fields to the current moment, in the same formats that the pickers
     * write.
     */
    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dateTextView.setText(String.format(Locale.CHINA, "%d年%d月%d日", year, month + 1, day));
        timeTextView.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
    }

    /**
     * The tag passed with the save request.
     */
    private static final int REQUEST_TAG_INTERVIEW_SAVE = 0;// 保存面试内容

    /**
     * Taken from ddWorkPosition in onCreate.
     */
    private String jobId;// 职位id
    /**
     * The target id without the "_jobfinder" suffix.
     */
    private String jobfinderId;// 求职人id
    /**
     * Read from the stored name in preferences, not from the intent.
     */
    private String jobfinderName;// 求职人姓名

    /* 控件 */
    // 面试职位
    private LinearLayout positionInfoLayout;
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
    // 邀请详情
    private LinearLayout interviewDetailLayout;
    private ImageView videoTypeImageView;
    private TextView videoTypeTextView;
    private ImageView presentTypeImageView;
    private TextView presentTypeTextView;
    private TextView dateTextView;
    private TextView timeTextView;
    private EditText contactInfoEditText;
    private EditText locationEditText;
    private EditText othersEditText;
    /**
     * The contact and location rows are hidden in video mode and shown in in-person mode.
     */
    private View contactInfoView;
    private View locationView;
    private View contactInfoLayout;
    private View locationLayout;
    private Button submitButton;

    /* 参数 */
    private int colorPrimary;// 主色调颜色
    /**
     * Applied to the text of the mode option that is not selected; colorPrimary marks the selected
     * one.
     */
    private int font_dark_gray;// 字体深灰颜色

    /* 数据 */
    private String interviewTime;// 面试时间
    /**
     * Filled from the location field when the user submits.
     */
    private String interviewAddress;// 面试地点
    /**
     * Filled from the contact field when the user submits.
     */
    private String interviewPhone;// 联系电话/联系方式
    /**
     * Supplies the job id and the data shown on the position card.
     */
    private DDWorkPosition ddWorkPosition;// 邀请面试的职位

}
