/*
 * Stand-in for the AMap SDK's com.amap.api.maps.AMap (the real map renders with native libraries built for Android
 * only, so it cannot run on a JVM). This map keeps its markers, circles and camera position in memory and MapView
 * draws them (Web Mercator projection around the camera's centre). moveCamera / animateCamera set the camera at once
 * and then, from the main looper, call the OnCameraChangeListener (onCameraChange, then onCameraChangeFinish); a drag
 * on the MapView pans the camera (onCameraChange while dragging, onCameraChangeFinish on release). A tap on a marker
 * calls the OnMarkerClickListener (with none, or when it answers false, the marker's info window opens); a click on
 * an open info window calls the OnInfoWindowClickListener. My-location: with setMyLocationEnabled(true) the
 * LocationSource is activated; positions it reports are drawn as a dot and, with LOCATION_TYPE_LOCATE, the first one
 * centres the camera.
 * getCameraPosition and getMapScreenMarkers let tests see the camera and the markers; onOverlayChanged,
 * showInfoWindow, hideInfoWindow and removeMarker are the stand-in's own plumbing (Marker and Circle call them).
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, circles, camera and my-location state in memory and hands drawing and touch to
 * MapView, which reads them back through the package-private accessors. Unlike the SDK, nothing
 * here renders natively, and tilt and bearing are only carried along in CameraPosition, never
 * drawn.
 */
public class AMap {
    /** 定位一次，并把地图移到该位置 */
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** 未定位前的默认视野：北京，10 级 */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);
    private static final float DEFAULT_ZOOM = 10f;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    /** 0 级时整个世界的边长（dp） */
    private static final double TILE_SIZE_DP = 256.0;
    private static final double EARTH_RADIUS_METERS = 6378137.0;
    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    private static final String KEY_CAMERA_LAT = "amap_camera_lat";
    private static final String KEY_CAMERA_LNG = "amap_camera_lng";
    private static final String KEY_CAMERA_ZOOM = "amap_camera_zoom";

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(DEFAULT_TARGET, DEFAULT_ZOOM, 0f, 0f);

    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean locatedOnce;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!myLocationEnabled || location == null) {
                        return;
                    }
                    myLocation = location;
                    if (myLocationType == LOCATION_TYPE_LOCATE && !locatedOnce) {
                        locatedOnce = true;
                        changeCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                                cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
                    } else {
                        mapView.invalidate();
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings(mapView);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setLocationSource(LocationSource locationSource) {
        if (myLocationEnabled && this.locationSource != null) {
            this.locationSource.deactivate();
        }
        this.locationSource = locationSource;
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(myLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        if (!enabled) {
            myLocation = null;
            locatedOnce = false;
        }
        mapView.invalidate();
    }

    /**
     * Only LOCATION_TYPE_LOCATE has an effect here: with any other type the dot is just redrawn
     * and the camera never follows or turns. The SDK's follow and rotate modes do move the camera.
     */
    public void setMyLocationType(int myLocationType) {
        this.myLocationType = myLocationType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        onOverlayChanged();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        onOverlayChanged();
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update.apply(cameraPosition));
    }

    /** 替身不播放过渡，直接到位后通知 */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update.apply(cameraPosition));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** 地图上的全部标记 */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker, including those outside the view. The SDK's method gives only the
        // markers within the current screen.
        return new ArrayList<>(markers);
    }

    /** 覆盖物变了：重画（信息窗跟着标记走） */
    public void onOverlayChanged() {
        mapView.requestLayout();
        mapView.invalidate();
    }

    /** 打开标记的信息窗（一次只开一个） */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            view = createDefaultInfoWindow(marker);
        }
        infoWindowMarker = marker;
        mapView.showInfoWindow(marker, view);
    }

    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            mapView.hideInfoWindow();
        }
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        onOverlayChanged();
    }

    // ---- 以下供 MapView 使用 ----

    List<Marker> markers() {
        return markers;
    }

    List<Circle> circles() {
        return circles;
    }

    Location myLocation() {
        return myLocation;
    }

    /** 点中了标记 */
    void onMarkerTapped(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void onInfoWindowClicked(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** 拖动地图：中心点移动 (dx, dy) 像素 */
    void panBy(float dx, float dy) {
        double worldSize = worldSize(cameraPosition.zoom);
        double x = mercatorX(cameraPosition.target.longitude) + dx / worldSize;
        double y = Math.max(0.0, Math.min(1.0, mercatorY(cameraPosition.target.latitude) + dy / worldSize));
        cameraPosition = new CameraPosition(fromMercator(x, y), cameraPosition.zoom, cameraPosition.tilt,
                cameraPosition.bearing);
        onOverlayChanged();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** 拖动结束 */
    void finishPan() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /** 经纬度在 MapView 上的像素位置 */
    PointF toScreenLocation(LatLng latLng) {
        // Ignores the camera's bearing and tilt, which the SDK applies to its projection. A
        // rotated or tilted camera therefore still places points as if it faced north from
        // straight above.
        double worldSize = worldSize(cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        float x = (float) (mapView.getWidth() / 2.0
                + (mercatorX(latLng.longitude) - mercatorX(target.longitude)) * worldSize);
        float y = (float) (mapView.getHeight() / 2.0
                + (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * worldSize);
        return new PointF(x, y);
    }

    /** 在纬度 latitude 处 meters 米对应的像素数 */
    double metersToPixels(double meters, double latitude) {
        double metersPerWorld = 2 * Math.PI * EARTH_RADIUS_METERS * Math.cos(Math.toRadians(latitude));
        return meters / metersPerWorld * worldSize(cameraPosition.zoom);
    }

    void saveCamera(Bundle outState) {
        outState.putDouble(KEY_CAMERA_LAT, cameraPosition.target.latitude);
        outState.putDouble(KEY_CAMERA_LNG, cameraPosition.target.longitude);
        outState.putFloat(KEY_CAMERA_ZOOM, cameraPosition.zoom);
    }

    void restoreCamera(Bundle savedState) {
        if (savedState.containsKey(KEY_CAMERA_LAT)) {
            cameraPosition = new CameraPosition(new LatLng(savedState.getDouble(KEY_CAMERA_LAT),
                    savedState.getDouble(KEY_CAMERA_LNG)), savedState.getFloat(KEY_CAMERA_ZOOM), 0f, 0f);
        }
    }

    /** 地图销毁：停止定位源、清空覆盖物、不再通知 */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = false;
        infoWindowMarker = null;
        mapView.hideInfoWindow();
        markers.clear();
        circles.clear();
    }

    private void changeCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        final CameraPosition moved = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        cameraPosition = moved;
        onOverlayChanged();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(moved);
                    onCameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    private View createDefaultInfoWindow(Marker marker) {
        LinearLayout layout = new LinearLayout(mapView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * mapView.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(mapView.getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(mapView.getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            layout.addView(snippet);
        }
        return layout;
    }

    private double worldSize(float zoom) {
        return TILE_SIZE_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromMercator(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    public interface OnCameraChangeListener {
        /** 视野变化中 */
        void onCameraChange(CameraPosition cameraPosition);

        /** 视野变化结束 */
        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        /** 返回 true 表示已处理（不再打开信息窗） */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** 整个信息窗的视图；返回 null 时用 getInfoContents */
        View getInfoWindow(Marker marker);

        /** 信息窗内容的视图；也为 null 时显示标题和摘要 */
        View getInfoContents(Marker marker);
    }
}
