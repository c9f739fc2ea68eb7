/*
 * Signs a user in with a phone number and password, then connects RongIM chat and opens either a
 * profile-completion screen or a main screen. clickSubmit checks the input, XORs the password
 * bytes with an MD5 of a prefixed phone number, Base64-encodes the result and posts it.
 * handleLogin stores the credentials and asks for a chat token from an endpoint chosen by the
 * saved client version. handleRongCloudToken hands that token to httpGetTokenSuccess, whose
 * successful connect calls jumpToMain, and the completeness reply arrives in callback. phoneStr
 * and passwordStr are set in clickSubmit and read later by handleLogin, so the saved values are
 * those from the most recent submit.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.BossStepUserBean;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDLogin;
import com.galnebex.client.bean.gson.DDQueryRongCloudToken;
import com.galnebex.client.bean.gson.DDQueryRongCloudTokenData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.MD5Util;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PasswordLoginActivity extends BaseActivity {
    private final static String TAG = "PasswordLoginActivity";
    private EditText phoneEditText,codeEditText;
    private ImageView seePasswordImageView;
    private Button submitButton;
    /**
     * Passed to lookPwd and then flipped, so successive taps on seePasswordImageView pass
     * alternating values, starting with false.
     */
    private boolean lookPasswordFlag = false;
    /**
     * Trimmed inputs captured by clickSubmit before the request is sent; handleLogin saves these
     * exact values once the server accepts the login.
     */
    private String phoneStr,passwordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        initView();
    }

    private void initView() {
        ImageView logoImageView = (ImageView) findViewById(R.id.logoImageView);
        ImageView phoneDeleteImageView = (ImageView) findViewById(R.id.phoneDeleteImageView);
        ImageView codeDeleteImageView = (ImageView) findViewById(R.id.codeDeleteImageView);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        seePasswordImageView = (ImageView) findViewById(R.id.seePasswordImageView);
        submitButton = (Button) findViewById(R.id.submitButton);
        TextView changeLoginTextView = (TextView) findViewById(R.id.changeLoginTextView);
        TextView userAgreementTextView = (TextView) findViewById(R.id.userAgreementTextView);

        phoneDeleteImageView.setVisibility(View.INVISIBLE);
        codeDeleteImageView.setVisibility(View.INVISIBLE);

        logoImageView.setOnClickListener(this);
        seePasswordImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        userAgreementTextView.setOnClickListener(this);
        changeLoginTextView.setOnClickListener(this);

        // Pre-fills the phone field from preferences and puts the cursor at its end; initData
        // repeats this without the empty check.
        String username = PreferencesUtils.getMobilePhone();
        if(!TextUtils.isEmpty(username)){
            phoneEditText.setText(username);
            phoneEditText.setSelection(username.length());
        }
        DDUtils.visibleOrGoneDel(phoneEditText, phoneDeleteImageView);
        DDUtils.visibleOrGoneDel(codeEditText, codeDeleteImageView);


        // One watcher serves both fields, so it re-reads both rather than using s. Submit is
        // enabled only while both trimmed values are non-empty, so whitespace-only input counts as
        // empty.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userName = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(userName)
                        || TextUtils.isEmpty(code)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        };

        phoneEditText.addTextChangedListener(watcher);
        codeEditText.addTextChangedListener(watcher);

        // Runs after the watcher is attached, so the saved values set in initData fire
        // afterTextChanged and enable submit when both are present.
        initData();
    }

    /**
     * Restores the phone and plaintext password that handleLogin saved after the last accepted
     * login, replacing whatever initView put in the fields.
     */
    private void initData() {
        String username = PreferencesUtils.getMobilePhone();
        String password = PreferencesUtils.getUnencryptedPwd();
        phoneEditText.setText(username);
        codeEditText.setText(password);
        phoneEditText.setSelection(username.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.logoImageView:
                DDUtils.hideKeyBoard(PasswordLoginActivity.this);
                break;
            case R.id.submitButton:
                clickSubmit();
                break;
            case R.id.changeLoginTextView:
                this.finish();
                break;
            case R.id.seePasswordImageView:
                // lookPwd receives the state from before this tap; the flag is flipped only
                // afterwards.
                lookPwd(lookPasswordFlag, codeEditText, seePasswordImageView);
                lookPasswordFlag = !lookPasswordFlag;
                break;
        }
    }

    /**
     * Checks run in order: phone, then password, then network. The first failure shows its toast
     * and returns before any encoding or request, so later checks and the progress dialog are
     * skipped.
     */
    private void clickSubmit() {
        phoneStr = phoneEditText.getText().toString().trim();
        passwordStr = codeEditText.getText().toString().trim();
        String newPwd = "";
        if (TextUtils.isEmpty(phoneStr)) {
            showToast(R.string.phoneHint);
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            showToast(R.string.passwordHint);
            return;
        }
        if(!DDUtils.isNetworkAvailable()){
            showToast(R.string.e_no_network);
            return;
        }
        try{
            // The password is XOR-ed with an MD5 of the phone number and sent Base64-encoded
            String md5 = MD5Util.encrypt("egg" + phoneStr);
            // twoStringXor keeps the longer length: if the digest string is 32 bytes and the
            // password 6, the first 6 output bytes are mixed and the last 26 are digest bytes
            // copied unchanged.
            String tmp = twoStringXor(md5, passwordStr);
            // Base64.DEFAULT wraps long output and appends a newline, and that text is sent
            // unchanged as the password parameter.
            newPwd = Base64.encodeToString(tmp.getBytes(), Base64.DEFAULT);
        }catch (UnsupportedEncodingException | NoSuchAlgorithmException e){
            String error = "登录加密异常";
            showToast(error);
            DDLog.e(error, e);
            return;
        }
        // Each of the three callbacks below stops this dialog; only ok passes the body on, to
        // handleLogin.
        startProgressDialog(getString(R.string.loginDialogHint));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneStr);
        params.put("password", newPwd);
        OkHttpUtils.post("login.php", params, Strategy.NET, 0, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                stopProgressDialog();
                handleLogin(result);
            }

            @Override
            public void error(Call call, Exception e) {
                stopProgressDialog();
                showToast(e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
            }

            @Override
            public void cache(String result) {
                // The cache path closes the dialog and discards the body without parsing it.
                stopProgressDialog();
            }
        });
    }

    /**
     * XORs byte i of the shorter array with byte i of the longer, then copies the rest of the
     * longer array, so the output is as long as the longer input. Example: "abcd" with "ab" gives
     * bytes 0, 0, 'c', 'd'. Equal lengths mix every byte, and an empty input yields the other
     * string's bytes unchanged. Both getBytes and new String use the platform default charset.
     */
    private String twoStringXor(String str1, String str2) {
        byte[] b1 = str1.getBytes();
        byte[] b2 = str2.getBytes();
        byte[] longbytes, shortbytes;
        if (b1.length >= b2.length) {
            longbytes = b1;
            shortbytes = b2;
        } else {
            longbytes = b2;
            shortbytes = b1;
        }
        byte[] xorstr = new byte[longbytes.length];
        int i;
        for (i = 0; i < shortbytes.length; i++) {
            xorstr[i] = (byte) (shortbytes[i] ^ longbytes[i]);
        }
        for (; i < longbytes.length; i++) {
            xorstr[i] = longbytes[i];
        }
        return new String(xorstr);
    }

    /**
     * Parses the body twice, first as DDBaseBean to read code and then, for any non-zero code, as
     * DDQueryRongCloudToken for the chat data. Only JsonSyntaxException is caught here.
     */
    private void handleRongCloudToken(String result) {
        if (TextUtils.isEmpty(result)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                // A code of 0 is treated as failure and the server's msg is shown; every other
                // value continues.
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                } else {
                    DDQueryRongCloudToken queryRongCloudToken = gson.fromJson(result, DDQueryRongCloudToken.class);
                    DDQueryRongCloudTokenData queryRongCloudTokenData = queryRongCloudToken.getData();
                    String name = queryRongCloudTokenData.getName();
                    String logo = queryRongCloudTokenData.getLogo();
                    String weixin = queryRongCloudTokenData.getWeixin();
                    String token = queryRongCloudTokenData.getToken();

                    // The logo is passed through DDUtils.getLogoImgUrl, and weixin is saved before
                    // the connect, so it is stored even if the connect later fails.
                    logo = DDUtils.getLogoImgUrl(logo);
                    PreferencesUtils.saveWeChar(weixin);
                    httpGetTokenSuccess(token, name, logo);
                }
            } catch (JsonSyntaxException e) {
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same code check as handleRongCloudToken. On success it stores the login data,
     * writes a LOGIN_OUT_TIME cache entry of "0", and sends a second request for the chat token.
     */
    private void handleLogin(String result) {
        if (TextUtils.isEmpty(result)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                } else {
                    DDLogin login = gson.fromJson(result, DDLogin.class);
                    // The data field of the reply is saved as the hashed password. The submitted
                    // phone and plaintext password are saved as well, which is what initData reads
                    // back on the next visit.
                    String hashedPwd = login.getData();
                    PreferencesUtils.saveHashedPassword(hashedPwd);
                    PreferencesUtils.saveMobilePhone(phoneStr);
                    PreferencesUtils.saveUnencryptedPwd(passwordStr);

                    RealmUtils.saveCatch("LOGIN_OUT_TIME", "0", 604800L);

                    startProgressDialog(getString(R.string.loginDialogHint));
                    String url;
                    // Version 0 selects the jobfinder token endpoint and 1 the employer one. Any
                    // other value opens DDSelectVersionActivity and finishes this screen without
                    // requesting a token.
                    if (PreferencesUtils.getVersionForClient() == 0) {
                        url = "jobfinder_query_rongcloud_token_v2.php";
                    } else if (PreferencesUtils.getVersionForClient() == 1) {
                        url = "employer_query_rongcloud_token_v2.php";
                    }else {
                        Intent intent = new Intent(this, DDSelectVersionActivity.class);
                        startActivity(intent);
                        this.finish();
                        return;
                    }
                    // Starts from the map returned by OkHttpUtils.getPostParam and adds a fixed
                    // city_id of 121.
                    Map<String, String> params = OkHttpUtils.getPostParam();
                    params.put("city_id", String.valueOf(121));
                    OkHttpUtils.post(url, params, Strategy.NET, 0L, new OkHttpCallback() {
                        @Override
                        public void ok(Call call, String result) {
                            stopProgressDialog();
                            // The token reply goes through the same parse-then-check path as the
                            // login reply.
                            handleRongCloudToken(result);
                        }

                        @Override
                        public void error(Call call, Exception e) {
                            stopProgressDialog();
                            showToast(e.getMessage());
                            DDLog.e(TAG, getString(R.string.netRequestError), e);
                        }

                        @Override
                        public void cache(String result) {
                            stopProgressDialog();
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects RongIM with the token. Only onSuccess stores the user id, nickname, logo, token and
     * the "true" login flag and then calls jumpToMain; an incorrect token or a connect error just
     * shows a toast. An exception thrown directly by connect is only logged.
     */
    private void httpGetTokenSuccess(String token, String nickname, String logo) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    showToast(R.string.loginFailForTokenError);
                }

                @Override
                public void onSuccess(String userId) {
                    DDUtils.insertDDUserInfo(new DDUserInfoIM(userId, nickname, logo));
                    PreferencesUtils.saveUserName(nickname);
                    PreferencesUtils.saveUserLogo(logo);
                    PreferencesUtils.saveUserId(userId);
                    PreferencesUtils.saveRongIMToken(token);
                    PreferencesUtils.saveIsLogin("true");
                    jumpToMain();
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    showToast(R.string.connectRongIMFail);
                }
            });
        } catch (Exception e) {
            DDLog.e(TAG, getString(R.string.connectRongIMFail), e);
        }
    }

    /**
     * Receives the replies to the completeness requests that jumpToMain sends. Tag 0 is the
     * job-seeker check and tag 1 the employer check, and a caught request error shows its message
     * and stops here.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        switch (tag){
            case 0:
                // A state of 1 means the profile is complete and opens the main screen. Any other
                // value, including a missing state that optInt reads as 0, parses data into a step
                // bean and passes it as USER_INFO to the setup screen.
                int status = data.getJsonResult().optInt("state");
                if(status != 1){
                    Gson gson = new Gson();
                    StepUserInfoBean userInfo = gson.fromJson(data.getJsonResult().optString("data"), StepUserInfoBean.class);
                    Intent intent = new Intent(mContext, FinderIntoStep1Activity.class);
                    intent.putExtra("USER_INFO", userInfo);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, DDMainActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                int status2 = data.getJsonResult().optInt("state");
                if(status2 != 1){
                    Gson gson = new Gson();
                    BossStepUserBean userInfo = gson.fromJson(data.getJsonResult().optString("data"), BossStepUserBean.class);
                    Intent intent = new Intent(mContext, BossInfoStepActivity.class);
                    intent.putExtra("USER_INFO", userInfo);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, DDBossMainActivity.class);
                    startActivity(intent);
                }
                // Only the employer branch finishes this activity; the tag 0 branch leaves it on
                // the back stack.
                this.finish();
                break;
        }

    }

    /**
     * Picks the completeness endpoint by the saved client version and tags the request 0 or 1 so
     * callback can tell the replies apart. Any other version sends nothing, so no screen change
     * follows.
     */
    public void jumpToMain() {
        int version = PreferencesUtils.getVersionForClient();
        if(version == 0){
            DDHttpUtils.postHttp("query_info_completeness.php", new RequestParams(), 0, this);
        }else if(version == 1){
            DDHttpUtils.postHttp("query_employer_completeness.php", new RequestParams(), 1,this);
        }
    }
}
