/*
 * Carries one HTTP request from the manager's worker thread to a caller's callback. call() runs on
 * that worker: it fails at once when the network is unavailable, or else starts an asynchronous
 * GET or POST handled by mResponseHandler. The no-network path and both handler outcomes fill
 * mData, remove the request key from the manager, and post MSG_CALLBACK to mHandler. mHandler then
 * passes mData and mTag to the callback on the thread that built the task.
 */
package com.base.app.http.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.base.app.BaseApplication;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.TextHttpResponseHandler;
import com.base.app.util.BaseUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

public class RequestTask implements Callable<String>, Handler.Callback {
    private final AsyncHttpClient mHttpClient;

    private final String mAction;

    private RequestParams mRequestParams;

    private final boolean isGet;
    private final int mTag;
    private IRequestCallback mCallback;
    public static final int MSG_CALLBACK = 3001;

    private String mRequestKey;

    /**
     * The caller's instance when one was given, so a ResponseData subclass can be used; otherwise
     * a new one.
     */
    private final ResponseData mData;

    private Handler mHandler;

    public RequestTask(AsyncHttpClient httpClient, String action, boolean isGet, int tag,ResponseData data) {
        if (null == httpClient) {
            throw new NullPointerException("RequestTask httpClient can not be null");
        }

        if (TextUtils.isEmpty(action)) {
            throw new NullPointerException("RequestTask action can not be null.");
        }

        final ResponseData realData = null == data ? new ResponseData(): data;

        mHttpClient = httpClient;
        mAction = action;
        this.isGet = isGet;
        mTag = tag;

        mData = realData;
        // new Handler(this) binds to the constructing thread's Looper, so the task must be built
        // on a Looper thread and callbacks run there; on a thread without a Looper this
        // constructor throws.
        mHandler = new Handler(this);
    }

    public String getAction() {
        return mAction;
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.mRequestParams = requestParams;
    }

    public IRequestCallback getCallback() {
        return mCallback;
    }

    public void setCallback(IRequestCallback callback) {
        this.mCallback = callback;
    }

    public String getRequestKey() {
        return mRequestKey;
    }

    public void setRequestKey(String requestKey) {
        mRequestKey = requestKey;
    }

    @Override
    public String call() throws Exception {

        //如果当前连接未连接
        if (!BaseUtils.isNetworkAvailable()) {
            // No network means no request is sent; the key is removed before posting, so a retry
            // made from inside the callback is not rejected as a duplicate.
            mData.setErrorCaught(true);
            mData.setErrorMessage("网络无连接");
            HttpRequestManager.removeRequestKey(mRequestKey);
            mData.setmRequestParams(mRequestParams);
            mHandler.sendEmptyMessage(MSG_CALLBACK);
        }else {
            // Null params become an empty RequestParams only here, after the key was already built
            // from the null value.
            mRequestParams = addDefaultRequestParams(mRequestParams);
            if(isGet){
                mHttpClient.get(mAction, mRequestParams, mResponseHandler);
            }else{
                mHttpClient.post(mAction, mRequestParams, mResponseHandler);

            }
        }
        return getRequestKey();
    }

    private RequestParams addDefaultRequestParams(RequestParams requestParams) {
        return null == requestParams ? new RequestParams() : requestParams;
    }

    /**
     * Only marks the error; no message is posted, so no callback runs for a rejected task.
     */
    public void doDuplicateRequest() {
        mData.setErrorCaught(true);
        mData.setErrorMessage("请不要重复请求");
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler also run its own handleMessage, which by default does
        // nothing.
        if (msg.what == MSG_CALLBACK && mCallback != null) {
            mCallback.callback(mData, mTag);
        }
        return false;
    }
    private TextHttpResponseHandler mResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                                    String responseString) {
            // Only 200 counts as success; any other code reaching here goes to errorStatu with an
            // empty body.
            if (statusCode == 200) {
                mData.setStatusCode(statusCode);
                // The flag is cleared before binding because bindResponseData can only set it, for
                // example when the body lacks a code or its code is 0.
                mData.setErrorCaught(false);
                mData.setmApi(mAction);
                mData.setmRequestParams(mRequestParams);
                mData.bindResponseData(BaseApplication.getInstance(), responseString);
                HttpRequestManager.removeRequestKey(mRequestKey);
                mHandler.sendEmptyMessage(MSG_CALLBACK);
            } else {
                errorStatu(statusCode,"");
            }
        }

        @Override
        public String getResponseString(byte[] stringBytes, String charset) {
            // Null bytes or an unsupported charset give null.
            String toReturn = null;
            if (stringBytes != null) {
                try {
                    toReturn = new String(stringBytes, charset);
                } catch (UnsupportedEncodingException e) {
                    Log.e("RequestTask", "Encoding response into string failed", e);
                }
            }
            return toReturn;
        }

        @Override
        public void onFailures(int statusCode, Header[] headers,
                                     String responseString, Throwable throwable) {
             // Takes the body's "msg" field; if the body can't be parsed as JSON, the result stays
             // empty and only the status code decides the message.
             String result = "";
            try {
                result = new BaseJSONObject(responseString).optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorStatu(statusCode,result);
		}
		
		// Example: 404 picks its own listed text, while unlisted codes such as 0 or 502 keep the
		// default message.
		public  void errorStatu(int statusCode, String results){
            String errorMsg = "请求失败,请稍后再试";
            switch (statusCode) {
                case 400:
                    errorMsg = "请求的参数错误";
                    break;
                case 401:
                    errorMsg = "访问服务器被拒绝";
                    break;
                case 403:
                    errorMsg = "服务器禁止您的访问";
                    break;
                case 404:
                    errorMsg = "请求服务器失败";
                    break;
                case 405:
                    errorMsg = "用于访问该页的 HTTP 动作未被许可";
                    break;
                case 500:
                    errorMsg = "服务器异常,请稍后再试";
                    break;
                case 501:
                    errorMsg = "服务器不支持实现请求所需要的功能";
                    break;
                case 503:
                    errorMsg = "服务器未应答,请稍后再试";
                    break;
            }
            mData.setStatusCode(statusCode);
            mData.setErrorCaught(true);
            mData.setmApi(mAction);
            // The error message is set after binding because bindResponseData overwrites it with
            // getStatusCodeErrorText for any non-200 status.
            mData.bindResponseData(BaseApplication.getInstance(), results);
            mData.setErrorMessage(errorMsg);
            HttpRequestManager.removeRequestKey(mRequestKey);
            mHandler.sendEmptyMessage(MSG_CALLBACK);
		}
    };
}
