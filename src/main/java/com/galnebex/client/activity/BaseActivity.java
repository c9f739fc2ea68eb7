/*
 * Base class for the app's screens. Each activity registers with the DDExitApplication tracker in
 * onCreate and unregisters in onDestroy, and it reports resume and pause to analytics unless
 * DDConfig.testMode is set. Subclasses bind one of two title bars: getTopView for the older
 * header, or initToolBar for a Toolbar, which must run before any setToolbar* helper because those
 * helpers use the fields it fills. The class shares one progress dialog, UI-thread toasts and
 * confirm and remind dialogs whose positive clicks go to the overridable selectCheckPositiveButton
 * hooks. getSelectData fetches option lists and hands them to the overridable getDDValueList.
 */
package com.galnebex.client.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.constant.IDDConstants;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.constant.IDDProtocalConstants;
import com.galnebex.client.dialog.DDProgressDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDConfig;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PermissionsChecker;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the shared constant interfaces, so subclasses use their constants unqualified, and
 * acts as its own click, editor-action and HTTP callback listener.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, IRequestCallback, IDDConstants, IDDFieldConstants, IDDProtocalConstants {
    /**
     * Holds the application context set in onCreate, not the activity itself, so holding it does
     * not keep the activity alive.
     */
    protected Context mContext;
    /**
     * Built when the activity is constructed, so it posts to that thread's looper, which is the
     * main thread for activities.
     */
    protected final Handler mHandler = new Handler();

    protected TextView mCenter;
    protected TextView mLeftTv;
    protected ImageView mLeftRightIv;
    protected TextView mLeftRightTv;
    protected RelativeLayout mArrow;
    protected ImageView marrow_tv;
    protected TextView mFilterTv;
    protected RelativeLayout mRightLayout;
    protected ImageView mRightImg;
    protected RelativeLayout mLeftRightLayout;

    private DDProgressDialog mPostingDialog;
    private AlertDialog.Builder builder;
    /**
     * Created on the first showRemindDialog call and reused after that.
     */
    DialogRemind remindDialog;
    /**
     * Read by the remind dialog's listener when the button is clicked, so each new
     * showRemindDialog call can change where the click goes.
     */
    private int remindTag;

    /**
     * Binds the older header layout. Any missing or mistyped view throws, the catch only prints
     * it, and fields from that point on stay null. The back arrow is made visible and the right
     * layout is hidden by default. All header clicks go to onClick.
     */
    public void getTopView() {
        try {

            mCenter = (TextView) findViewById(R.id.center_textview);
            mLeftTv = (TextView) findViewById(R.id.left_tv);
            mArrow = (RelativeLayout) findViewById(R.id.arrowLayout);
            marrow_tv = (ImageView) findViewById(R.id.arrow_tv);
            mArrow.setVisibility(View.VISIBLE);
            mFilterTv = (TextView) findViewById(R.id.filter_textView);
            mRightLayout = (RelativeLayout) findViewById(R.id.topRightLayout);
            mRightImg = (ImageView) findViewById(R.id.searchImageView);
            mLeftRightIv = (ImageView) findViewById(R.id.leftright_imageView);
            mLeftRightTv = (TextView) findViewById(R.id.leftright_textView);
            mLeftRightLayout = (RelativeLayout) findViewById(R.id.top_rightleft_layout);

            mRightLayout.setVisibility(View.GONE);
            mLeftRightIv.setOnClickListener(this);
            mLeftRightLayout.setOnClickListener(this);
            mArrow.setOnClickListener(this);
            mRightLayout.setOnClickListener(this);
            mRightImg.setOnClickListener(this);
            mLeftTv.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context, which gotoMain also uses to build its intents.
        mContext = getApplicationContext();

        DDExitApplication.getInstance().addActivity(this);
        // Makes the hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mPermissionsChecker = new PermissionsChecker(this);
        // Starts true. onRequestPermissionsResult updates it.
        isRequireCheck = true;
        StatusBarUtils.setWindowStatusBarColor(BaseActivity.this, R.color.black);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DDConfig.testMode) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!DDConfig.testMode) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DDExitApplication.getInstance().removeActivity(this);
    }

    /**
     * Uses tv_tbTitle, which stays null until initToolBar has run.
     */
    protected void setToolbarTitle(String title) {
        tv_tbTitle.setText(title);
    }

    /**
     * Shows the right-hand container as well as the text, because both start hidden. The click
     * goes to this activity's onClick, which subclasses override to handle it.
     */
    protected void setToolbarRightText(String rightText) {
        ll_tbRight.setVisibility(View.VISIBLE);
        tv_rightText.setVisibility(View.VISIBLE);
        tv_rightText.setText(rightText);
        tv_rightText.setOnClickListener(this);
    }

    /**
     * Same pattern as setToolbarRightText, for the outer image in the right-hand container.
     */
    protected void setToolbarRightRightImg(int resId) {
        ll_tbRight.setVisibility(View.VISIBLE);
        iv_rightRight.setVisibility(View.VISIBLE);
        iv_rightRight.setImageResource(resId);
        iv_rightRight.setOnClickListener(this);
    }

    /**
     * Same pattern for the inner image in the right-hand container.
     */
    protected void setToolbarRightLeftImg(int resId) {
        ll_tbRight.setVisibility(View.VISIBLE);
        iv_rightLeft.setVisibility(View.VISIBLE);
        iv_rightLeft.setImageResource(resId);
        iv_rightLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here. It hides the keyboard before finishing so the
        // keyboard does not stay over the previous screen. Subclasses override this for their
        // other ids.
        switch (v.getId()) {
            case R.id.arrowLayout:
            case R.id.arrow_tv:
                DDUtils.hideKeyBoard(this);
                finish();
                break;
        }
    }

    // ---------------------------------运行时权限------------------------------------------------

    protected static final int PERMISSION_REQUEST_CODE = 401;
    /**
     * True when the last permission request came back fully granted. A refusal, or a result for
     * any other request code, sets it to false.
     */
    protected boolean isRequireCheck;
    protected static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Seven runtime permissions that subclasses can pass to mPermissionsChecker and to a request
     * made with PERMISSION_REQUEST_CODE.
     */
    protected static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};
    protected PermissionsChecker mPermissionsChecker;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Needs both the matching request code and every entry granted. Otherwise it clears the
        // flag and offers the settings dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
        } else {
            isRequireCheck = false;
            showPermissionDialog();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    /**
     * Posts to the UI thread so it works from background threads such as HTTP callbacks. The other
     * overloads do the same with a string resource or a long or short duration.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDUtils.showToast(BaseActivity.this, text);
            }
        });
    }

    public void showToast(@StringRes final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDUtils.showToast(BaseActivity.this, resId);
            }
        });
    }

    public void showToast(final String text, final boolean timeLong) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDUtils.showToast(BaseActivity.this, text, timeLong);
            }
        });
    }

    public void showToast(@StringRes final int resId, final boolean timeLong) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDUtils.showToast(BaseActivity.this, resId, timeLong);
            }
        });
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // A response that arrives after the screen began finishing is dropped, before any caching
        // or dialog work.
        if (isFinishing()) {
            return;
        }
        if (!data.isErrorCaught()) {
            // Only responses without a caught error reach saveApiData, which gets the api name,
            // the raw result and the request parameters as a string.
            PreferencesUtils.saveApiData(data.getmApi(), data.getResult(), data.getmRequestParams().toString());
        }
        stopProgressDialog();
    }

    public void startProgressDialog() {
        if (isFinishing()) {
            return;
        }
        // Created lazily with a default loading text. stopProgressDialog nulls it, so the next
        // call builds a new one.
        if (mPostingDialog == null) {
            mPostingDialog = new DDProgressDialog(this, "加载中···");
        }
        if (!mPostingDialog.isShowing()) {
            mPostingDialog.show();
        }
    }

    public void startProgressDialog(String str) {
        if (isFinishing()) {
            return;
        }
        if (mPostingDialog == null) {
            // Starts with empty text because the next line sets the caller's message, on both a
            // new and a reused dialog.
            mPostingDialog = new DDProgressDialog(this, "");
        }
        mPostingDialog.setPressText(str);
        if (!mPostingDialog.isShowing()) {
            mPostingDialog.show();
        }
    }

    public void stopProgressDialog() {
        // Only a dialog that is showing gets dismissed and released. Calling this with no dialog
        // does nothing.
        if (mPostingDialog != null && mPostingDialog.isShowing()) {
            mPostingDialog.dismiss();
            mPostingDialog = null;
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array counts as all granted. Any entry equal to -1
        // (PackageManager.PERMISSION_DENIED) fails the check.
        for (int grantResult : grantResults) {
            if (grantResult == -1) {
                return false;
            }
        }
        return true;
    }

    public void showPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-打开所需权限。");
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.all_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Not cancelable, so the user must choose cancel or settings, and a tap outside does not
        // close it.
        builder.setCancelable(false);
        builder.show();
    }

    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name opens this app's details page in system
        // settings, where permissions can be switched on.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Passes the name to the application-level tracker, which closes or forgets the matching
     * activity.
     */
    public void closeActivity(String activityName) {
        DDExitApplication.getInstance().removeActivity(activityName);
    }

    /**
     * When lookPwd is true the field is masked and the invisible icon is shown. When false the
     * visible-password variation and the visible icon are set.
     */
    public void lookPwd(boolean lookPwd, EditText et, ImageView iv) {
        if (lookPwd) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Setting the typeface again keeps the same font in both states, because Android
            // changes the typeface of password fields.
            et.setTypeface(Typeface.SANS_SERIF);
            Editable ea = et.getText();
            // Moves the cursor to the end of the existing text after the input type change, so
            // typing continues where it left off.
            Selection.setSelection(ea, ea.length());
            iv.setImageResource(R.drawable.ic_login_password_text_invisible);
        } else {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            et.setTypeface(Typeface.SANS_SERIF);
            Editable ea = et.getText();
            Selection.setSelection(ea, ea.length());
            iv.setImageResource(R.drawable.ic_login_password_text_visible);
        }
    }

    public void showDialog(String title, String msg) {
        // -100 is the sentinel meaning no tag. Its confirm click goes to the no-argument
        // selectCheckPositiveButton.
        showDialog(title, msg, -100);
    }

    public void showDialog(String title, String msg, final int tag) {
        // The builder is reused across calls. Title, message and both listeners are set again each
        // time, so every new dialog uses the latest tag.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For example, showDialog("t", "m") passes -100 and calls
                // selectCheckPositiveButton(), while showDialog("t", "m", 5) calls
                // selectCheckPositiveButton(5).
                if (tag == -100)
                    selectCheckPositiveButton();
                else
                    selectCheckPositiveButton(tag);
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    public void showRemindDialog(String leftBtn, String title, final int tag) {

        remindTag = tag;
        if (remindDialog == null) {
            // The listener is created once but reads the remindTag field, so a later call with tag
            // 7 routes the left button to selectCheckPositiveButton(7) even though the dialog was
            // first built for another tag.
            remindDialog = new DialogRemind(BaseActivity.this, new DialogBtnClickListener() {

                @Override
                public void leftOnClick(View v) {

                    selectCheckPositiveButton(remindTag);
                }

                @Override
                public void rightOnClick(View v) {
                    /* 右按钮点击执行 */

                }
            });
        }
        remindDialog.setLeftBtnText(leftBtn);
        // Only the left label comes from the caller. The right button is always labelled cancel
        // and does nothing in this class.
        remindDialog.setRightBtnText(getString(R.string.all_cancel));
        remindDialog.enableLeftBtn(true);
        remindDialog.setTitle(title);
        remindDialog.show();


    }

    /**
     * Hook for the confirm button of an untagged showDialog. Empty here, subclasses override it.
     */
    public void selectCheckPositiveButton() {

    }

    /**
     * Hook for tagged confirm clicks from showDialog and the left button of showRemindDialog.
     * Empty by default.
     */
    public void selectCheckPositiveButton(int tag) {

    }

    public void gotoMain() {
        int version = DDUtils.getVersionForClient();
        // A client version of 0 opens DDMainActivity and any other value opens DDBossMainActivity.
        // The current screen then finishes.
        if (version == 0) {
            startActivity(new Intent(mContext, DDMainActivity.class));
        } else {
            startActivity(new Intent(mContext, DDBossMainActivity.class));
        }
        finish();
    }

    public void getSelectData(final int tag) {
        String api = "";
        // Each handled tag picks both the progress message and the endpoint. For example, tag 1
        // posts to query_salary.php and later calls getDDValueList(1, list).
        switch (tag) {
            case 0:
                startProgressDialog("正在获取所有学历···");
                api = "query_edu.php";
                break;
            case 1:
                startProgressDialog("正在获取所有薪资···");
                api = "query_salary.php";
                break;
            case 2:
                startProgressDialog("正在获取求职状态···");
                api = "query_jobfinder_status.php";
                break;
            case 3:
                startProgressDialog("正在获取工作经验···");
                api = "query_experience.php";
                break;
            case 6:
                startProgressDialog("正在获取公司规模···");
                api = "query_companysize.php";
                break;
            case 12:
                startProgressDialog("正在获取所有对 Boss 的举报···");
                api = "query_complaints_about_employer.php";
                break;
            case 13:
                startProgressDialog("正在获取所有对牛人的举报···");
                api = "query_complaints_about_jobfinder.php";
                break;
            case 14:
                startProgressDialog("正在获取所有公司的融资···");
                api = "query_employer_financings.php";
                break;
            case 20:
                startProgressDialog("正在获取所有学历···");
                api = "query_edu_for_edit.php";
                break;
            case 21:
                startProgressDialog("正在获取工作经验···");
                api = "query_experience_for_edit.php";
                break;
        }
        // The HTTP tag is fixed at 0 and the callback ignores its own t, using the captured tag
        // instead, so results are labelled by the caller's tag.
        DDHttpUtils.postHttp(api, new RequestParams(), 0, new IRequestCallback() {
            @Override
            public void callback(ResponseData data, int t) {
                // Dismissed before the result is checked, so both the error and the success branch
                // close the dialog.
                stopProgressDialog();
                if (data.isErrorCaught()) {
                    showToast(data.getErrorMessage());
                } else {
                    PreferencesUtils.saveApiData(data.getmApi(), data.getResult(),
                            data.getmRequestParams().toString());
                    BaseJSONArray jsonArray = data.getJsonResult().optBaseJSONArray("data");
                    List<DDValue> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element of the data array becomes one DDValue that also carries the
                        // tag, in the order the server returned them.
                        list.add(new DDValue(tag, jsonArray.getJSONObject(i)));
                    }
                    getDDValueList(tag, list);
                }
            }
        });
    }

    /**
     * Receives the parsed list from getSelectData. Empty here, subclasses override it to fill
     * their pickers.
     */
    public void getDDValueList(int tag, List<DDValue> ids) {

    }

    /**
     * Ends both the pull-down and the pull-up refresh states, so neither spinner stays visible,
     * and stamps the label with the current refresh time.
     */
    public void setListPullGone(PullToRefreshListView mPullToRefreshListView) {
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
    }

    /**
     * Filled by initToolBar. They stay null on screens that only call getTopView.
     */
    protected Toolbar toolbar;
    protected TextView tv_tbTitle;
    protected LinearLayout ll_tbRight;
    protected ImageView iv_rightLeft;
    protected ImageView iv_rightRight;
    protected TextView tv_rightText;

    @ColorInt
    public int getMyColor(@ColorRes int id) {
        // ContextCompat resolves the color with this activity's theme on every supported API
        // level.
        return ContextCompat.getColor(this, id);
    }

    public Drawable getMyDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(this, id);
    }

    /**
     * Must run after the layout with these ids is set and before any setToolbar* call.
     */
    protected void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_tbTitle = (TextView) findViewById(R.id.tv_tbTitle);
        ll_tbRight = (LinearLayout) findViewById(R.id.ll_tbRight);
        iv_rightLeft = (ImageView) findViewById(R.id.iv_rightLeft);
        iv_rightRight = (ImageView) findViewById(R.id.iv_rightRight);
        tv_rightText = (TextView) findViewById(R.id.tv_rightText);
        // The toolbar becomes the support action bar, then its built-in title is hidden so only
        // tv_tbTitle shows text.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.img_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);
        // The navigation icon does the same as the back arrow in onClick: it hides the keyboard,
        // then finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUtils.hideKeyBoard(BaseActivity.this);
                finish();
            }
        });


    }
}
