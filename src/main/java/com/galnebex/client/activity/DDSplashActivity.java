/*
 * Shows the splash layout and then routes the user. A first launch goes to the guide page, and a
 * logged-out or expired session goes to LoginActivity, each after a 2000 ms delay. A logged-in
 * user with network instead runs a chain with no delay: connectRongIM posts for a chat token,
 * handleRongCloudToken parses it, and httpGetTokenSuccess connects the RongIM client. On success,
 * and on the error callbacks shown, that chain ends in jumpToMain, which posts a completeness
 * query. Its result returns to callback with a request code that picks the final screen and
 * finishes this activity.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.BossStepUserBean;
import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDQueryRongCloudToken;
import com.galnebex.client.bean.gson.DDQueryRongCloudTokenData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

import okhttp3.Call;

/**
 * 闪屏页
 */
public class DDSplashActivity extends BaseActivity {
    private static final String TAG = "DDSplashActivity";

    /**
     * Client role read from preferences in gotoPage before connectRongIM uses it: 0 selects
     * job-seeker endpoints and any other value selects employer ones. It stays 0 if that branch is
     * never reached.
     */
    private int versionForClient;
    /**
     * 延迟时间
     */
    private static final int DELAY_MILLIS = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_splash);
        // Called with false before any delayed jump is scheduled; the posted runnables only
        // navigate while getSplashPageClose() returns false.
        PreferencesUtils.isSplashPageClose(false);

        // 页面跳转
        gotoPage();
    }

    /**
     * 页面跳转
     */
    private void gotoPage() {
        // The guide page takes priority over every login check.
        if (PreferencesUtils.getFirstEnter()) {
            // 去引导页
            gotoGuideDelayed();
        } else {

            // 登陆过期为0表示没有过期或者为1=过期
            String loginTimeOut = RealmUtils.getJson("LOGIN_OUT_TIME");

            // Only the string "0" counts as a valid session; null or any other stored value sends
            // the user to login through gotoTouristDelayed, even when DDUtils.isLogin() is true.
            if (DDUtils.isLogin() && "0".equals(loginTimeOut)) {
                //已经登录，并且过期时间为0
                RealmUtils.saveCatch("LOGIN_OUT_TIME", "0", 604800L);

                // 当前版本号
                versionForClient = PreferencesUtils.getVersionForClient();

                // Without network the token request is skipped entirely and no completeness query
                // runs; the user lands on login instead.
                if (DDUtils.isNetworkAvailable()) {
                    //有网络时
                    connectRongIM();

                } else {
                    // 没有网络时提示
                    showToast("没有网络");
                    gotoTouristDelayed();
                }

            } else {
                // 去游客模式
                gotoTouristDelayed();
            }
        }
    }

    @Override
    public void callback(ResponseData result, int where) {
        super.callback(result, where);
        if (result.isErrorCaught()) {
            showToast(result.getErrorMessage());
            startActivity(new Intent(mContext, LoginActivity.class));
            DDSplashActivity.this.finish();
        } else {
            switch (where) {
                case 0://求职者个人信息
                    Gson gsonJobFinder = new Gson();

                    int state = result.getJsonResult().optInt("state");
                    // A state other than 1 means the profile is incomplete. The data field is
                    // parsed into StepUserInfoBean and passed as USER_INFO to the first profile
                    // step. State 1 opens DDMainActivity.
                    if (state != 1) {//说明用户信息没有保存成功
                        StepUserInfoBean mInfoSubmit = gsonJobFinder.fromJson(result.getJsonResult().optString("data"), StepUserInfoBean.class);
                        Intent intent = new Intent(mContext, FinderIntoStep1Activity.class);
                        intent.putExtra("USER_INFO", mInfoSubmit);
                        startActivity(intent);
                        DDSplashActivity.this.finish();
                    } else {
                        startActivity(new Intent(mContext, DDMainActivity.class));
                        DDSplashActivity.this.finish();
                    }
                    break;
                case 1://雇主
                    Gson gsonEmployer = new Gson();

                    int state2 = result.getJsonResult().optInt("state");
                    // Same rule for employers: a non-1 state resumes BossInfoStepActivity with a
                    // BossStepUserBean, and state 1 opens DDBossMainActivity.
                    if (state2 != 1) {
                        BossStepUserBean mInfoSubmit2 = gsonEmployer.fromJson(result.getJsonResult().optString("data"), BossStepUserBean.class);
                        Intent intent = new Intent(mContext, BossInfoStepActivity.class);
                        intent.putExtra("USER_INFO", mInfoSubmit2);
                        startActivity(intent);
                        DDSplashActivity.this.finish();
                    } else {
                        startActivity(new Intent(mContext, DDBossMainActivity.class));
                        DDSplashActivity.this.finish();
                    }
                    break;
            }
        }
    }

    /**
     * 融云连接
     */
    private void connectRongIM() {
        String url;
        // 0 picks the job-seeker endpoint; any other value, including ones jumpToMain does not
        // handle, picks the employer endpoint.
        if (versionForClient == 0) {
            url = "jobfinder_query_rongcloud_token_v2.php";
        } else {
            url = "employer_query_rongcloud_token_v2.php";
        }

        Map<String, String> params = OkHttpUtils.getPostParam();
        params.put("city_id", String.valueOf(121));

        // The cache callback below is empty, so only ok and error move the flow on.
        OkHttpUtils.post(url, params, Strategy.NET, 0, new OkHttpCallback() {

            @Override
            public void ok(Call call, String json) {

                handleRongCloudToken(json);

            }

            @Override
            public void cache(String e) {
            }

            @Override
            public void error(Call call, Exception e) {
                showToast(e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
                // A failed token request still continues to the completeness check, so the app
                // goes on without a chat connection.
                jumpToMain();
            }
        });
    }

    /**
     * 求职端游客模式跳转
     */
    private void gotoTouristDelayed() {
        // The runnable rechecks the splash-closed flag when it fires, so the jump is dropped if
        // the flag reads true at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PreferencesUtils.getSplashPageClose()) {
                    startActivity(new Intent(DDSplashActivity.this, LoginActivity.class));
                    DDSplashActivity.this.finish();
                }
            }
        }, DELAY_MILLIS);
    }

    /**
     * 引导页跳转
     */
    private void gotoGuideDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PreferencesUtils.getSplashPageClose()) {
                    startActivity(new Intent(DDSplashActivity.this, DDGuideActivity.class));
                    DDSplashActivity.this.finish();
                }
            }
        }, DELAY_MILLIS);
    }

    /**
     * 处理融云返回数据
     *
     * @param json Json数据
     */
    private void handleRongCloudToken(String json) {
        DDLog.i(TAG, json);

        // An empty body skips parsing and goes straight to jumpToMain.
        if (TextUtils.isEmpty(json)) {
            showToast("服务端返回数据为空");
            jumpToMain();
        } else {
            try {
                Gson gson = new Gson();
                // The body is parsed twice. It is first read only as DDBaseBean for its code,
                // where 0 means failure and msg is shown. Any other code reparses the same JSON as
                // DDQueryRongCloudToken to read the token data.
                DDBaseBean baseBean = gson.fromJson(json, DDBaseBean.class);
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                    jumpToMain();
                } else {
                    DDQueryRongCloudToken queryRongCloudToken = gson.fromJson(json, DDQueryRongCloudToken.class);
                    DDQueryRongCloudTokenData queryRongCloudTokenData = queryRongCloudToken.getData();
                    String token = queryRongCloudTokenData.getToken();
                    String name = queryRongCloudTokenData.getName();
                    String logo = queryRongCloudTokenData.getLogo();
                    String weixin = queryRongCloudTokenData.getWeixin();

                    // 转换头像地址
                    logo = DDUtils.getLogoImgUrl(logo);

                    // 保存微信号
                    PreferencesUtils.saveWeChar(weixin);

                    // 融云连接
                    httpGetTokenSuccess(token, name, logo);

                }

            } catch (JsonSyntaxException e) {
                // Malformed JSON also falls through to jumpToMain rather than leaving the user on
                // the splash.
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
                jumpToMain();
            }
        }
    }

    /**
     * 融云连接
     *
     * @param token 融云返回Token
     * @param logo  用户头像
     * @param nick  用户昵称
     */
    private void httpGetTokenSuccess(final String token, final String nick, final String logo) {
        // Arguments arrive as token, nick, logo, in the order handleRongCloudToken passes them.
        // Exceptions thrown by connect itself are only logged here and do not reach jumpToMain.
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {

                    // userId comes from the RongIM callback, not from the server response. It is
                    // stored with the nickname, the converted logo and the token.
                    DDUtils.insertDDUserInfo(new DDUserInfoIM(userId, nick, logo));

                    // 存储  融云返回用户昵称
                    PreferencesUtils.saveUserName(nick);
                    PreferencesUtils.saveUserLogo(logo);
                    PreferencesUtils.saveUserId(userId);
                    PreferencesUtils.saveRongIMToken(token);

                    jumpToMain();

                }

                @Override
                public void onTokenIncorrect() {

                    // Token rejection and connection errors are not retried; the user still
                    // reaches the main flow, but nothing is saved to preferences.
                    jumpToMain();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    jumpToMain();
                }
            });
        } catch (Exception e) {
            DDLog.e(TAG, "融云连接异常", e);
        }
    }

    /**
     * 跳转主页
     */
    public void jumpToMain() {

        // Reads the role from preferences again instead of using versionForClient. Only 0 and 1
        // post a query; any other value posts nothing and leaves the splash open.
        int version = PreferencesUtils.getVersionForClient();
        if (version == 0) {
            DDHttpUtils.postHttp("query_info_completeness.php", new RequestParams(), 0, DDSplashActivity.this);

        } else if (version == 1) {
            DDHttpUtils.postHttp("query_employer_completeness.php", new RequestParams(), 1, DDSplashActivity.this);
        }
    }
}
