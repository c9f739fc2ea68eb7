/*
 * Stand-in for SlideListView's com.slidelistview.libary.XSlideListView: the SlideListView with XListView's header in
 * front of the items (so item positions count from 1, as the callers expect). This stand-in has no pull-to-refresh
 * and no load-more: the header stays collapsed, and the two switches do nothing.
 */
package com.slidelistview.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class XSlideListView extends SlideListView {
    public XSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 下拉刷新的头部（收起着）
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setHeaderDividersEnabled(false);
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
    }
}
