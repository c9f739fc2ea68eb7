/*
 * Runs the phone-and-code login screen, with one callback method where an integer tag picks the
 * handler for each response. A get-code request (tag 0) starts a sixty-second countdown on the
 * get-code text once the server answers. Submitting (tag 1) stores the returned hashed password
 * and phone. A new user then goes to version selection; otherwise an IM token is requested (tag 2)
 * for the stored client version. The token opens a RongIM connection, after which remindUser
 * queries profile completeness (tag 3 or 4) and picks the next screen.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.galnebex.client.bean.gson.DDLoginExpress;
import com.galnebex.client.bean.gson.DDLoginExpressData;
import com.galnebex.client.bean.gson.DDQueryRongCloudToken;
import com.galnebex.client.bean.gson.DDQueryRongCloudTokenData;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 快速登录
 */
public class LoginActivity extends BaseActivity {
	private final static String TAG = "LoginActivity";

	private EditText phoneEditText;
	private EditText codeEditText;
	private TextView getCodeTextView;
	private Button submitButton;

	/**
	 * Phone number captured at the last get-code or submit click; the login and token handlers
	 * send and store this value instead of re-reading the field.
	 */
	private String phoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		ImageView logoImageView = (ImageView) findViewById(R.id.logoImageView);
		ImageView phoneDeleteImageView = (ImageView) findViewById(R.id.phoneDeleteImageView);
		ImageView codeDeleteImageView = (ImageView) findViewById(R.id.codeDeleteImageView);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		getCodeTextView = (TextView) findViewById(R.id.getCodeTextView);
		submitButton = (Button) findViewById(R.id.submitButton);
		TextView changeLoginTextView = (TextView) findViewById(R.id.changeLoginTextView);
		TextView userAgreementTextView = (TextView) findViewById(R.id.userAgreementTextView);
		phoneDeleteImageView.setVisibility(View.INVISIBLE);
		codeDeleteImageView.setVisibility(View.INVISIBLE);

		logoImageView.setOnClickListener(this);
		getCodeTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		userAgreementTextView.setOnClickListener(this);
		changeLoginTextView.setOnClickListener(this);

		// Prefills the last saved phone with the cursor at its end; the watcher is attached later,
		// so this prefill by itself does not change the submit button's enabled state.
		String username = PreferencesUtils.getMobilePhone();
		if (!TextUtils.isEmpty(username)) {
			phoneEditText.setText(username);
			phoneEditText.setSelection(username.length());
		}

		DDUtils.visibleOrGoneDel(phoneEditText, phoneDeleteImageView);
		DDUtils.visibleOrGoneDel(codeEditText, codeDeleteImageView);

		// One watcher serves both fields and reads both on every change, so submit is enabled only
		// while both trimmed values are non-empty; a phone with a code of only spaces leaves it
		// disabled.
		TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userName = phoneEditText.getText().toString().trim();
                String code = codeEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(code)) {
                	submitButton.setEnabled(true);
                } else {
                	submitButton.setEnabled(false);
                }
            }
        };
        phoneEditText.addTextChangedListener(watcher);
        codeEditText.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.logoImageView:
			DDUtils.hideKeyBoard(this);
			break;
		case R.id.submitButton:
			clickSubmit();
			break;
		case R.id.getCodeTextView:
			clickGetCode();
			break;
		case R.id.userAgreementTextView:
			clickUserAgreement();
			break;
		case R.id.changeLoginTextView:
			clickChangeLogin();
			break;
		default:
			break;
		}
	}

	private void clickUserAgreement() {
		// 用户协议
		Intent intent = new Intent(this, DDWebActivity.class);
		// The page address is the base URL constant with the fixed page name appended, passed
		// along with a title for the web screen.
		intent.putExtra("intent_web_url", String.format("%suseragreement.php", IDDFieldConstants.BASE_URL_DEFAULT));
		intent.putExtra("intent_web_title", "用户协议");
		startActivity(intent);
	}

	private void clickChangeLogin() {
		// 跳转密码登录
		Intent intent = new Intent(this, PasswordLoginActivity.class);
		startActivity(intent);
	}

	private void clickSubmit() {
		// 点击登录
		phoneStr = phoneEditText.getText().toString();
		String mCodeStr = codeEditText.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			showToast("请输入手机号");
			return;
		} else if (!DDStringUtils.isMobileNumber(phoneStr)) {
			showToast("手机号格式输入不正确");
			return;
		} else if (TextUtils.isEmpty(mCodeStr)) {
			showToast(R.string.all_verify_code_hint);
			return;
		}
		startProgressDialog("快速登录···");

		RequestParams params = new RequestParams();
		params.put("mobile", phoneStr);
		params.put("code", mCodeStr);
		params.put("city_id", 121);
		DDHttpUtils.postHttp("login_express.php", params, 1, this);
	}

	/**
	 * Built on each get-code click but started or cancelled only in handleVerifyCode, once the
	 * server has answered.
	 */
	private TimeCounter mTimeCounter;

	private void clickGetCode() {
		// 获取验证码
		phoneStr = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phoneStr)) {
			showToast("请输入手机号");
			return;
		} else if (!DDStringUtils.isMobileNumber(phoneStr)) {
			showToast("手机号格式输入不正确");
			return;
		}

		startProgressDialog("获取验证码···");
		// 60000 ms in 1000 ms ticks gives about sixty updates of the remaining seconds.
		mTimeCounter = new TimeCounter(60000, 1000);

		RequestParams tempParams = new RequestParams();
		tempParams.put("mobile", phoneStr);
		DDHttpUtils.getHttp("getcode.php", tempParams, 0, this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Errors are toasted here for every tag, so the handlers below run only for responses with
		// no caught error.
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				handleVerifyCode(data);
				break;
			case 1:
				handleLoginExpress(data);
				break;
			case 2:
				handleRongCloudToken(data);
				break;
			case 3:
				// State 1 means a complete profile and opens the main screen; any other value
				// parses data into a StepUserInfoBean for the first fill-in step. This branch does
				// not finish the activity itself.
				int status = data.getJsonResult().optInt("state");
				if (status != 1) {
					Gson gson = new Gson();
					StepUserInfoBean userInfo = gson.fromJson(data.getJsonResult().optString("data"), StepUserInfoBean.class);
					Intent intent = new Intent(mContext, FinderIntoStep1Activity.class);
					intent.putExtra("USER_INFO", userInfo);
					startActivity(intent);
				} else {
					startActivity(new Intent(mContext, DDMainActivity.class));
				}
				break;
			case 4:
				// Same choice for the employer side with BossStepUserBean and the boss screens;
				// both outcomes finish this activity.
				status = data.getJsonResult().optInt("state");
				if (status != 1) {
					Gson gson = new Gson();
					BossStepUserBean userInfo = gson.fromJson(data.getJsonResult().optString("data"), BossStepUserBean.class);
					Intent intent = new Intent(mContext, BossInfoStepActivity.class);
					intent.putExtra("USER_INFO", userInfo);
					startActivity(intent);
					LoginActivity.this.finish();
				} else {
					startActivity(new Intent(mContext, DDBossMainActivity.class));
					LoginActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void handleVerifyCode(ResponseData data) {
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
			// The error branch restores the button and cancels the countdown; the success branch
			// locks the button and starts the countdown, whose ticks write the remaining seconds
			// into it.
			setSendButtonState(1, getString(R.string.register_send_again));
			mTimeCounter.cancel();
		} else {
			showToast(R.string.register_send_receive);
			setSendButtonState(0, null);
			mTimeCounter.start();
		}
	}

	private void handleLoginExpress(ResponseData data) {
		String result = data.getResult();
		if (TextUtils.isEmpty(result)) {
			showToast("服务端返回数据为空");
		} else {
			try {
				Gson gson = new Gson();
				DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
				// The body is parsed twice: first as DDBaseBean, where code 0 means failure and
				// its msg is shown, then as the full DDLoginExpress for any other code.
				if (baseBean.getCode() == 0) {
					showToast(baseBean.getMsg());
				} else {
					DDLoginExpress loginExpress = gson.fromJson(result, DDLoginExpress.class);
					DDLoginExpressData quickLoginBean = loginExpress.getData();
					// Drops any stored plain password before saving the server's hashed one and
					// the phone used for this login; the cache lifetime below evaluates to 604800.
					PreferencesUtils.removeUnencryptedPwd();
					PreferencesUtils.saveHashedPassword(quickLoginBean.getHashed_password());
					PreferencesUtils.saveMobilePhone(phoneStr);
					RealmUtils.saveCatch("LOGIN_OUT_TIME", "0", 7 * 24 * 60 * 60l);
					// A new user gets version -1 saved and goes to version selection without any
					// IM token request.
					if (quickLoginBean.getIs_newUser() == 1) {
						PreferencesUtils.saveVersionForClient(-1);
						startActivity(new Intent(this, DDSelectVersionActivity.class));
						finish();
					} else {
						startProgressDialog(getString(R.string.loginDialogHint));

						RequestParams requestParams = new RequestParams();
						requestParams.put("mobile", phoneStr);
						requestParams.put("city_id", 121);
						// Version 0 picks the job-finder token endpoint and 1 the employer one,
						// both answered under tag 2; any other value, such as -1, goes to version
						// selection instead.
						int version = DDUtils.getVersionForClient();
						if (version == 0) {
							DDHttpUtils.postHttp("jobfinder_query_rongcloud_token_v2.php", requestParams, 2, this);
						} else if (version == 1) {
							DDHttpUtils.postHttp("employer_query_rongcloud_token_v2.php", requestParams, 2, this);
						} else {
							startActivity(new Intent(this, DDSelectVersionActivity.class));
							finish();
						}
					}
				}
			} catch (JsonSyntaxException e) {
				showToast(R.string.service_response_is_not_json);
				e.printStackTrace();
			}
		}
	}

	private void handleRongCloudToken(ResponseData data) {
		String result = data.getResult();
		if (TextUtils.isEmpty(result)) {
			showToast("服务端返回数据为空");
		} else {
			try {
				Gson gson = new Gson();
				DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
				if (baseBean.getCode() == 0) {
					showToast(baseBean.getMsg());
				} else {
					DDQueryRongCloudToken queryRongCloudToken = gson.fromJson(result, DDQueryRongCloudToken.class);
					DDQueryRongCloudTokenData queryRongCloudTokenData = queryRongCloudToken.getData();
					final String name = queryRongCloudTokenData.getName();
					String logo = queryRongCloudTokenData.getLogo();
					String weixin = queryRongCloudTokenData.getWeixin();
					final String token = queryRongCloudTokenData.getToken();
					// The logo goes through DDUtils.getLogoImgUrl first, and weixin is saved
					// before the IM connection is even attempted.
					logo = DDUtils.getLogoImgUrl(logo);
					PreferencesUtils.saveWeChar(weixin);
					final String mLogo = logo;
					httpGetTokenSuccess(token, name, mLogo);
				}
			} catch (JsonSyntaxException e) {
				showToast(R.string.service_response_is_not_json);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 倒计时内部类
	 */
	private class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// show remaining seconds on the get-code button
			String string = getString(R.string.countDownFormat,
					Long.valueOf(millisUntilFinished / 1000));
			// Integer division truncates, so 42300 ms left shows as 42.
			getCodeTextView.setText(string);
		}

		/**
		 * When the minute runs out the text becomes the send-again label and is clickable again.
		 */
		@Override
		public void onFinish() {
			// reset the get-code button
			setSendButtonState(1, getString(R.string.register_send_again));
		}
	}

	/**
	 * Version 0 posts tag 3 and version 1 posts tag 4, each after closing the progress dialog; any
	 * other version sends nothing. finish() runs in every case, so tags 3 and 4 reach callback
	 * after this screen has begun closing.
	 */
	private void remindUser() {
		int version = PreferencesUtils.getVersionForClient();
		if (version == 0) {
			stopProgressDialog();
			DDHttpUtils.postHttp("query_info_completeness.php", new RequestParams(), 3, this);
		} else if (version == 1) {
			stopProgressDialog();
			DDHttpUtils.postHttp("query_employer_completeness.php", new RequestParams(), 4, this);
		}

		finish();
	}

	/**
	 * All three connection outcomes end in remindUser, so the flow moves on even when the token is
	 * rejected or the connection fails; only onSuccess stores session values.
	 */
	private void httpGetTokenSuccess(final String token, final String nickname, final String logo) {
		try {
			// connect
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					showToast(R.string.loginFailForTokenError);
					remindUser();
				}

				@Override
				public void onSuccess(String userid) {
					// Pairs the IM user id from the connection with the nickname and logo from the
					// token response, and sets the login flag to the string true.
					DDUtils.insertDDUserInfo(new DDUserInfoIM(userid, nickname, logo));
					PreferencesUtils.saveUserName(nickname);
					PreferencesUtils.saveUserLogo(logo);
					PreferencesUtils.saveRongIMToken(token);
					PreferencesUtils.saveIsLogin("true");
					PreferencesUtils.saveUserId(userid);
					remindUser();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					showToast(R.string.connectRongIMFail);
					remindUser();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flag 0 makes the text unclickable and leaves it for the countdown to overwrite; flag 1 sets
	 * the given text and makes it clickable; any other flag changes nothing.
	 */
	private void setSendButtonState(int flag, String showText) {
		if (flag == 0) {
			getCodeTextView.setClickable(false);
			getCodeTextView.setTextColor(getMyColor(R.color.white));
		} else if (flag == 1) {
			getCodeTextView.setText(showText);
			getCodeTextView.setClickable(true);
			getCodeTextView.setTextColor(getMyColor(R.color.white));
		}
	}

}
