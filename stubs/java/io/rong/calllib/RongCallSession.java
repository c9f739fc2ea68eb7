/*
 * Stand-in for the RongCloud call library: one call between the caller and the callee, with the time it was accepted
 * (0 until then). No audio or video is carried.
 */
package io.rong.calllib;

import io.rong.imlib.model.Conversation;

public class RongCallSession {
    private final String callId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String callerUserId;
    long activeTime;

    RongCallSession(String callId, Conversation.ConversationType conversationType, String targetId, String callerUserId) {
        this.callId = callId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.callerUserId = callerUserId;
    }

    public String getCallId() {
        return callId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The other side of the call. */
    public String getTargetId() {
        return targetId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    /** When the call was accepted; 0 while it rings. */
    public long getActiveTime() {
        return activeTime;
    }
}
