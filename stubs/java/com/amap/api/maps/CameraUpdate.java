/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate: a change of the camera (new centre and/or zoom level),
 * made by CameraUpdateFactory and applied by AMap.moveCamera / animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    /** 新的中心点；null 表示不变 */
    private final LatLng target;
    /** 新的缩放级别；null 表示不变 */
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
