/*
 * An edit text that, once given its enclosing ScrollView, stops that ScrollView from taking over
 * touches during a gesture that starts on the field, so drags stay with the text instead of
 * scrolling the page.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DDEditTextForScrollview extends AppCompatEditText {

    /**
     * Set by the caller; while it is null the view handles touches like a plain edit text.
     */
    private ScrollView parent_scrollview;
    /**
     * Touch y recorded at each ACTION_DOWN.
     */
    int currentY;
    public DDEditTextForScrollview(Context context) {
        super(context);
    }
    public DDEditTextForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDEditTextForScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollView getParent_scrollview() {
        return parent_scrollview;
    }

    public void setParent_scrollview(ScrollView parent_scrollview) {
        this.parent_scrollview = parent_scrollview;
    }

    /**
     * 为scrollView 禁止滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(parent_scrollview == null){
            return super.dispatchTouchEvent(event);
        }
        // Disallowing interception on DOWN keeps the ScrollView from claiming the MOVE events of
        // this gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) event.getY();
            setParentScrollAble(false);
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // UP hands scrolling back to the ScrollView so that later gestures outside the field
            // scroll the page.
            setParentScrollAble(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        }
        return super.dispatchTouchEvent(event);
    }

    private void setParentScrollAble(boolean flag) {
        // Allowing scrolling (flag true) means not disallowing interception, hence the negation.
        parent_scrollview.requestDisallowInterceptTouchEvent(!flag);
    }
}
