/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory: makes marker icons.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
