/*
 * Stand-in for the RongCloud call library: told when the current call is accepted and when it ends.
 */
package io.rong.calllib;

import android.view.SurfaceView;

public interface IRongCallListener {
    /** localVideo: null, this stand-in carries no video. */
    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession);
}
