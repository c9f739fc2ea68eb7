/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption. Of its settings only
 * "need address" changes this stand-in's answer; the mode and the mock switch are kept as given (the position comes
 * from a setting, see AMapLocationClient).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean mockEnable;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** 是否返回地址（城市、区、街道、门牌号） */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    public enum AMapLocationMode {
        /** 高精度 */
        Hight_Accuracy
    }
}
