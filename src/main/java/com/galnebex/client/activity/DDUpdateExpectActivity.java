/*
 * Edits or deletes one saved expected job. It reads the job from the intent, fills the job,
 * industry, city and salary rows, and keeps the chosen ids in fields. Tapping a row changes one
 * choice: the job category (request 101) and industries (request 100) come back from picker
 * activities through DDUtils' transfer cache, and salary comes from an action sheet whose tap
 * lands in onClick(int). Save posts the edit with tag 0. Delete, after a confirm dialog, posts
 * with tag 1. callback closes the screen with RESULT_OK when either request succeeds.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJobIndustry;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新期望工作
 *
 */
public class DDUpdateExpectActivity extends BaseActivity implements
        ActionSheetDialog.OnSheetItemClickListener {
    private ActionSheetDialog sheetDialog;
    private TextView mWantJobTv, mIndustryJobTv, mWantCityTv, mWantMoneyTv;
    private DDJobfinderQueryProfileDataExpectedJob ddExpectedjobs;
    /**
     * Records which sheet is open so onClick(int) knows which list a tap refers to. Only 1
     * (salary) is used here.
     */
    private int selectIndex = 0;

    private List<DDValue> jobMoneyList;// 薪资

    /**
     * Industries currently chosen. Their ids are sent on save, and their values are joined for
     * display.
     */
    private List<DDValue> list;
    /**
     * Start empty. Save refuses to post while any of the three is still empty.
     */
    private String category_id = "", salary_id = "", city_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_updateexpectjob);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("编辑期望工作");

        ddExpectedjobs = (DDJobfinderQueryProfileDataExpectedJob) getIntent()
                .getSerializableExtra("intent_ddexpectedjobs_info");
        list = new ArrayList<DDValue>();
        mWantJobTv = (TextView) findViewById(R.id.wantjob_tv);
        mIndustryJobTv = (TextView) findViewById(R.id.wantindustry_tv);
        mWantCityTv = (TextView) findViewById(R.id.city_tv);
        mWantMoneyTv = (TextView) findViewById(R.id.money_tv);
        mWantJobTv.setText(ddExpectedjobs.getExpectjobcategory_name());
        String str = "";
        List<DDJobfinderQueryProfileDataExpectedJobIndustry> industries = ddExpectedjobs.getIndustries();
        // An empty industry list shows "不限". Otherwise names are joined with "、", with no
        // separator after the last one. For industries A and B the text is "A、B", and both are
        // added to list.
        if (industries.size() == 0) {
            str = "不限";
        } else {
            for (int i = 0; i < industries.size(); i++) {
                if (i == industries.size() - 1) {
                    str += industries.get(i).getIndustry_name();
                } else {
                    str += industries.get(i).getIndustry_name()+"、";
                }
                list.add(new DDValue(industries.get(i).getIndustry_id(), industries
                        .get(i).getIndustry_name()));
            }
        }
        mIndustryJobTv.setText(str);
        mWantMoneyTv.setText(ddExpectedjobs.getExpectsalary_text());
        mWantCityTv.setText(ddExpectedjobs.getExpectcity_name());
        category_id = ddExpectedjobs.getExpectjobcategory_id();
        salary_id = ddExpectedjobs.getExpectsalary_id();
        city_id = ddExpectedjobs.getExpectcity_id();
        findViewById(R.id.addexpect_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.layout_wantjob).setOnClickListener(this);
        findViewById(R.id.layout_wantindustry).setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_money).setOnClickListener(this);
        // Replaces the city loaded from the intent with this fixed id and label. The city row only
        // shows a toast, so this choice cannot be changed on screen.
        city_id = "121";
        mWantCityTv.setText("深圳");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addexpect_btn:
                // The checks run in order and stop at the first missing field, so only one toast
                // shows per tap.
                if (TextUtils.isEmpty(category_id)) {
                    showToast("请选择期望职位");
                    return;
                }
                if (TextUtils.isEmpty(salary_id)) {
                    showToast("请选择期望薪资");
                    return;
                }
                if (TextUtils.isEmpty(city_id)) {
                    showToast("请选择工作城市");
                    return;
                }
                // Only industry ids are sent, wrapped under "industriesIDs". An empty list sends
                // an empty array.
                BaseJSONArray jsonArray = new BaseJSONArray();
                for (int i = 0; i < list.size(); i++) {
                    jsonArray.put(list.get(i).getId());
                }

                BaseJSONObject industries = new BaseJSONObject();
                industries.put("industriesIDs", jsonArray);

                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("category_id",category_id);
                params.put("salary_id", salary_id);
                params.put("city_id", city_id);
                params.put("industries", industries);
                // The id of the entry being edited tells the server which saved expected job to
                // overwrite.
                params.put("expectjob_id", ddExpectedjobs.getExpectjobid());

                DDHttpUtils.postHttp("jobfinder_edit_expectedjob.php", params, 0,
                        this);
                break;
            case R.id.layout_wantjob:
                Intent intent = new Intent(this, DDAllJobTypeActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.layout_wantindustry:
                Intent intent2 = new Intent(this, DDExpectIndustryActivity.class);
                // The current selection is handed to the industry picker through the transfer
                // cache. onActivityResult reads the same key back and removes it.
                DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);
                startActivityForResult(intent2, 100);
                break;
            case R.id.layout_city:
                showToast("工作城市只能为深圳");
                break;
            case R.id.layout_money:
                // Set before asking for data, so the later sheet tap is routed to the salary
                // branch.
                selectIndex = 1;
                getSelectData(selectIndex);
                break;
            case R.id.delete_btn:
                // Only the left button acts. It posts the delete with tag 1. The right button has
                // no action here.
                DialogRemind remind = new DialogRemind(this, new
                        DialogBtnClickListener() {
                            @Override
                            public void leftOnClick(View v) {
                                // 删除单个期望职位
                                startProgressDialog();
                                RequestParams paramss = new RequestParams();
                                paramss.put("expectjob_id",
                                        ddExpectedjobs.getExpectjobid());
                                DDHttpUtils.postHttp("jobfinder_delete_expectedjob.php", paramss, 1,
                                        DDUpdateExpectActivity.this);
                            }

                            @Override
                            public void rightOnClick(View v) {

                            }
                        });
                remind.setTitle("确认删除？");
                remind.show();
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // On error the screen stays open with a toast. Tags 0 (edit) and 1 (delete) both return
        // RESULT_OK and close.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }

        }
    }

    @Override
    public void getDDValueList(int tag, List<DDValue> list) {
        super.getDDValueList(tag, list);
        String title = "";
        switch (tag) {
            // Keeps the salary list so onClick(int) can map the tapped index back to a DDValue.
            case 1:
                title = getString(R.string.select_title_salary);
                jobMoneyList = list;
                break;
        }

        // A new sheet is built only when none exists or the previous one is no longer showing, so
        // repeated callbacks do not stack dialogs.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this).builder().setTitle(title)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem(list, this);
            sheetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers leave the current choices untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    list = (List<DDValue>) DDUtils
                            .getTransferCache("intent_ddexpectindustry_info");
                    // A null result resets to an empty selection showing "不限". A non-null but
                    // empty list also ends up as "不限" through the empty-string check.
                    if (list != null) {
                        String str = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                str += list.get(i).getValue();
                            } else {
                                str += list.get(i).getValue()+"、";
                            }

                        }
                        if (TextUtils.isEmpty(str)) {
                            str = "不限";
                        }
                        mIndustryJobTv.setText(str);
                        DDUtils.removeTransferCache("intent_ddexpectindustry_info");
                    } else {
                        list = new ArrayList<DDValue>();
                        mIndustryJobTv.setText("不限");
                    }
                    break;
                case 101:
                    DDAllJobType3 ddalljobtype3 = (DDAllJobType3) DDUtils
                            .getTransferCache("intent_ddalljobtype3_info");
                    // Only the third-level category is kept. Its id becomes the category sent on
                    // save.
                    mWantJobTv.setText(ddalljobtype3.getLevel3_name());
                    category_id = ddalljobtype3.getLevel3_id();
                    // Clears the three cache keys involved in the job-type pick, so stale
                    // selections do not linger for the next pick.
                    DDUtils.removeTransferCache("intent_ddjobtitle_info");
                    DDUtils.removeTransferCache("intent_ddalljobtype2_info");
                    DDUtils.removeTransferCache("intent_ddalljobtype3_info");
                    break;
            }

        }
    }

    @Override
    public void onClick(int which) {
        switch (selectIndex) {
            case 1:
                // The sheet index is treated as one-based: which = 1 selects jobMoneyList element
                // 0, and which = 3 selects element 2.
                DDValue ddValue = jobMoneyList.get(which - 1);
                mWantMoneyTv.setText(ddValue.getValue());
                salary_id = ddValue.getId();
                break;
        }
    }
}
