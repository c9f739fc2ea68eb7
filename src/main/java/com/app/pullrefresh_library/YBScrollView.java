/*
 * A ScrollView that reports to an optional listener when a scroll change lands at the bottom edge
 * or returns to the top. Both checks run in onScrollChanged after the normal handling, using the
 * first child as the content.
 */
package com.app.pullrefresh_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能监听滚动到顶部、底部的 ScrollView
 */
public class YBScrollView extends ScrollView {

    private OnBorderListener mOnBorderListener;

    /**
     * 滚动到边界的回调
     */
    public interface OnBorderListener {
        /** 滚动到顶部 */
        void onTop();

        /** 滚动到底部 */
        void onBottom();
    }

    public YBScrollView(Context context) {
        super(context);
    }

    public YBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YBScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        mOnBorderListener = onBorderListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnBorderListener == null) {
            return;
        }
        View contentView = getChildAt(0);
        if (contentView == null) {
            return;
        }
        // The bottom check runs first and fires on every vertical change while at the bottom:
        // content 1500 with height 800 fires at t = 700. A short content view fires onBottom even
        // when returning to 0.
        if (t != oldt && contentView.getMeasuredHeight() <= t + getHeight()) {
            mOnBorderListener.onBottom();
        } else if (t == 0 && oldt != 0) {
            mOnBorderListener.onTop();
        }
    }
}
