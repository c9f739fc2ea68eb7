/*
 * Creates a toast centred on screen with no offset. The toast is returned unshown, so the caller
 * must call show().
 */
package com.galnebex.client.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Description: 应用内统一的Toast，居中显示
 *
 */
public class DingdongToast {

    public static Toast makeText(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
