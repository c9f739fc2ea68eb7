/*
 * Binds a list of TinyHomePageBean to company rows, each showing a logo, short name, address, an
 * "industry / size" line and a liveness value. A row view is inflated only when none is recycled,
 * and its children are cached in a Holder stored as the view's tag. setData swaps the list and
 * triggers a redraw.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.TinyHomePageBean;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 公司数据适配器
 */
public class CompanyListAdapter extends BaseAdapter {
	
	/**请求到的数据*/
	private List<TinyHomePageBean> data;
	
	private Context context;
	
	LayoutInflater inflater;
	
	public CompanyListAdapter(Context context, List<TinyHomePageBean> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference and notifies the list view. Passing null is allowed, since
	 * getCount then reports 0.
	 */
	public void setData(List<TinyHomePageBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public TinyHomePageBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TinyHomePageBean currBean = getItem(position);
		Holder holder = null;
		// Only new rows are inflated and tagged. A recycled convertView already carries its
		// Holder, which the next line reads in both cases.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dd_fragment_company_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		
		ViewUtils.setText(holder.tv_companyName, currBean.getCompany_shortname(), "未填写");
		ViewUtils.setText(holder.tv_companyAddress, currBean.getCompany_address(), "未填写");
		// Builds "industry / size", putting the placeholder text in place of either missing part.
		// For example, industry "IT" with no size gives "IT / " followed by the placeholder.
		String companyContent = "";
		if (!DDStringUtils.isNull(currBean.getCompany_industry())) {
			companyContent = companyContent + currBean.getCompany_industry() + " / ";
		} else {
			companyContent = "未填写 / ";
		}
		if (!DDStringUtils.isNull(currBean.getCompany_size())) {
			companyContent = companyContent + currBean.getCompany_size();
		} else {
			companyContent += "未填写";
		}
		ViewUtils.setText(holder.tv_companyContent, companyContent, "未填写");
		
		ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(currBean.getCompany_logo()), holder.iv_companyLogo, R.drawable.company_default_logo);
		
		// Visibility is set on every bind, so a recycled row always shows the liveness block.
		holder.ll_liveness.setVisibility(View.VISIBLE);
		holder.tv_livenessVal.setText("活跃值:" + currBean.getLiveness());
		
		return convertView;
	}

	
	class Holder {
		ImageView iv_companyLogo;
		TextView tv_companyName;
		TextView tv_companyAddress;
		TextView tv_companyContent;
		LinearLayout ll_liveness;
		TextView tv_livenessVal;
		
		public Holder(View v) {
			iv_companyLogo = (ImageView) v.findViewById(R.id.iv_companyLogo);
			tv_companyName = (TextView) v.findViewById(R.id.tv_companyName);
			tv_companyAddress = (TextView) v.findViewById(R.id.tv_companyAddress);
			tv_companyContent = (TextView) v.findViewById(R.id.tv_companyContent);
			ll_liveness = (LinearLayout) v.findViewById(R.id.ll_liveness);
			tv_livenessVal = (TextView) v.findViewById(R.id.tv_livenessVal);
		}
	}
}
