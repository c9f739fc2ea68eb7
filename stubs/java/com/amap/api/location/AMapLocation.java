/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a position (android.location.Location)
 * with an error code (0 = located) and its address parts (empty strings when unknown), made by AMapLocationClient.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 表示定位成功 */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String city, String district, String street, String streetNum) {
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
    }
}
