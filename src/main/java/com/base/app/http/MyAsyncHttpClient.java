package com.base.app.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 应用统一使用的 AsyncHttpClient
 */
public class MyAsyncHttpClient extends AsyncHttpClient {

    public MyAsyncHttpClient() {
        super();
    }
}
