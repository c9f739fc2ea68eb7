/*
 * Full-screen filter popup with three grids of values, each allowing one selection. The
 * constructor stores the lists before calling initPopupWindow, because building the grids reads
 * them. Tapping a grid item selects it in that grid's adapter. Clear resets all three grids and
 * then submits, while confirm submits as is. Both paths dismiss the popup and pass the three
 * selected ids to the listener.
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

/**
 * 发现页总筛选pop：月薪、经验、公司规模各选一项，确定后回调选中的id（未选为""）
 */
public class FindFilterInfoPop extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private OnSubmitButtonClickListener onSubmitButtonClickListener;
    private List<DDValue> monthValueList;
    private List<DDValue> expValueList;
    private List<DDValue> companyValueList;

    private FindFilterInfoPopAdapter monthAdapter;
    private FindFilterInfoPopAdapter expAdapter;
    private FindFilterInfoPopAdapter companyAdapter;

    public FindFilterInfoPop(Activity mContext, OnSubmitButtonClickListener onSubmitButtonClickListener,
                             List<DDValue> monthValueList, List<DDValue> expValueList, List<DDValue> companyValueList) {
        super(mContext);
        this.onSubmitButtonClickListener = onSubmitButtonClickListener;
        this.monthValueList = monthValueList;
        this.expValueList = expValueList;
        this.companyValueList = companyValueList;
        initPopupWindow();
    }

    /**
     * 初始化pop的view
     */
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        // Inflated only once; a repeated initPopupWindow call reuses the view.
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.find_filter_info_pop, null);
        }

        // An alpha of 120 out of 255 makes the root's background semi-transparent so the screen
        // behind shows through. The layout root must have a background, or getBackground() returns
        // null.
        mView.getBackground().setAlpha(120);
        // A fully transparent window background leaves the dimming to mView's own background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The third argument is passed to each adapter as its type: 0, 1 and 2, following the
        // month, exp and company grid order.
        monthAdapter = initGrid(R.id.dgv_month, monthValueList, 0);
        expAdapter = initGrid(R.id.dgv_exp, expValueList, 1);
        companyAdapter = initGrid(R.id.dgv_company, companyValueList, 2);

        mView.findViewById(R.id.tv_cleanSelect).setOnClickListener(this);
        mView.findViewById(R.id.tv_sureSelect).setOnClickListener(this);

        popupWindow.setWidth(DisplayUtil.getDisplayPxWidth(mContext));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(mView);

        // Taps on the root itself, outside any child that handles its own clicks, close the popup
        // without submitting.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFilterInfoPop.this.dismiss();
            }
        });
    }

    private FindFilterInfoPopAdapter initGrid(int gridId, List<DDValue> values, int type) {
        DDGridViewForScrollView gridView = (DDGridViewForScrollView) mView.findViewById(gridId);
        FindFilterInfoPopAdapter adapter = new FindFilterInfoPopAdapter(mContext, values, type);
        gridView.setAdapter(adapter);
        // This one listener serves all three grids; onItemClick finds the right adapter from the
        // parent view.
        gridView.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FindFilterInfoPopAdapter adapter = (FindFilterInfoPopAdapter) parent.getAdapter();
        adapter.selectOne(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cleanSelect:
                // With every selection cleared, submit reports three empty ids.
                monthAdapter.clearSelect();
                expAdapter.clearSelect();
                companyAdapter.clearSelect();
                submit();
                break;
            case R.id.tv_sureSelect:
                submit();
                break;
        }
    }

    private void submit() {
        // Dismissed before the callback, so the listener runs with the popup already closing.
        popupWindow.dismiss();
        if (onSubmitButtonClickListener != null) {
            onSubmitButtonClickListener.onClick(selectedId(monthAdapter), selectedId(expAdapter), selectedId(companyAdapter));
        }
    }

    private static String selectedId(FindFilterInfoPopAdapter adapter) {
        // An empty value stands for no selection in that grid.
        return adapter.hasSelect() ? adapter.getSelect().getId() : "";
    }

    /**
     * 确定按钮回调
     */
    public interface OnSubmitButtonClickListener {
        void onClick(String salary_id, String experience_id, String company_size_id);
    }
}
