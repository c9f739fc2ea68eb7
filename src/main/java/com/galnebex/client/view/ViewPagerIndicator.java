/*
 * LinearLayout whose children act as page titles for a ViewPager. setViewPager registers a page
 * listener that recolours the titles when a page is selected and moves an underline while
 * scrolling, then forwards each event to the optional PagerOnChangeListener. The underline is
 * drawn in dispatchDraw at mTranslationX with one equal share of the width per child, and scroll
 * recomputes that offset from the page position and its fraction. TextView children get the
 * selected colour, and their saved original colours come back when they lose the highlight.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;

/**
 * ViewPager 的标题指示器：子 View 为各页标题，当前页标题高亮，下方的指示线跟随 ViewPager 滑动
 */
public class ViewPagerIndicator extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor;
    private int mLineHeight;
    /** 指示线的横向偏移 */
    private float mTranslationX;
    /** 当前高亮的标题 */
    private int mCurrentPosition;
    /** 各标题原来的文字颜色，取消高亮时恢复 */
    private ColorStateList[] mNormalColors;
    private PagerOnChangeListener mPagerOnChangeListener;

    /**
     * 页面切换的回调，对外转发 ViewPager 的事件
     */
    public interface PagerOnChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerIndicator(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSelectedColor = ContextCompat.getColor(context, R.color.main_selected_color);
        // The underline thickness is 2dp rounded to pixels: density 3.0 gives 6 and density 1.5
        // gives 3.
        mLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        mPaint.setColor(mSelectedColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setPagerOnChangeListener(PagerOnChangeListener listener) {
        mPagerOnChangeListener = listener;
    }

    /**
     * 关联 ViewPager，并定位到 position 页
     */
    public void setViewPager(ViewPager viewPager, int position) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator updates before forwarding, so the outside listener sees the title
                // colours and underline already changed for the event.
                scroll(position, positionOffset);
                if (mPagerOnChangeListener != null) {
                    mPagerOnChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highLightTextView(position);
                if (mPagerOnChangeListener != null) {
                    mPagerOnChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPagerOnChangeListener != null) {
                    mPagerOnChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(position);
        // The highlight and underline are applied directly so they show even when setCurrentItem
        // leads to no page event.
        highLightTextView(position);
        // Before the first layout getWidth is 0 and the line sits at 0; onSizeChanged repeats this
        // step once the width is known.
        scroll(position, 0);
    }

    /**
     * 指示线随页面滑动
     */
    private void scroll(int position, float offset) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // A width of 900 with 3 titles gives tabWidth 300; position 1 with offset 0.5 puts the
        // line at 450, halfway between the second and third titles.
        float tabWidth = getWidth() / (float) count;
        mTranslationX = tabWidth * (position + offset);
        invalidate();
    }

    /**
     * 高亮第 position 个标题，其余恢复原色
     */
    private void highLightTextView(int position) {
        mCurrentPosition = position;
        int count = getChildCount();
        // Original colours are captured on the first call and again whenever the child count
        // differs from the length of the saved array.
        if (mNormalColors == null || mNormalColors.length != count) {
            mNormalColors = new ColorStateList[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof TextView) {
                    mNormalColors[i] = ((TextView) child).getTextColors();
                }
            }
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (i == position) {
                    textView.setTextColor(mSelectedColor);
                } else if (mNormalColors[i] != null) {
                    textView.setTextColor(mNormalColors[i]);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the underline for the new width at the current title with offset 0.
        scroll(mCurrentPosition, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) count;
        // The line spans one tab width along the bottom mLineHeight pixels; drawing after
        // super.dispatchDraw puts it on top of the children.
        canvas.drawRect(mTranslationX, getHeight() - mLineHeight, mTranslationX + tabWidth, getHeight(), mPaint);
    }
}
