/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a point on the map with an icon, a title and a snippet,
 * made by AMap.addMarker. showInfoWindow() opens its info window on the map (the view of AMap's InfoWindowAdapter),
 * hideInfoWindow() closes it, remove() takes it off the map; an Animation set on it plays with startAnimation().
 * The constructor and the getters without callers in the app are the stand-in's own plumbing (AMap and MapView).
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final boolean infoWindowEnable;
    private float rotateAngle;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.infoWindowEnable = options.infoWindowEnable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.onOverlayChanged();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** 图标的旋转角度（度） */
    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        map.onOverlayChanged();
    }

    public void showInfoWindow() {
        if (infoWindowEnable) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** 播放 setAnimation 设置的动画 */
    public void startAnimation() {
        if (animation != null) {
            animation.startOn(this);
        }
    }
}
