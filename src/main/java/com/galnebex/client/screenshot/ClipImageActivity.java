/*
 * Lets the user pan and pinch-zoom a picked image under a centered square frame, then crops the
 * covered square, shrinks it if needed and writes it as a JPEG whose path goes back to the caller.
 * loadBitmap decodes the intent Uri with power-of-two sampling and Exif rotation. Once the
 * ImageView has a size, initFrame sizes the frame and sets a base matrix that just covers it. Drag
 * and pinch gestures change the shared matrix, and fixMatrix re-clamps it after each change so the
 * image keeps covering the frame. On confirm, getCropRect maps the frame back through the inverse
 * matrix into bitmap pixels for clipAndSave.
 */
package com.galnebex.client.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnebex.client.R;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像截图：把选中的图片截成正方形，保存为文件后通过setResult返回路径
 * 启动：ClipImageActivity.startActivity(activity, uri, requestCode)，图片Uri放在intent的data中
 * 返回：RESULT_OK，data.getStringExtra("image") 为截好的图片路径；取消或读图失败为RESULT_CANCELED
 */
public class ClipImageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ClipImageActivity";
    /** 返回截图路径的extra */
    private static final String EXTRA_IMAGE = "image";
    /** 读入图片的最大边长 */
    private static final int MAX_DECODE_SIZE = 2048;
    /** 输出图片的最大边长 */
    private static final int MAX_OUTPUT_SIZE = 640;
    /** 最大放大倍数（相对刚好铺满方框） */
    private static final float MAX_ZOOM = 4f;

    private ImageView iv_clipImage;
    private View v_clipFrame;
    private Bitmap bitmap;

    /**
     * Image-to-view transform shared by the gesture handlers, fixMatrix and getCropRect; only
     * uniform postScale and postTranslate are ever applied to it, so it never holds rotation or
     * skew.
     */
    private final Matrix matrix = new Matrix();
    /** 截取方框，ImageView坐标 */
    private final RectF frameRect = new RectF();
    /**
     * Scale at which the bitmap just covers the frame; pinch zoom is capped at MAX_ZOOM times
     * this, and fixMatrix scales back up whenever the image gets smaller than the frame.
     */
    private float minScale;

    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Centroid of all pointers from the previous event, in view coordinates; it is re-anchored
     * whenever the pointer count changes.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    /**
     * The Uri travels as the intent data, which onCreate hands to loadBitmap; the result comes
     * back to the caller's onActivityResult under requestCode.
     */
    public static void startActivity(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image_activity);

        // The bitmap is loaded before any view is bound, so on failure the activity finishes with
        // RESULT_CANCELED before any listener exists.
        bitmap = loadBitmap(getIntent().getData());
        if (bitmap == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        iv_clipImage = (ImageView) findViewById(R.id.iv_clipImage);
        v_clipFrame = findViewById(R.id.v_clipFrame);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // Transparent fill with a 2dp white stroke, so only the outline of the frame shows over
        // the image.
        GradientDrawable frameDrawable = new GradientDrawable();
        frameDrawable.setColor(0x00000000);
        frameDrawable.setStroke(DisplayUtil.dpToPx(this, 2), 0xffffffff);
        v_clipFrame.setBackgroundDrawable(frameDrawable);

        iv_clipImage.setImageBitmap(bitmap);
        // The frame can only be sized once the ImageView has real dimensions; the empty-frameRect
        // check makes initFrame run on the first layout with a nonzero size only, so later layouts
        // keep the user's pan and zoom.
        iv_clipImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (frameRect.isEmpty() && iv_clipImage.getWidth() > 0 && iv_clipImage.getHeight() > 0) {
                    initFrame();
                }
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the step so the scale never passes minScale * MAX_ZOOM: with minScale 0.5
                // the cap is 2, so at scale 1.8 a factor of 1.5 becomes 2 / 1.8 ≈ 1.11. Zooming
                // out is not limited here; fixMatrix scales back up instead.
                if (scale * factor > minScale * MAX_ZOOM) {
                    factor = minScale * MAX_ZOOM / scale;
                }
                // Scaling around the detector's focus keeps the point between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixMatrix();
                return true;
            }
        });
        iv_clipImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onImageTouch(event);
            }
        });
    }

    /**
     * 方框为居中的正方形，图片刚好铺满方框并居中
     */
    private void initFrame() {
        int width = iv_clipImage.getWidth();
        int height = iv_clipImage.getHeight();
        // The frame side is the shorter view edge less a 20dp margin on each side, or the whole
        // shorter edge if the margin leaves nothing. For a 1080x1600 view with 20dp = 60px, side =
        // 1080 - 120 = 960 and frameRect becomes (60, 320, 1020, 1280).
        int side = Math.min(width, height) - 2 * DisplayUtil.dpToPx(this, 20);
        if (side <= 0) {
            side = Math.min(width, height);
        }
        frameRect.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);

        // The frame view gets the same pixel size as frameRect.
        ViewGroup.LayoutParams params = v_clipFrame.getLayoutParams();
        params.width = side;
        params.height = side;
        v_clipFrame.setLayoutParams(params);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The larger ratio makes the shorter bitmap edge fill the frame: a 2000x1000 bitmap with
        // side 960 gives max(0.48, 0.96) = 0.96, so it shows as 1920x960.
        minScale = Math.max((float) side / bw, (float) side / bh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centers the scaled bitmap on the frame center; for the example above the translation is
        // (540 - 960, 800 - 480) = (-420, 320).
        matrix.postTranslate(frameRect.centerX() - bw * minScale / 2f, frameRect.centerY() - bh * minScale / 2f);
        iv_clipImage.setImageMatrix(matrix);
    }

    /**
     * 单指拖动，双指缩放
     */
    private boolean onImageTouch(MotionEvent event) {
        // Before initFrame has run, touches are not consumed and nothing moves.
        if (frameRect.isEmpty()) {
            return false;
        }
        // The scale detector sees every event first, and the pan below still runs afterwards, so a
        // two-finger gesture both zooms and moves with the shift of the centroid.
        scaleGestureDetector.onTouchEvent(event);

        // 以所有手指的中心点计算拖动距离
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Adding or lifting a finger makes the centroid jump; re-anchoring here makes that event
        // translate by zero instead.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                fixMatrix();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A stored count of 0 never equals a real pointer count, so the first event of the
                // next gesture always re-anchors.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * MSCALE_X alone is the current scale because the matrix holds only uniform scale and
     * translation.
     */
    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 保证图片始终铺满方框
     */
    private void fixMatrix() {
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        if (imageRect.width() < frameRect.width() || imageRect.height() < frameRect.height()) {
            float s = Math.max(frameRect.width() / imageRect.width(), frameRect.height() / imageRect.height());
            matrix.postScale(s, s, frameRect.centerX(), frameRect.centerY());
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(imageRect);
        }

        float dx = 0, dy = 0;
        if (imageRect.left > frameRect.left) {
            dx = frameRect.left - imageRect.left;
        } else if (imageRect.right < frameRect.right) {
            dx = frameRect.right - imageRect.right;
        }
        if (imageRect.top > frameRect.top) {
            dy = frameRect.top - imageRect.top;
        } else if (imageRect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
        iv_clipImage.setImageMatrix(matrix);
    }

    /**
     * 方框对应的图片区域（正方形，图片坐标）；方框尚未确定时取图片中间的正方形
     */
    private Rect getCropRect() {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int maxSide = Math.min(bw, bh);
        // Used when no layout has sized the frame yet; it takes the centered square of the bitmap.
        if (frameRect.isEmpty()) {
            return new Rect((bw - maxSide) / 2, (bh - maxSide) / 2, (bw + maxSide) / 2, (bh + maxSide) / 2);
        }

        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF rect = new RectF(frameRect);
        inverse.mapRect(rect);

        int side = Math.round(Math.min(rect.width(), rect.height()));
        side = Math.max(1, Math.min(side, maxSide));
        int left = Math.max(0, Math.min(Math.round(rect.left), bw - side));
        int top = Math.max(0, Math.min(Math.round(rect.top), bh - side));
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * 截图并保存，返回保存的文件；失败返回null
     */
    private File clipAndSave() {
        Rect crop = getCropRect();
        int side = crop.width();
        Matrix scaleMatrix = new Matrix();
        if (side > MAX_OUTPUT_SIZE) {
            float s = (float) MAX_OUTPUT_SIZE / side;
            scaleMatrix.postScale(s, s);
        }
        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, side, side, scaleMatrix, true);

        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used then.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        // A millisecond timestamp in the name keeps repeated crops from reusing one file.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            DDLog.e(TAG, "save clip image", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DDLog.e(TAG, "close error", e);
                }
            }
            // Bitmap.createBitmap can return the source bitmap itself for a whole-bitmap region
            // with an identity matrix, so the shown bitmap is never recycled here.
            if (clipBitmap != bitmap) {
                clipBitmap.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // On a save failure the activity stays open so the user can retry; on success the
            // absolute path goes back under EXTRA_IMAGE.
            case R.id.tv_confirm:
                File file = clipAndSave();
                if (file == null) {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_IMAGE, file.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * 按Uri读图：过大时按比例采样，并按照片的Exif方向转正
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);

        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap result = decode(uri, options);
        if (result == null) {
            return null;
        }

        // Rotation is applied after sampling, so the size check is on the unrotated image; a 90 or
        // 270 degree turn swaps width and height.
        int degree = readDegree(uri);
        if (degree != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degree);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), rotate, true);
        }
        return result;
    }

    /**
     * Each call opens a new stream because a decode consumes it; any exception, or a null stream,
     * yields null.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            DDLog.e(TAG, "decode " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 照片的旋转角度（Exif）
     */
    private int readDegree(Uri uri) {
        // The ExifInterface constructor taking an InputStream exists only from API level 24 (N),
        // so older systems report no rotation. Orientations other than the three plain rotations
        // also give 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Close failures are ignored since the data has already been read.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
