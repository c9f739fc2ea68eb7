/*
 * Sends HTTP GET and form POST requests through an OkHttpClient, combined with a per-URL store of
 * cached response text according to a Strategy, and delivers every outcome to an OkHttpCallback by
 * posting it to the current Handler. get and post first read the cached text for the URL, then,
 * depending on the strategy, post it to callback.cache, start a network call, or do both.
 * getInternal and postInternal build the Request and pass it to request, which enqueues it
 * asynchronously. A successful response goes to callback.ok and, for CACHE_OR_NET and
 * CACHE_AND_NET, is saved back under the same URL together with the delay value; I/O failures and
 * non-success status codes go to callback.error.
 */
package com.galnebex.client.util.http;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager{
    /**
     * Every request is issued on this client; it is set only in the constructor.
     */
    private OkHttpClient okHttpClient;
    /**
     * Each callback Runnable reads this field when it is posted, so setHandler changes where later
     * results run, including results of requests already in flight.
     */
    private Handler handler;

    public OkHttpManager(@NonNull OkHttpClient okHttpClient, @NonNull Handler handler) {
        this.okHttpClient = okHttpClient;
        this.handler = handler;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * get请求
     * @param url
     * @param strategy 缓存策略
     * @param callback
     */
    public void get(final String url, final Strategy strategy, final int delay, final OkHttpCallback callback) {
        // The cache is read on the calling thread for every strategy, keyed by the full URL
        // including any query string, even for NET, where the value is not used.
        final String json = RealmUtils.getJson(url);
        switch (strategy){
            // If nothing is cached under this URL, no request is made and no callback method is
            // ever called.
            case CACHE:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }
                break;
            case NET:
                getInternal(url, strategy, delay, callback);
                break;
            // The network is used only when the cache is empty; because isUseCache is true here,
            // that response then fills the cache, so the next call is answered from it.
            case CACHE_OR_NET:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }else{
                    getInternal(url, strategy, delay, callback);
                }
                break;
            // Both paths can run: the cache Runnable is posted before the request is enqueued, so
            // on the same Handler cache() runs before ok() or error().
            case CACHE_AND_NET:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }
                getInternal(url, strategy, delay, callback);
                break;
        }
    }

    private void getInternal(final String url, final Strategy strategy, final int delay, final OkHttpCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        request(url, strategy, delay, callback, request);
    }

    /**
     * Here delay is a long; get passes an int, which is widened.
     */
    private void request(final String url, final Strategy strategy, final long delay, final OkHttpCallback callback, Request request) {
        final Call call = getOkHttpClient().newCall(request);
        // enqueue runs the call on OkHttp's own threads, so every result is posted back through
        // the handler instead of calling the callback directly.
        call.enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(call, e);
                    }
                });
            }

            //请求成功
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    // The body is read before the status check, so for a non-success code the text
                    // is dropped and only an IOException naming the code (for example "Unexpected
                    // code 500") reaches error().
                    final String string = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.ok(call, string);
                            // The cache is written on the handler thread after ok() returns, and
                            // only for strategies that isUseCache accepts.
                            if (isUseCache(strategy)) {
                                RealmUtils.saveCatch(url, string, delay);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Failures reading the body and rejected status codes both go through the same
                    // path as network failures, so the callback sees them all as error().
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Returns true only for CACHE_OR_NET and CACHE_AND_NET; NET results are never written to the
     * cache, and CACHE never reaches the network.
     */
    private boolean isUseCache(final Strategy strategy) {
        boolean useCache = false;
        switch (strategy){
            case CACHE:
                useCache = false;
                break;
            case NET:
                useCache = false;
                break;
            case CACHE_OR_NET:
                useCache = true;
                break;
            case CACHE_AND_NET:
                useCache = true;
                break;
        }
        return useCache;
    }

    /**
     * post请求
     * @param url
     * @param builder
     * @param callback
     */
    private void postInternal(final String url, FormBody.Builder builder, final Strategy strategy, final long delay, final OkHttpCallback callback) {
        // The form body is built from the builder at this point, so fields must be added before
        // post is called.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        request(url, strategy, delay, callback, request);
    }

    public void post(final String url, final FormBody.Builder builder, final Strategy strategy, final long delay, final OkHttpCallback callback) {
        // The cache key is the URL alone; form fields are not part of it, so posts to the same URL
        // with different fields share one cache entry.
        final String json = RealmUtils.getJson(url);
        switch (strategy){
            case CACHE:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }
                break;
            case NET:
                postInternal(url, builder, strategy, delay, callback);
                break;
            case CACHE_OR_NET:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }else{
                    postInternal(url, builder, strategy, delay, callback);
                }
                break;
            case CACHE_AND_NET:
                if(!TextUtils.isEmpty(json)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.cache(json);
                        }
                    });
                }
                postInternal(url, builder, strategy, delay, callback);
                break;
        }
    }
}
