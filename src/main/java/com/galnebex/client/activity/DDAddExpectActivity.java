/*
 * Collects an expected job (category, industries, salary, city) and submits it for the job seeker.
 * The category comes from DDAllJobTypeActivity (request 101), and the industries come from
 * DDExpectIndustryActivity (request 100). Both screens hand results back through DDUtils' transfer
 * cache rather than intent extras. Salary options arrive through getDDValueList and are shown in
 * an ActionSheetDialog; the selection returns through onClick(int) with selectIndex telling which
 * list it belongs to. The city is preset and cannot be changed. A successful submit returns
 * RESULT_OK and closes the screen.
 */
package com.galnebex.client.activity;

import android.app.Activity;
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
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * classDescription：添加期望工作
 */
public class DDAddExpectActivity extends BaseActivity implements
        ActionSheetDialog.OnSheetItemClickListener {

    /** 期望工作 */
    private TextView mWantJobTv;

    /** 期望行业 */
    private TextView mIndustryJobTv;

    /** 期望城市 */
    private TextView mWantCityTv;

    /** 期望工资 */
    private TextView mWantMoneyTv;

    /** 当前选择类型，1-薪资. */
    private int selectIndex = 0;

    /**
     * The ids stay empty until a choice is made; the submit button checks them in category,
     * salary, city order.
     */
    private String category_id = "";
    private String salary_id = "";
    private String city_id = "";

    private ActionSheetDialog sheetDialog;

    // 期望行业
    private List<DDValue> list;

    /**
     * Holds the salary options last shown, so onClick(int) can map the chosen sheet position back
     * to its id.
     */
    private List<DDValue> jobMoneyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_addexpectjob);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("添加期望工作");
        // Starting with an empty list means a submit with no industry chosen sends an empty id
        // array.
        list = new ArrayList<DDValue>();
        // 期望工作
        mWantJobTv = (TextView) this.findViewById(R.id.wantjob_tv);
        // 期望行业或工种
        mIndustryJobTv = (TextView) this.findViewById(R.id.wantindustry_tv);
        // 期望城市
        mWantCityTv = (TextView) this.findViewById(R.id.city_tv);
        // 期望薪资
        mWantMoneyTv = (TextView) this.findViewById(R.id.money_tv);

        findViewById(R.id.addexpect_btn).setOnClickListener(this);
        findViewById(R.id.layout_wantjob).setOnClickListener(this);
        findViewById(R.id.layout_wantindustry).setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
        findViewById(R.id.layout_money).setOnClickListener(this);

        // 默认深圳
        city_id = "121";
        // city_id and this label are set together; the city row only shows a toast and never
        // changes them.
        mWantCityTv.setText("深圳");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addexpect_btn:
                if (TextUtils.isEmpty(category_id)) {
                    showToast("请选择期望职位");
                } else if (TextUtils.isEmpty(salary_id)) {
                    showToast("请选择期望薪资");
                } else if (TextUtils.isEmpty(city_id)) {
                    showToast("请选择工作城市");
                } else {
                    // Wraps the chosen industry ids as {"industriesIDs":[...]}. For example, ids
                    // "3" and "7" give {"industriesIDs":["3","7"]}.
                    BaseJSONArray array = new BaseJSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        array.put(list.get(i).getId());
                    }
                    BaseJSONObject obj = new BaseJSONObject();
                    obj.put("industriesIDs", array);
                    startProgressDialog();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("category_id", category_id);
                    requestParams.put("salary_id", salary_id);
                    requestParams.put("city_id", city_id);
                    requestParams.put("industries", obj);
                    // Tag 0 sends the reply to callback, which closes the screen on success.
                    DDHttpUtils.postHttp(
                            "jobfinder_create_expectedjob.php",
                            requestParams,
                            0, this);
                }

                break;
            case R.id.layout_wantjob:
                Intent intent = new Intent(DDAddExpectActivity.this, DDAllJobTypeActivity.class);
                this.startActivityForResult(intent, 101);
                break;
            case R.id.layout_wantindustry:
                Intent industryIntent = new Intent(DDAddExpectActivity.this,
                        DDExpectIndustryActivity.class);
                // The current selection is cached before launch; the industry screen's result is
                // read back from the same key in onActivityResult.
                DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);
                this.startActivityForResult(industryIntent, 100);
                break;
            case R.id.layout_city:
                showToast("工作城市只能为深圳");
                break;
            case R.id.layout_money:
                // selectIndex records which list the next sheet choice belongs to; 1 is salary.
                selectIndex = 1;
                getSelectData(selectIndex);
                break;
        }

    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            this.showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    // RESULT_OK tells the caller that an expected job was created.
                    setResult(Activity.RESULT_OK);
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
            case 1:
                title = getString(R.string.select_title_salary);
                jobMoneyList = list;
                break;
        }
        // A new sheet is built only when none is showing, so repeated taps do not stack dialogs.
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
        // Cancelled child screens are ignored, and the earlier selections stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 期望行业
                    list = (List<DDValue>) DDUtils
                            .getTransferCache("intent_ddexpectindustry_info");
                    // Values are joined with 、, and no separator follows the last one; for
                    // example, A and B give A、B. An empty list shows 不限.
                    if (list != null) {
                        String welfareString = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                welfareString += list.get(i).getValue();
                            } else {
                                welfareString += list.get(i).getValue() + "、";
                            }
                        }
                        if (TextUtils.isEmpty(welfareString)) {
                            welfareString = "不限";
                        }
                        mIndustryJobTv.setText(welfareString);
                        DDUtils.removeTransferCache("intent_ddexpectindustry_info");
                    } else {
                        // A missing cache entry resets the selection to an empty list, so later
                        // code never sees null.
                        list = new ArrayList<DDValue>();
                        mIndustryJobTv.setText("不限");
                    }
                    break;
                case 101:
                    // 期望工作
                    DDAllJobType3 ddCurrentJobTitle = (DDAllJobType3) DDUtils
                            .getTransferCache("intent_ddalljobtype3_info");
                    // Only the level-3 name and id are kept; the category id is what the submit
                    // sends.
                    mWantJobTv.setText(ddCurrentJobTitle.getLevel3_name());

                    category_id = ddCurrentJobTitle.getLevel3_id();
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
                // Sheet positions are treated as starting at 1, so which 1 picks the first salary
                // entry.
                DDValue ddValue_money = jobMoneyList.get(which - 1);
                mWantMoneyTv.setText(ddValue_money.getValue());

                salary_id = ddValue_money.getId();
                break;
        }
    }
}
