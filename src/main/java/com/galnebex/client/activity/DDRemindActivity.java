/*
 * Shows and changes three push-notification settings for the stored mobile number. Employer or
 * job-seeker endpoints and JSON keys are chosen from DDUtils.getVersionForClient. initView loads
 * the current values with request code 0. Tapping a row records the server key (type) and the
 * label to update, then opens a shared sheet whose listener sets value and posts request code 1.
 * callback fills all labels after the query, but after an update it rewrites only the targeted
 * label, and a separate toggle keeps a local on/off flag without any request.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DDRemindActivity extends BaseActivity {
    private ActionSheetDialog dialog;
    private List<DDValue> list;
    /**
     * True when getVersionForClient is non-zero; it selects employer endpoints and the keys
     * job_interested, job_viewed and newjobfinder instead of resume_interested, resume_viewed and
     * newjob.
     */
    private boolean isBoss;
    private TextView tv_interesting;
    private TextView tv_interestingValue;
    private TextView tv_lookMeInfo;
    private TextView tv_lookMeInfoValue;
    private TextView tv_expressJob;
    private TextView tv_expressJobValue;
    private String type;// 请求类型参数
    private String value;// 提醒开关值
    private TextView updateTextValue;// 当前修改的TextView
    private ToggleButton togglebutton;// 消息提醒开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_remind);
        initView();

    }

    private void initView() {
        getTopView();
        mCenter.setText("提醒设置");
        RelativeLayout rl_interesting = (RelativeLayout) findViewById(R.id.rl_interesting);
        RelativeLayout rl_lookMeInfo = (RelativeLayout) findViewById(R.id.rl_lookMeInfo);
        RelativeLayout rl_expressJob = (RelativeLayout) findViewById(R.id.rl_expressJob);
        rl_interesting.setOnClickListener(this);
        rl_lookMeInfo.setOnClickListener(this);
        rl_expressJob.setOnClickListener(this);
        // 获取文本内容
        tv_interesting = (TextView) findViewById(R.id.tv_interesting);
        tv_interestingValue = (TextView) findViewById(R.id.tv_interestingValue);
        tv_lookMeInfo = (TextView) findViewById(R.id.tv_lookMeInfo);
        tv_lookMeInfoValue = (TextView) findViewById(R.id.tv_lookMeInfoValue);
        tv_expressJob = (TextView) findViewById(R.id.tv_expressJob);
        tv_expressJobValue = (TextView) findViewById(R.id.tv_expressJobValue);

        togglebutton = (ToggleButton) findViewById(R.id.togglebutton);
        boolean isRemind = PreferencesUtils.getRemindType();
        togglebutton.setChecked(isRemind);
        togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton ignores setChecked with an unchanged state, so this does not
                // re-enter the listener; the preference write is the effective step.
                togglebutton.setChecked(isChecked);
                PreferencesUtils.saveRemindType(isChecked);
            }
        });
        // 判断是企业还是个人版
        if (DDUtils.getVersionForClient() == 0) {// 个人版
            querSetting("jobfinder_query_pushnotification_settings.php");// 获取消息提醒数据
            isBoss = false;
        } else {// 企业版
            // 根据不同版本获取消息提醒数据
            tv_interesting.setText("有人对发布的职位感兴趣");
            tv_lookMeInfo.setText("有人查看了发布的职位");
            tv_expressJob.setText("有新牛人发布了匹配的期望工作");
            querSetting("employer_query_pushnotification_settings.php");
            isBoss = true;
        }

    }

    /**
     * 根据不同版本获取消息提醒数据
     */
    private void querSetting(String queryUrl) {
        startProgressDialog();
        RequestParams requestParams = new RequestParams();
        // Both the query and the update identify the user only by the stored mobile number.
        requestParams.put("mobile", PreferencesUtils.getMobilePhone());
        DDHttpUtils.postHttp(queryUrl, requestParams, 0, this);
    }

    /**
     * 修改提醒开关值
     */
    private void updateSetting(String url) {
        startProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", PreferencesUtils.getMobilePhone());
        // type and value come from fields that onClick and the sheet listener set just before this
        // call.
        requestParams.put("type", type);
        requestParams.put("value", value);
        DDHttpUtils.postHttp(url, requestParams, 1, this);
    }

    @Override
    public void callback(ResponseData data, int flag) {
        super.callback(data, flag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (flag) {
                case 0:
                    // Each int goes through getRateByValue, so 0 shows 不提醒, 1 shows 提醒 and
                    // anything else shows 未设置.
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    if (isBoss) {
                        tv_interestingValue.setText(getRateByValue(baseJSONObject.getInt("job_interested")));
                        tv_lookMeInfoValue.setText(getRateByValue(baseJSONObject.getInt("job_viewed")));
                        tv_expressJobValue.setText(getRateByValue(baseJSONObject.getInt("newjobfinder")));
                    } else {
                        tv_interestingValue.setText(getRateByValue(baseJSONObject.getInt("resume_interested")));
                        tv_lookMeInfoValue.setText(getRateByValue(baseJSONObject.getInt("resume_viewed")));
                        tv_expressJobValue.setText(getRateByValue(baseJSONObject.getInt("newjob")));
                    }
                    break;
                case 1:
                    showToast("提醒开关设置成功！");
                    // Only the row last tapped is relabelled locally, with no re-query; a value
                    // other than on or off leaves the label unchanged.
                    if ("on".equals(value)) {
                        updateTextValue.setText("提醒");
                    } else if ("off".equals(value)) {
                        updateTextValue.setText("不提醒");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The sheet is built lazily once and shared by all three rows. The DDValue ids are not
        // read, because the listener goes by row position.
        if (dialog == null) {
            list = new ArrayList<DDValue>();
            list.add(new DDValue("0", "开启提醒"));
            list.add(new DDValue("1", "关闭提醒"));
            dialog = new ActionSheetDialog(this).builder();
            dialog.setTitle("提醒时间");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.addSheetItem(list, onSheetItemClickListener);
        }
        switch (v.getId()) {
            case R.id.rl_interesting:
                if (isBoss) {
                    // Each row pairs a server key with the label it updates; the key depends on
                    // isBoss.
                    type = "job_interested";
                } else {
                    type = "resume_interested";
                }
                updateTextValue = tv_interestingValue;
                dialog.show();
                break;
            case R.id.rl_lookMeInfo:
                if (isBoss) {
                    type = "job_viewed";
                } else {
                    type = "resume_viewed";
                }
                updateTextValue = tv_lookMeInfoValue;
                dialog.show();
                break;
            case R.id.rl_expressJob:
                if (isBoss) {
                    type = "newjobfinder";
                } else {
                    type = "newjob";
                }
                updateTextValue = tv_expressJobValue;
                dialog.show();
                break;

            default:
                break;
        }
    }

    private final ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which) {
            // which is 1-based: row 1 (开启提醒) sends on and row 2 (关闭提醒) sends off. Any other index
            // keeps the previous value, and the request is still sent.
            switch (which) {
                case 1:
                    value = "on";
                    break;
                case 2:
                    value = "off";
                    break;
                default:
                    break;
            }
            if (isBoss) {
                updateSetting("employer_set_pushnotification.php");
            } else {
                updateSetting("jobfinder_set_pushnotification.php");
            }
        }
    };

    /**
     * 根据提醒开关值转换成相应的汉字
     */
    private String getRateByValue(int rateValue) {
        // Fallback label for values outside 0 and 1; for example, 2 maps to 未设置.
        String str = "未设置";
        switch (rateValue) {
            case 0:
                str = "不提醒";
                break;
            case 1:
                str = "提醒";
                break;

            default:
                break;
        }

        return str;
    }

}
