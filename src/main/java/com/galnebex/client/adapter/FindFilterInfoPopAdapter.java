/*
 * Backs a filter pop-up list of DDValue options, one TextView per option, with at most one option
 * selected through selectOne. Selection is a flag on the DDValue beans plus the lastValue
 * reference. selectOne moves the flag, clearSelect removes it, and hasSelect and getSelect report
 * it. Each row view is tagged with the int type passed to the constructor.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 筛选条件弹窗适配器
 *
 */
public class FindFilterInfoPopAdapter extends BaseAdapter {

    private final static String TAG = "FindFilterInfoPop";

    private final Context mContext;
    private final List<DDValue> ddValueList;

    /**
     * The option last chosen through selectOne, or null when nothing is selected through this
     * adapter.
     */
    private DDValue lastValue;

    /**
     * Copied onto every row view as its tag in getView.
     */
    private final int type;

    public FindFilterInfoPopAdapter(Context pContext, List<DDValue> pDdValueList, int pType){
        mContext = pContext;
        ddValueList = pDdValueList;
        type = pType;
    }

    @Override
    public int getCount() {
        return ddValueList == null ? 0 : ddValueList.size();
    }

    @Override
    public DDValue getItem(int position) {
        return ddValueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The layout's root is cast straight to TextView, so it must be a TextView.
            convertView = View.inflate(mContext, R.layout.find_filterinfo_item, null);
        }

        TextView tv = (TextView) convertView;

        DDValue ddvalue = getItem(position);
        tv.setText(ddvalue.getValue());
        // Selected options get the filled background with white text; the rest get the white
        // background with dark-gray text.
        if(ddvalue.isselect()) {
            tv.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
            ViewUtils.setTextColor(mContext, tv, R.color.white);
        }else {
            tv.setBackgroundResource(R.drawable.active_round_corner_bg_white);
            ViewUtils.setTextColor(mContext, tv, R.color.font_dark_gray);
        }

        convertView.setTag(type);

        return convertView;
    }

    /**
     * 选中这一项
     * */
    public void selectOne(int index) {
        // Accepts 0 to size-1; for a list of 3, index 3 or -1 is logged and ignored, leaving the
        // current selection unchanged.
        if (index < 0 || index > ddValueList.size() - 1) {
            Log.i(TAG , String.format("index error: index = %d", index));
            return;
        }
        if (lastValue != null) {
            lastValue.setIsselect(false);
        }

        DDValue value = ddValueList.get(index);
        value.setIsselect(true);
        notifyDataSetChanged();

        lastValue = value;
    }

    //清除选择的
    public void clearSelect() {
        // Resets the bean's flag as well as the reference, so the row draws unselected after the
        // refresh.
        if (lastValue != null) {
            lastValue.setIsselect(false);
            lastValue = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 是否有选择
     * */
    public boolean hasSelect() {
        return lastValue != null;
    }

    /**
     * 获取选择的value
     * */
    public DDValue getSelect() {
        return lastValue;
    }
}
