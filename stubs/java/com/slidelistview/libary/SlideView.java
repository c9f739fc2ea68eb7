/*
 * Stand-in for SlideListView's com.slidelistview.libary.SlideView: one list item that slides open to the left to show
 * its right part (the delete button). It inflates the given layout into itself (a horizontal row whose content part
 * is the given id and whose right part sits past the right edge) and puts the main content view into the content
 * part. Sliding scrolls that row: SlideListView drives it from a horizontal drag; shrink() / smoothScrollTo() close
 * or move it from code. The OnSlideListener hears 1 when a drag starts and 2 (open) or 0 (closed) when it settles.
 */
package com.slidelistview.libary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideView extends FrameLayout {
    /** 侧滑状态：关闭 / 开始滑动 / 打开 */
    private static final int SLIDE_STATUS_OFF = 0;
    private static final int SLIDE_STATUS_START_SCROLL = 1;
    private static final int SLIDE_STATUS_ON = 2;

    private static final long SCROLL_DURATION = 200L;

    /** 滑动的一行：左边内容，右边滑出部分 */
    private final View slideRow;
    private final ViewGroup contentView;
    private int holderWidth;
    private boolean canSlide = true;
    private OnSlideListener onSlideListener;
    private ValueAnimator scrollAnimator;
    /** 最近一次滚动的目标位置，大于 0 表示已打开 */
    private int targetX;

    public SlideView(Context context, int layoutId, int contentId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        slideRow = getChildAt(0);
        contentView = (ViewGroup) findViewById(contentId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 内容部分占满条目宽度，右边部分留在右缘之外，滑动时才露出
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && params.width != width) {
            params.width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 放入条目内容 */
    public void setMainContentView(View view) {
        contentView.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** 右边滑出部分的宽度（像素），同时设给右边部分本身 */
    public void setmHolderWidth(int holderWidth, View rightPart) {
        this.holderWidth = holderWidth;
        if (rightPart != null) {
            ViewGroup.LayoutParams params = rightPart.getLayoutParams();
            params.width = holderWidth;
            rightPart.setLayoutParams(params);
        }
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    /** 收起（不通知监听） */
    public void shrink() {
        if (targetX != 0 || slideRow.getScrollX() != 0) {
            smoothScrollTo(0, 0);
        }
    }

    /** 把滑动行平滑地滚到 (destX, destY) */
    public void smoothScrollTo(int destX, int destY) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        targetX = destX;
        final int startX = slideRow.getScrollX();
        final int startY = slideRow.getScrollY();
        final int endY = destY;
        scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                slideRow.scrollTo(startX + Math.round((targetX - startX) * fraction),
                        startY + Math.round((endY - startY) * fraction));
            }
        });
        scrollAnimator.start();
    }

    boolean canSlide() {
        return canSlide && holderWidth > 0;
    }

    boolean isOpen() {
        return targetX > 0;
    }

    int getSlideX() {
        return slideRow.getScrollX();
    }

    /** 手指开始横向拖动 */
    void startSlide() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        notifySlide(SLIDE_STATUS_START_SCROLL);
    }

    /** 拖动中：滑到 x（限制在 0 到右边部分宽度之间） */
    void slideTo(int x) {
        int scrollX = Math.max(0, Math.min(x, holderWidth));
        targetX = scrollX;
        slideRow.scrollTo(scrollX, 0);
    }

    /** 手指抬起：过半则打开，否则收起；返回是否打开 */
    boolean settle() {
        boolean open = slideRow.getScrollX() > holderWidth / 2;
        smoothScrollTo(open ? holderWidth : 0, 0);
        notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
        return open;
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }

    public interface OnSlideListener {
        /** status：0 关闭，1 开始滑动，2 打开 */
        void onSlide(View view, int status);
    }
}
