/*
 * Static helpers for AMap results: one converts a search-service LatLonPoint into the map's
 * LatLng, and the other turns a search error code into a message to show the user.
 */
package com.galnebex.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具：坐标转换、错误码说明
 */
public class AMapUtil {

    /**
     * 把搜索服务的坐标点转换为地图的LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        // Null in gives null out, so the result needs the same null check as the input.
        if (latLonPoint == null) {
            return null;
        }
        // Latitude and longitude are copied in the same order, since both types take latitude
        // first.
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 高德搜索服务错误码对应的提示
     */
    public static String showerror(int rCode) {
        // The codes come in groups by hundreds: 10xx for keys, signatures and permissions, 11xx
        // for the engine, 12xx for the request, 18xx for the network, and 19xx for local errors.
        switch (rCode) {
            case 1001:
                return "开发者签名未通过";
            case 1002:
                return "用户Key不正确或过期";
            case 1003:
                return "没有权限使用相应的接口";
            case 1008:
                return "MD5安全码未通过验证";
            case 1009:
                return "请求Key与绑定平台不符";
            case 1012:
                return "权限不足，服务请求被拒绝";
            case 1013:
                return "该Key被删除";
            case 1100:
                return "引擎服务响应错误";
            case 1101:
                return "引擎返回数据异常";
            case 1102:
                return "服务端请求链接超时";
            case 1103:
                return "读取服务结果返回超时";
            case 1200:
                return "请求参数非法";
            case 1201:
                return "请求条件中，缺少必填参数";
            case 1202:
                return "服务请求协议非法";
            case 1203:
                return "服务端未知错误";
            case 1801:
                return "协议解析错误";
            case 1802:
                return "网络连接超时";
            case 1803:
                return "URL异常";
            case 1804:
                return "请检查网络连接是否畅通";
            case 1806:
                return "网络连接失败";
            case 1900:
                return "未知错误";
            case 1901:
                return "参数无效";
            case 1902:
                return "IO操作异常";
            case 1903:
                return "空指针异常";
            default:
                // Any code not listed falls through here and shows the raw number, so 1005 gives
                // "查询失败：1005".
                return "查询失败：" + rCode;
        }
    }
}
