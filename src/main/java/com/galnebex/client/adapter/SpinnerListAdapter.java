/*
 * Supplies the rows of a drop-down list of DDValue options, one text line per option. The selected
 * option is shown by text colour alone. The isselect flags on the beans are read here but never
 * changed by this adapter.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 下拉列表适配器
 *
 */
public class SpinnerListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Read directly on every call; the adapter keeps no copy of the list.
     */
    private final List<DDValue> ddValueList;

    public SpinnerListAdapter(Context pContext, List<DDValue> pDdValueList) {
        mContext = pContext;
        ddValueList = pDdValueList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem does no such check and is only reached for positions
        // below this count.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_popuwindow_item, parent, false);
            TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            // The tag holds the TextView itself as the holder, so recycled rows skip findViewById.
            convertView.setTag(tv_value);
        }

        TextView tv_value = (TextView) convertView.getTag();
        DDValue ddValue = getItem(position);
        tv_value.setText(ddValue.getValue());

        // Selected options use the primary colour and the others use light black, on every bind,
        // so recycled rows never keep a stale colour.
        if (ddValue.isselect()) {
            ViewUtils.setTextColor(mContext, tv_value, R.color.colorPrimary);
        }else {
            ViewUtils.setTextColor(mContext, tv_value, R.color.light_black);
        }

        return convertView;
    }
}
