/*
 * Holds the outcome of one request: HTTP status, raw body, the server's code, an error flag and
 * message, and the API and params it came from. bindResponseData derives the error state from the
 * status and the body, expecting a JSON object with a "code" field. getErrorMessage and
 * getJsonResult give callers a fallback message and a parsed body.
 */
package com.base.app.http.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.app.http.BaseJSONObject;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class ResponseData {

    protected String tag;
    /**
     * Stays 0 unless a body with a code is bound; 0 is also the code bindStatusCode treats as
     * failure.
     */
    protected int mResultCode = 0;
    protected String mApi;
    protected int mStatusCode;
    protected boolean mIsErrorCaught;
    protected String mResultStatus;
    protected String mErrorMessage;
    protected boolean isCatch;
    protected String mResult;
    private RequestParams mRequestParams;

    /**
     * Only ever sets mIsErrorCaught to true, so callers reset it before binding a success.
     * Examples: status 500 gives an error with getStatusCodeErrorText; an empty body, text not
     * starting with "{", or a JSON object without "code" gives an error; {"code":1} under status
     * 200 adds no error.
     */
    public void bindResponseData(Context context, String result) {
        this.mResult = result;
        if (mStatusCode != 200) {
            mIsErrorCaught = true;
            setErrorMessage(getStatusCodeErrorText(context));
        }

        if (TextUtils.isEmpty(result)) {
            mIsErrorCaught = true;
        } else {
            try {
                // mResult keeps the untrimmed text; trimming affects only the checks below.
                result = result.trim();
                if (result.startsWith("{")) {
                    BaseJSONObject response = new BaseJSONObject(result);
                    if (response.has("code")) {
                        bindStatusCode(response);
                    } else {
                        mIsErrorCaught = true;
                    }

                } else {
                    mIsErrorCaught = true;
                }
            } catch (Exception e) {
                Log.e("ResponseData", "bind response data hanppen exception e = " + e);
            }
        }
    }

    private void bindStatusCode(BaseJSONObject response) {
        try {
            // A non-numeric code reads as 0, so it fails like an explicit 0 and takes its message
            // from "msg".
            mResultCode = response.optInt("code", 0);
            if (mResultCode == 0) {
                mIsErrorCaught = true;
                mErrorMessage = response.optString("msg");
            }
        } catch (Exception e) {
            Log.e("ResponseData", "bind response data hanppen exception e = " + e);
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int code) {
        mResultCode = code;
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public void setResultStatus(String status) {
        mResultStatus = status;
    }

    public boolean isErrorCaught() {
        return mIsErrorCaught;
    }

    public void setErrorCaught(boolean isCaught) {
        this.mIsErrorCaught = isCaught;
    }

    /**
     * Falls back to a generic text when no message is set or it is empty, for example after
     * {"code":0} without "msg".
     */
    public String getErrorMessage() {
        return TextUtils.isEmpty(mErrorMessage) ? "访问失败，请稍后尝试" : mErrorMessage;
    }

    public void setErrorMessage(String errorMsg) {
        mErrorMessage = errorMsg;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    /**
     * Subclasses may override this to supply the message used for non-200 statuses; here the
     * context is ignored.
     */
    protected String getStatusCodeErrorText(Context context) {
        return "抱歉，加载数据失败";
    }

    public RequestParams getmRequestParams() {
        return mRequestParams;
    }

    public void setmRequestParams(RequestParams mRequestParams) {
        this.mRequestParams = mRequestParams;
    }

    public String getmApi() {
        return mApi;
    }

    public void setmApi(String mApi) {
        this.mApi = mApi;
    }

    public boolean isCatch() {
        return isCatch;
    }

    public void setCatch(boolean aCatch) {
        isCatch = aCatch;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Null when the body is empty or is not valid JSON.
     */
    public BaseJSONObject getJsonResult(){
        BaseJSONObject jsonObject = null;
        if(!TextUtils.isEmpty(mResult)){
            try {
                jsonObject = new BaseJSONObject(mResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
