/*
 * Shared base for popups. It keeps the owning activity, a content view and one PopupWindow, and
 * offers show and dismiss calls that do nothing when the popup is already in the matching state.
 * Subclasses must call initPopupWindow before any show or listener call, since that is where the
 * PopupWindow is created.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Description : 自定义popupWindow的基类，子类在initPopupWindow中填充mView并设置给popupWindow
 *
 */
public class BasePopupWindow {

    protected Activity mContext;
    /** 内容视图，由子类创建 */
    protected View mView;
    protected PopupWindow popupWindow;

    /**
     * Held for subclasses to use; nothing here invokes these listeners.
     */
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected View.OnClickListener clickListener;

    public BasePopupWindow(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化pop：创建popupWindow，点击外部或返回键时关闭
     */
    protected void initPopupWindow() {
        // Created only once, so a repeated call reuses the same window and just reapplies the
        // flags.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Requires initPopupWindow to have run first, since popupWindow is null until then.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // Skipping when already showing avoids showing the same window twice.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
