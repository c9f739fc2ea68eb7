/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (the real one locates through native
 * libraries built for Android only and AMap's network service). This client reports the position given by the system
 * properties amap.location.lat and amap.location.lng (degrees), with the address parts from amap.location.city,
 * amap.location.district, amap.location.street and amap.location.streetNum when set. startLocation answers once, from
 * the main looper; stopLocation / onDestroy cancel an answer not yet given. When lat/lng are unset or not numbers the
 * answer is a failed location: error code 6 and latitude/longitude 0.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** 定位失败（没有给出位置）的错误码 */
    private static final int ERROR_CODE_FAILURE_LOCATION = 6;
    private static final String PROVIDER = "amap";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener locationListener;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private final Runnable deliverLocation = new Runnable() {
        @Override
        public void run() {
            if (locationListener != null) {
                locationListener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setLocationOption(AMapLocationClientOption locationOption) {
        this.locationOption = locationOption;
    }

    public void startLocation() {
        handler.removeCallbacks(deliverLocation);
        handler.post(deliverLocation);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliverLocation);
    }

    public void onDestroy() {
        stopLocation();
        locationListener = null;
    }

    private AMapLocation readLocation() {
        AMapLocation location = new AMapLocation(PROVIDER);
        String lat = System.getProperty("amap.location.lat");
        String lng = System.getProperty("amap.location.lng");
        if (lat == null || lng == null) {
            location.setError(ERROR_CODE_FAILURE_LOCATION, "没有位置：未设置 amap.location.lat / amap.location.lng");
            return location;
        }
        try {
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            location.setLatitude(0);
            location.setLongitude(0);
            location.setError(ERROR_CODE_FAILURE_LOCATION, "没有位置：amap.location.lat / amap.location.lng 不是数字");
            return location;
        }
        if (locationOption.isNeedAddress()) {
            location.setAddress(System.getProperty("amap.location.city", ""),
                    System.getProperty("amap.location.district", ""),
                    System.getProperty("amap.location.street", ""),
                    System.getProperty("amap.location.streetNum", ""));
        }
        return location;
    }
}
