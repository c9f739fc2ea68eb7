/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor: a marker icon, here the drawable resource
 * it was made from (BitmapDescriptorFactory); MapView draws it.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** 图标的 drawable 资源 id（MapView 绘制时载入） */
    public int getResourceId() {
        return resourceId;
    }
}
