/*
 * Adapts the byte callbacks to text callbacks: on both success and failure, the response bytes are
 * turned into a string by the subclass's getResponseString using this handler's charset, then
 * passed to onSuccess or onFailures.
 */
package com.base.app.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 以文本形式返回应答的回调：成功交给 onSuccess，失败交给 onFailures
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailures(int statusCode, Header[] headers, String responseString, Throwable throwable);

    /**
     * Called on both paths, with the handler's charset; subclasses choose how the bytes become
     * text.
     */
    public abstract String getResponseString(byte[] stringBytes, String charset);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailures(statusCode, headers, getResponseString(responseBytes, getCharset()), throwable);
    }
}
