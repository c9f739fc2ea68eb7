/*
 * Calls the AMap web geocoding service over HTTP with OkHttp in both directions, from address to
 * coordinates and from coordinates to address, and reports each outcome as a Message on the
 * caller's Handler. Both public methods build a URL and pass it to request, which enqueues the
 * call. Its callbacks run on an OkHttp thread and go through sendResult, which packs the tag,
 * status, body and error into a Bundle. The tag lets one Handler tell several requests apart.
 */
package com.galnebex.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.galnebex.client.constant.IDDFieldConstants;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 高德Web服务：地理编码（地址 -> 经纬度）和逆地理编码（经纬度 -> 地址）
 * 结果经handler发回，Bundle中：
 * API_TAG 请求标识，NET_RESULT_STATUS 0 成功 / 1 失败，NET_RESULT_JSON 返回的json，NET_RESULT_ERROR 失败信息
 */
public class GeographicInverseCodingUtils {
    private static final String AMAP_KEY = "YOUR_AMAP_KEY";

    /**
     * A single shared client serves every request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 地理编码：按地址查询经纬度，json中 geocodes[0].location 为 "经度,纬度"
     */
    public static void loadLongitudeByAddress(String address, Handler handler, int tag) {
        String url;
        try {
            // The address is URL-encoded as UTF-8 so that spaces and Chinese characters survive in
            // the query.
            url = restUrl() + "geo?address=" + URLEncoder.encode(address, "UTF-8") + "&key=" + AMAP_KEY;
        } catch (IOException e) {
            // An encoding failure is reported with status 1, synchronously on the calling thread,
            // before any network call.
            sendResult(handler, tag, 1, null, "地址不合法");
            return;
        }
        request(url, handler, tag);
    }

    /**
     * 逆地理编码：按经纬度查询地址，json中 regeocode.addressComponent 为地址信息
     */
    public static void loadAddressByLatlng(LatLng latLng, Handler handler, int tag) {
        // The location is written longitude first, the reverse of LatLng's field order.
        String url = restUrl() + "regeo?location=" + latLng.longitude + "," + latLng.latitude + "&key=" + AMAP_KEY;
        request(url, handler, tag);
    }

    /**
     * 高德Web服务的地理编码地址
     */
    private static String restUrl() {
        return IDDFieldConstants.AMAP_REST_URL + "v3/geocode/";
    }

    private static void request(String url, final Handler handler, final int tag) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks run on OkHttp's threads, not on the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendResult(handler, tag, 1, null, "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is passed on unparsed, so status 0 means only that the HTTP
                        // exchange succeeded.
                        sendResult(handler, tag, 0, response.body().string(), null);
                    } else {
                        // A response that is not 2xx puts the HTTP code in the error text, for
                        // example "网络请求失败：500".
                        sendResult(handler, tag, 1, null, "网络请求失败：" + response.code());
                    }
                } finally {
                    // Closing in finally releases the response on both branches.
                    response.close();
                }
            }
        });
    }

    private static void sendResult(Handler handler, int tag, int status, String json, String error) {
        // obtainMessage binds the message to this handler, so sendMessage queues it on the
        // handler's own looper thread; the unused key of json or error is stored as null.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("API_TAG", tag);
        bundle.putInt("NET_RESULT_STATUS", status);
        bundle.putString("NET_RESULT_JSON", json);
        bundle.putString("NET_RESULT_ERROR", error);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
