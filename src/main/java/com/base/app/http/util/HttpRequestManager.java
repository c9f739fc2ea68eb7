/*
 * Static entry point that forwards every call to the HttpRequestManagerImpl singleton, which
 * builds its client and worker thread on first use. A request is sent either as a prepared
 * RequestTask or as action, params, GET flag, tag and callback. stop() shuts the worker down, and
 * removeRequestKey frees a finished request's key so it can be sent again.
 */
package com.base.app.http.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class HttpRequestManager {

    public static void sendRequestTask(RequestTask requestTask) {
        HttpRequestManagerImpl.getInstance().sendRequestTask(requestTask);
    }

    /**
     * Sends as POST with no ResponseData, so the task creates its own.
     */
    public static void sendRequestTask(String action, RequestParams params, int tag, IRequestCallback callback) {
        sendRequestTask(action, params, false, tag, callback, null);
    }

    public static void sendRequestTask(String action, RequestParams params, boolean isGet, int tag, IRequestCallback callback) {
        sendRequestTask(action, params, isGet, tag, callback, null);
    }

    public static void sendRequestTask(String action, RequestParams params, boolean isGet, int tag, IRequestCallback callback, ResponseData data) {
        HttpRequestManagerImpl.getInstance().sendRequestTask(action, params, isGet, tag, callback, data);
    }

    public static void stop() {
        HttpRequestManagerImpl.getInstance().stop();
    }

    public static void removeRequestKey(String requestKey){
        HttpRequestManagerImpl.getInstance().removeRequestKey(requestKey);
    }

    public static AsyncHttpClient getHttpClient() {
        return HttpRequestManagerImpl.getInstance().getHttpClient();
    }
}
