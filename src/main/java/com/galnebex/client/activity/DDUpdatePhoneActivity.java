/*
 * Screen for changing the phone number. It shows the stored number and requests a verification
 * code for the newly entered one. A code request validates the number, builds a 120-second
 * countdown and sends getcode.php with request tag 0. The callback either locks the send button
 * and starts the countdown, or shows the error and re-enables the button. Each tick relabels the
 * button with the seconds left, and the finish handler makes it clickable again.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;

/**
 * 
 * @description：修改手机号码
 */
public class DDUpdatePhoneActivity extends BaseActivity {
	private EditText mEtPhone;
	private EditText mEtCode;
	private TextView mTvCodeBtn;
	/**
	 * Rebuilt on every code request, but started only after the server confirms the code was sent.
	 */
	private TimeCounter mTimeCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_udpphone);
		initView();
	}

	private void initView() {
		getTopView();
		mCenter.setText("修改手机号码");
		mEtPhone = (EditText) findViewById(R.id.phoneEditText);
		mEtCode = (EditText) findViewById(R.id.codeEditText);
		mTvCodeBtn = (TextView) findViewById(R.id.getCodeTextView);
		mTvCodeBtn.setOnClickListener(this);
		Button mBtnUpdate = (Button) findViewById(R.id.registerButton);
		mBtnUpdate.setOnClickListener(this);
		TextView tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		String phone = DDStringUtils.getPhoneStr(PreferencesUtils.getMobilePhone());
		ViewUtils.setText(tv_phoneNum, phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both fields are read and the phone format checked on every click, before the view id is
		// examined.
		String phone = mEtPhone.getText().toString();
		String code = mEtCode.getText().toString();
		boolean mobileNumber = DDStringUtils.isMobileNumber(phone);
		switch (v.getId()) {
		case R.id.getCodeTextView:
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
				break;
			}
			if (!mobileNumber) {
				showToast("手机号格式输入不正确");
				break;
			}

			startProgressDialog("获取验证码···");
			// 120000 ms in 1000 ms steps, so the label counts down from about 120 seconds.
			mTimeCounter = new TimeCounter(120000, 1000);

			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			DDHttpUtils.getHttp("getcode.php", params, 0, this);
			break;
		case R.id.registerButton:
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
				break;
			}
			if (!mobileNumber) {
				showToast("手机号格式输入不正确");
				break;
			}
			if (TextUtils.isEmpty(code)) {
				showToast(R.string.all_verify_code_hint);
				break;
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 自定义CountDownTimer
	 */
	private class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		// millisUntilFinished 还剩下的毫秒数
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119500 ms remaining shows as "119".
			String label = getString(R.string.seconds_count, Long.toString(millisUntilFinished / 1000));
			mTvCodeBtn.setText(label);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Restores the button with the "send again" text once the countdown ends.
			setSendButtonState(1, getString(R.string.register_send_again));
		}

	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		// Only request tag 0, the code request, is handled.
		switch (tag) {
		case 0:
			if (data.isErrorCaught()) {
				showToast(data.getErrorMessage());
				setSendButtonState(1, getString(R.string.register_send_again));
				// Stops the countdown created for this request so the re-enabled button is not
				// overwritten by ticks.
				mTimeCounter.cancel();
			} else {
				showToast(R.string.register_send_receive);
				// Disables the button for the countdown; the text comes from onTick.
				setSendButtonState(0, null);
				mTimeCounter.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码发送设置状态
	 * 
	 * @param flag
	 *            0:不允许；1：允许；
	 * @param hintText
	 *            允许时按钮显示的文字
	 */
	private void setSendButtonState(int flag, String hintText) {
		// Flag 0 disables the button and turns it red without changing its text. Flag 1 sets the
		// text and re-enables it. Any other value changes nothing.
		if (flag == 0) {
			mTvCodeBtn.setClickable(false);
			mTvCodeBtn.setTextColor(getMyColor(R.color.red));
		} else if (flag == 1) {
			mTvCodeBtn.setText(hintText);
			mTvCodeBtn.setClickable(true);
			mTvCodeBtn.setTextColor(getMyColor(R.color.colorPrimaryDark));
		}
	}
}
