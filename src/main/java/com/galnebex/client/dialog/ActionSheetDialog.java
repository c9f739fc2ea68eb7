/*
 * Builds a bottom sheet of text rows from a list of values and reports which row was tapped. Calls
 * must follow an order. The constructor only stores the context, and builder() inflates the layout
 * and creates the dialog. The setters and addSheetItem then configure the sheet, and show() turns
 * the collected items into rows before displaying them. One listener is shared by every row.
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 仿iOS底部弹出的选项框
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(list, listener).show();
 * 点击回调的which从1开始，对应list.get(which - 1)
 */
public class ActionSheetDialog {
    /** 选项超过此数量时限制列表高度并可滚动 */
    private static final int MAX_SHOW_ITEMS = 7;

    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private ScrollView sv_content;
    private LinearLayout ll_content;
    /**
     * Grows with each addSheetItem call and is not cleared here, so adding the same list twice
     * shows its rows twice.
     */
    private List<DDValue> sheetItemList = new ArrayList<DDValue>();
    private OnSheetItemClickListener onSheetItemClickListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter or show(), because it creates tv_title, the content views and the
     * dialog they all use. It returns this for chaining.
     */
    public ActionSheetDialog builder() {
        View view = View.inflate(context, R.layout.action_sheet_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // Cancel only dismisses the sheet; the item listener is not called.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.dialog_remind);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Anchored to the bottom edge at full width, with its height following the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popwin_anim_style);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加选项，显示DDValue的value
     */
    public ActionSheetDialog addSheetItem(List<DDValue> list, OnSheetItemClickListener listener) {
        // A null list adds nothing, but the listener is still replaced. A later call overrides the
        // listener for all rows.
        if (list != null) {
            sheetItemList.addAll(list);
        }
        onSheetItemClickListener = listener;
        return this;
    }

    /** 按选项生成列表 */
    private void setSheetItems() {
        // Clearing first lets show() run more than once without stacking duplicate rows.
        ll_content.removeAllViews();
        int itemHeight = DisplayUtil.dpToPx(context, 48);
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Captured for each row's click. For example, the third row (i = 2) reports 3.
            final int which = i + 1;
            TextView textView = new TextView(context);
            textView.setText(sheetItemList.get(i).getValue());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(0xff037bff);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(0xffffffff);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            if (i > 0) {
                // A 1-pixel top margin on every row after the first separates neighbouring rows.
                params.topMargin = 1;
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is already dismissing when the listener runs, and a null listener
                    // just closes it.
                    dialog.dismiss();
                    if (onSheetItemClickListener != null) {
                        onSheetItemClickListener.onClick(which);
                    }
                }
            });
            ll_content.addView(textView, params);
        }

        ViewGroup.LayoutParams svParams = sv_content.getLayoutParams();
        // More than seven items caps the scroll area at half the display height. For example, 8
        // items on a 1920-pixel-high screen get 960 pixels and scroll, while 7 or fewer size to
        // their content.
        if (sheetItemList.size() > MAX_SHOW_ITEMS) {
            svParams.height = DisplayUtil.getDisplayPxHeight(context) / 2;
        } else {
            svParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        sv_content.setLayoutParams(svParams);
    }

    public void show() {
        // Rows are built here rather than in addSheetItem, so every item added before show()
        // appears.
        setSheetItems();
        dialog.show();
    }

    public boolean isShow() {
        // False until builder() has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 选中项序号，从1开始
         */
        void onClick(int which);
    }
}
