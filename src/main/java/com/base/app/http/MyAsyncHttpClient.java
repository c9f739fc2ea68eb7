/*
 * An AsyncHttpClient whose only change is giving each request a fresh BasicHttpContext layered
 * over the shared one. Attributes a request sets stay in its own context, while lookups fall back
 * to the shared parent.
 */
package com.base.app.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 应用统一使用的 AsyncHttpClient
 */
public class MyAsyncHttpClient extends AsyncHttpClient {

    public MyAsyncHttpClient() {
        super();
    }

    /**
     * 每个请求用自己的 HttpContext（以共用的为父）: 共用一个时, 同时进行的请求会读到别的请求已释放的连接,
     * 以 "Connection has been shut down" 失败
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                   String contentType, ResponseHandlerInterface responseHandler, Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }
}
