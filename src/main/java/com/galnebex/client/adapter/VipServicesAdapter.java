/*
 * Lists VIP service entries, each with an icon, a title and a value, from VipServicesBean items.
 * Rows are recycled through a HolderView kept in each view's tag. setData replaces the list and
 * refreshes the view at once.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.VipServicesBean;

import java.util.List;

/**
 * VIP特权服务适配器
 *
 */
public class VipServicesAdapter extends BaseAdapter {

    /**
     * Not final, because setData replaces it; null is allowed and shows as an empty list.
     */
    private List<VipServicesBean> servicesBeanList;
    private LayoutInflater inflater;

    public VipServicesAdapter(Context context, List<VipServicesBean> servicesBeanList) {
        this.servicesBeanList = servicesBeanList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike a plain field swap, this also calls notifyDataSetChanged, so the caller needs no
     * separate refresh.
     */
    public void setData(List<VipServicesBean> servicesBeanList){
        this.servicesBeanList = servicesBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return servicesBeanList == null ? 0 : servicesBeanList.size();
    }

    @Override
    public VipServicesBean getItem(int position) {
        return servicesBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Inflated with a null parent, so the layout's root parameters are not applied here.
            convertView = inflater.inflate(R.layout.vip_services_item, null);
            HolderView holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        }
        VipServicesBean servicesBean = getItem(position);
        HolderView holderView = (HolderView) convertView.getTag();
        // getIconId is used as a drawable resource id.
        holderView.iv_vipIcon.setImageResource(servicesBean.getIconId());
        holderView.tv_title.setText(servicesBean.getTitle());
        holderView.tv_val.setText(servicesBean.getVal());

        return convertView;
    }

    /**
     * Caches the three child views once for each inflated row so that rebinding only sets their
     * content.
     */
    class HolderView {
        ImageView iv_vipIcon;
        TextView tv_title;
        TextView tv_val;

        public HolderView(View v) {
            iv_vipIcon = (ImageView) v.findViewById(R.id.iv_vipIcon);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_val = (TextView) v.findViewById(R.id.tv_val);
        }
    }
}
