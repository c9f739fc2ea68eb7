/*
 * Pairs a TextView with an expanded flag so a caller can track one view's state; the only
 * constructor sets both, so the false initializer never survives construction.
 */
package com.galnebex.client.bean;

import android.widget.TextView;

public class JobInfoExpandHolder {
    private TextView tv;
    private boolean isExpand = false;//true 是展开状态

    public JobInfoExpandHolder(TextView tv, boolean isExpand) {
        this.tv = tv;
        this.isExpand = isExpand;
    }

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
