/*
 * Lets a user reset the password for the mobile number stored in preferences, in two server round
 * trips: first requesting a verification code, then posting the code with the new password.
 * onClick sends clicks to clickCode or clickSubmit, which send requests tagged 0 or 1, and
 * callback routes each response back by that tag. One shared TextWatcher enables the submit button
 * only while all three fields are non-blank. A 120-second TimeCounter drives the code button's
 * label and enabled state after a code is sent. On a successful reset the screen opens
 * LoginActivity and finishes itself.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.PreferencesUtils;

/**
 *修改密码
 * 1. 获取验证码
 * 2. 修改密码
 */

public class UpdatePasswordActivity extends BaseActivity{

    private EditText codeEditText; //验证码
    private EditText newPasswordEditText; //新密码
    private EditText newPasswordConfirmEditText; //确认新密码
    private Button codeButton; //“获取验证码”按钮
    private Button submitButton; //“提交”按钮
    /**
     * Created anew in clickCode before each code request is sent, so handleVerifyCode can start or
     * cancel it when the response arrives; it is null until the code button is first clicked.
     */
    private TimeCounter mTimeCounter; //倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Both init steps run after setContentView because they look up views in the inflated
        // layout.
        initActionBar();
        initView();
    }

    private void initView() {
        //初始化布局 布局和事件
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        codeButton = (Button) findViewById(R.id.codeButton);
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        newPasswordConfirmEditText = (EditText) findViewById(R.id.newPasswordConfirmEditText);
        submitButton = (Button) findViewById(R.id.submitButton);

        // Both buttons report to this activity's onClick, which dispatches on the view id.
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // One watcher instance serves all three fields and re-reads every field on each change, so
        // editing any one of them recomputes the submit state from all three.
        TextWatcher textWatcher = getTextWatcher();  //输入控制
        codeEditText.addTextChangedListener(textWatcher);
        newPasswordEditText.addTextChangedListener(textWatcher);
        newPasswordConfirmEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void callback(ResponseData responseData, int handleCode) {
        super.callback(responseData, handleCode);
        // The handleCode values match the tags passed in clickCode (0, code request) and
        // clickSubmit (1, reset request).
        switch (handleCode){
            case 0: //获取验证码
                handleVerifyCode(responseData);
                break;
            case 1: //密码重置
                if (responseData.isErrorCaught()){ //重置失败
                    showToast(responseData.getErrorMessage());
                }else { //重置成功
                    showToast("密码重置成功");
                    startActivity(new Intent(this,LoginActivity.class));
                    finish();
                }
                break;
        }
    }

    //处理返回的验证码
    private void handleVerifyCode(ResponseData responseData) {
        // On failure the code button is re-enabled with the send-again label and the countdown is
        // stopped; on success the button is disabled and the countdown starts, relabelling it each
        // second until onFinish re-enables it.
        if (responseData.isErrorCaught()){
            showToast(responseData.getErrorMessage());
            setSendButtonState(1,getString(R.string.register_send_again));
            mTimeCounter.cancel();
        }else{
            showToast(R.string.register_send_receive);
            setSendButtonState(0,null);
            mTimeCounter.start();
        }
    }

    //控制“提交”的可用性
    @NonNull
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values are trimmed, so a field holding only spaces counts as empty and keeps
                // submit disabled.
                String codeStr = codeEditText.getText().toString().trim();
                String pswNew = newPasswordEditText.getText().toString().trim();
                String pswNewConfirm = newPasswordConfirmEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(codeStr)&&!TextUtils.isEmpty(pswNew)&&!TextUtils.isEmpty(pswNewConfirm)){
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }
            }
        };
    }

    private void initActionBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.img_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitButton:
                clickSubmit();
                break;
            case R.id.codeButton:
                clickCode();
                break;
        }
    }

    //提交,进行密码重置
    private void clickSubmit() {
        String codeStr = codeEditText.getText().toString().trim();
        String pswNewStr = newPasswordEditText.getText().toString().trim();
        String pswNewConfirmStr = newPasswordConfirmEditText.getText().toString().trim();
        // Checks run in order and stop at the first failure, each with its own toast: stored
        // phone, code, both passwords, equality, then length and character set.
        String phone = PreferencesUtils.getMobilePhone();
        if (TextUtils.isEmpty(phone)){
            showToast("获取不到手机号");
        }else if (TextUtils.isEmpty(codeStr)){
            showToast(R.string.all_verify_code_hint);
        }else if (TextUtils.isEmpty(pswNewStr)){
            showToast("请输入新密码");
        }else if (TextUtils.isEmpty(pswNewConfirmStr)){
            showToast("请输入确认新密码");
        }else if (!pswNewStr.equals(pswNewConfirmStr)){
            showToast("两次密码不一致");
        }else if (pswNewStr.length()<6||pswNewStr.length()>25){
            showToast("密码长度为6-25");
        }else if (!pswNewStr.matches("^\\w{6,25}$")){
            showToast("密码由数字或下划线组成");
        } else {
            RequestParams params = new RequestParams();
            params.put("mobile",phone);
            params.put("password",pswNewStr);
            params.put("code",codeStr);
            // Tag 1 routes the response to the reset branch of callback.
            DDHttpUtils.postHttp("resetpassword.php",params,1,this);
        }
    }

    //获取验证码
    private void clickCode() {
        String phone = PreferencesUtils.getMobilePhone();
        if (TextUtils.isEmpty(phone)){
            showToast("获取不到手机号");
        }else {
            // 120 000 ms with 1 000 ms ticks gives a two-minute countdown; it is built before
            // sending so it exists when the tag-0 response reaches handleVerifyCode.
            mTimeCounter = new TimeCounter(120*1000,1*1000);
            RequestParams params = new RequestParams();
            params.put("mobile",phone);
            DDHttpUtils.getHttp("getcode.php",params,0,this);
        }
    }

    //获取验证码后  控制获取验证码按钮状态
    private void setSendButtonState(int configTag, String text){
        if (configTag == 0){
            codeButton.setEnabled(false);
        }else if (configTag == 1){
            codeButton.setText(text);
            codeButton.setEnabled(true);
        }
    }

    private class TimeCounter extends CountDownTimer {
        TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds left come from integer division, so 119 600 ms shows as 119 in the
            // seconds_count string.
            String sendAgain = getString(R.string.seconds_count,
                    Long.toString(millisUntilFinished / 1000));
            codeButton.setText(sendAgain);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is re-enabled with the send-again label so a new
            // code can be requested.
            setSendButtonState(1,getString(R.string.register_send_again));
        }
    }
}
