/*
 * Shows a VIP message-notice screen whose centre title comes from the intent, and registers this
 * activity as click listener for the job-selection row and the confirm text, with clicks passed on
 * to BaseActivity.onClick.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;

public class VipServiceMsgNoticeActivity extends BaseActivity {

    private RelativeLayout rl_jobSelect;
    private TextView tv_job;
    private ImageView iv_arrowIcon;
    private TextView tv_sureUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service_msg_notice);

        getTopView();
        // The title is read from the extra named ACTIVITY_TITILE, exactly as spelled, so the
        // sender must use the same key.
        String title= getIntent().getStringExtra("ACTIVITY_TITILE");
        mCenter.setText(title);
        //岗位选择
        rl_jobSelect = (RelativeLayout) findViewById(R.id.rl_jobSelect);
        rl_jobSelect.setOnClickListener(this);
        tv_job = (TextView) findViewById(R.id.tv_job);
        iv_arrowIcon = (ImageView) findViewById(R.id.iv_arrowIcon);
        tv_sureUse = (TextView) findViewById(R.id.tv_sureUse);
        tv_sureUse.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
        }

    }
}
