/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView (the real one renders with native libraries built for Android
 * only). A plain FrameLayout that draws its AMap: a light ground, the circles, the my-location dot, the markers (their
 * icons, turned by their rotate angle) and, when enabled, a scale bar; an open info window is a child view placed
 * above its marker. A drag pans the camera, a tap on a marker goes to AMap's marker click handling; the lifecycle
 * calls save and restore the camera (onSaveInstanceState / onCreate) and release the map (onDestroy).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Draws AMap's circles, my-location dot, markers and scale bar over a flat fill instead of the
 * SDK's map tiles, and turns touches into pans and marker taps. Its lifecycle calls only save and
 * restore the camera and release the map; nothing renders between onResume and onPause.
 */
public class MapView extends FrameLayout {
    private static final int GROUND_COLOR = Color.rgb(242, 239, 233);
    private static final int MY_LOCATION_COLOR = Color.rgb(30, 136, 229);
    private static final int MARKER_COLOR = Color.rgb(229, 57, 53);
    /** 没有图标的标记画成的圆点半径（dp） */
    private static final float MARKER_DOT_DP = 8f;
    private static final float SCALE_BAR_DP = 80f;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private final SparseArray<Drawable> icons = new SparseArray<>();

    private View infoWindowView;
    private Marker infoWindowMarker;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** 恢复 onSaveInstanceState 存下的视野 */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            map.restoreCamera(savedInstanceState);
        }
    }

    public void onResume() {
        // 没有渲染线程需要恢复：视图可见即绘制
    }

    public void onPause() {
        // 没有渲染线程需要暂停
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveCamera(outState);
    }

    /** 把信息窗视图放到标记上方 */
    void showInfoWindow(final Marker marker, View view) {
        hideInfoWindow();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onInfoWindowClicked(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindowView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
            infoWindowMarker = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowView != null && infoWindowMarker.getPosition() != null) {
            PointF point = map.toScreenLocation(infoWindowMarker.getPosition());
            int width = infoWindowView.getMeasuredWidth();
            int height = infoWindowView.getMeasuredHeight();
            int x = Math.round(point.x - width / 2f);
            int y = Math.round(point.y - markerHeight(infoWindowMarker) - height);
            infoWindowView.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(GROUND_COLOR);
        for (Circle circle : map.circles()) {
            drawCircle(canvas, circle);
        }
        Location myLocation = map.myLocation();
        if (myLocation != null) {
            PointF point = map.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MY_LOCATION_COLOR);
            canvas.drawCircle(point.x, point.y, 6 * density, paint);
        }
        for (Marker marker : map.markers()) {
            drawMarker(canvas, marker);
        }
        if (map.getUiSettings().isScaleControlsEnabled()) {
            drawScaleBar(canvas);
        }
    }

    private void drawCircle(Canvas canvas, Circle circle) {
        if (circle.getCenter() == null) {
            return;
        }
        PointF center = map.toScreenLocation(circle.getCenter());
        float radius = (float) map.metersToPixels(circle.getRadius(), circle.getCenter().latitude);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.getFillColor());
        canvas.drawCircle(center.x, center.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circle.getStrokeWidth());
        paint.setColor(circle.getStrokeColor());
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        PointF point = map.toScreenLocation(marker.getPosition());
        canvas.save();
        canvas.rotate(marker.getRotateAngle(), point.x, point.y);
        Drawable icon = icon(marker);
        if (icon != null) {
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            int x = Math.round(point.x - width / 2f);
            int y = Math.round(point.y - height);
            icon.setBounds(x, y, x + width, y + height);
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(point.x, point.y - MARKER_DOT_DP * density, MARKER_DOT_DP * density, paint);
        }
        canvas.restore();
    }

    /** 左下角比例尺：约 80dp 长对应的米数 */
    private void drawScaleBar(Canvas canvas) {
        double latitude = map.getCameraPosition().target.latitude;
        double meters = SCALE_BAR_DP * density / map.metersToPixels(1, latitude);
        float length = (float) map.metersToPixels(meters, latitude);
        float x = 12 * density;
        float y = getHeight() - 16 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * density);
        String text = meters >= 1000 ? Math.round(meters / 1000) + "公里" : Math.round(meters) + "米";
        canvas.drawText(text, x, y - 4 * density, paint);
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int resourceId = marker.getIcon().getResourceId();
        Drawable icon = icons.get(resourceId);
        if (icon == null) {
            try {
                icon = getContext().getResources().getDrawable(resourceId, getContext().getTheme());
            } catch (RuntimeException e) {
                return null;
            }
            icons.put(resourceId, icon);
        }
        return icon;
    }

    private float markerHeight(Marker marker) {
        Drawable icon = icon(marker);
        return icon != null ? icon.getIntrinsicHeight() : 2 * MARKER_DOT_DP * density;
    }

    /** 点 (x, y) 落在哪个标记上（后加的在上面） */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = map.markers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            PointF point = map.toScreenLocation(marker.getPosition());
            Drawable icon = icon(marker);
            float halfWidth = icon != null ? icon.getIntrinsicWidth() / 2f : MARKER_DOT_DP * density;
            float height = markerHeight(marker);
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - height && y <= point.y) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // There is no pinch or double-tap zoom as in the SDK. A second finger's down and up events
        // go to FrameLayout, and every move pans by the first pointer only, since getX() and
        // getY() read pointer index 0.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                panning = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(x - downX, y - downY) > touchSlop) {
                    panning = true;
                }
                if (panning) {
                    map.panBy(lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (panning) {
                    panning = false;
                    map.finishPan();
                } else {
                    Marker marker = markerAt(x, y);
                    if (marker != null) {
                        map.onMarkerTapped(marker);
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (panning) {
                    panning = false;
                    map.finishPan();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
