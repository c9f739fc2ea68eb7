/*
 * Shows the invoice menu with three rows, and each row opens its own screen. initView sets the
 * title and registers this activity as the click listener for every row. onClick picks the screen
 * by the id of the tapped row.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnebex.client.R;

/**
 * 发票
 */
public class InvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);// 设置Activity布局文件
        initView();
    }

    private void initView() {
        // 标题视图
        getTopView();
        // mCenter is set up by getTopView, so it must not be used before that call.
        mCenter.setText("发票");

        // 内容视图
        RelativeLayout wantInvoiceLayout = (RelativeLayout) findViewById(R.id.wantInvoiceLayout);
        RelativeLayout invoiceSettingLayout = (RelativeLayout) findViewById(R.id.invoiceSettingLayout);
        RelativeLayout invoiceHistoryLayout = (RelativeLayout) findViewById(R.id.invoiceHistoryLayout);

        wantInvoiceLayout.setOnClickListener(this);
        invoiceSettingLayout.setOnClickListener(this);
        invoiceHistoryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first and handles any shared views such as the title bar.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wantInvoiceLayout:// 我要开票
                gotoWantInvoiceActivity();
                break;
            case R.id.invoiceSettingLayout:// 发票抬头
                gotoInvoiceSettingActivity();
                break;
            case R.id.invoiceHistoryLayout:// 发票记录
                gotoInvoiceHistoryActivity();
                break;
        }
    }

    /**
     * 跳转到我要开票页面
     */
    private void gotoWantInvoiceActivity() {
        // Each goto method starts its screen without extras and without waiting for a result.
        Intent intent = new Intent(InvoiceActivity.this, WantInvoiceActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转发票设置页面
     */
    private void gotoInvoiceSettingActivity() {
        Intent intent = new Intent(InvoiceActivity.this, InvoiceSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转发票记录页面
     */
    private void gotoInvoiceHistoryActivity() {
        Intent intent = new Intent(InvoiceActivity.this, InvoiceHistoryActivity.class);
        startActivity(intent);
    }
}
