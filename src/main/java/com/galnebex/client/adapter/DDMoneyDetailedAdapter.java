/*
 * Lists account income and expense entries with title, time and signed amount. The sign comes from
 * the amount itself or, when it has none, from the entry type. Amounts that end up positive are
 * shown in red and all others in the dark font colour.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.AccountDetailBean;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 收支明细列表
 */
public class DDMoneyDetailedAdapter extends BaseAdapter {

	private final Context context;
	private List<AccountDetailBean> list;

	public DDMoneyDetailedAdapter(Context context, List<AccountDetailBean> list) {
		this.context = context;
		this.list = list;
	}

	public void initData(List<AccountDetailBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_moneydetailed, parent, false);
			viewholder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			viewholder.date_tv = (TextView) view.findViewById(R.id.date_tv);
			viewholder.money_tv = (TextView) view.findViewById(R.id.money_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		AccountDetailBean info = list.get(position);
		ViewUtils.setText(viewholder.title_tv, info.getTitle(), "未填写");
		ViewUtils.setText(viewholder.date_tv, info.getDt());
		// 类型：1-收入，-1-支出；金额本身带符号时原样显示
		String money = DDStringUtils.isNull(info.getMoney()) ? "0" : info.getMoney();
		// Worked examples: type "1" with money "20" gives "+20". Any other type with "20" gives
		// "-20". Money "-5" stays "-5" whatever the type. A missing amount becomes "0" and then
		// "+0" or "-0".
		if (!money.startsWith("-") && !money.startsWith("+")) {
			money = ("1".equals(info.getType()) ? "+" : "-") + money;
		}
		viewholder.money_tv.setText(money);
		// The colour follows the final sign, not the type. So "+5" is red even on an expense
		// entry, and a type-less "5" becomes "-5" in the dark colour.
		if (money.startsWith("+")) {
			viewholder.money_tv.setTextColor(ContextCompat.getColor(context, R.color.red));
		} else {
			viewholder.money_tv.setTextColor(ContextCompat.getColor(context, R.color.dd_font_dark));
		}
		return view;
	}

	public class ViewHolder {
		TextView title_tv; // 收支说明
		TextView date_tv; // 时间
		TextView money_tv; // 金额
	}
}
