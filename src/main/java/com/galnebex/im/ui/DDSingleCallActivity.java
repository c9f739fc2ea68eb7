/*
 * Adds paid video interviews to the call screen when getVersionForClient() is 1; with 0 a call is
 * answered as usual. On the paid path, answering first posts prePayRule and checks the reply
 * against the minimum balance. It then saves an interview record, and only that reply accepts the
 * call and starts charging. Charging starts a one-hour CountDownTimer once and posts
 * prePayInterview; the timer charges again whenever the remaining whole seconds are a multiple of
 * 60 and hangs up at the end. All requests report to callback, told apart by the count sent with
 * each: 0, 1 or 2.
 */
package com.galnebex.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.IMCallMoneyCheck;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.constant.IDDProtocalConstants;
import com.galnebex.client.dialog.DDProgressDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import io.rong.callkit.SingleCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DDSingleCallActivity extends SingleCallActivity implements IRequestCallback,IDDFieldConstants,IDDProtocalConstants{
    DialogRemind checkDialogRemind;
    private TimeCounter mTimeCounter;
    /**
     * Keeps the timer from starting twice when both onCallConnected and the accept path call
     * payMoney. Each of those calls still posts a charge request.
     */
    private boolean isTimerStart=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3600*1000 ms is one hour, with a tick each second.
        mTimeCounter = new TimeCounter(3600*1000, 1*1000);
    }

    @Override
    public void onCallConnected(RongCallSession callProfile, SurfaceView localVideo) {
        super.onCallConnected(callProfile, localVideo);
        if (DDUtils.getVersionForClient()==1){

            payMoney();
        }
    }

    @Override
    public void onHangupBtnClick(View view) {
        super.onHangupBtnClick(view);
        // Reset so a later payMoney can start the timer again.
        isTimerStart=false;
        mTimeCounter.cancel();
    }

    @Override
    public void onReceiveBtnClick(View view) {
        // Any value other than 0 answers only later, in callback case 1, after the balance and
        // interview steps.
        if (DDUtils.getVersionForClient()==0) {
            super.onReceiveBtnClick(view);
        } else {
            //checkpay
            cehckBalance();
        }
    }

    private void cehckBalance(){
        //请求网络
        RequestParams requestParams=new RequestParams();
        String urlComplement="interview.php?act=prePayRule";
        // Count 0 routes the reply to the balance check in callback.
        DDHttpUtils.postHttp(urlComplement, requestParams, 0, false, this);
    }

    private void payMoney() {
        if (!isTimerStart){
            isTimerStart=true;
            mTimeCounter.start();
        }
        //支付
        RequestParams requestParams=new RequestParams();
        // Uses the interview id saved in callback case 1, so that case must run before charges
        // refer to it.
        requestParams.put("id",PreferencesUtils.getInterviewId());
        String urlComplement="interview.php?act=prePayInterview";
        // Count 2 has no case in callback, so a successful charge reply is ignored and only an
        // error shows a toast.
        DDHttpUtils.postHttp(urlComplement, requestParams, 2, false, this);
    }

    /**
     * return 可以拨打电话
     * true 余额充足
     */
    private boolean checkCallMoney(IMCallMoneyCheck callMoneyCheck){
        // Returns false and shows a top-up dialog when the balance is below the minimum; an equal
        // balance passes. Example: money 5 with min_money 10 gives false. Both buttons hang up a
        // live call, and the right one also opens the balance screen.
        boolean flag=true;
        if (callMoneyCheck.getMoney()<callMoneyCheck.getMin_money()){
            checkDialogRemind=new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View view) {
                    if (callSession != null && !isFinishing) {
                        RongCallClient.getInstance().hangUpCall(callSession.getCallId());
                        stopRing();
                    }
                }

                @Override
                public void rightOnClick(View view) {
                    if (callSession != null && !isFinishing) {
                        RongCallClient.getInstance().hangUpCall(callSession.getCallId());
                        stopRing();
                        startActivity(new Intent(DDSingleCallActivity.this, DDBalanceActivity.class));
                    }
                }
            });
            // Built as HTML so the amounts can be colored; the minimum comes from the server
            // reply.
            String title="您好,视频服务保底资费为<font color='#FF2F2F'>"+callMoneyCheck.getMin_money()+"元</font>,<br/>视频面试服务资费:<font color='#FF2F2F'>0.18元/分</font>,<br/>请前往充值页面进行充值。";
            checkDialogRemind.setTitleHtml(title);
            checkDialogRemind.setLeftBtnText(getString(R.string.all_cancel));
            checkDialogRemind.setRightBtnText(getString(R.string.all_confirm));
            checkDialogRemind.setLeftBtnColor(ContextCompat.getColor(this, R.color.red));
            checkDialogRemind.show();
            flag=false;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停则结束通话
        if (callSession != null && !isFinishing) {
            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
            stopRing();
        }
    }

    DDProgressDialog mPostingdialog;
    public void startProgressDialog() {
        if (mPostingdialog == null) {
            mPostingdialog = new DDProgressDialog(this, "加载中···");
        }
        if (!mPostingdialog.isShowing()) {
            mPostingdialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            // Cleared so the next startProgressDialog creates a new dialog.
            mPostingdialog = null;
        }
    }

    @Override
    public void callback(ResponseData responseData, int count) {
        if (responseData.isErrorCaught()){
            stopProgressDialog();
            DDUtils.showToast(this,responseData.getErrorMessage());
        }else{
            switch (count){
                case 0:
                    BaseJSONObject jsonObject=responseData.getJsonResult();
                    BaseJSONObject jsonObject1=jsonObject.optBaseJSONObject("data");
                    IMCallMoneyCheck callMoneyCheck=new IMCallMoneyCheck(jsonObject1);
                    // A short balance stops the flow: no interview is saved and the call is not
                    // accepted.
                    if (!checkCallMoney(callMoneyCheck)){
                        stopProgressDialog();
                        break;
                    }
                    DDWorkPosition ddGouTongJobById = DDUtils.getDDGouTongJobById(targetId);
                    RequestParams requestParams=new RequestParams();
                    // With version 0 the employer id comes from the partner id, otherwise from the
                    // current user id; "_employer" is stripped in both cases.
                    if (DDUtils.getVersionForClient()==0){
                        requestParams.put("emplyoer_id",targetId.replace("_employer",""));
                    }else{
                        requestParams.put("emplyoer_id", PreferencesUtils.getUserId().replace("_employer",""));
                    }

                    // Minute-precision timestamp of the moment the balance check passed.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    String format1 = format.format(new Date());
                    requestParams.put("interviewdt",format1);
                    // The job stored under the partner id, the same record the conversation header
                    // reads.
                    requestParams.put("job_id",ddGouTongJobById.getJobid());
                    requestParams.put("jobfinder_id",targetId.replace("_jobfinder",""));
                    requestParams.put("type",2);
                    requestParams.put("state",3);
                    String urlComplement="interview.php?act=saveInterview";
                    DDHttpUtils.postHttp(urlComplement, requestParams, 1, false, this);
                    break;
                case 1:
                    BaseJSONObject jsonObject2=responseData.getJsonResult();
                    BaseJSONObject jsonObject3=jsonObject2.optBaseJSONObject("data");
                    // Must come before payMoney, which sends this id with each charge.
                    PreferencesUtils.saveInterviewId(jsonObject3.optString("id"));
                    if (callSession != null && !isFinishing) {
                        RongCallClient.getInstance().acceptCall(callSession.getCallId());
                        payMoney();
                    }
                    break;
            }

        }
    }

    //计时一小时，每满一分钟扣费一次，结束时挂断
    private class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so any remaining time from 3,540,000 to 3,540,999 ms
            // gives 3540 s. That is a multiple of 60, so the tick charges.
            if(millisUntilFinished/1000%60==0){  //能整除60s
                payMoney();
            }
        }

        @Override
        public void onFinish() {
            // After the full hour the flag is reset and a live call is hung up.
            isTimerStart=false;
            if (callSession != null && !isFinishing) {
                RongCallClient.getInstance().hangUpCall(callSession.getCallId());
                stopRing();
            }
        }
    }
}
