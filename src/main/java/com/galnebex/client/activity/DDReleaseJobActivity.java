/*
 * Lets an employer create, edit or delete a job posting through one form. The form collects
 * category, title, salary, attraction text, experience, education, a fixed city and a description.
 * initView picks edit mode when a DDBossSelfSendJobInfo is waiting in the DDUtils transfer cache,
 * and create mode otherwise. Pickers, sub-activities and sheet dialogs fill id fields that submit
 * posts to a create or edit endpoint; delete goes through a confirm dialog. callback maps request
 * codes 1, 2 and 3 to a cache purge, a toast and finish, while filter lists for experience and
 * education use their own callback.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.bean.DDBossSelfSendJobInfo;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.DDEditTextForScrollview;

import java.util.ArrayList;
import java.util.List;

public class DDReleaseJobActivity extends BaseActivity {

    private TextView mTvJobType;
    private EditText mTvJobName;
    private TextView mTvJobRange;
    private TextView mTvExp;
    private TextView mTvLearn;
    private TextView mTvCity;

    /**
     * Level-3 job category id, set from the edit record or from the DDAllJobTypeActivity result;
     * submit refuses an empty value.
     */
    private String category_id = "";
    /**
     * Always overwritten at the end of initView, so a city id read from an edit record never
     * reaches the request.
     */
    private String city_id = "";
    /**
     * Picker selector shared with the sheet listeners: 0 is education, 1 is salary, 3 is
     * experience. onClick sets it before the list is requested.
     */
    private int selectIndex = 0;
    /**
     * Reused holder: a new sheet is built only when none exists or the last one is no longer
     * showing, so a second tap while one is open does nothing.
     */
    private ActionSheetDialog sheetDialog;
    private DDEditTextForScrollview mTvJobInfo;
    private ScrollView sv_parentView;
    private String job_desc = "";// 职位描述
    private String salary_id = "";// 薪资
    private String experience_id = "";// 经验
    private String edu_id = "";// 学历
    private String job_title = "";// 工作名称
    /**
     * Job attraction text, taken from the edit record or from the DDUpdateInfoActivity result
     * (request code 20); submit refuses an empty value.
     */
    private String youhuoStr;
    /**
     * Salary options kept by getDDValueList so its sheet listener can map the tapped row back to
     * an id.
     */
    private List<DDValue> jobMoneyList;
    private TextView mTvLiangdianInfo;

    private DialogRemind dialogRemind;// 删除对话框

    private Button delete_bt;// 删除工作按钮

    /**
     * Non-null means edit mode: it selects the edit endpoint over the create one and supplies
     * job_id for edit and delete.
     */
    private DDBossSelfSendJobInfo ddbossselfsendjobinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_release);
        initView();
    }

    private void initView() {
        getTopView();
        findViewById(R.id.job_type).setOnClickListener(this);
        mTvJobType = (TextView) findViewById(R.id.tv_job_type);
        mTvJobName = (EditText) findViewById(R.id.tv_job_name);
        findViewById(R.id.rel_price_range).setOnClickListener(this);
        mTvJobRange = (TextView) findViewById(R.id.tv_range);
        mTvExp = (TextView) findViewById(R.id.tv_job_exp);
        findViewById(R.id.rel_job_exp).setOnClickListener(this);
        mTvLearn = (TextView) findViewById(R.id.tv_job_learn);
        findViewById(R.id.rel_job_learn).setOnClickListener(this);
        mTvCity = (TextView) findViewById(R.id.tv_job_city);
        findViewById(R.id.rel_job_city).setOnClickListener(this);
        mTvJobInfo = (DDEditTextForScrollview) findViewById(R.id.tv_job_info);
        sv_parentView = (ScrollView) findViewById(R.id.sv_parentView);
        /** 把外层Scrollview交给描述输入框 */
        mTvJobInfo.setParent_scrollview(sv_parentView);

        Button btn = (Button) findViewById(R.id.submitButton);
        findViewById(R.id.rel_youhuo).setOnClickListener(this);
        mTvLiangdianInfo = (TextView) findViewById(R.id.tv_youhuo);
        btn.setOnClickListener(this);
        delete_bt = (Button) findViewById(R.id.delete_bt);
        delete_bt.setOnClickListener(this);

        // Read-and-remove: the record handed over by the caller is consumed once, so a later
        // launch without a fresh entry opens in create mode.
        ddbossselfsendjobinfo = (DDBossSelfSendJobInfo) DDUtils
                .getTransferCache("ddbossselfsendjobinfo");
        DDUtils.removeTransferCache("ddbossselfsendjobinfo");

        if (ddbossselfsendjobinfo != null) {
            /**
             * 编辑工作初始化数据
             */
            mCenter.setText("编辑职位");
            btn.setText(getString(R.string.all_finish));
            delete_bt.setVisibility(View.VISIBLE);
            // Ids go into fields for submit, while only the readable names are shown in the
            // TextViews.
            category_id = ddbossselfsendjobinfo.getCategoryid();
            job_desc = ddbossselfsendjobinfo.getJobdesc();
            salary_id = ddbossselfsendjobinfo.getSalaryid();
            experience_id = ddbossselfsendjobinfo.getExperienceid();
            edu_id = ddbossselfsendjobinfo.getEduid();
            job_title = ddbossselfsendjobinfo.getJobtitle();
            city_id = ddbossselfsendjobinfo.getCityid();
            youhuoStr = ddbossselfsendjobinfo.getJobattraction();

            // 给职位相关信息初始化
            mTvLiangdianInfo.setText(youhuoStr);// job_attraction
            mTvJobType.setText(ddbossselfsendjobinfo.getCategory());// category
            mTvJobName.setText(job_title);// job_title
            mTvJobRange.setText(ddbossselfsendjobinfo.getSalary());// salary
            mTvExp.setText(ddbossselfsendjobinfo.getExperience());// experience
            mTvLearn.setText(ddbossselfsendjobinfo.getEdu());// education
            mTvCity.setText(ddbossselfsendjobinfo.getCity());// city
            mTvJobInfo.setText(job_desc);// job_desc

        } else {
            /**
             * 初始化发布工作
             */
            mCenter.setText("发布职位");
            btn.setText(getString(R.string.all_release));
            delete_bt.setVisibility(View.GONE);
        }

        // 城市ID固定为深圳
        city_id = "121";
        mTvCity.setText("深圳");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.job_type:
            Intent intent = new Intent(this, DDAllJobTypeActivity.class);
            // Request code 101 is handled in onActivityResult, which reads the chosen category
            // from the transfer cache rather than from the Intent.
            startActivityForResult(intent, 101);
            break;
        case R.id.rel_price_range:
            // Salary is not fetched here; getSelectData receives index 1, and getDDValueList
            // handles lists tagged 1.
            selectIndex = 1;
            getSelectData(selectIndex);
            break;
        case R.id.rel_youhuo:
            Intent intent_job_youhuo = new Intent(this,
                    DDUpdateInfoActivity.class);
            intent_job_youhuo.putExtra("title", "职位诱惑");
            intent_job_youhuo.putExtra("tag", 20);
            // The current text is passed so the editor opens prefilled; its result under code 20
            // replaces youhuoStr.
            intent_job_youhuo.putExtra("content", mTvLiangdianInfo.getText()
                    .toString().trim());
            startActivityForResult(intent_job_youhuo, 20);
            break;
        case R.id.rel_job_exp:
            selectIndex = 3;
            // Index 3 makes the sheet listener write the picked row into experience_id and mTvExp.
            requestQueryForFilter("正在获取工作经验···", selectIndex,
                    getString(R.string.select_title_work_experience),
                    "query_experience.php");

            break;
        case R.id.rel_job_learn:
            // Index 0 makes the sheet listener write the picked row into edu_id and mTvLearn.
            selectIndex = 0;
            requestQueryForFilter("正在获取所有学历···", selectIndex,
                    getString(R.string.select_title_edu), "query_edu.php");
            break;
        case R.id.rel_job_city:
            showToast("工作城市只能为深圳");
            break;
        case R.id.submitButton:
            // The title is read from the EditText at submit time, not from job_title, so text
            // typed after picking a category is what gets sent.
            String jobTitle = mTvJobName.getText().toString();
            // Checks run in form order and stop at the first empty field with a toast. No request
            // is sent until every field, including the trimmed description, is non-empty.
            if (TextUtils.isEmpty(category_id)) {
                showToast("职位ID不能为空");
                return;
            }
            if (TextUtils.isEmpty(jobTitle)) {
                showToast("职位名称不能为空");
                return;
            }
            if (TextUtils.isEmpty(salary_id)) {
                showToast("薪资范围不能为空");
                return;
            }
            if (TextUtils.isEmpty(youhuoStr)) {
                showToast("请填写职位诱惑");
                return;
            }
            if (TextUtils.isEmpty(experience_id)) {
                showToast("经验不能为空");
                return;
            }
            if (TextUtils.isEmpty(edu_id)) {
                showToast("学历不能为空");
                return;
            }
            if (TextUtils.isEmpty(city_id)) {
                showToast("请选择城市");
                return;
            }
            job_desc = mTvJobInfo.getText().toString().trim();
            if (TextUtils.isEmpty(job_desc)) {
                showToast("职位描述不能为空");
                return;
            }
            // 提交
            startProgressDialog();
            RequestParams params1 = new RequestParams();
            params1.put("category_id", category_id);
            params1.put("job_title", jobTitle);
            params1.put("salary_id", salary_id);
            params1.put("job_attraction", youhuoStr);
            params1.put("experience_id", experience_id);
            params1.put("edu_id", edu_id);
            params1.put("city_id", city_id);
            params1.put("job_desc", job_desc);
            // Create uses request code 1; edit uses code 2 and adds job_id from the record, so
            // callback can tell the outcomes apart.
            if (ddbossselfsendjobinfo == null) {
                // 新增
                DDHttpUtils.postHttp("employer_create_job.php", params1, 1,
                        this);
            } else {
                // 编辑
                params1.put("job_id", ddbossselfsendjobinfo.getJobid());
                DDHttpUtils.postHttp("employer_edit_job.php", params1, 2, this);
            }

            break;
        case R.id.delete_bt:
            // The delete button is visible only in edit mode, so the record read here is set. The
            // dialog is built once and reused, and only its left button acts, posting request code
            // 3.
            if (dialogRemind == null) {
                dialogRemind = new DialogRemind(this, new DialogBtnClickListener() {

                    @Override
                    public void rightOnClick(View arg0) {
                    }

                    @Override
                    public void leftOnClick(View arg0) {
                        startProgressDialog();
                        RequestParams params = new RequestParams();
                        params.put("job_id",
                                ddbossselfsendjobinfo.getJobid());
                        DDHttpUtils.postHttp("employer_delete_job.php",
                                params, 3, DDReleaseJobActivity.this);
                    }
                });
                dialogRemind.setLeftBtnText(getString(R.string.all_delete));
                dialogRemind.setTitle("是否删除该职位？");
            }

            dialogRemind.show();
            break;
        }
    }

    private void requestQueryForFilter(String msg, final int tag,
                                       final String title, String url) {
        // Posts an empty parameter set to url. On success it stores the raw response through
        // PreferencesUtils, wraps each element of the data array as a DDValue carrying tag, and
        // opens the sheet; on error it only shows a toast.
        startProgressDialog(msg);
        DDHttpUtils.postHttp(url, new RequestParams(), 0,
                new IRequestCallback() {

                    @Override
                    public void callback(ResponseData data, int arg1) {
                        stopProgressDialog();
                        if (data.isErrorCaught()) {
                            showToast(data.getErrorMessage());
                        } else {
                            PreferencesUtils.saveApiData(data.getmApi(),
                                    data.getResult(), data.getmRequestParams()
                                            .toString());
                            BaseJSONArray jsonArray = data.getJsonResult()
                                    .optBaseJSONArray("data");
                            List<DDValue> list = new ArrayList<DDValue>();
                            // Each JSON object becomes one row in server order, which is the order
                            // the sheet's row index refers to.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(new DDValue(tag, jsonArray
                                        .getJSONObject(i)));
                            }
                            showSheetDialog(list, title, tag);
                        }
                    }
                });
    }

    private void showSheetDialog(final List<DDValue> list,
                                 final String title, final int tag) {
        // Rows are routed by selectIndex rather than tag; both come from the same onClick
        // assignment, so they match for the calls made here.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this).builder()
                    .setTitle(title).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(list, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            switch (selectIndex) {
                            case 0:
                                // which counts rows from 1, so row 1 maps to list index 0. For
                                // example, tapping the third row stores list.get(2)'s id in
                                // edu_id.
                                mTvLearn.setText(list.get(which - 1).getValue());
                                edu_id = list.get(which - 1).getId();
                                break;
                            case 1:
                                mTvJobRange.setText(list.get(which - 1)
                                        .getValue());
                                salary_id = list.get(which - 1).getId();
                                break;
                            case 3:
                                mTvExp.setText(list.get(which - 1).getValue());
                                experience_id = list.get(which - 1).getId();
                                break;
                            default:
                                break;
                            }

                        }
                    });
            sheetDialog.show();
        }
    }

    /**
     * 网络请求回调
     */
    @Override
    public void callback(ResponseData data, int hashCode) {
        // Only codes 1 to 3 are handled here, because filter queries pass code 0 to their own
        // callback. Each success clears the cached employer_view_myself_all_jobs.php response
        // before closing the screen.
        super.callback(data, hashCode);
        // 如果结果错误
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (hashCode) {
            case 1:// 新增
                CatchUtils.deleteCatch("employer_view_myself_all_jobs.php");// 删除缓存
                showToast("发布成功");
                finish();
                break;
            case 2:// 编辑
                CatchUtils.deleteCatch("employer_view_myself_all_jobs.php");// 删除缓存
                showToast("编辑完成");
                finish();
                break;
            case 3:// 删除
                CatchUtils.deleteCatch("employer_view_myself_all_jobs.php");// 删除缓存
                showToast("删除成功");
                finish();
                break;
            }
        }
    }

    /**
     * 页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 20:
            // A cancelled editor leaves the previous attraction text and label untouched.
            if (resultCode == RESULT_OK) {
                youhuoStr = data.getStringExtra("content");
                mTvLiangdianInfo.setText(youhuoStr);
            }
            break;
        case 101:
            if (resultCode == RESULT_OK) {
                // 接收所有工作种类的数据
                DDAllJobType3 ddalljobtype3 = (DDAllJobType3) DDUtils
                        .getTransferCache("intent_ddalljobtype3_info");
                // Both the type label and the title field take the level-3 name, which overwrites
                // any title typed earlier.
                if (ddalljobtype3 != null) {
                    // 设置给 工作种类和工作名 文本
                    mTvJobType.setText(ddalljobtype3.getLevel3_name());
                    mTvJobName.setText(ddalljobtype3.getLevel3_name());
                    if (!category_id.equals(ddalljobtype3.getLevel3_id())) {
                        // 之前跟现在选择的工作名字不一致， category_id 数据变化
                        category_id = ddalljobtype3.getLevel3_id();
                    }
                }

                // All three transfer-cache keys used by the category picker are cleared on
                // RESULT_OK, even when the level-3 entry was missing.
                DDUtils.removeTransferCache("intent_ddjobtitle_info");
                DDUtils.removeTransferCache("intent_ddalljobtype2_info");
                DDUtils.removeTransferCache("intent_ddalljobtype3_info");

            }
            break;
        }
    }

    @Override
    public void getDDValueList(int tag, List<DDValue> list) {
        super.getDDValueList(tag, list);
        String title = "";
        switch (tag) {
        case 1:
            title = getString(R.string.select_title_salary);
            jobMoneyList = list;
            break;
        }
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this).builder()
                    .setTitle(title).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(list, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Reads jobMoneyList rather than the parameter list, with the same
                            // 1-based row index; for example, row 2 maps to jobMoneyList.get(1).
                            switch (selectIndex) {
                            case 1:
                                mTvJobRange.setText(jobMoneyList.get(which - 1)
                                        .getValue());
                                salary_id = jobMoneyList.get(which - 1).getId();
                                break;
                            }
                        }
                    });
            sheetDialog.show();
        }
    }

}
