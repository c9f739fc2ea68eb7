/*
 * Switches the app between the job-seeker version (0) and the employer version (1), using the
 * value PreferencesUtils.getVersionForClient returns. Tapping the other version's card posts to
 * that version's RongIM token endpoint with tag 1. handleRongCloudToken parses the reply and
 * connects RongIM with the token. When the connection succeeds, the new version, name, logo, user
 * id and token are saved and the login flag is set. A completeness query then goes out with tag 2
 * for the job seeker or tag 3 for the employer. callback opens that version's main screen when
 * "state" is 1, and otherwise opens its info step screen with the parsed "data". The index field
 * carries the chosen version from the tap to the connect callback.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.bean.BossStepUserBean;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDQueryRongCloudToken;
import com.galnebex.client.bean.gson.DDQueryRongCloudTokenData;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

//选择应用版本界面
public class DDSelectVersionActivity extends BaseActivity {
    /**
     * Log tag passed to DDLog.
     */
    private static final String TAG = "DDSelectVersionActivity";
    RelativeLayout rl_jobfinder;
    TextView tv_jobFinder;
    ImageView iv_finderChecked;
    RelativeLayout rl_boss;
    TextView tv_boss;
    ImageView iv_bossChecked;
    /**
     * Target version, 0 for job seeker and 1 for employer. It is set just before the token request
     * and read in onSuccess to decide what to save and which completeness query follows.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_selectversion);
        initView();
    }

    private void initView() {
        rl_jobfinder = (RelativeLayout) findViewById(R.id.rl_jobfinder);
        rl_jobfinder.setOnClickListener(this);
        tv_jobFinder = (TextView) findViewById(R.id.tv_jobFinder);
        iv_finderChecked = (ImageView) findViewById(R.id.iv_finderChecked);
        rl_boss = (RelativeLayout) findViewById(R.id.rl_boss);
        rl_boss.setOnClickListener(this);
        tv_boss = (TextView) findViewById(R.id.tv_boss);
        iv_bossChecked = (ImageView) findViewById(R.id.iv_bossChecked);
        // Only stored values 0 and 1 highlight a card; any other value leaves both cards in their
        // default style.
        if (PreferencesUtils.getVersionForClient() == 0) {//求职版
            rl_jobfinder.setBackgroundResource(R.drawable.shape_round_green_fill1);
            tv_jobFinder.setTextColor(getResources().getColor(R.color.white));
            iv_finderChecked.setVisibility(View.VISIBLE);
            ViewUtils.setDrawableLeft(this, tv_jobFinder, R.drawable.version_jobfinder_checked);
        } else if(PreferencesUtils.getVersionForClient() == 1){//招聘版
            rl_boss.setBackgroundResource(R.drawable.shape_round_green_fill1);
            tv_boss.setTextColor(getResources().getColor(R.color.white));
            iv_bossChecked.setVisibility(View.VISIBLE);
            ViewUtils.setDrawableLeft(this, tv_boss, R.drawable.version_boss_checked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_jobfinder:
                switchToJobFinderVersion();
                break;
            case R.id.rl_boss:
                switchToEmployerVersion();
                break;
            default:
                break;
        }
    }

    //切换到老板版
    private void switchToEmployerVersion() {
        // Tapping the version already in use only shows a toast and sends no request.
        if (PreferencesUtils.getVersionForClient() == 1) {//如果当前是老板版了，就不切换
            showToast("当前就是招聘版");
        } else {
            // index must be set before the post, because the connect callback reads it after the
            // reply arrives.
            index = 1;
            startProgressDialog("正在切换···");
            RequestParams params = new RequestParams();
            params.put("city_id", 121);
            // Tag 1 routes the reply to handleRongCloudToken; the job-seeker switch sends the same
            // city_id to its own endpoint.
            DDHttpUtils.postHttp("employer_query_rongcloud_token_v2.php", params, 1, this);
        }
    }

    //切换到求职版
    private void switchToJobFinderVersion() {
        if (PreferencesUtils.getVersionForClient() == 0) {//如果当前是求职版，就不再切换了
            showToast("当前就是求职版");
        } else {
            index = 0;
            startProgressDialog("正在切换···");
            RequestParams params = new RequestParams();
            params.put("city_id", 121);
            DDHttpUtils.postHttp("jobfinder_query_rongcloud_token_v2.php", params, 1, this);
        }
    }

    @Override
    public void callback(ResponseData responseData, int tag) {
        super.callback(responseData, tag);
        if (responseData.isErrorCaught()) {
            // Any failed request, whatever its tag, only shows the error message, and the stored
            // version is left as it was.
            showToast(responseData.getErrorMessage());
        } else {
            switch (tag) {
                case 1:
                    handleRongCloudToken(responseData);
                    break;
                case 2://求职版是否刚完善了职业信息
                    // A "state" of 1 opens the job-seeker main screen; any other value parses
                    // "data" into StepUserInfoBean and passes it as "USER_INFO" to the first info
                    // step.
                    int result = responseData.getJsonResult().optInt("state");
                    if (result == 1) {
                        startActivity(new Intent(mContext, DDMainActivity.class));
                        // Asks DDExitApplication to remove the employer main activity by class
                        // name, so only the new version's main screen stays in its list.
                        DDExitApplication.getInstance().removeActivity(DDBossMainActivity.class.getName());
                        finish();
                    } else {
                        Gson gson = new Gson();
                        StepUserInfoBean stepUserInfoBean = gson.fromJson(responseData.getJsonResult().optString("data"), StepUserInfoBean.class);
                        Intent intent = new Intent(mContext, FinderIntoStep1Activity.class);
                        intent.putExtra("USER_INFO", stepUserInfoBean);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 3://是否刚完善了招聘信息
                    // Mirrors case 2 for the employer side: DDBossMainActivity on state 1,
                    // otherwise BossInfoStepActivity with a BossStepUserBean.
                    int result2 = responseData.getJsonResult().optInt("state");
                    if (result2 == 1) {
                        startActivity(new Intent(mContext, DDBossMainActivity.class));
                        DDExitApplication.getInstance().removeActivity(DDMainActivity.class.getName());
                        finish();
                    } else {
                        Gson gson = new Gson();
                        BossStepUserBean bossStepUserBean = gson.fromJson(responseData.getJsonResult().optString("data"), BossStepUserBean.class);
                        Intent intent = new Intent(mContext, BossInfoStepActivity.class);
                        intent.putExtra("USER_INFO", bossStepUserBean);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }

        }
    }

    private void handleRongCloudToken(ResponseData responseData) {
        // Uses the raw response text rather than the parsed JSON, so Gson can map the same text
        // twice: first to the base bean, then to the typed token bean.
        String result = responseData.getResult();
        DDLog.i(TAG, "rongcloud token response received");
        if (TextUtils.isEmpty(result)) {
            showToast("服务端返回数据为空");
        } else {
            try {
                Gson gson = new Gson();
                DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                // Code 0 is treated as failure and shows the server's msg; every other code goes
                // on to read the token.
                if (baseBean.getCode() == 0) {
                    showToast(baseBean.getMsg());
                } else {
                    DDQueryRongCloudToken queryRongCloudToken = gson.fromJson(result, DDQueryRongCloudToken.class);
                    DDQueryRongCloudTokenData queryRongCloudTokenData = queryRongCloudToken.getData();
                    String nickname = queryRongCloudTokenData.getName();
                    String logo = queryRongCloudTokenData.getLogo();
                    String weixin = queryRongCloudTokenData.getWeixin();
                    String token = queryRongCloudTokenData.getToken();
                    // The logo is turned into a full image URL before it is saved. The WeChat
                    // value is saved here, before the connection result is known.
                    logo = DDUtils.getLogoImgUrl(logo);
                    PreferencesUtils.saveWeChar(weixin);
                    httpGetTokenSuccess(token, nickname, logo);
                }
            } catch (JsonSyntaxException e) {
                showToast(R.string.service_response_is_not_json);
                e.printStackTrace();
            }
        }
    }
    /**
     * Connects RongIM with the token. The version, name, logo, id, token and login flag change
     * only in onSuccess, so a token error or a failed connection leaves them unchanged.
     */
    private void httpGetTokenSuccess(final String token, final String nickname, final String logo) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，可以从下面两点检查 1.
                 * Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                 * 2. token 对应的 appKey 和工程里设置的 appkey 是否一致
                 */
                @Override
                public void onTokenIncorrect() {
                    showToast(R.string.loginFailForTokenError);
                }

                /**
                 * 连接融云成功
                 *
                 * @param userId
                 *            当前用户 id
                 */
                @Override
                public void onSuccess(String userId) {
                    // Saves whichever version the tap chose; any index other than 0 is stored as
                    // 1.
                    if (index == 0) {
                        PreferencesUtils.saveVersionForClient(0);
                    } else {
                        PreferencesUtils.saveVersionForClient(1);
                    }
                    PreferencesUtils.saveUserName(nickname);
                    PreferencesUtils.saveUserLogo(logo);
                    PreferencesUtils.saveUserId(userId);
                    PreferencesUtils.saveRongIMToken(token);
                    PreferencesUtils.saveIsLogin("true");
                    // The next screen is not opened here; it is chosen in callback once the
                    // completeness reply (tag 2 or 3) arrives.
                    if (index == 0) { //切换到求职版
                        //首先到服务端查询是否刚完善了工作信息
                        DDHttpUtils.postHttp("query_info_completeness.php", new RequestParams(), 2, DDSelectVersionActivity.this);
                    } else if (index == 1) {//切换到招聘版
                        //首先到服务端查询是否刚完善了招聘信息
                        DDHttpUtils.postHttp("query_employer_completeness.php", new RequestParams(), 3, DDSelectVersionActivity.this);
                    }
                    finish();
                }

                /**
                 * 连接融云失败
                 *
                 * @param e
                 * @see RongIMClient.ErrorCode
                 * 错误码，可到官网 查看错误码对应的注释
                 */
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    // A failed connection shows a message and sends the user to LoginActivity.
                    showToast(R.string.connectRongIMFail);
                    startActivity(new Intent(DDSelectVersionActivity.this, LoginActivity.class));
                    finish();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by the connect call itself are only printed.
            e.printStackTrace();
        }
    }
}
