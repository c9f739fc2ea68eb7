/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.animation.Animation: a marker animation with a duration and an
 * interpolator, played by Marker.startAnimation (startOn is the stand-in's own plumbing for that).
 */
package com.amap.api.maps.model.animation;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    private long duration = 250L;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** 在标记上播放一遍 */
    public void startOn(final Marker marker) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply(marker, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** 把进度 fraction（0..1）对应的状态设到标记上 */
    abstract void apply(Marker marker, float fraction);
}
