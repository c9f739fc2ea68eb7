/*
 * Base class for screens that need location. On each resume it checks the two location permissions
 * and asks only for those that mPermissionsChecker flags. When isRequireCheck is false, that one
 * resume skips the check.
 */
package com.galnebex.client.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要定位的页面的基类：每次回到页面时检查定位权限，缺少的权限向用户申请
 * 申请的结果由 BaseActivity.onRequestPermissionsResult 处理（被拒绝时提示去设置中打开）
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    /**
     * 定位需要的权限
     */
    protected static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onResume() {
        super.onResume();
        // A false flag skips exactly one check. Setting it back to true in the else branch makes
        // the next onResume check again.
        if (isRequireCheck) {
            checkPermissions(LOCATION_PERMISSIONS);
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 申请尚未授予的权限
     */
    private void checkPermissions(String... permissions) {
        // A permission is collected only when judgePermissions returns true for it, so the request
        // holds just the flagged subset of the given permissions.
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (mPermissionsChecker.judgePermissions(permission)) {
                needRequest.add(permission);
            }
        }
        // If nothing was flagged, no system request is made. Otherwise all flagged permissions go
        // out in one request under PERMISSION_REQUEST_CODE, so the result callback can tell this
        // request apart by that code.
        if (needRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]),
                    PERMISSION_REQUEST_CODE);
        }
    }
}
