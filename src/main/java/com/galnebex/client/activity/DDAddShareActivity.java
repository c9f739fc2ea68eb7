/*
 * Adds a new shared account, or edits one when an id extra is supplied, from a name and a phone
 * number. In edit mode the name and number are pre-filled from the intent extras, and the title
 * set here decides whether the id is sent. The button validates the fields and posts them; any
 * reply without an error shows a toast and closes the screen.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;

public class DDAddShareActivity extends BaseActivity {
    private EditText mEtName;

    private EditText mEtPhone;

    private Button mBtn;

    /**
     * id, remark and share_mobile start from the intent extras; remark and share_mobile are
     * overwritten from the inputs on each click before saveData runs.
     */
    private String id;

    private String remark;

    private String share_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_shareadd);
        initView();
    }

    private void initView() {
        getTopView();
        mEtName = (EditText) this.findViewById(R.id.dd_et_name);
        mEtPhone = (EditText) this.findViewById(R.id.phoneEditText);
        mBtn = (Button) this.findViewById(R.id.registerButton);
        mBtn.setOnClickListener(this);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        remark = intent.getStringExtra("remark");
        share_mobile = intent.getStringExtra("share_mobile");
        // A missing or empty id selects add mode, and the edit fields stay blank.
        if (DDStringUtils.isNull(id)) {
            mCenter.setText("新增共享账户");
        } else {
            mCenter.setText("修改共享账户");
            mEtName.setText(remark);
            mEtPhone.setText(share_mobile);
        }
    }

    private void saveData() {
        startProgressDialog();
        RequestParams requestParams = new RequestParams();
        // The id goes into the request only when the title shows edit mode.
        if ("修改共享账户".equals(mCenter.getText())) {
            requestParams.put("id", id);
        }

        requestParams.put("remark", remark);

        requestParams.put("share_mobile", share_mobile);

        DDHttpUtils.postHttp("money.php?act=putShareAcount",
                requestParams, 0,
                this);

    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            this.showToast(data.getErrorMessage());
        } else {
            // Any reply without an error counts as saved; the screen closes without reading the
            // reply body.
            showToast("保存成功");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The inputs are read before the switch, so saveData always posts what is currently typed.
        remark = mEtName.getText().toString();
        share_mobile = mEtPhone.getText().toString();
        boolean bool = DDStringUtils.isMobileNumber(share_mobile);
        switch (v.getId()) {
            case R.id.registerButton:
                // Checks run in order (name, then phone present, then phone format), and only the
                // first failure is shown.
                if (TextUtils.isEmpty(remark)) {
                    showToast("请输入姓名");
                } else if (TextUtils.isEmpty(share_mobile)) {
                    showToast("请输入联系电话");
                } else if (!bool) {
                    showToast("手机号格式输入不正确");
                } else {
                    saveData();
                }
                break;
        }
    }
}
