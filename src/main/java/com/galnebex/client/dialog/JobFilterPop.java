/*
 * Shows a dropdown list of expected jobs, four fifths of the screen wide, with a separate row that
 * is shown as chosen when no job is selected. selectJobId goes to the list adapter. Two
 * constructors take the same arguments in a different order, and the one that starts with the list
 * hides the bottom bar. Each constructor stores its data and listeners before calling
 * initPopupWindow. initPopupWindow builds the adapter, attaches the caller's listeners to the list
 * and the clickable views, and caps the height once the list grows past a third of the screen.
 */
package com.galnebex.client.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDFindQwJobAdapter;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

public class JobFilterPop extends BasePopupWindow {

    private List<DDJobfinderQueryProfileDataExpectedJob> dataLists;
    private String selectJobId;
    /**
     * True by default and cleared only by the second constructor; it must be set before
     * initPopupWindow, which reads it.
     */
    private boolean showBottom = true;

    public JobFilterPop(Activity mContext, List<DDJobfinderQueryProfileDataExpectedJob> dataLists, AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener clickListener, String selectJobId) {
        super(mContext);

        this.dataLists = dataLists;
        this.selectJobId = selectJobId;
        setOnItemClickListener(onItemClickListener);
        setClickListener(clickListener);
        initPopupWindow();
    }

    /**
     * Takes the same arguments as the first constructor with the list and activity swapped; this
     * variant hides ll_bottom.
     */
    public JobFilterPop(List<DDJobfinderQueryProfileDataExpectedJob> dataLists, Activity mContext, AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener clickListener, String selectJobId) {
        super(mContext);

        this.showBottom = false;
        this.dataLists = dataLists;
        this.selectJobId = selectJobId;
        setOnItemClickListener(onItemClickListener);
        setClickListener(clickListener);
        initPopupWindow();
    }

    /**
     * 初始化pop的view
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.dd_dialog_findsearch, null);
        }
        popupWindow.setWidth(DisplayUtil.getDisplayPxWidth(mContext) * 4 / 5);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        ListView lv = (ListView) mView.findViewById(R.id.first_listView);
        DDFindQwJobAdapter adapter = new DDFindQwJobAdapter(mContext, dataLists, selectJobId);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onItemClickListener);

        View close_tv = mView.findViewById(R.id.close_tv);
        ImageView iv_selected = (ImageView) mView.findViewById(R.id.selectedMarkImageView);
        // close_tv, ll_stroll and qiwang_tv all share the caller's clickListener, which has to
        // tell them apart by view id.
        close_tv.setOnClickListener(clickListener);
        mView.findViewById(R.id.ll_stroll).setOnClickListener(clickListener);

        // With no selected job, close_tv is put in the selected state and the check mark is shown;
        // otherwise INVISIBLE keeps the mark's space.
        if (DDStringUtils.isNull(selectJobId)) {
            close_tv.setSelected(true);
            iv_selected.setVisibility(View.VISIBLE);
        } else {
            close_tv.setSelected(false);
            iv_selected.setVisibility(View.INVISIBLE);
        }

        mView.findViewById(R.id.qiwang_tv).setOnClickListener(clickListener);
        popupWindow.setContentView(mView);

        LinearLayout ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
        if (!showBottom) {
            ll_bottom.setVisibility(View.GONE);
        }
        // The trigger is a third of the screen height, but the cap is a half. On a 1920 px screen,
        // a 700 px list exceeds 640, so the list becomes 960 minus the bottom bar's measured
        // height minus 20, and the popup becomes 960.
        int totalHeight = ViewUtils.getAbsListViewHeight(lv,1,0);
        if (totalHeight > DisplayUtil.getDisplayPxHeight(mContext) / 3) {
            ViewUtils.measureView(ll_bottom);
            lv.getLayoutParams().height = (DisplayUtil.getDisplayPxHeight(mContext) / 2 - ll_bottom.getMeasuredHeight() - 20);
            popupWindow.setHeight(DisplayUtil.getDisplayPxHeight(mContext) / 2);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(mView);
    }

}
