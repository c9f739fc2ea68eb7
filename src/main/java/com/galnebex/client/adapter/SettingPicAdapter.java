/*
 * Fills a grid with one image cell per drawable resource id held in the int array passed to the
 * constructor. Cells are recycled through a ViewHolder, and each bind loads the drawable for its
 * position.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnebex.client.R;

/**
 * 图片网格适配器
 *
 */
public class SettingPicAdapter extends BaseAdapter {
    /**
     * Drawable resource ids; the array's length is the cell count and its order is the grid order.
     */
    private final int[] picid;
    private final Context mContext;

    public SettingPicAdapter(int[] mIds, Context context) {
        this.picid = mIds;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return picid.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id itself, autoboxed to an Integer.
        return picid[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView mIvHead;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dd_grid_item_pic, parent, false);
            holder.mIvHead = (ImageView) view.findViewById(R.id.item_iv_prc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The drawable is looked up from its resource id on every bind, including for recycled
        // cells.
        holder.mIvHead.setImageDrawable(ContextCompat.getDrawable(mContext, picid[position]));

        return view;
    }
}
