/*
 * Draws a horizontal liveness gauge that treats the value as a percentage: a number label at the
 * top, and below it a bar whose length and background image follow the value, five node images at
 * even steps that light up once the value reaches 0, 25, 50, 75 and 100, and a halo marker at the
 * end of the bar. initPaint sizes the text row and the node band from the halo and point bitmaps
 * at construction. onDraw recomputes the width-dependent fields before calling the draw helpers,
 * which read those fields.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.galnebex.client.R;

public class LivenessView extends View {
    /**
     * Text size in pixels for the value label.
     */
    private final int TEXT_SIZE = 50;
    private Paint paint;
    private int mWidth;
    private int livenessWidth;
    private int pointWidth;
    /**
     * pointMaxWidth and pointMaxHeight come from the halo bitmap; textHeight is the height of the
     * label row above the gauge.
     */
    private int pointMaxWidth, pointMaxHeight, textHeight;

    private int livenessVal;

    public LivenessView(Context context) {
        super(context);
        initPaint();
    }

    public LivenessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LivenessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LivenessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    public void setLivenessVal(int val){
        livenessVal = val;
        // postInvalidate is used so the value can be set from a thread other than the UI thread.
        this.postInvalidate();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        // Ten pixels of padding separate the label row from the node band.
        textHeight = getFontHeight() + 10;
        Bitmap bitmap = returnDrawable(3);
        pointMaxHeight = bitmap.getHeight() + 5;
        pointMaxWidth = bitmap.getWidth();
        pointWidth = returnDrawable(0).getHeight();
    }

    private int getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the top of the font to its descent, rounded up, plus 2.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    private int getStringWidth(String str) {
        return (int) paint.measureText(str);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getMeasuredWidth();
        // Example: width 1000, halo width 60 and value 50 give (1000 - 60) * 50 / 100 = 470.
        livenessWidth = (mWidth - pointMaxWidth) * livenessVal / 100;
        // Each helper reads mWidth and livenessWidth, so they must be set first.
        drawBacground(canvas);
        drawPoint(canvas);
        drawValPoint(canvas);
        //绘制前转为字符串
        if (livenessWidth + getStringWidth("" + livenessVal) > mWidth) {
            // The label is moved left so that it ends 2px before the right edge; for example, with
            // value 100 and a text width of 80 at width 1000, the label is drawn at x = 918.
            canvas.drawText("" + livenessVal, mWidth - getStringWidth("" + livenessVal) - 2, getFontHeight(), paint);
        } else {
            canvas.drawText("" + livenessVal, livenessWidth, getFontHeight(), paint);
        }
    }

    private void drawBacground(Canvas canvas) {
        Bitmap bitmap = returnDrawable(2);
        // The bar spans from the centre of the halo's width at the left to that point plus
        // livenessWidth, and is centred vertically in the node band.
        RectF rectBac = new RectF(pointMaxWidth / 2
                , textHeight + (pointMaxHeight - bitmap.getHeight()) / 2
                , pointMaxWidth / 2 + livenessWidth
                , textHeight + (pointMaxHeight - bitmap.getHeight()) / 2 + bitmap.getHeight());
        canvas.drawBitmap(bitmap, null, rectBac, null);
    }

    /**
     * 画节点
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        Bitmap bmp = returnDrawable(1);
        Bitmap bmp_light = returnDrawable(0);
        // With width 1000 and halo width 60, the node spacing is 940 / 4 = 235.
        int averageWidth = (mWidth - pointMaxWidth) / 4;
        int x;
        for (int i = 0; i < 5; i++) {
            x = i * averageWidth + (pointMaxWidth - pointWidth) / 2;
            if (x >= mWidth) {
                x = mWidth - bmp.getWidth();
            }
            // Node i lights when i * 25 <= value; for example, a value of 50 lights nodes 0, 1 and
            // 2.
            if (i * 25 <= livenessVal) {
                canvas.drawBitmap(bmp
                        , x
                        , textHeight + (pointMaxHeight - bmp.getWidth()) / 2, null);
            } else {
                canvas.drawBitmap(bmp_light
                        , x
                        , textHeight + (pointMaxHeight - bmp.getWidth()) / 2, null);
            }
        }
    }

    /**
     * 画当前值节点
     *
     * @param canvas
     */
    private void drawValPoint(Canvas canvas) {
        Bitmap bmp_halo = returnDrawable(3);
        // The halo is drawn with its left edge at livenessWidth, so its centre lines up with the
        // end of the bar.
        canvas.drawBitmap(bmp_halo, livenessWidth, textHeight, null);
    }

    /**
     * 根据id获取drawable图片
     *
     * @param i
     * @return
     */
    private Bitmap returnDrawable(int i) {
        // Each call decodes the bitmap again; any index other than 0 to 3 returns null.
        Bitmap drawable = null;
        switch (i) {
            case 0://没有点亮的
                drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_point);
                break;
            case 1://点亮的
                drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_point_light);
                break;
            case 2://背景
                // The background image depends on the value: one image up to 29, another from 30
                // to 89, and a third from 90.
                if (livenessVal <= 29) {
                    // <= 29 时
                    drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_val_bac1);
                } else if (livenessVal <= 89) {
                    //<= 89 时
                    drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_val_bac2);
                } else {
                    drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_val_bac3);
                }
                break;
            case 3://光感
                drawable = BitmapFactory.decodeResource(getResources(), R.drawable.liveness_point_halo);
                break;
        }
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = widthMeasureSpec;
        // The height is the label row plus the node band.
        int defaultHeight = textHeight + pointMaxHeight;
        setMeasuredDimension(defaultWidth, defaultHeight);
    }
}
