/*
 * Receives a request's ResponseData together with the tag given when it was sent.
 */
package com.base.app.http.util;

public interface IRequestCallback {
    public void callback(ResponseData data, int tag);
}
