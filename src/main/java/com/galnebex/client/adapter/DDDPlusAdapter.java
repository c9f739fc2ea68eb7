/*
 * Fills a grid with DDPlusNewPlate items, each cell a square image and title sized to the screen
 * width divided by cellNumber. getCount pads the item count up to a full row, and getItem returns
 * null for the padding positions. getView hides the image and title in those cells, so the last
 * row keeps its shape.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDPlusNewPlate;
import com.galnebex.client.bean.gson.DDPlusNewPlateItem;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ImageLoaderUtil;

public class DDDPlusAdapter extends BaseAdapter {
	private DDPlusNewPlate plate;
	private final Context context;
	private final int cellNumber;
	
	/**
	 * cellNumber must be above 0, since getCount and getView divide by it.
	 */
	public DDDPlusAdapter(Context context, DDPlusNewPlate plate, int cellNumber){
		this.plate = plate;
		this.context = context;
		this.cellNumber = cellNumber;
	}
	
	public void initData(DDPlusNewPlate plate){
		this.plate = plate;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (plate == null) {
			count = 0;
		}else {
			count = plate.getResult().size();
			// pad up to a full row of cells
			if ((count % cellNumber) != 0) {
				// Example: 7 items with cellNumber 4 give 7 % 4 = 3, so the count becomes (1 + 1)
				// * 4 = 8, leaving one empty cell.
				count = ((count / cellNumber) + 1) * cellNumber;
			}
		}
		
		
		return count;
	}

	@Override
	public DDPlusNewPlateItem getItem(int position) {
		DDPlusNewPlateItem value = null;
		// Positions at or beyond the real item count are padding and return null.
		if (position < plate.getResult().size()) {
			value = plate.getResult().get(position);
		}

		return value;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dd_item_valuemessage, parent, false);
			viewholder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
			viewholder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
			// Set only on newly inflated cells. Width and height are both the screen width divided
			// by cellNumber, e.g. 1080 / 4 = 270 px, and recycled cells keep that size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(DisplayUtil.getDisplayPxWidth(context) / cellNumber, DisplayUtil.getDisplayPxWidth(context) / cellNumber));
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		DDPlusNewPlateItem ddValueMessage = getItem(position);
		if (ddValueMessage != null) {
			viewholder.item_iv.setVisibility(View.VISIBLE);
			viewholder.value_tv.setVisibility(View.VISIBLE);
			// The image URL is DDUtils.getBaseUrl() followed by the item's 3x image path, with
			// R.drawable.img_account shown as the placeholder.
			ImageLoaderUtil.displayImage(DDUtils.getBaseUrl()+ddValueMessage.getImg_url_3x(), viewholder.item_iv, R.drawable.img_account);
			viewholder.value_tv.setText(ddValueMessage.getTitle());
		} else {
			viewholder.item_iv.setVisibility(View.INVISIBLE);
			viewholder.value_tv.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}

	class ViewHolder {
		ImageView item_iv;
		TextView value_tv;
	}
}
