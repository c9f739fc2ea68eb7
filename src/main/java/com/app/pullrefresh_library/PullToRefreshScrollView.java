/*
 * A ScrollView-backed pull-to-refresh that builds a YBScrollView and judges the edges from its
 * scroll offset: the top is scrollY 0, and the bottom is scrollY reaching the content height minus
 * the viewport height.
 */
package com.app.pullrefresh_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView，可刷新的 View 为 {@link YBScrollView}
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new YBScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView scrollView = getRefreshableView();
        View contentView = scrollView.getChildAt(0);
        // With no content child, pull-up is never ready.
        if (contentView == null) {
            return false;
        }
        // Content 1500px in an 800px view is at the bottom once scrollY >= 700; content shorter
        // than the view gives a negative limit, so it is always ready.
        return scrollView.getScrollY() >= contentView.getHeight() - scrollView.getHeight();
    }
}
