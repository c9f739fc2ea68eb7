/*
 * Stand-in for the AMap SDK's com.amap.api.maps.LocationSource: what feeds the map's "my location". AMap activates it
 * when my-location is enabled (handing it the listener to report positions to) and deactivates it when disabled or
 * when the map is destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
