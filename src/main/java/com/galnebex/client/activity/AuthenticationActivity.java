/*
 * Lets a boss submit a company's full name and unified social credit code for verification.
 * Submission checks the trimmed fields in order, stops without a request when the network check
 * fails, then hides the keyboard, shows a progress dialog and posts both fields with tag 0. The
 * result arrives in callback, which shows the error and stays, or confirms the submission and
 * closes the screen.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.http.util.ResponseData;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.loopj.android.http.RequestParams;

/**
 * 老板的企业认证：填写公司全称与统一社会信用代码后提交，提交后为认证中
 */
public class AuthenticationActivity extends BaseActivity {

    private EditText et_companyFullname;
    private EditText et_licenseNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initToolBar();
        setToolbarTitle("企业认证");

        et_companyFullname = (EditText) findViewById(R.id.et_companyFullname);
        et_licenseNo = (EditText) findViewById(R.id.et_licenseNo);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        // The activity itself listens, and onClick sends this button's id to submitAuth.
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitAuth();
                break;
            default:
                break;
        }
    }

    /**
     * 提交认证信息
     */
    private void submitAuth() {
        // Trimmed, so input of only spaces counts as empty.
        String companyFullname = et_companyFullname.getText().toString().trim();
        String licenseNo = et_licenseNo.getText().toString().trim();
        // The company name is checked first; each empty field shows its own prompt and stops the
        // submission.
        if (DDStringUtils.isNull(companyFullname)) {
            showToast("请输入公司全称");
            return;
        }
        if (DDStringUtils.isNull(licenseNo)) {
            showToast("请输入统一社会信用代码");
            return;
        }
        // Without network, the method returns before the dialog or the request.
        if (!DDUtils.isNetworkAvailable(this, true)) {
            return;
        }
        DDUtils.hideKeyBoard(this);
        startProgressDialog("正在提交···");
        RequestParams params = new RequestParams();
        params.put("company_fullname", companyFullname);
        params.put("license_no", licenseNo);
        // Tag 0 comes back in callback; this screen sends only this request, so callback does not
        // check the tag.
        DDHttpUtils.postHttp("employer_submit_auth_info.php", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // The base handling runs before this screen's result check.
        super.callback(data, tag);
        // On error the screen stays open with the input intact, so the user can resubmit.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        showToast("认证信息已提交，请等待审核");
        finish();
    }
}
