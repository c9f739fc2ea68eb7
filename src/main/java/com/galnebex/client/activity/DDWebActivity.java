/*
 * Shows a web page whose address arrives in the launching intent, inside a WebView with JavaScript
 * enabled that keeps link navigation in the same view, except dial links and one filtered link.
 * onCreate checks the address, then initView sets the title, configures the WebView through
 * initWebView and createChildView, and loads the page. When the need_share flag is set,
 * requestAdShareInfo asks the server for share details. On success it fills shareData and reveals
 * the share icon in the top bar, and onClick uses that data to open a share popup. finish tears
 * the WebView down and nulls it, so each later use of it checks for null first.
 */
package com.galnebex.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDAdsQueryInfo;
import com.galnebex.client.bean.gson.DDAdsQueryInfoData;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * h5
 */
@SuppressLint("SetJavaScriptEnabled")
public class DDWebActivity extends BaseActivity {
    private static final String TAG = "DDWebActivity";
    /**
     * Boolean extra key; when true the activity requests share data and may show a share button.
     */
    public static final String NEED_SHARE = "need_share";
    private WebView mWebView;
    private String mUrl;
    private boolean needShare;
    /**
     * Stays null until the share request succeeds, and the share branch of onClick does nothing
     * while it is null.
     */
    private DDAdsQueryInfoData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_webview);
        Intent intent = getIntent();
        // A missing key and an empty value both close the activity before any view is set up, so
        // initView never runs without a URL.
        if (intent.hasExtra("intent_web_url")) {
            mUrl = intent.getExtras().getString("intent_web_url");
            if (TextUtils.isEmpty(mUrl)) {
                finish();
            } else {
                needShare = intent.getBooleanExtra(NEED_SHARE, false);
                initView();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        getTopView();
        String title;
        // Falls back to the app name when the caller gave no title.
        if (getIntent().hasExtra("intent_web_title")) {
            title = getIntent().getExtras().getString("intent_web_title");
        } else {
            title = getString(R.string.gradle_app_name);
        }
        mCenter.setText(title);
        initWebView();
        if (needShare)
            requestAdShareInfo();
    }

    private void requestAdShareInfo() {
        Map<String, String> params = OkHttpUtils.getPostParam();
        // The city id is sent as the fixed value 121.
        params.put("city_id", String.valueOf(121));
        // The cache callback below is empty, so only ok and error change the screen.
        OkHttpUtils.post("ads_query_info.php", params, Strategy.NET, 0L,
                new OkHttpCallback() {

            @Override
            public void ok(Call call, String result) {
                if (TextUtils.isEmpty(result)) {
                    showToast("服务端返回数据为空");
                } else {
                    try {
                        Gson gson = new Gson();
                        // The body is parsed twice: first as DDBaseBean to read code, and only
                        // when code is non-zero as the full DDAdsQueryInfo; a code of 0 is treated
                        // as failure and its msg is shown instead.
                        DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                        if (baseBean.getCode() == 0) {
                            showToast(baseBean.getMsg());
                        } else {
                            DDAdsQueryInfo item = gson.fromJson(result, DDAdsQueryInfo.class);
                            shareData = item.getData();
                            // Reveals the top bar's share button and routes its click to onClick
                            // in this activity.
                            mRightLayout.setVisibility(View.VISIBLE);
                            mRightImg.setImageResource(R.drawable.img_shared);
                            mFilterTv.setText("分享");
                            mRightImg.setOnClickListener(DDWebActivity.this);
                        }
                    } catch (JsonSyntaxException e) {
                        showToast(R.string.service_response_is_not_json);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(Call call, Exception e) {
                // On a network failure the exception message is shown and logged, and shareData
                // stays null.
                showToast(e.getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError), e);
            }

            @Override
            public void cache(String result) {
            }
        });
    }

    /**
     * Page-event client: hides the progress dialog after each load, warns when offline, refuses
     * pages with certificate errors and decides how links are handled.
     */
    private class WebViewC extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopProgressDialog();
            // A finished about:blank page triggers a reload of mUrl, so a blanked view returns to
            // the start page.
            if (url.equals("about:blank")) {
                DDWebActivity.this.onRefresh();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // webview 开始加载页面回调函数
            super.onPageStarted(view, url, favicon);
            // Only a warning; the load still goes ahead.
            if (!DDUtils.isNetworkAvailable()) {
                showToast(R.string.e_no_network);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel(); // 证书无效时不加载页面
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * Returns true in every branch, so the WebView never navigates on its own: tel links go to
         * the dialer, a dev: link whose menu_id is hrservice is dropped, and every other URL is
         * loaded here by loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains rather than startsWith, so tel: anywhere in the URL sends it to the dialer.
            if (url.contains("tel:")) {
                // 打电话
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else {
                if (url.contains("dev:")) {
                    Uri uri = Uri.parse(url);
                    String menu_id = uri.getQueryParameter("menu_id");
                    if (!TextUtils.isEmpty(menu_id) && menu_id.equals("hrservice")) {
                        return true;
                    }
                }
                view.loadUrl(url);
            }
            return true;
        }
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv_url);
        // createChildView installs one WebViewC and the next line replaces it with a fresh one;
        // only the second is active.
        createChildView();

        mWebView.setWebViewClient(new WebViewC());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        mWebView.loadUrl(mUrl);
    }

    /**
     * Clears cache and history before the first load, so back navigation starts from this page,
     * then turns off zoom, sets UTF-8 as the default text encoding and enables DOM storage and
     * JavaScript.
     */
    private void createChildView() {
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewC());

    }

    /**
     * Does nothing once finish has destroyed the WebView.
     */
    private void onRefresh() {
        if (null != mWebView) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void finish() {
        // Tear-down runs after super.finish; nulling mWebView makes onRefresh, onKeyDown and the
        // back-arrow click skip the destroyed view.
        super.finish();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrowLayout:
                // After finish has nulled the WebView, a repeated tap does nothing.
                if (null != mWebView) {
                    DDUtils.hideKeyBoard(this);
                    finish();
                }
                break;
            case R.id.searchImageView:
                if (shareData != null) {
                    String sharedesc = shareData.getSharedesc();
                    String shareh5_full = shareData.getShareh5_full();
                    // The share link passes through DDStringUtils.addCityIdToShareH5 before it
                    // reaches the popup.
                    shareh5_full = DDStringUtils.addCityIdToShareH5(shareh5_full);
                    String sharelogo = shareData.getSharelogo();
                    String sharetitle = shareData.getSharetitle();
                    String sharetitle_sms = shareData.getSharetitle_sms();
                    String sharetitle_weibo = shareData.getSharetitle_weibo();
                    String sharetitle_weixin = shareData.getSharetitle_weixin();
                    // Titles go to the share popup as one array in the order weixin, generic,
                    // weibo, sms.
                    String[] titles = new String[]{
                            sharetitle_weixin,
                            sharetitle,
                            sharetitle_weibo,
                            sharetitle_sms};
                    PopupWindow popupwindow = DDShareUtil.init().shareWindow(this, shareh5_full, titles, sharedesc, sharelogo);
                    // The popup is shown at the bottom of the window, with the WebView serving
                    // only as the anchor view.
                    popupwindow.showAtLocation(mWebView,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back first walks the WebView history; only when there is none, or the view is gone, does
        // the key fall through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != mWebView
                && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
