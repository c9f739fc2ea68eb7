/*
 * Stand-in for the RongCloud call kit's resource class: its ids are the app's own, from the stand-in's layouts
 * (rc_fr_conversation.xml).
 */
package io.rong.callkit;

public final class R {
    public static final class id {
        public static final int rc_layout_msg_list = com.galnebex.client.R.id.rc_layout_msg_list;
        public static final int rc_list = com.galnebex.client.R.id.rc_list;
    }
}
