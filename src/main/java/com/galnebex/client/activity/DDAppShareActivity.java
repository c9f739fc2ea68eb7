/*
 * Shows a fixed web page inside a WebView, with a share action in the top bar. Tapping the share
 * control opens a share popup built from a fixed URL, title, text and logo image. The same tap
 * also records a "share" activeness event on the server. That event goes to one of two endpoints,
 * chosen by the client type. Only failures of that request are reported to the user, as a toast.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDUtils;

public class DDAppShareActivity extends BaseActivity {

    private WebView      webView;
    /**
     * The WebView loads this same URL, and it is also the link passed to the share popup.
     */
    private final static String SHARE_URL = "https://www.sample-jobs.example/";
    private final static String SHARE_TITLE = "示例应用";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd_app_share);
        initView();
    }

    private void initView() {
        getTopView();
        mRightImg.setImageResource(R.drawable.img_shared) ;
        mFilterTv.setText("分享");
        mRightImg.setVisibility(View.VISIBLE) ;
        mRightLayout.setVisibility(View.VISIBLE) ;
        mCenter.setText("示例应用");
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(SHARE_URL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Both the top-right layout and the search image view open the share popup.
            case R.id.topRightLayout:
            case R.id.searchImageView:
                String imgurl = "https://www.sample-jobs.example/assets/images/logo.png";
                String content = "分享示例应用";

                // The popup is anchored to the bottom of the WebView, with no offset.
                PopupWindow   popupwindow = DDShareUtil.init().shareWindow(this, SHARE_URL, SHARE_TITLE, content, imgurl);
                popupwindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                // The event is recorded as soon as the popup opens, whether or not the user goes
                // on to share.
                requestApiJobFinderSignInByType("share");
                break;

            default:
                break;
        }
    }

    private void requestApiJobFinderSignInByType(String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        // A client type of 0 reports to the job-finder endpoint; any other value reports to the
        // employer endpoint.
        if (DDUtils.getVersionForClient() == 0) {
            DDHttpUtils.postHttp("jobfinder_add_activeness.php", params,
                    0, this);
        } else {
            DDHttpUtils.postHttp("employer_add_activeness.php", params,
                    0, this);
        }
    }

    /**
     * Successful replies are ignored; only an error is shown.
     */
    @Override
    public void callback(ResponseData result, int actionId) {
        super.callback(result, actionId);
        if (result.isErrorCaught()) {
            showToast(result.getErrorMessage());
        }
    }

}
