/*
 * Shows an About screen whose version line comes from the installed package's versionName.
 */
package com.galnebex.client.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galnebex.client.R;

/**
 * 关于我们：应用名称与当前版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_about);
        initToolBar();
        setToolbarTitle("关于我们");

        TextView versionTv = (TextView) findViewById(R.id.tv_version);
        // A null or missing version name leaves only the prefix "版本 ".
        versionTv.setText("版本 " + getVersionName());
    }

    /**
     * 当前安装包的版本名
     */
    private String getVersionName() {
        try {
            // Looks up this app's own package with no extra flags.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
