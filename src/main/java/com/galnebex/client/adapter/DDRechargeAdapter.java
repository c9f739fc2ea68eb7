/*
 * Binds VipServicePriceBean items to rows showing a name, a "¥"-prefixed price and a selection
 * icon. getView inflates a row only when no recycled view is passed in, keeps its three child
 * views in a ViewHolder stored as the view's tag, and then rebinds every field from the item at
 * that position. Selection is read from each bean's state, so the highlight moves only after the
 * beans change and notifyDataSetChanged is called.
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
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 充值金额列表，state = 1 为选中
 */
public class DDRechargeAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference, so edits the owner makes to this list show after notifyDataSetChanged.
	 */
	private final List<VipServicePriceBean> list;

	public DDRechargeAdapter(List<VipServicePriceBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_recharge, parent, false);
			viewholder.tv_vipName = (TextView) view.findViewById(R.id.tv_vipName);
			viewholder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			viewholder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		VipServicePriceBean info = list.get(position);
		ViewUtils.setText(viewholder.tv_vipName, info.getVipName());
		ViewUtils.setText(viewholder.tv_price, "¥" + info.getPrice());
		// Both branches set the icon because the row may be recycled from a selected item; without
		// the else, a reused view would keep the old check mark.
		if (info.getState() == 1) {
			viewholder.iv_selected.setImageResource(R.drawable.icon_circle_selected);
		} else {
			viewholder.iv_selected.setImageResource(R.drawable.icon_circle_unselected);
		}
		return view;
	}

	public class ViewHolder {
		TextView tv_vipName; // 名称
		TextView tv_price; // 价格
		ImageView iv_selected; // 是否选中
	}
}
