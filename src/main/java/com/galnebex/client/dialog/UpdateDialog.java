/*
 * Wraps a Dialog that shows a title, a progress bar, a progress label and one right-hand button.
 * Callers update progress through the getters. Pressing the button dismisses the dialog first and
 * then notifies DialogBtnClickListener if one was given. show() skips the call when the dialog is
 * already visible.
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;

/**
 * Description: 下载进度对话框
 */
public class UpdateDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private DialogBtnClickListener clickListener;
    private View view;
    private TextView tv_right;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private TextView  titleTextView;
    public UpdateDialog(Context context,DialogBtnClickListener clickListener){
        dialog = new Dialog(context, R.style.dialog_remind);
        this.context=context;
        this.clickListener=clickListener;
        initDialog();
    }

    public void initDialog(){
        view=View.inflate(context, R.layout.dowloadlayout,null);
        // Divides before multiplying, so the width is truncated to a multiple of 4. For example,
        // 1080/5*4 = 864, while 1079 gives 215*4 = 860.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayPxWidth(context)/5*4,LinearLayout.LayoutParams.WRAP_CONTENT);


        titleTextView= (TextView) view.findViewById(R.id.titleTextView);
        tv_progress= (TextView) view.findViewById(R.id.tv_progress);
        tv_right = (TextView) view.findViewById(R.id.tv_right);

        tv_right.setOnClickListener(this);
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        dialog.setContentView(view,params);
        dialog.getWindow().setWindowAnimations( R.style.AlertDialogAnimation);  //设置窗口弹出动画
    }

    public void setBtnRightText(String text){
        tv_right.setText(text);
    }



    /**
     * Returns the live view, so a caller updating progress must do it on the UI thread, as with
     * any Android view.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTv_progress() {
        return tv_progress;
    }

    public void setTitle(String text){
        titleTextView.setText(text);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                // The dialog is dismissed before the callback runs, so it is already gone even if
                // the listener is null.
                dialog.dismiss();
                if(clickListener!=null){
                    clickListener.rightOnClick(v);
                }
                break;
        }
    }
    public void show(){
        // Prevents a second show() call on a visible dialog.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }
}
