/*
 * Stand-in for the RongCloud call kit: the screen of a one-to-one call. Opened with the extras conversationType,
 * targetId and callAction: an outgoing call is started at once, an incoming one is the ringing session of
 * RongCallClient. It shows the other side and the call's state, with answer and hang-up buttons. No audio.
 */
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galnebex.client.R;

import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class SingleCallActivity extends Activity implements IRongCallListener {
    protected RongCallSession callSession;
    protected String targetId;
    /** Set once the call is over and the screen closes. */
    protected boolean isFinishing;
    private TextView mStatus;
    private View mAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_voip_activity_single_call);
        mStatus = (TextView) findViewById(R.id.rc_voip_call_status);
        mAnswer = findViewById(R.id.rc_voip_call_answer_btn);
        mAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReceiveBtnClick(v);
            }
        });
        findViewById(R.id.rc_voip_call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHangupBtnClick(v);
            }
        });

        RongCallClient client = RongCallClient.getInstance();
        client.setVoIPCallListener(this);
        String action = getIntent().getStringExtra("callAction");
        targetId = getIntent().getStringExtra("targetId");
        if (RongCallAction.ACTION_OUTGOING_CALL.getName().equals(action)) {
            String type = getIntent().getStringExtra("conversationType");
            callSession = client.startCall(type == null ? Conversation.ConversationType.PRIVATE
                    : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.ROOT)), targetId);
            mStatus.setText("正在等待对方接受邀请");
            mAnswer.setVisibility(View.GONE);
        } else {
            callSession = client.getCallSession();
            if (callSession == null) {
                isFinishing = true;
                finish();
                return;
            }
            targetId = callSession.getCallerUserId();
            mStatus.setText("邀请您进行视频通话");
            mAnswer.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.rc_voip_user_name)).setText(targetId);
    }

    public void onReceiveBtnClick(View view) {
        if (callSession != null && !isFinishing) {
            RongCallClient.getInstance().acceptCall(callSession.getCallId());
        }
    }

    public void onHangupBtnClick(View view) {
        if (callSession != null && !isFinishing) {
            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
        } else {
            isFinishing = true;
            finish();
        }
    }

    @Override
    public void onCallConnected(RongCallSession callProfile, SurfaceView localVideo) {
        callSession = callProfile;
        stopRing();
        mStatus.setText("通话中");
        mAnswer.setVisibility(View.GONE);
    }

    @Override
    public void onCallDisconnected(RongCallSession callProfile) {
        stopRing();
        isFinishing = true;
        mStatus.setText("通话已结束");
        finish();
    }

    /** The call rings no longer (there is no sound to stop). */
    public void stopRing() {
    }

    @Override
    protected void onDestroy() {
        if (RongCallClient.getInstance().getVoIPCallListener() == this) {
            RongCallClient.getInstance().setVoIPCallListener(null);
        }
        super.onDestroy();
    }
}
