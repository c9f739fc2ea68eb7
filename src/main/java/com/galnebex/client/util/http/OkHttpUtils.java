/*
 * Static entry point that joins each path to a configured base URL and passes GET and POST calls
 * to a single OkHttpManager, created on first use with a Handler on the main looper so callbacks
 * run on the UI thread. The Map overloads first turn the parameters into a query string or a form
 * body. getPostParam supplies the stored credentials as a parameter map. The base URL is read on
 * every call, so init affects only the requests made after it.
 */
package com.galnebex.client.util.http;

import android.os.Handler;
import android.os.Looper;

import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /**
     * Prefixed to every path; replaced by init.
     */
    private static String baseUrl = "";
    /**
     * Created by getOkHttpManager on first use and reused for every later request.
     */
    private static OkHttpManager okHttpManager;

    private OkHttpUtils() {
    }

    public static void init(final String baseUrl) {
        OkHttpUtils.baseUrl = baseUrl;
    }

    private static OkHttpManager getOkHttpManager() {
        if (null == okHttpManager) {
            OkHttpClient okHttpClient = new OkHttpClient();
            Looper looper = Looper.getMainLooper();
            // Binding the handler to the main looper makes every OkHttpCallback method run on the
            // UI thread.
            Handler handler = new Handler(looper);
            okHttpManager = new OkHttpManager(okHttpClient, handler);
        }
        return okHttpManager;
    }
    /**
     * get请求
     *
     * @param url
     * @param callback
     */
    public static void get(
            final String url,
            final Strategy strategy,
            final int delay,
            final OkHttpCallback callback) {
        String newUrl = baseUrl + url;
        getOkHttpManager().get(newUrl, strategy, delay, callback);
    }

    /**
     * get请求
     * @param url
     * @param params 请求参数
     * @param callback
     */
    public static void get(final String url,
                           final Map<String, String> params,
                           final Strategy strategy,
                           final int delay,
                           final OkHttpCallback callback) {
        String newUrl = baseUrl + url;
        // params must not be null; an empty map leaves the URL unchanged.
        int paramSize = params.size();
        if (paramSize > 0) {
            String param = "?";
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                i++;
                // The last entry gets no trailing '&'; for example {a=1, b=2} becomes "?a=1&b=2",
                // with the order of the map's iteration.
                param += String.format(i == paramSize ? "%s=%s" : "%s=%s&", entry.getKey(), entry.getValue());
            }
            newUrl += param;
        }
        getOkHttpManager().get(newUrl, strategy, delay, callback);
    }

    /**
     * post请求
     * @param url
     * @param builder
     * @param callback
     */
    public static void post(final String url, final FormBody.Builder builder, final Strategy strategy, final long delay, final OkHttpCallback callback) {
        String newUrl = baseUrl + url;
        getOkHttpManager().post(newUrl, builder, strategy, delay, callback);
    }

    /**
     * post请求
     * @param url
     * @param params post表单参数
     * @param callback
     */
    public static void post(final String url, final Map<String, String> params, final Strategy strategy, final long delay, final OkHttpCallback callback) {
        String newUrl = baseUrl + url;
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; the cache key is still only the URL.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        getOkHttpManager().post(newUrl, builder, strategy, delay, callback);
    }

    /**
     * Returns a new HashMap on every call, so callers can add their own fields to it before
     * posting.
     */
    public static Map<String, String> getPostParam(){
        Map<String, String> params = new HashMap<>();
        params.put("hashedpassword", PreferencesUtils.getHashedPassword());
        params.put("mobile", PreferencesUtils.getMobilePhone());
        return params;
    }
}
