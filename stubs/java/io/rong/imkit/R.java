/*
 * Stand-in for the RongCloud IM kit's resource class: its ids are the app's own resources.
 */
package io.rong.imkit;

public final class R {
    public static final class id {
        public static final int tv_title = com.galnebex.client.R.id.tv_title;
    }
}
