/*
 * Shows a full-width, full-height popup with a grid of DDValue options, where at most one option
 * is marked at a time, and reports the choice to an OnSingleClickListener. cleanLastSelect toggles
 * each item's isselect flag, which the grid adapter reads. lastValue remembers the marked item so
 * that the next tap can unmark it. Confirming sends lastValue's id, the type as a string and
 * lastValue's value. Clearing first unmarks the item, so it sends empty strings around the type.
 * Both buttons close the popup after the callback.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.FindFilterInfoPopAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.view.DDGridViewForScrollView;

import java.util.List;

public class FindSingleFilterPop extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DDGridViewForScrollView dgv_singleFilter;
    /**
     * The marked option, or null when nothing is selected; cleanLastSelect keeps it in step with
     * the items' isselect flags.
     */
    private DDValue lastValue;
    private List<DDValue> singleValueList;
    private OnSingleClickListener onSingleClickListener;
    /**
     * Sent back, converted with type + "", as the second callback argument; for example, 4 becomes
     * "4".
     */
    private int type;
    private FindFilterInfoPopAdapter singleFilterAdapter;

    public FindSingleFilterPop(Activity mContext, OnSingleClickListener onSingleClickListener, List<DDValue> ddvalues, int type) {
        super(mContext);
        // Stored before initPopupWindow runs, because that method builds the grid adapter from
        // singleValueList.
        this.singleValueList = ddvalues;
        initPopupWindow();
        this.onSingleClickListener = onSingleClickListener;
        this.type = type;
    }

    /**
     * 初始化pop的view
     */
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.dd_find_single_filter_popuwindow, null);
        }

        // An alpha of 120 out of 255 makes the layout background about half transparent, which
        // dims what lies behind the full-screen popup.
        mView.getBackground().setAlpha(120);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        dgv_singleFilter = (DDGridViewForScrollView) mView.findViewById(R.id.dgv_singleFilter);

        singleFilterAdapter = new FindFilterInfoPopAdapter(mContext, singleValueList, 3);
        dgv_singleFilter.setAdapter(singleFilterAdapter);
        dgv_singleFilter.setOnItemClickListener(this);
        dgv_singleFilter.setHorizontalSpacing(10);
        dgv_singleFilter.setVerticalSpacing(10);

        mView.findViewById(R.id.tv_cleanSelect).setOnClickListener(this);
        mView.findViewById(R.id.tv_sureSelect).setOnClickListener(this);

        popupWindow.setWidth(DisplayUtil.getDisplayPxWidth(mContext));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(mView);

        // A tap on the root that no clickable child consumes closes the popup without calling the
        // listener.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindSingleFilterPop.this.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cleanSelect:
                cleanLastSelect(null);
                // After cleanLastSelect(null), lastValue is null, so this always reports "" for
                // both id and value; with type 3 it sends ("", "3", "").
                onSingleClickListener.onClick(lastValue == null ? "" : lastValue.getId(), type + "", lastValue == null ? "" : lastValue.getValue());
                popupWindow.dismiss();
                break;
            case R.id.tv_sureSelect:
                // If no item has been tapped since the last clear, this sends the same empty id
                // and value as the clear button.
                onSingleClickListener.onClick(lastValue == null ? "" : lastValue.getId(), type + "", lastValue == null ? "" : lastValue.getValue());
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Moves the single selection: it unmarks the previous item, marks ddValue and remembers it,
     * while null just clears. Tapping the already marked item unmarks it and then marks it again,
     * so it stays selected; a selection is dropped only through null.
     */
    private void cleanLastSelect(DDValue ddValue) {
        if (lastValue != null) {
            lastValue.setIsselect(false);
            singleFilterAdapter.notifyDataSetChanged();
        }
        if (ddValue != null) {
            ddValue.setIsselect(true);
            singleFilterAdapter.notifyDataSetChanged();
        }
        lastValue = ddValue;
    }

    /**
     * Clears the marked option without calling the listener or closing the popup.
     */
    public void cleanSelected() {
        cleanLastSelect(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FindFilterInfoPopAdapter adapter = (FindFilterInfoPopAdapter) parent.getAdapter();
        DDValue item = adapter.getItem(position);
        cleanLastSelect(item);
    }
}
