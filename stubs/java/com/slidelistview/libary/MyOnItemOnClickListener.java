/*
 * Stand-in for SlideListView's com.slidelistview.libary.MyOnItemOnClickListener: called by SlideListView when an
 * item is clicked (not when it is slid), with the item's list position (headers counted).
 */
package com.slidelistview.libary;

import android.view.View;

public interface MyOnItemOnClickListener {
    void onMyItemClick(View view, int position);
}
