/*
 * ViewPager whose height, unless the parent fixes it exactly, becomes the height of its tallest
 * attached page plus vertical padding, so it can sit inside a ScrollView that offers unbounded
 * height.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在 ScrollView 中使用的 ViewPager：
 * 布局给了确定高度时按该高度，否则（wrap_content 或在 ScrollView 中不限高度）按最高的一页展开
 */
public class DDViewPagerForScrollView extends ViewPager {

    public DDViewPagerForScrollView(Context context) {
        super(context);
    }

    public DDViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each attached page is measured with an effectively unlimited AT_MOST height;
                // only pages already added as children count toward the maximum.
                child.measure(widthMeasureSpec, expandSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the parent's limit caps the result: a tallest page of 600 plus
                // padding 20 under AT_MOST 500 gives 500, while UNSPECIFIED keeps 620.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Turned into EXACTLY so that ViewPager's own measuring takes this height as final.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
