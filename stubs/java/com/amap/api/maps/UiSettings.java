/*
 * Stand-in for the AMap SDK's com.amap.api.maps.UiSettings: the map's controls; the scale bar is drawn by MapView at
 * its bottom left when enabled.
 */
package com.amap.api.maps;

public final class UiSettings {
    private final MapView mapView;
    private boolean scaleControlsEnabled;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
        mapView.invalidate();
    }

    boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }
}
