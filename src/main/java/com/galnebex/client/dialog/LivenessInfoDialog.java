/*
 * Informational dialog that closes on its acknowledge button or on an outside tap. It is built
 * completely in the constructor, so show() can be called right away. show() is ignored while the
 * dialog is already visible.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;

/**
 * Description: 活跃度说明对话框
 *
 */
public class LivenessInfoDialog {
    private Dialog dialog;
    private Activity context;

    public LivenessInfoDialog(Activity context) {
        dialog = new Dialog(context, R.style.dialog_remind);
        dialog.setCanceledOnTouchOutside(true);
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        View view = View.inflate(context, R.layout.liveness_info_dialog, null);
        // Same width rule as the reminder dialog: display width / 5 * 4 in whole pixels, so 720
        // gives 576.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayPxWidth(context) / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view, params);
        dialog.getWindow().setWindowAnimations(R.style.AlertDialogAnimation);  //设置窗口弹出动画
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
