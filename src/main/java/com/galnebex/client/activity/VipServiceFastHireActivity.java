/*
 * Shows the fast-hire VIP service screen, calling getTopView and then setting the centre title
 * text on mCenter.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;

import com.galnebex.client.R;

public class VipServiceFastHireActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vip_service_fast_hire);
        getTopView();
        mCenter.setText("岗位快聘");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
        }
    }
}
