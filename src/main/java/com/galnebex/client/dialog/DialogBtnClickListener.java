package com.galnebex.client.dialog;

import android.view.View;

/**
 * Description : 对话框左右按钮点击回调
 *
 */
public interface DialogBtnClickListener {
    /**
     * 左按钮点击
     */
    void leftOnClick(View view);

    /**
     * 右按钮点击
     */
    void rightOnClick(View view);
}
