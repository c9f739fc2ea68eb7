/*
 * Stand-in for the AMap search SDK's com.amap.api.services.help.Inputtips (the real one asks AMap's web service).
 * Input tips come from the place list of the project's server replacement: requestInputtipsAsyn sends, on a worker
 * thread, GET <dd.base.url>amap_inputtips.php?keywords=…&city=…&citylimit=true|false (dd.base.url is the system
 * property the app's own requests use) and reads a JSON list of places {"name", "district", "location": "lng,lat"},
 * either as the whole answer or under "tips" or "data" of an object. The listener is called from the main looper with
 * the tips and 1000, or with an empty list and an AMap error code: 1806 when the server cannot be reached (or
 * dd.base.url is unset), 1100 when it answers with an HTTP error, 1801 when the answer is not such a list.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_SERVICE_ERROR = 1100;
    private static final int CODE_PROTOCOL_ERROR = 1801;
    private static final int CODE_CONNECT_FAILED = 1806;
    private static final int TIMEOUT_MILLIS = 10000;

    private final InputtipsQuery query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** 在工作线程请求提示，结果回到主线程 */
    public void requestInputtipsAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<>();
                final int code = requestTips(tips);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetInputtips(code == CODE_SUCCESS ? tips : new ArrayList<Tip>(), code);
                        }
                    }
                });
            }
        }, "Inputtips").start();
    }

    /** 请求服务端并把地点放进 tips；返回结果码 */
    private int requestTips(List<Tip> tips) {
        String baseUrl = System.getProperty("dd.base.url");
        if (baseUrl == null || baseUrl.isEmpty()) {
            return CODE_CONNECT_FAILED;
        }
        String body;
        try {
            String url = baseUrl + "amap_inputtips.php?keywords=" + encode(query.getKeyword())
                    + "&city=" + encode(query.getCity()) + "&citylimit=" + query.getCityLimit();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return CODE_SERVICE_ERROR;
                }
                body = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return CODE_CONNECT_FAILED;
        }
        try {
            JSONArray places = placesOf(new JSONTokener(body).nextValue());
            if (places == null) {
                return CODE_PROTOCOL_ERROR;
            }
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                tips.add(new Tip(place.optString("name"), place.optString("district"),
                        pointOf(place.optString("location"))));
            }
            return CODE_SUCCESS;
        } catch (JSONException e) {
            tips.clear();
            return CODE_PROTOCOL_ERROR;
        }
    }

    /** 地点列表：整个回答，或对象里的 tips / data */
    private static JSONArray placesOf(Object answer) {
        if (answer instanceof JSONArray) {
            return (JSONArray) answer;
        }
        if (answer instanceof JSONObject) {
            JSONObject object = (JSONObject) answer;
            JSONArray tips = object.optJSONArray("tips");
            return tips != null ? tips : object.optJSONArray("data");
        }
        return null;
    }

    /** "经度,纬度" 转为坐标点；没有或不合法时为 null */
    private static LatLonPoint pointOf(String location) {
        String[] parts = location.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new LatLonPoint(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface InputtipsListener {
        /** rCode 为 1000 时成功 */
        void onGetInputtips(List<Tip> list, int rCode);
    }
}
