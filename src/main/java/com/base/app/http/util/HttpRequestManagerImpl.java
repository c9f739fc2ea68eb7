/*
 * Runs submitted request tasks one at a time on a single worker thread owned by a lazily created
 * singleton. Each submit builds a key from action and params and rejects a key already in
 * mTaskMap; otherwise it records the key and queues the task, and run() takes tasks in FIFO order
 * and calls them. A task removes its own key once its result is ready, so the same request can
 * then be sent again.
 */
package com.base.app.http.util;

import android.util.Log;

import com.base.app.http.MyAsyncHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;

class HttpRequestManagerImpl implements Runnable {
    private static HttpRequestManagerImpl sRequestManager;
    /**
     * Sentinel queued by stop(); taking it makes run() return.
     */
    private static final Object FINISHED = new Object();
    private final BlockingQueue<Object> mTaskQueue = new LinkedBlockingQueue<>();
    private final HashMap<String, Object> mTaskMap = new HashMap<>();
    /**
     * Static and replaced by each new instance; tasks already built keep the client that was
     * passed to them.
     */
    private static AsyncHttpClient mHttpClient;

    public static HttpRequestManagerImpl getInstance() {
        if (null == sRequestManager) {
            synchronized (HttpRequestManagerImpl.class) {
                if (null == sRequestManager) {
                    sRequestManager = new HttpRequestManagerImpl();
                }
            }
        }
        return sRequestManager;
    }

    private HttpRequestManagerImpl() {
        initHttpClient();
        new Thread(this).start();
    }

    private void initHttpClient() {
        mHttpClient = new MyAsyncHttpClient();
        // 11000 ms timeout, up to 3 retries with a 10000 ms retry timeout, and at most 3 redirects
        // with circular ones allowed.
        mHttpClient.setTimeout(11000);
        mHttpClient.setMaxRetriesAndTimeout(3, 10000);
        mHttpClient.setEnableRedirects(true);
        mHttpClient.getHttpClient().getParams().setParameter("http.protocol.max-redirects", 3);
        mHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

        //设置SSL认证
        try {
            // Initialising with nulls uses the platform's default key and trust managers; the
            // resulting factory is registered for https on port 443.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new SSLSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            //将已建立的ssl链接池再与当前ssl链接池绑定
            mHttpClient.getHttpClient().getConnectionManager().getSchemeRegistry().register(new Scheme("https", ssf, 443));
        } catch (Exception ex) {
        }
    }

    public void sendRequestTask(RequestTask requestTask) {
        if (null != requestTask) {
            // This key omits tag and callback, so it is coarser than the other overload's key; on
            // a match the new task is only marked as a duplicate and is never queued.
            String requestKey = formatRequestKey(requestTask.getAction(), requestTask.getRequestParams());
            if (mTaskMap.containsKey(requestKey)) {
                Log.e("HttpRequestManager", "this task has already request when action + params =" + requestKey);
                requestTask.doDuplicateRequest();
            } else {
                requestTask.setRequestKey(requestKey);
                mTaskMap.put(requestKey, requestTask);
                mTaskQueue.offer(requestTask);
            }
        }
    }

    public void sendRequestTask(String action, RequestParams params, boolean isGet, int tag, IRequestCallback callback,ResponseData data) {

        RequestTask requestTask = new RequestTask(mHttpClient, action, isGet, tag,data);
        requestTask.setCallback(callback);
        requestTask.setRequestParams(params);

        // 只拦截同一回调、同一请求码的重复请求: 别的页面的相同请求被拦下时永远得不到回调
        String requestKey = formatRequestKey(requestTask.getAction(), requestTask.getRequestParams()) + "-" + tag + "-" + System.identityHashCode(callback);
        if (mTaskMap.containsKey(requestKey)) {
            Log.e("HttpRequestManager", "this task has already request when action + params =" + requestKey);
            requestTask.doDuplicateRequest();
        } else {
            requestTask.setRequestKey(requestKey);
            mTaskMap.put(requestKey, requestTask);
            mTaskQueue.offer(requestTask);
        }
    }

    @Override
    public void run() {
        // An interrupt during take() leaves item null and ends the thread, just as the sentinel
        // does.
        while (true) {
            Object item = null;
            try {
                item = mTaskQueue.take();
            } catch (InterruptedException e) {
                Log.e("HttpRequestManager", "RequestService - InterruptedException in take task", e);
            }
            if(null == item || item == FINISHED) {
                return;
            }

            handleRequest(item);
        }
    }

    /**
     * call() only starts the asynchronous request, so the worker does not wait for responses;
     * exceptions are logged so the loop keeps going.
     */
    private void handleRequest(Object item) {
        if (item instanceof RequestTask) {
            RequestTask requestTask = (RequestTask) item;
            try {
                requestTask.call();
            } catch (Exception e) {
                Log.e("HttpRequestManager", "request network happen exception e=\n" + e);
                e.printStackTrace();
            }
        }
    }

    public void removeRequestKey(String requestKey){
        mTaskMap.remove(requestKey);
    }


    /**
     * Null params add nothing, so action "a" gives "a-"; otherwise params with equal toString()
     * text produce equal keys.
     */
    public String formatRequestKey(String action, RequestParams params) {
        return new StringBuilder().append(action).append("-").append(null == params ? "" : params.toString()).toString();
    }

    public AsyncHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Tasks queued before the sentinel still run; nulling the statics makes the next getInstance()
     * build a fresh client and thread.
     */
    public void stop() {
        mTaskQueue.offer(FINISHED);
        mTaskMap.clear();
        mHttpClient = null;
        sRequestManager = null;
    }
}
