/*
 * Toggle view drawn entirely in onDraw as a pill-shaped track with a white circular thumb.
 * mChecked is its only state: a click flips it through performClick, which notifies the listener,
 * and setCheckedInCode sets it silently. Both paths call invalidate, so the next draw shows the
 * new colour and thumb side.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击在开、关两种状态间切换，用户切换时回调监听
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * 用户切换开关时的回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
        // A view that is not clickable does not turn taps into performClick, so without this the
        // toggle would never fire.
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 代码里设置状态（如按服务端数据回显），不回调监听
     */
    public void setCheckedInCode(boolean checked) {
        // An unchanged value returns without redrawing, and the listener is never called on this
        // path.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // The state flips and the listener runs before super.performClick calls any
        // OnClickListener, so a click listener already sees the new state.
        mChecked = !mChecked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The radius is half the inner height, so the track ends are semicircles whenever the
        // width is at least the height.
        float radius = height / 2f;
        // 底色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆钮：开在右，关在左
        float margin = height / 15f;
        float thumbRadius = radius - margin;
        // The thumb centre sits one track radius in from the right end when checked and from the
        // left end when not, so it lines up with the end caps.
        float cx = mChecked ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
