/*
 * Shows a dropdown list of DDBossSendJob entries, four fifths of the screen wide and offset to
 * center that width, plus a stroll row shown as chosen when no value is selected. The caller hands
 * in the item and stroll click listeners before initPopupWindow, which attaches them to the list
 * and the stroll views. The height follows the list content until it would pass half the screen.
 * Beyond that, the popup is capped at half the screen and the list is shrunk to fit.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDBossFindAllJobAdapter;
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

public class FinderPop extends BasePopupWindow {

    private List<DDBossSendJob> dataLists;
    private String selectValue;
    private int width;

    public FinderPop(Activity mContext, List<DDBossSendJob> dataLists, AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener clickListener, String selectValue) {
        super(mContext);
        this.dataLists = dataLists;
        // Integer math: a 1080 px wide screen gives 1080 * 4 / 5 = 864. It is computed before
        // initPopupWindow, which reads it.
        this.width = DisplayUtil.getDisplayPxWidth(mContext) * 4 / 5;
        this.selectValue = selectValue;
        // Registered before initPopupWindow, because that method passes onItemClickListener and
        // clickListener on to the views.
        setOnItemClickListener(onItemClickListener);
        setClickListener(clickListener);
        initPopupWindow();
    }


    /**
     * 初始化pop的view
     */
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.dd_dialog_findbossexpectjob, null);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        ListView lv = (ListView) mView.findViewById(R.id.first_listView);
        DDBossFindAllJobAdapter adapter = new DDBossFindAllJobAdapter(mContext, dataLists, selectValue);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);

        TextView tv_stroll = (TextView) mView.findViewById(R.id.strollAroundTextView);
        ImageView iv_selected = (ImageView) mView.findViewById(R.id.selectedMarkImageView);
        mView.findViewById(R.id.ll_stroll).setOnClickListener(clickListener);
        tv_stroll.setOnClickListener(clickListener);

        // With no selected value, the stroll row is the active choice, so it gets the primary
        // color and a visible mark. INVISIBLE keeps the mark's space, so the row does not shift.
        if (DDStringUtils.isNull(selectValue)) {
            ViewUtils.setTextColor(mContext, tv_stroll, R.color.colorPrimary);
            iv_selected.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setTextColor(mContext, tv_stroll, R.color.main_selected_color);
            iv_selected.setVisibility(View.INVISIBLE);
        }

        // On a 1920 px tall screen, a list taller than 960 is set to 960 minus the stroll text
        // height minus 20 (960 - 100 - 20 = 840), and the popup to 960; otherwise the popup wraps
        // its content.
        int totalHeight = ViewUtils.getAbsListViewHeight(lv,1,0);
        if (totalHeight > DisplayUtil.getDisplayPxHeight(mContext) / 2) {
            ViewUtils.measureView(tv_stroll);
            lv.getLayoutParams().height = (DisplayUtil.getDisplayPxHeight(mContext) / 2 - tv_stroll.getMeasuredHeight() - 20);
            popupWindow.setHeight(DisplayUtil.getDisplayPxHeight(mContext) / 2);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(mView);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // The caller's xOff is replaced by half the unused width, (1080 - 864) / 2 = 108 on a 1080
        // px screen, which centers the popup when the anchor starts at the left screen edge.
        super.showAsDropDown(anchor, (DisplayUtil.getDisplayPxWidth(mContext) - width) / 2, yOff);
    }

}
