/*
 * Receives cached text, network results and errors from OkHttpManager requests.
 */
package com.galnebex.client.util.http.callback;

import okhttp3.Call;

public interface OkHttpCallback {
    void cache(String json);
    void ok(Call call, String json);
    void error(Call call, Exception e);
}
