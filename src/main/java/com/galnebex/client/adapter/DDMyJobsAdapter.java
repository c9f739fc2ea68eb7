/*
 * Lists the jobs an employer has published. Each row shows the title, category, view count,
 * interested count and share-view count, with missing counts shown as 0. A status image marks a
 * job that failed review or is hidden. Clicks and long presses on a row go to the
 * DDOnClickSelectItemListener with the row's position.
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
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 我发布过的职位列表
 */
public class DDMyJobsAdapter extends BaseAdapter {

	private final Context context;
	private List<DDBossSendJob> list;
	private DDOnClickSelectItemListener listener;

	public DDMyJobsAdapter(Context context, List<DDBossSendJob> list) {
		this.context = context;
		this.list = list;
	}

	public void initData(List<DDBossSendJob> list) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_myjob, parent, false);
			viewholder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			viewholder.jobtitle_tv = (TextView) view.findViewById(R.id.jobtitle_tv);
			viewholder.iv_jobStatus = (ImageView) view.findViewById(R.id.iv_jobStatus);
			viewholder.category_tv = (TextView) view.findViewById(R.id.category_tv);
			viewholder.hits_tv = (TextView) view.findViewById(R.id.hits_tv);
			viewholder.interested_tv = (TextView) view.findViewById(R.id.interested_tv);
			viewholder.hitsh5_tv = (TextView) view.findViewById(R.id.hitsh5_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDBossSendJob info = list.get(position);
		ViewUtils.setText(viewholder.jobtitle_tv, info.getJobtitle(), "未填写");
		ViewUtils.setText(viewholder.category_tv, info.getCategory(), "未填写");
		// Counts are prefixed with their labels. For example, hits "12" shows "查看 12", and a
		// missing count shows "查看 0".
		ViewUtils.setText(viewholder.hits_tv, "查看 " + countText(info.getHits()));
		ViewUtils.setText(viewholder.interested_tv, "感兴趣 " + countText(info.getJobinterestedcount()));
		ViewUtils.setText(viewholder.hitsh5_tv, "分享查看 " + countText(info.getHitsh5()));

		// isverified = 0 审核未通过；ishidden = 1 隐藏职位
		if ("0".equals(info.getIsverified())) {
			viewholder.iv_jobStatus.setVisibility(View.VISIBLE);
			viewholder.iv_jobStatus.setImageResource(R.drawable.examine_faile);
		} else if ("1".equals(info.getIshidden())) {
			viewholder.iv_jobStatus.setVisibility(View.VISIBLE);
			viewholder.iv_jobStatus.setImageResource(R.drawable.hidden_job);
		} else {
			// The image is hidden explicitly so a recycled row does not keep the previous job's
			// status.
			viewholder.iv_jobStatus.setVisibility(View.GONE);
		}

		// The listener field is read when the click happens, not when the row is bound. So a
		// listener set after rows are drawn still receives clicks, and with none set a click does
		// nothing.
		viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickItem(position);
				}
			}
		});
		viewholder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongClickItem(position);
				}
				// This returns true even without a listener, so a long press is always consumed
				// and never also triggers the click.
				return true;
			}
		});
		return view;
	}

	/**
	 * When DDStringUtils.isNull reports the count as missing it becomes "0". Any other string
	 * passes through unchanged.
	 */
	private String countText(String count) {
		return DDStringUtils.isNull(count) ? "0" : count;
	}

	public class ViewHolder {
		LinearLayout item_layout;
		TextView jobtitle_tv; // 职位名称
		ImageView iv_jobStatus; // 审核未通过/隐藏
		TextView category_tv; // 职位分类
		TextView hits_tv; // 查看数
		TextView interested_tv; // 感兴趣数
		TextView hitsh5_tv; // 分享查看数
	}

	public interface DDOnClickSelectItemListener {
		public void onClickItem(int position);
		public void onLongClickItem(int position);
	}

	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener l) {
		this.listener = l;
	}
}
