/*
 * Feeds a grid of company photos. Each DDCompanyShow is either an uploaded image, shown with
 * delete controls, or the add placeholder, as chosen by isShow. Clicks go to a
 * SelectOnClickInterface: deleteImg with the item's position for images, selectAddImg for the
 * placeholder.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDCompanyShow;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;

import java.util.List;

/**
 * 公司风采图片网格，最后一项可为添加图片的占位项
 */
public class DDGongsiShowAdapter extends BaseAdapter {

	private final Context context;
	private List<DDCompanyShow> list;
	private SelectOnClickInterface selectOnClickInterface;

	public DDGongsiShowAdapter(Context context, List<DDCompanyShow> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the backing list and redraws; null shows an empty grid.
	 */
	public void initData(List<DDCompanyShow> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_gongsishow, parent, false);
			viewholder.show_iv = (ImageView) view.findViewById(R.id.show_iv);
			viewholder.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
			viewholder.add_tv = view.findViewById(R.id.add_tv);
			viewholder.delete_tv = view.findViewById(R.id.delete_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		DDCompanyShow info = list.get(position);
		// Each branch also resets the other branch's visibility and click listener, because a
		// recycled cell may have shown the other kind of item.
		if (info.isShow()) {
			// 已上传的图片，可删除
			ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(info.getShow_logo()), viewholder.show_iv);
			viewholder.delete_iv.setVisibility(View.VISIBLE);
			viewholder.add_tv.setVisibility(View.GONE);
			viewholder.delete_tv.setVisibility(View.VISIBLE);
			// Cleared so that an image cell recycled from the placeholder no longer starts the add
			// flow.
			viewholder.show_iv.setOnClickListener(null);
			viewholder.delete_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectOnClickInterface != null) {
						// Passes the position captured for this bind, which indexes the list
						// currently held.
						selectOnClickInterface.deleteImg(position);
					}
				}
			});
		} else {
			// 添加图片的占位项
			viewholder.show_iv.setImageResource(R.drawable.img_setting_add);
			viewholder.delete_iv.setVisibility(View.GONE);
			viewholder.add_tv.setVisibility(View.VISIBLE);
			viewholder.delete_tv.setVisibility(View.GONE);
			// Cleared so that a placeholder cell recycled from an image no longer deletes that
			// image.
			viewholder.delete_iv.setOnClickListener(null);
			viewholder.show_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectOnClickInterface != null) {
						selectOnClickInterface.selectAddImg();
					}
				}
			});
		}
		return view;
	}

	public class ViewHolder {
		ImageView show_iv;     //公司风采图片
		ImageView delete_iv;   //删除
		View add_tv;           //“添加”
		View delete_tv;        //“删除”
	}

	public interface SelectOnClickInterface {
		void selectAddImg();

		void deleteImg(int index);
	}

	public void setSelectOnClickInterface(SelectOnClickInterface l) {
		this.selectOnClickInterface = l;
	}
}
