/*
 * Shows a full-screen dropdown with three sort orders (recommended, hottest and newest) and
 * highlights the current one with a tinted text color and a right-hand check drawable. The caller
 * passes the current sort code to showAsDropDown, which stores it in selectedIndex and repaints
 * the three rows through setSelectedIcon. Codes come in two sets that map onto the same three
 * rows. A tap answers with the code from the set the current index belongs to, then closes the
 * popup.
 */
package com.galnebex.client.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;

public class FindSortPop extends BasePopupWindow implements View.OnClickListener {

    private TextView tv_recommend;
    private TextView tv_hottest;
    private TextView tv_newest;
    /**
     * The check mark that moves between the three rows; because every row is cleared first, this
     * one instance is attached to at most one row at a time.
     */
    private Drawable drawable;
    /**
     * The sort code given to showAsDropDown; it decides both the highlight and which set of codes
     * onClick answers with.
     */
    private int selectedIndex;
    private OnSingleClickListener onSingleClickListener;

    public FindSortPop(Activity mContext, OnSingleClickListener onSingleClickListener) {
        super(mContext);

        initPopupWindow();
        this.onSingleClickListener = onSingleClickListener;
    }

    /**
     * 初始化pop的view
     */
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.dd_find_sort_popuwindow, null);
        }

        mView.getBackground().setAlpha(120);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        drawable = ContextCompat.getDrawable(mContext, R.drawable.find_pop_selected);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds
        // already on the drawable. The bounds are set here to its minimum size, because zero
        // bounds would draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_recommend = (TextView) mView.findViewById(R.id.tv_recommend);
        tv_hottest = (TextView) mView.findViewById(R.id.tv_hottest);
        tv_newest = (TextView) mView.findViewById(R.id.tv_newest);
        tv_recommend.setOnClickListener(this);
        tv_hottest.setOnClickListener(this);
        tv_newest.setOnClickListener(this);

        // The surrounding rows are clickable too and share the same cases as their text views in
        // onClick, so a tap anywhere on a row counts.
        mView.findViewById(R.id.ll_recommend).setOnClickListener(this);
        mView.findViewById(R.id.ll_hottest).setOnClickListener(this);
        mView.findViewById(R.id.ll_newest).setOnClickListener(this);

        popupWindow.setWidth(DisplayUtil.getDisplayPxWidth(mContext));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(mView);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindSortPop.this.dismiss();
            }
        });
    }

    /**
     * Shows the pop below the anchor and marks the selected sort item.
     *
     * @param anchor    the anchor
     * @param xOff      the x offset
     * @param yOff      the y offset
     * @param lastIndex the selected sort index
     */
    public void showAsDropDown(View anchor, int xOff, int yOff, int lastIndex) {
        super.showAsDropDown(anchor, xOff, yOff);

        // The index is stored after the window is shown, and the icons are updated on views that
        // are already attached.
        this.selectedIndex = lastIndex;
        setSelectedIcon();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setSelectedIcon() {
        // All three rows are first reset to gray with no drawable, so an index outside the switch,
        // such as 3, leaves nothing highlighted.
        tv_recommend.setCompoundDrawables(null, null, null, null);
        tv_recommend.setTextColor(ContextCompat.getColor(mContext, R.color.deep_gray));
        tv_hottest.setCompoundDrawables(null, null, null, null);
        tv_hottest.setTextColor(ContextCompat.getColor(mContext, R.color.deep_gray));
        tv_newest.setCompoundDrawables(null, null, null, null);
        tv_newest.setTextColor(ContextCompat.getColor(mContext, R.color.deep_gray));
        // Codes 0, 6 and 7 mark recommended; 1 and 8 mark hottest; 2 and 9 mark newest.
        switch (selectedIndex) {
            case 0:
            case 6:
            case 7:
                tv_recommend.setCompoundDrawables(null, null, drawable, null);
                tv_recommend.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;
            case 1:
            case 8:
                tv_hottest.setCompoundDrawables(null, null, drawable, null);
                tv_hottest.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;
            case 2:
            case 9:
                tv_newest.setCompoundDrawables(null, null, drawable, null);
                tv_newest.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend:
            case R.id.tv_recommend:
                // The first argument is always null here, the second is the sort code and the
                // third is the row's label. With selectedIndex 8, a tap on recommended sends "7";
                // 6 falls outside 7 to 9, so it sends "0".
                onSingleClickListener.onClick(null, (selectedIndex > 6 && selectedIndex <= 9) ? "7" : "0", "推荐");
                popupWindow.dismiss();
                break;
            case R.id.ll_hottest:
            case R.id.tv_hottest:
                onSingleClickListener.onClick(null, (selectedIndex > 6 && selectedIndex <= 9) ? "8" : "1", "最热");
                popupWindow.dismiss();
                break;
            case R.id.ll_newest:
            case R.id.tv_newest:
                onSingleClickListener.onClick(null, (selectedIndex > 6 && selectedIndex <= 9) ? "9" : "2", "最新");
                popupWindow.dismiss();
                break;

        }
    }
}
