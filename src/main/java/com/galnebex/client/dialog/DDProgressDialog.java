/*
 * Loading dialog whose message line is shown only when the text is non-empty. The text can be
 * changed while the dialog is displayed.
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnebex.client.R;

/**
 * Description: 加载中对话框（转圈 + 提示文字）
 *
 */
public class DDProgressDialog extends Dialog {
    private TextView tv_pressText;

    public DDProgressDialog(Context context, String pressText) {
        super(context, R.style.dialog_remind);
        setContentView(R.layout.dd_progress_dialog);
        // Outside taps do not close it. The back key can still cancel it, since cancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        tv_pressText = (TextView) findViewById(R.id.tv_pressText);
        setPressText(pressText);
    }

    /**
     * 设置提示文字，为空时隐藏
     */
    public void setPressText(String pressText) {
        tv_pressText.setText(pressText);
        tv_pressText.setVisibility(TextUtils.isEmpty(pressText) ? View.GONE : View.VISIBLE);
    }
}
