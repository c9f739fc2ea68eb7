/*
 * Stand-in for SlideListView's com.slidelistview.libary.SlideListView: a ListView whose SlideView items slide open
 * with a horizontal drag (past half the right part's width they stay open, otherwise they close). A tap on an item
 * calls the MyOnItemOnClickListener with the item's list position; while an item is open, a touch on another item
 * only closes the open one. setPositionNotSlide names a list position that never slides.
 */
package com.slidelistview.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

public class SlideListView extends ListView {
    /** 右边滑出部分的默认宽度 */
    private static final int RIGHT_VIEW_WIDTH_DP = 80;

    private final int touchSlop;
    private final int rightViewWidth;
    private int viewStatus;
    private int positionNotSlide = INVALID_POSITION;

    private float downX;
    private float downY;
    private int startSlideX;
    private SlideView slideTarget;
    private SlideView openView;
    private boolean sliding;
    private boolean swallowing;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rightViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_VIEW_WIDTH_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setMyOnItemOnClickListener(final MyOnItemOnClickListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onMyItemClick(view, position);
            }
        });
    }

    /** 右边滑出部分的宽度（像素） */
    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /** 适配器告知的侧滑状态：0 关闭，1 滑动中，2 有条目打开 */
    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
        if (viewStatus == 0) {
            openView = null;
        }
    }

    /** 不能侧滑的条目位置（列表位置，含头部） */
    public void setPositionNotSlide(int positionNotSlide) {
        this.positionNotSlide = positionNotSlide;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                swallowing = false;
                int position = pointToPosition((int) downX, (int) downY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                SlideView touched = child instanceof SlideView ? (SlideView) child : null;
                if (viewStatus != 0 && openView != null && openView != touched && openView.isOpen()) {
                    // 有条目打开时，点别处只收起它
                    openView.shrink();
                    setViewStatus(0);
                    swallowing = true;
                    return true;
                }
                slideTarget = touched != null && touched.canSlide() && position != positionNotSlide ? touched : null;
                startSlideX = slideTarget != null ? slideTarget.getSlideX() : 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (slideTarget != null) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (!sliding && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        sliding = true;
                        // 横向拖动：取消列表和条目自己的按下/点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        slideTarget.startSlide();
                    }
                    if (sliding) {
                        slideTarget.slideTo(startSlideX - (int) dx);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (sliding) {
                    sliding = false;
                    if (slideTarget.settle()) {
                        openView = slideTarget;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 带侧滑条目的数据项：适配器把条目的 SlideView 记在这里 */
    public static class SlidViewBean {
        public SlideView slideView;
    }
}
