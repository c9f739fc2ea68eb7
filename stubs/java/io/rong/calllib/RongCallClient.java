/*
 * Stand-in for the RongCloud call library: one call at a time, signalled to the other side through the IM relay
 * as command messages (RC:VCInvite, RC:VCAccept, RC:VCHangup carrying the call id). An invite received opens the
 * call screen (action io.rong.intent.action.voip.SINGLEVIDEO, callAction ACTION_INCOMING_CALL). No audio or video.
 */
package io.rong.calllib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.rong.callkit.RongCallAction;
import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.UUID;

public class RongCallClient {
    private static final String INVITE = "RC:VCInvite";
    private static final String ACCEPT = "RC:VCAccept";
    private static final String HANGUP = "RC:VCHangup";

    private static final RongCallClient INSTANCE = new RongCallClient();
    private static Context sContext;

    private RongCallSession session;
    private IRongCallListener listener;

    static {
        EventBus.getDefault().register(new Object() {
            public void onEventMainThread(Message message) {
                INSTANCE.onSignal(message);
            }
        });
    }

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** Called by RongIM.init: the context that opens the call screen; any call is forgotten. */
    public static void init(Context context) {
        sContext = context;
        INSTANCE.session = null;
        INSTANCE.listener = null;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        this.listener = listener;
    }

    public IRongCallListener getVoIPCallListener() {
        return listener;
    }

    /** Calls the target: the session rings until the target accepts or either side hangs up. */
    public RongCallSession startCall(Conversation.ConversationType type, String targetId) {
        String self = RongIMClient.getInstance().getCurrentUserId();
        session = new RongCallSession(UUID.randomUUID().toString(), type, targetId, self);
        signal(session, INVITE);
        return session;
    }

    public void acceptCall(String callId) {
        RongCallSession current = session;
        if (current == null || !current.getCallId().equals(callId) || current.activeTime > 0) {
            return;
        }
        current.activeTime = System.currentTimeMillis();
        signal(current, ACCEPT);
        if (listener != null) {
            listener.onCallConnected(current, null);
        }
    }

    public void hangUpCall(String callId) {
        RongCallSession current = session;
        if (current == null || !current.getCallId().equals(callId)) {
            return;
        }
        signal(current, HANGUP);
        end(current);
    }

    private void end(RongCallSession current) {
        session = null;
        if (listener != null) {
            listener.onCallDisconnected(current);
        }
    }

    private static void signal(RongCallSession call, String name) {
        Message message = Message.obtain(call.getTargetId(), call.getConversationType(),
                CommandMessage.obtain(name, call.getCallId()));
        RongIMClient.getInstance().sendMessage(message, null, null, null);
    }

    private void onSignal(Message message) {
        if (message.getMessageDirection() != Message.MessageDirection.RECEIVE
                || !(message.getContent() instanceof CommandMessage)) {
            return;
        }
        CommandMessage command = (CommandMessage) message.getContent();
        String callId = command.getData();
        RongCallSession current = session;
        boolean thisCall = current != null && current.getCallId().equals(callId);
        if (INVITE.equals(command.getName())) {
            RongCallSession incoming = new RongCallSession(callId, message.getConversationType(),
                    message.getSenderUserId(), message.getSenderUserId());
            if (current != null) {
                // 正在通话中：占线
                signal(incoming, HANGUP);
                return;
            }
            session = incoming;
            showIncoming(incoming);
        } else if (ACCEPT.equals(command.getName()) && thisCall && current.activeTime == 0) {
            current.activeTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onCallConnected(current, null);
            }
        } else if (HANGUP.equals(command.getName()) && thisCall) {
            end(current);
        }
    }

    private static void showIncoming(RongCallSession call) {
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
        intent.putExtra("conversationType", call.getConversationType().getName());
        intent.putExtra("targetId", call.getCallerUserId());
        intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(sContext.getPackageName());
        try {
            sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("RongCallClient", "no call screen: " + e);
        }
    }
}
