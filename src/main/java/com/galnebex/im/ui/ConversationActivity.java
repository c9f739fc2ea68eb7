/*
 * Hosts a Rong IM private chat screen and adds hiring actions around it: resume delivery from the
 * job-seeker client, and online video interviews or interview invitations from the employer
 * client. onCreate reads the target id, title and conversation type from the launch Uri and picks
 * the buttons for the client variant given by DDUtils.getVersionForClient(). It then points the
 * embedded ConversationFragment at the conversation. The interview buttons open confirmation
 * dialogs whose listeners post HTTP requests or start other activities. The activity's own
 * callback handles request code 2 (VIP data, reloaded on every onResume) and a chain where code 0
 * returns the balance rule and, if the balance suffices, posts code 1, whose reply stores the
 * interview id and starts the video call.
 */
package com.galnebex.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.activity.InterviewSendActivity;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.IMCallMoneyCheck;
import com.galnebex.client.bean.VipServiceNetBean;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.constant.IDDProtocalConstants;
import com.galnebex.client.dialog.DDProgressDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.im.bean.DDInterviewBean;
import com.galnebex.im.bean.DDInterviewReplyBean;
import com.galnebex.im.bean.DDOnekeyDeliveryBean;
import com.galnebex.im.provider.InterviewMessage;
import com.galnebex.im.provider.InterviewReplyMessage;
import com.galnebex.im.provider.OnekeyDeliveryMessage;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own IRequestCallback for the requests it posts with codes 0, 1 and 2; the resume
 * delivery request uses a separate anonymous callback instead.
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener, IRequestCallback, IDDFieldConstants, IDDProtocalConstants {

    /**
     * Peer id taken from the launch Uri; it may carry an "_employer" or "_jobfinder" suffix that
     * is stripped before being sent as a server id.
     */
    private String mTargetId;
    /**
     * Peer display name from the Uri; shown in the header, saved as the boss or job-seeker talk
     * name, and embedded in the delivery dialog title.
     */
    private String title;
    private Conversation.ConversationType mConversationType;
    private TextView tv_conversationRightBtn;
    DialogRemind remindDialog;
    /**
     * VIP service data from the request posted in onResume; it stays null until that reply
     * arrives, and onClick treats null like a VIP level below 2.
     */
    VipServiceNetBean serviceNetBean;
    /**
     * Shared loading dialog; stopProgressDialog drops the reference once it dismisses it, so the
     * next startProgressDialog builds a new one.
     */
    DDProgressDialog mPostingdialog;
    DialogRemind dialogDeliverRemind;
    DialogRemind dialogInterviewRemind;
    int i = 0;
    /**
     * 1 for the online-interview button, 2 for the invitation button; set before
     * showInterviewRemindDialog and read by that dialog's reused listener when confirm is pressed.
     */
    private int interviewClickType;
    /**
     * Rebuilt on every failed balance check rather than cached like the other dialogs.
     */
    DialogRemind checkDialogRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        Intent intent = getIntent();
        // Without a data Uri nothing below runs: no listeners, labels or fragment Uri are set.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = intent.getData().getQueryParameter("targetId");
        title = intent.getData().getQueryParameter("title");
        TextView mCenter = (TextView) findViewById(R.id.center_textview);
        findViewById(R.id.arrowLayout).setOnClickListener(this);
        mCenter.setText(title);
        // The last path segment is uppercased and matched to the enum constant, so a Uri ending in
        // /private yields PRIVATE; an unknown segment makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        // Registers the logged-in user's id, name and logo from preferences as the current IM user
        // before the conversation fragment is configured.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(PreferencesUtils.getUserId(),PreferencesUtils.getUserName(), Uri.parse(PreferencesUtils.getUserLogo())));
        findViewById(R.id.rl_interviewOnLine).setOnClickListener(this);
        findViewById(R.id.rl_interviewInvitation).setOnClickListener(this);
        tv_conversationRightBtn = (TextView) findViewById(R.id.tv_conversationRightBtn);
        // For this one target id the whole interview button row is hidden and the variant-specific
        // setup below is skipped.
        if (mTargetId.equals("KEFU150001059796166")) {
            findViewById(R.id.ll_interview).setVisibility(View.GONE);
        } else if (DDUtils.getVersionForClient() == 0) {
            //牛人端,牛人和BOSS对话
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.onekey_delivery);
            // setCompoundDrawables draws nothing without bounds, so they are taken from the
            // drawable's minimum size.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_conversationRightBtn.setCompoundDrawables(drawable, null, null, null);
            tv_conversationRightBtn.setCompoundDrawablePadding(5);
            tv_conversationRightBtn.setText("投递简历");
            // Here the local user is the job seeker and the peer is the boss; the employer branch
            // below stores the two names the other way round.
            PreferencesUtils.saveTalkCattleName(PreferencesUtils.getUserName());
            PreferencesUtils.saveTalkBossName(title);
            // The job-seeker side keeps only the right-hand delivery action; the online-interview
            // entry and its divider are hidden.
            findViewById(R.id.rl_interviewOnLine).setVisibility(View.GONE);
            findViewById(R.id.iv_interviewLine).setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.img_interview_invitation);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_conversationRightBtn.setCompoundDrawables(drawable, null, null, null);
            tv_conversationRightBtn.setCompoundDrawablePadding(5);
            tv_conversationRightBtn.setText("邀约面试");
            PreferencesUtils.saveTalkBossName(PreferencesUtils.getUserName());
            PreferencesUtils.saveTalkCattleName(title);
            findViewById(R.id.rl_interviewOnLine).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_interviewLine).setVisibility(View.VISIBLE);
        }
        // Runs last so the fragment receives the already parsed type and id.
        enterFragment(mConversationType, mTargetId);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_interviewOnLine:
                // A VIP level of 2 or more is required; before the onResume query answers,
                // serviceNetBean is null and the upgrade prompt is shown instead.
                if (serviceNetBean == null || serviceNetBean.getVip_level() < 2) {
                    showRemindDialog();
                } else {
                    interviewClickType = 1;
                    showInterviewRemindDialog();
                }
                break;
            case R.id.rl_interviewInvitation:
                // The same button means resume delivery on the job-seeker client and interview
                // invitation on the employer client.
                if (DDUtils.getVersionForClient() == 0) {
                    showDeliverRemind();
                } else {
                    interviewClickType = 2;
                    showInterviewRemindDialog();
                }
                break;
            case R.id.arrowLayout:
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                DDUtils.hideKeyBoard(this);
                finish();
                break;
        }
    }

    /**
     * The dialog and its listener are created once and reused, while texts are reapplied on every
     * show. Only the left button acts, opening DDBossMainActivity with SELECT_INDEX 1; the right
     * button's handler is empty.
     */
    public void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new DialogRemind(this, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View view) {

                }

                @Override
                public void leftOnClick(View view) {
                    Intent intent = new Intent(ConversationActivity.this, DDBossMainActivity.class);
                    intent.putExtra("SELECT_INDEX", 1);
                    startActivity(intent);
                }
            });
        }
        remindDialog.setLeftBtnText("去看看");
        remindDialog.setRightBtnText(getString(R.string.all_cancel));
        remindDialog.enableLeftBtn(true);
        remindDialog.setTitle("您尚未开通在线面试功能,可升级【服务】开启该功能.并获得更多额外服务。");
        remindDialog.show();
    }

    /**
     * Confirming sends the delivery to the server first, and only on success posts two IM messages
     * to the peer: a custom delivery card carrying the local profile as JSON, then a fixed
     * greeting text.
     */
    private void showDeliverRemind() {
        if (dialogDeliverRemind == null) {
            dialogDeliverRemind = new DialogRemind(this, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View view) {
                    // The profile JSON is built from preferences at click time, not when the
                    // dialog was created.
                    Gson gson = new Gson();
                    DDOnekeyDeliveryBean deliveryBean = new DDOnekeyDeliveryBean();
                    deliveryBean.setCattleUserID(PreferencesUtils.getUserId());
                    deliveryBean.setName(PreferencesUtils.getUserName());
                    deliveryBean.setSex(PreferencesUtils.getSex());
                    deliveryBean.setStatus(PreferencesUtils.getWorkStatus());
                    deliveryBean.setExpectjobcategory(PreferencesUtils.getExpectJob());
                    deliveryBean.setExpectsalary(PreferencesUtils.getExpectSalary());
                    deliveryBean.setExpectcity(PreferencesUtils.getExpectWorkCity());
                    deliveryBean.setExperience(PreferencesUtils.getWorkYear());
                    deliveryBean.setEdu(PreferencesUtils.getEdu());
                    String sendMessage = gson.toJson(deliveryBean);
                    RequestParams requestParams = new RequestParams();
                    // The server employer id is the target id without its suffix, e.g.
                    // "88_employer" becomes "88".
                    String id = mTargetId.replace("_employer", "");
                    requestParams.put("hashedpassword", PreferencesUtils.getHashedPassword());
                    // Looks up the job tied to this conversation by target id and sends its job
                    // id.
                    requestParams.put("job_id", DDUtils.getDDGouTongJobById(mTargetId).getJobid());
                    requestParams.put("mobile", PreferencesUtils.getMobilePhone());
                    requestParams.put("employer_id", id);
                    // city_id is sent as a fixed value.
                    requestParams.put("city_id", 121);
                    // Request code 0 here reaches this anonymous callback, not the activity's
                    // callback, so it does not mix with the balance check's code 0.
                    DDHttpUtils.postHttp("jobfinder_delivery_resume.php", requestParams, 0, new IRequestCallback() {
                        @Override
                        public void callback(ResponseData responseData, int i) {
                            if (responseData.isErrorCaught()) {
                                DDUtils.showToast(ConversationActivity.this, responseData.getErrorMessage());
                            } else {
                                // The card goes through the RongIMClient API while the greeting
                                // below goes through RongIM; the second send does not wait for the
                                // first, and neither callback acts on the result.
                                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, OnekeyDeliveryMessage.obtain(sendMessage), "", "", new RongIMClient.SendMessageCallback() {
                                            @Override
                                            public void onSuccess(Integer integer) {
                                            }

                                            @Override
                                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                            }
                                        }
                                );
                                TextMessage myTextMessage = TextMessage.obtain("您好，我对贵公司该职位非常感兴趣，双手奉上我的简历，希望能得到您的回复，谢谢！");
                                Message myMessage = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, myTextMessage);
                                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                                    @Override
                                    public void onAttached(Message message) {

                                    }

                                    @Override
                                    public void onSuccess(Message message) {

                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void leftOnClick(View view) {

                }
            });
        }
        // Uses the field title, the peer name from the Uri.
        dialogDeliverRemind.setTitle("确定要向Boss" + title + "投递简历吗？");
        dialogDeliverRemind.setLeftBtnText("取消");
        dialogDeliverRemind.setRightBtnText("确定");
        dialogDeliverRemind.setLeftBtnColor(ContextCompat.getColor(this, R.color.red));
        dialogDeliverRemind.show();
    }

    /**
     * Confirm routes by client and button: the job-seeker client goes straight to the video call,
     * and the employer client runs the balance check for type 1 or opens the invitation form for
     * type 2.
     */
    private void showInterviewRemindDialog() {
        if (dialogInterviewRemind == null) {
            dialogInterviewRemind = new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void rightOnClick(View view) {
                    if (DDUtils.getVersionForClient() == 0) {
                        beginInterviewVideo();
                    } else {
                        if (interviewClickType == 1) {
                            cehckBalance();
                        } else {
                            beginInterRequest();
                        }
                    }
                }

                @Override
                public void leftOnClick(View view) {

                }
            });
        }
        // This local title shadows the field. On the job-seeker client only type 1 gets a text,
        // since that client's invitation button opens the delivery dialog instead.
        String title = "";
        if (DDUtils.getVersionForClient() == 0) {
            if (interviewClickType == 1) {
                title = "确定要和BOSS在线面试吗？";
            }
        } else {
            if (interviewClickType == 1) {
                title = "确定要和牛人在线面试吗？";
            } else {
                title = "确定要和牛人邀约面试吗？";
            }
        }
        dialogInterviewRemind.setTitle(title);
        dialogInterviewRemind.setLeftBtnText(getString(R.string.all_cancel));
        dialogInterviewRemind.setRightBtnText(getString(R.string.all_confirm));
        dialogInterviewRemind.setLeftBtnColor(getResources().getColor(R.color.red));
        dialogInterviewRemind.show();
    }

    /**
     * Request code 11 brings the filled-in interview data back to onActivityResult.
     */
    public void beginInterRequest() {
        Intent intent = new Intent(this, InterviewSendActivity.class);
        intent.putExtra("mTargetId", mTargetId);
        startActivityForResult(intent, 11);
    }

    /**
     * Shows the loading dialog and posts with request code 0, with this activity as the callback;
     * the flow continues in callback case 0.
     */
    private void cehckBalance() {
        startProgressDialog();
        RequestParams requestParams = new RequestParams();
        DDHttpUtils.postHttp("interview.php?act=prePayRule", requestParams, 0, false, this);
    }


    public void startProgressDialog() {
        if (mPostingdialog == null) {
            mPostingdialog = new DDProgressDialog(this, "加载中···");
        }

        // Avoids showing the same dialog twice when calls overlap, such as the onResume query and
        // the balance check.
        if (!mPostingdialog.isShowing()) {
            mPostingdialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mPostingdialog != null) {
            // Only a showing dialog is dismissed and released; one that was created but is not
            // showing is kept.
            if (mPostingdialog.isShowing()) {
                mPostingdialog.dismiss();
                mPostingdialog = null;
            }
        }
    }

    /**
     * Starts an outgoing single video call to the peer after three gates: camera and microphone
     * permissions, no call already active, and a connected network. A failed gate ends the method,
     * with a toast for the last two.
     */
    public void beginInterviewVideo() {
        String[] permission = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        if (PermissionCheckUtil.requestPermissions(this, permission)) {
            RongCallSession profile = null;
            // A session whose active time is above zero counts as a call in progress.
            if ((profile = RongCallClient.getInstance().getCallSession()) != null && profile.getActiveTime() > 0) {
                Toast.makeText(this, getString(R.string.rc_voip_call_start_fail), Toast.LENGTH_SHORT).show();
            } else {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = cm.getActiveNetworkInfo();
                // Both isConnected and isAvailable must hold; a missing active network counts as
                // offline.
                if (networkinfo == null || !networkinfo.isConnected() || !networkinfo.isAvailable()) {
                    Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
                } else {

                    // 单人音视频
                    if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        // Only PRIVATE conversations launch the call, and other types do nothing.
                        // setPackage limits the intent to this app, so the call screen resolves
                        // inside it.
                        Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                        intent.putExtra("conversationType", mConversationType.getName().toLowerCase());
                        intent.putExtra("targetId", mTargetId);
                        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage(getPackageName());
                        startActivity(intent);
                    }
                }
            }
        }
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Nothing here runs, the superclass call included, unless the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            // Code 11 is also the request code used for DDBalanceActivity in checkCallMoney, so OK
            // results from that screen arrive in this branch too; it reads the replyBean and
            // interviewBean extras.
            if (requestCode == 11 && intent != null) {
                Gson gson = new Gson();
                DDInterviewReplyBean replyBean = (DDInterviewReplyBean) intent.getSerializableExtra("replyBean");
                String sendMessage = gson.toJson(replyBean);
                // Sends the reply bean as an InterviewReplyMessage and then the interview bean as
                // an InterviewMessage; the second is issued without waiting for the first to
                // finish.
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, InterviewReplyMessage.obtain(sendMessage), "", "", new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer integer) {
                            }

                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            }
                        }
                );
                DDInterviewBean interviewBean = (DDInterviewBean) intent.getSerializableExtra("interviewBean");
                String sendMessage1 = gson.toJson(interviewBean);
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, InterviewMessage.obtain(sendMessage1), "", "", new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onSuccess(Integer integer) {
                                i++;
                            }

                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            }
                        }
                );
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns true when the balance covers the minimum; otherwise it shows a recharge prompt and
     * returns false. E.g. money 5 with min_money 10 gives false and the dialog, while money 10
     * with min_money 10 passes.
     */
    private boolean checkCallMoney(IMCallMoneyCheck callMoneyCheck) {
        if (callMoneyCheck.getMoney() < callMoneyCheck.getMin_money()) {
            checkDialogRemind = new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void rightOnClick(View view) {
                    Intent intent = new Intent(ConversationActivity.this, DDBalanceActivity.class);
                    intent.putExtra("mTargetId", mTargetId);
                    startActivityForResult(intent, 11);
                }

                @Override
                public void leftOnClick(View view) {

                }
            });
            // The title is HTML, passed through setTitleHtml, with the minimum amount and the
            // per-minute rate shown in red.
            String htmlTitle = "您好,视频服务保底资费为<font color='#FF2F2F'>" + callMoneyCheck.getMin_money() + "元</font>," +
                    "<br/>视频面试服务资费:<font color='#FF2F2F'>0.18元/分</font>," +
                    "<br/>请前往充值页面进行充值。";
            checkDialogRemind.setTitleHtml(htmlTitle);
            checkDialogRemind.setLeftBtnText(getString(R.string.all_cancel));
            checkDialogRemind.setRightBtnText(getString(R.string.all_confirm));
            checkDialogRemind.setLeftBtnColor(ContextCompat.getColor(this, R.color.red));
            checkDialogRemind.show();
            return false;
        }
        return true;
    }

    @Override
    public void callback(ResponseData responseData, int i) {
        if (responseData.isErrorCaught()) {
            stopProgressDialog();
            DDUtils.showToast(this, responseData.getErrorMessage());
        } else {
            switch (i) {
                case 0:
                    BaseJSONObject baseJSONObject = responseData.getJsonResult().optBaseJSONObject("data");
                    IMCallMoneyCheck callMoneyCheck = new IMCallMoneyCheck(baseJSONObject);
                    // When the balance is too low the flow stops here, with the recharge dialog
                    // already showing.
                    if (!checkCallMoney(callMoneyCheck)) {
                        stopProgressDialog();
                        return;
                    }
                    DDWorkPosition ddGouTongJobById = DDUtils.getDDGouTongJobById(mTargetId);
                    RequestParams params = new RequestParams();
                    // emplyoer_id is the peer's id on the job-seeker client and the local user's
                    // id on the employer client, each with "_employer" removed.
                    if (DDUtils.getVersionForClient() == 0) {
                        params.put("emplyoer_id", mTargetId.replace("_employer", ""));
                    } else {
                        params.put("emplyoer_id", PreferencesUtils.getUserId().replace("_employer", ""));
                    }
                    // The interview time is the current time to the minute, formatted as
                    // yyyy-MM-dd HH:mm with the CHINA locale.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    String interviewdt = df.format(new Date());
                    params.put("interviewdt", interviewdt);
                    params.put("job_id", ddGouTongJobById.getJobid());
                    // jobfinder_id strips "_jobfinder" from the target id; type and state are sent
                    // as fixed values.
                    params.put("jobfinder_id", mTargetId.replace("_jobfinder", ""));
                    params.put("type", 2);
                    params.put("state", 3);
                    // Leaves the loading dialog up; case 1 dismisses it when the save returns.
                    DDHttpUtils.postHttp("interview.php?act=saveInterview", params, 1, false, this);
                    break;
                case 1:
                    stopProgressDialog();
                    // The interview id from the save reply is stored before the call starts.
                    PreferencesUtils.saveInterviewId(responseData.getJsonResult().optBaseJSONObject("data").optString("id"));
                    beginInterviewVideo();
                    break;
                case 2:
                    stopProgressDialog();
                    Gson gson = new Gson();
                    // Parses the data object into serviceNetBean, which onClick reads for the VIP
                    // level check.
                    serviceNetBean = gson.fromJson(responseData.getJsonResult().optBaseJSONObject("data").toString(), VipServiceNetBean.class);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Each return to the screen shows the loading dialog and refreshes VIP data with request
        // code 2, so the check in onClick uses the latest level.
        super.onResume();
        startProgressDialog();
        DDHttpUtils.postHttp("employer_query_vip_services.php", new RequestParams(), 2, false, this);
    }
}
