/*
 * GridView that reports the full height of all its items instead of a scrollable window, so an
 * enclosing ScrollView can size it and do the scrolling; only the height spec is replaced and the
 * width spec passes through unchanged.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中使用的 GridView：按全部内容的高度测量，由外层 ScrollView 负责滚动
 */
public class DDGridViewForScrollView extends GridView {

    public DDGridViewForScrollView(Context context) {
        super(context);
    }

    public DDGridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDGridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度展开到全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec reserves for size,
        // because the top two bits hold the mode; AT_MOST with that size lets every row be
        // measured.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
