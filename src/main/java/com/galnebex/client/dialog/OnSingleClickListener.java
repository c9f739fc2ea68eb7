package com.galnebex.client.dialog;

/**
 * Description : 自定义popupWindow点击结果接口
 *
 */
public interface OnSingleClickListener {
    /**
     * Description : 自定义popupWindow点击结果方法
     *
     * @param str0 点击结果
     */
    void onClick(String... str0);
}
