/*
 * Small animation helpers: one halts a frame animation and rewinds it to its first frame, and
 * another builds an 800 ms fade.
 */
package com.galnebex.client.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * @des 动画工具类
 */
public class AnimUtil {

    public static void resetAnimImageView(ImageView imageView) {
        // The background must be an AnimationDrawable or the cast throws; a null background passes
        // through and is ignored.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        stopAnim(drawable);
    }

    public static void stopAnim(AnimationDrawable drawable) {
        if (drawable != null) {
            if (drawable.isRunning()) {
                drawable.stop();
            }
            // Selecting frame 0 rewinds even an animation that was already stopped.
            drawable.selectDrawable(0);
        }
    }

    public static Animation alphaAnim(float fromAlpha, float toAlpha) {
        // 渐变
        Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(800); // 动画持续时间0.8秒
        return anim;
    }
}
