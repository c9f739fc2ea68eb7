/*
 * Renders DDTouristCattle profiles, where each entry is either a banner row or a candidate card.
 * Both kinds share one recycled layout and are switched by visibility. For a card it fills the
 * expected job, salary, city, experience, education, name, sex and status. It also picks a
 * text-resume or voice-resume label from getIsresumeaudio and loads an avatar. Taps on the card,
 * and long presses when the isLong constructor flag is set, go with the row position to the
 * listener given through setDDOnClickSelectItemListener.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.util.List;

/**
 * 牛人列表
 */
public class DDTouristCattleAdapter extends BaseAdapter {

	private final Context context;
	private List<DDTouristCattle> list;
	private DDOnClickSelectItemListener listener;
    /**
     * Fixed at construction. When it is false no long-click handler is attached, so long presses
     * on cards are not reported.
     */
    private  boolean isLong;
	public DDTouristCattleAdapter(Context context, List<DDTouristCattle> list) {
		this.context = context;
		this.list = list;
	}

	public DDTouristCattleAdapter(Context context, List<DDTouristCattle> list, boolean isLong) {
		this.context = context;
		this.list = list;
		this.isLong = isLong;
	}

	public void initData(List<DDTouristCattle> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_touristniuren,parent, false);
			viewholder.mWorkpositionTv = (TextView) view.findViewById(R.id.workposition_tv);
			viewholder.mMonthlypayTv = (TextView) view.findViewById(R.id.monthlypay_tv);
			viewholder.address_tv = (TextView) view.findViewById(R.id.address_tv);
			viewholder.workyear_tv = (TextView) view.findViewById(R.id.workyear_tv);
			viewholder.education_tv = (TextView) view.findViewById(R.id.education_tv);
			viewholder.user_photo = (RoundImageView) view.findViewById(R.id.user_photo);
			viewholder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			viewholder.sex_tv = (TextView) view.findViewById(R.id.sex_tv);
			viewholder.skill_tv = (TextView) view.findViewById(R.id.skill_tv);
			viewholder.mile_tv = (TextView) view.findViewById(R.id.mile_tv);
			viewholder.describe_tv = (TextView) view.findViewById(R.id.describe_tv);
			viewholder.height_tv = (TextView) view.findViewById(R.id.height_tv);
			viewholder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
			viewholder.type_tv = (TextView) view.findViewById(R.id.type_tv);
			viewholder.iv_topImg = (ImageView) view.findViewById(R.id.iv_topImg);
			viewholder.ll_liveness = (LinearLayout) view.findViewById(R.id.ll_liveness); //活跃度
			viewholder.tv_livenessVal = (TextView) view.findViewById(R.id.tv_livenessVal);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// Hidden for every row before the branch. Nothing later in getView makes it visible again,
		// though its text and icon are still set for cards.
		viewholder.type_tv.setVisibility(View.GONE);
		DDTouristCattle info = list.get(position);
		// A banner row shows only the top image and hides height_tv and item_layout. Views are
		// recycled between banner and card rows, so each branch must set all three visibilities;
		// otherwise a card could keep a banner's hidden layout, or the reverse.
		if(info.isBanner()){
			viewholder.iv_topImg.setVisibility(View.VISIBLE);
			viewholder.height_tv.setVisibility(View.GONE);
			viewholder.item_layout.setVisibility(View.GONE);
			ImageLoaderUtil.displayImage(info.getBannerUrl(),viewholder.iv_topImg);
		}else {
			viewholder.iv_topImg.setVisibility(View.GONE);
			viewholder.item_layout.setVisibility(View.VISIBLE);
			viewholder.height_tv.setVisibility(View.VISIBLE);
			ViewUtils.setText(viewholder.mWorkpositionTv, info.getExpectjobtitle(), "未填写");
			// The ¥ prefix is added only when DDStringUtils.isNull returns false; for example, a
			// salary of 8000 shows as ¥8000. Otherwise the plain 未填写 text is set.
			if (DDStringUtils.isNull(info.getExpectsalary())){
				ViewUtils.setText(viewholder.mMonthlypayTv, "未填写");
			} else {
				ViewUtils.setText(viewholder.mMonthlypayTv, "¥"+info.getExpectsalary());
			}
			ViewUtils.setText(viewholder.address_tv, info.getExpectcity(), "未填写");
			ViewUtils.setText(viewholder.workyear_tv, info.getExperience(), "未填写");
			ViewUtils.setText(viewholder.education_tv, info.getEdu(), "未填写");

			ViewUtils.setText(viewholder.name_tv, info.getName(), "未填写");
			ViewUtils.setText(viewholder.sex_tv, info.getSex(), "未填写");
			ViewUtils.setText(viewholder.skill_tv, info.getStatus(), "未填写");
			// 不显示活跃度
			viewholder.ll_liveness.setVisibility(View.GONE);
			// Filled even though the liveness block is hidden, so making ll_liveness visible again
			// is enough to display it.
			viewholder.tv_livenessVal.setText("活跃值:" + info.getLiveness());

			// Only the value 0 counts as a text resume, which also shows the strengths
			// description. Every other value is treated as a voice resume and hides describe_tv.
			if (info.getIsresumeaudio() == 0) {
				viewholder.describe_tv.setVisibility(View.VISIBLE);
				ViewUtils.setText(viewholder.describe_tv, info.getMystrengthstext(), "未填写");
				viewholder.type_tv.setText("文字简历");
				Drawable drawable = ContextCompat.getDrawable(context,R.drawable.dd_icon_resume_type_word);
				// setCompoundDrawables draws with the drawable's own bounds, so they are first set
				// to its minimum size; without this the icon would have empty bounds and would not
				// appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewholder.type_tv.setCompoundDrawables(drawable, null, null, null);
			} else {
				viewholder.describe_tv.setVisibility(View.GONE);
				viewholder.type_tv.setText("语音简历");
				Drawable drawable = ContextCompat.getDrawable(context,R.drawable.dd_icon_resume_type_voice);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewholder.type_tv.setCompoundDrawables(drawable, null, null, null);
			}
			// The fallback avatar resource is chosen from the candidate's sex, with 0 as the
			// second argument. It is passed along with the logo URL built by
			// DDUtils.getLogoImgUrl.
			int resId=DDUtils.userIDToAvatar(info.getSex(),0);
			ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(info.getLogo()),viewholder.user_photo, resId);
			viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickItem(position);
				}
			});
			if (isLong){
				viewholder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						listener.onLongClickItem(position);
						// Returning true consumes the long press, so the ordinary click handler
						// does not also fire.
						return true;
					}
				});
			}
		}

		return view;
	}

	public class ViewHolder {
		TextView mWorkpositionTv;//期望职位
		TextView mile_tv;
		LinearLayout ll_liveness;//活跃值总布局
		TextView tv_livenessVal;//活跃值
		TextView mMonthlypayTv;//期望薪资
		TextView address_tv;//牛人期望城市
		TextView workyear_tv;//牛人工作经验
		TextView education_tv;//牛人学历
		TextView name_tv; //牛人昵称
		TextView sex_tv;//牛人性别
		TextView skill_tv;//牛人状态
		TextView describe_tv;//牛人的优势的描述
		TextView height_tv;
		RoundImageView user_photo;//牛人的头像
		LinearLayout item_layout;
		TextView type_tv;
		ImageView iv_topImg; //广告图片
	}

	public interface DDOnClickSelectItemListener {
		public void onClickItem(int position);
		public void onLongClickItem(int position);
	}

	public void setDDOnClickSelectItemListener(DDOnClickSelectItemListener l){
		this.listener =l;
	}
}
