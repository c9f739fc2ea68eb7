/*
 * Wraps every API call made through these helpers. The get and post overloads build the full URL
 * by putting the default base URL in front of the API name, then hand off to httpSend. httpSend
 * adds the stored hashed password to the parameters, and the saved mobile number when none is
 * given. When cache reading is on and a stored response exists for that URL and parameter string,
 * the callback gets it first. The network request through HttpRequestManager always follows, with
 * the same callback and position.
 */
package com.galnebex.client.http;

import android.text.TextUtils;

import com.base.app.http.util.HttpRequestManager;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.PreferencesUtils;

public class DDHttpUtils {

	public static void getHttp(String api, RequestParams params, int position, IRequestCallback callback_) {
        // The overloads without the flag read the cache first, and true here selects GET.
        httpSend(IDDFieldConstants.BASE_URL_DEFAULT + api, api, params, true, position, true, callback_);
    }
	
    public static void getHttp(String api, RequestParams params, int position, boolean isRetudnCatch, IRequestCallback callback_) {
        httpSend(IDDFieldConstants.BASE_URL_DEFAULT + api, api, params, true, position, isRetudnCatch, callback_);
    }

    public static void postHttp(String api, RequestParams params, int position, IRequestCallback callback_) {
        httpSend(IDDFieldConstants.BASE_URL_DEFAULT + api, api, params, false, position, true, callback_);
    }
    
    public static void postHttp(String api, RequestParams params, int position, boolean isRetudnCatch, IRequestCallback callback_) {
        httpSend(IDDFieldConstants.BASE_URL_DEFAULT + api, api, params, false, position, isRetudnCatch, callback_);
    }

    /**
     * 
     * @param url 完整请求地址
     * @param api 接口名
     * @param params 请求参数
     * @param isGetOrPost true为GET, false为POST
     * @param position 传递的position参数
     * @param isRetudnCatch 是否首先读取缓存, 如果为true, 将先返回缓存信息, 然后再请求服务器数据.
     * @param callback_ 回调
     */
    public static void httpSend(String url, String api, RequestParams params, boolean isGetOrPost, int position, boolean isRetudnCatch, IRequestCallback callback_) {
        // A null params is replaced so the credential fields below can always be added.
        if (params == null) {
            params = new RequestParams();
        }
        // This replaces any value the caller gave, so every request carries the stored hashed
        // password.
        params.put("hashedpassword", PreferencesUtils.getHashedPassword());
        // A mobile value from the caller is kept, and the stored one is added only when it is
        // non-empty.
        if (!params.has("mobile")) {
            String phone = PreferencesUtils.getMobilePhone();
            if (!TextUtils.isEmpty(phone)) {
                params.put("mobile", phone);
            }
        }
        if (isRetudnCatch) {
            // The lookup key uses params.toString() after the fields above are added, so the
            // password and mobile number are part of it.
            String json = PreferencesUtils.getApiData(url, params.toString());
            if (!DDStringUtils.isNull(json)) {
                ResponseData data = new ResponseData();
                data.setResult(json);
                data.setErrorCaught(false);
                data.setmRequestParams(params);
                data.setmApi(api);
                // The cached result is delivered before the request is sent, so one call can
                // trigger the callback twice.
                callback_.callback(data, position);
            }
        }
        ResponseData data = new ResponseData();
        HttpRequestManager.sendRequestTask(url, params, isGetOrPost, position, callback_, data);
    }
}
