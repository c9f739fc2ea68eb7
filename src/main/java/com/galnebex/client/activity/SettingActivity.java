/*
 * Settings screen that sends row taps to other screens and logs the user out after a confirmation.
 * onCreate shows a version label chosen from the stored client version and registers the activity
 * itself as the click listener for the rows. onClick dispatches on the view id, and the logout row
 * opens a dialog. selectCheckPositiveButton wipes the stored session and returns to the login
 * screen.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.util.PreferencesUtils;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initActionBar();

        RelativeLayout remindLayout = (RelativeLayout) findViewById(R.id.remindLayout);
        RelativeLayout changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
        RelativeLayout evaluateLayout = (RelativeLayout) findViewById(R.id.evaluateLayout);
        RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
        RelativeLayout changeVersionLayout = (RelativeLayout) findViewById(R.id.changeVersionLayout);
        RelativeLayout logoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
        TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
        // A stored client version of 0 selects the job-finder label; any other value selects the
        // employer label.
        versionTextView.setText(PreferencesUtils.getVersionForClient()==0? R.string.current_version_job_finder : R.string.current_version_employer);


        // The activity itself is the listener, relying on the onClick that BaseActivity provides
        // and this class overrides.
        remindLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        changeVersionLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the display options are set only when a bar
        // exists.
        if (ab!=null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.img_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before the id dispatch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remindLayout://消息提醒
                startActivity(new Intent(this, DDRemindActivity.class));
                break;
            case R.id.changePasswordLayout://修改密码
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.feedbackLayout://用户反馈
                startActivity(new Intent(this, DDFeedBackActivity.class));
                break;
            case R.id.aboutLayout://关于我们
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.changeVersionLayout://切换版本
                startActivity(new Intent(this,DDSelectVersionActivity.class));
                break;
            case R.id.logoutLayout://退出该账号
                // Only opens the confirmation. The actual logout runs in selectCheckPositiveButton
                // below once the positive button is chosen.
                showDialog("提示","确定退出该账号吗？");
                break;
        }
    }

    @Override
    public void selectCheckPositiveButton() {
        super.selectCheckPositiveButton();
        // Overwrites each stored session value with an empty string. The login flag is saved as
        // the string "false", and the client version is set to -1, which matches neither 0 nor any
        // choice made on the version screen.
        PreferencesUtils.saveRongIMToken("");
        PreferencesUtils.saveUserName("");
        PreferencesUtils.saveUserLogo("");
        PreferencesUtils.saveUnencryptedPwd("");
        PreferencesUtils.saveIsLogin("false");
        PreferencesUtils.saveUserId("");
        PreferencesUtils.saveHashedPassword("");
        PreferencesUtils.saveVersionForClient(-1);
        // Login is started first, then both main activities are dropped from the application's
        // registry by class name, and then this screen finishes.
        startActivity(new Intent(this, LoginActivity.class));
        DDExitApplication.getInstance().removeActivity(DDBossMainActivity.class.getName());
        DDExitApplication.getInstance().removeActivity(DDMainActivity.class.getName());
        finish();
    }
}
