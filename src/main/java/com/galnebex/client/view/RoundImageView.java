/*
 * ImageView whose onDraw replaces the normal drawing, so scaleType has no effect because
 * super.onDraw is never called. The drawable becomes a bitmap, which is scaled to cover a circle
 * whose diameter is the shorter content side, centred in the content area, and painted through a
 * BitmapShader by drawing that circle. A drawable that is not a bitmap is rasterized once and
 * reused while the same instance stays set.
 */
package com.galnebex.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画在一个圆内
 */
public class RoundImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /** 上次转换过的 drawable 和对应的 bitmap，避免每次绘制都重新转换 */
    private Drawable mCachedDrawable;
    private Bitmap mCachedBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there is no drawable or when padding leaves no content area.
        if (drawable == null || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, contentWidth, contentHeight);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float diameter = Math.min(contentWidth, contentHeight);
        // 居中裁剪：按短边缩放到直径
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        // The larger ratio is used so the bitmap covers the circle: a 200x100 bitmap in an 80x80
        // area gives scale max(0.4, 0.8) = 0.8, so it is drawn at 160x80 with dx = paddingLeft -
        // 40, and the middle 80 pixels show.
        float dx = getPaddingLeft() + (contentWidth - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        // The scaled bitmap is at least the diameter on both axes and is centred like the circle,
        // so the circle stays inside it and the CLAMP edges are not reached.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                diameter / 2f, mBitmapPaint);
    }

    /**
     * drawable 转为 bitmap；不是 BitmapDrawable 的（颜色、shape 等）按自身大小或控件大小画出来
     */
    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        // A BitmapDrawable's bitmap is used directly and is never cached.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is keyed on instance identity only, so a new raster is made when a different
        // drawable object is set, not when the same object changes.
        if (drawable == mCachedDrawable && mCachedBitmap != null) {
            return mCachedBitmap;
        }
        // A drawable with no intrinsic size, such as a ColorDrawable, takes the content size, so
        // in a 120x120 content area it becomes a 120x120 bitmap.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // Only one drawable is held at a time, and a new one replaces the previous entry.
        mCachedDrawable = drawable;
        mCachedBitmap = bitmap;
        return bitmap;
    }
}
