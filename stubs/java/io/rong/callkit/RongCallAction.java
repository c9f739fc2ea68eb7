/*
 * Stand-in for the RongCloud call kit: why the call screen opens (the intent's callAction extra).
 */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL, ACTION_INCOMING_CALL;

    public String getName() {
        return name();
    }
}
