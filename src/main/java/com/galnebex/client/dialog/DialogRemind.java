/*
 * Confirmation dialog with a title and up to two buttons. Either button dismisses the dialog first
 * and then reports to the DialogBtnClickListener given at construction. The constructor creates
 * the Dialog and calls initDialog, so the setters can be used right away, before or after show().
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;

/**
 * Description: 自定义对话框  提示对话框（标题 + 左右两个按钮）
 *
 */
public class DialogRemind implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private DialogBtnClickListener clickListener;
    private View view;
    private TextView tv_title;
    private TextView tv_left;
    private TextView tv_right;
    private View v_btnLine;

    public DialogRemind(Context context, DialogBtnClickListener clickListener) {
        dialog = new Dialog(context, R.style.dialog_remind);
        this.context = context;
        this.clickListener = clickListener;
        initDialog();
    }

    /**
     * Calling it again inflates a fresh layout and replaces the dialog content, discarding any
     * text and visibility set earlier.
     */
    public void initDialog() {
        view = View.inflate(context, R.layout.dialog_remind, null);
        // Width is four fifths of the display width in whole pixels, with the division done first.
        // For example, 1080 / 5 = 216, times 4 = 864, while 1079 gives 215 * 4 = 860.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayPxWidth(context) / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        v_btnLine = view.findViewById(R.id.v_btnLine);

        // One listener, this object, serves both buttons; onClick tells them apart by view id.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        dialog.setContentView(view, params);
        dialog.getWindow().setWindowAnimations(R.style.AlertDialogAnimation);  //设置窗口弹出动画
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 标题为html格式（带颜色、换行）
     */
    public void setTitleHtml(String html) {
        tv_title.setText(ViewUtils.fromHtml(html));
    }

    public void setLeftBtnText(String text) {
        tv_left.setText(text);
    }

    public void setRightBtnText(String text) {
        tv_right.setText(text);
    }

    /**
     * @param color 颜色值（非资源id）
     */
    public void setLeftBtnColor(int color) {
        tv_left.setTextColor(color);
    }

    /**
     * 是否显示左按钮
     */
    public void enableLeftBtn(boolean enable) {
        tv_left.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateBtnLine();
    }

    /**
     * 是否显示右按钮
     */
    public void enableRightBtn(boolean enable) {
        tv_right.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateBtnLine();
    }

    /** 两个按钮都显示时才显示中间的分割线 */
    private void updateBtnLine() {
        // For example, enableLeftBtn(false) leaves only the right button, so the line between the
        // buttons is hidden.
        boolean both = tv_left.getVisibility() == View.VISIBLE && tv_right.getVisibility() == View.VISIBLE;
        v_btnLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Dismissing comes before the callback, so the listener runs while the dialog is
                // closing. A null listener just closes it.
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.leftOnClick(v);
                }
                break;
            case R.id.tv_right:
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.rightOnClick(v);
                }
                break;
        }
    }

    public void show() {
        // Ignored when already showing, so repeated calls do not stack.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
