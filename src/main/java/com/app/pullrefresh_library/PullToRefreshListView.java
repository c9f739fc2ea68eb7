/*
 * A ListView-backed pull-to-refresh that judges the top and bottom from the first and last visible
 * rows. When scroll loading is enabled, it adds a second footer inside the list and calls
 * startLoading when scrolling settles at the bottom. Its setFooterState override redraws that list
 * footer with the same state as the base footer, so both always show the same text.
 */
package com.app.pullrefresh_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView；开启滚动加载时，ListView 末尾加一个 footer，滚动到底部自动加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Assigned in createRefreshableView during the super constructor; it has no initializer, so
     * Java does not overwrite it afterwards, and adding one would reset it to null.
     */
    private ListView mListView;
    /** 滚动到底部自动加载时 ListView 的 footer */
    private View mLoadMoreFooter;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // Built once and reused; it is brought to the current footer state because it may be
            // created after a load started.
            if (mLoadMoreFooter == null) {
                mLoadMoreFooter = createFooterView(getContext());
                updateFooterView(mLoadMoreFooter, getFooterState());
            }
            // Added only while it has no parent; addFooterView with isSelectable false keeps the
            // footer from being clicked as a row.
            if (mLoadMoreFooter.getParent() == null) {
                mListView.addFooterView(mLoadMoreFooter, null, false);
            }
            mLoadMoreFooter.findViewById(R.id.pull_to_load_footer_content).setVisibility(View.VISIBLE);
        } else if (mLoadMoreFooter != null) {
            // Disabling hides the footer's content instead of removing the footer, so enabling
            // again only has to show it.
            mLoadMoreFooter.findViewById(R.id.pull_to_load_footer_content).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setFooterState(State state) {
        super.setFooterState(state);
        if (mLoadMoreFooter != null) {
            updateFooterView(mLoadMoreFooter, state);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在底部时加载更多
        if (isScrollLoadEnabled() && hasMoreData()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 第一项是否完全可见
     */
    private boolean isFirstItemVisible() {
        Adapter adapter = mListView.getAdapter();
        // No adapter or an empty adapter counts as being at the top, so an empty list can still be
        // pulled down.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // mostTop >= 0 means the first row is not partly scrolled off; with no children the top is
        // taken as 0.
        int mostTop = mListView.getChildCount() > 0 ? mListView.getChildAt(0).getTop() : 0;
        return mListView.getFirstVisiblePosition() == 0 && mostTop >= 0;
    }

    /**
     * 最后一项（或末尾的 footer）是否完全可见
     */
    private boolean isLastItemVisible() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The adapter returned by the list counts added footers, so with the load footer and 10
        // data rows the count is 11 and lastItemPosition is 10.
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        // 末尾有 footer 时，footer 前的最后一项可见也算到底
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // In the example, lastVisiblePosition 9 passes the test; the child index is that
            // position minus the first visible one, clamped to the last child.
            int childIndex = Math.min(lastVisiblePosition - mListView.getFirstVisiblePosition(),
                    mListView.getChildCount() - 1);
            View lastVisibleChild = mListView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // The row must be fully inside the list, with its bottom no lower than the list
                // height.
                return lastVisibleChild.getBottom() <= mListView.getHeight();
            }
        }
        return false;
    }
}
