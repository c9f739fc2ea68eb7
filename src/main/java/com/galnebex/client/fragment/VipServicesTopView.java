/*
 * Builds one tier card for the membership pager. The constructor only stores the tier, arrow type,
 * click listener, price and server bean. returnTopView then inflates the layout, wires the arrows
 * and pay button to the fragment's listener, fills in the name, icon and background for the tier,
 * and sizes the info block. bindVipVal picks one of three layouts by comparing the user's level
 * with the card's level. After sizing, each card calls back into the fragment so that the pager
 * height can follow the card height.
 */
package com.galnebex.client.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.VipServiceNetBean;
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.util.ViewUtils;

/**
 * 会员服务页面中顶部可切换的view
 */
public class VipServicesTopView {
	private View v; // 类里面的view
	private Context mContext; // 类里面的Context

	private RelativeLayout rl_vipInfo;
	private ImageView iv_serviceIcon;
	private ImageView iv_iconMine; // 当前身份的标示
	private TextView tv_vipName;
	private TextView tv_expireDate;
	private TextView tv_vipVal;
	private ImageView iv_leftArrow;
	private ImageView iv_rightArrow;
	private ImageView iv_contactCustomer;
	private LinearLayout ll_openVal;
	private TextView tv_vipOpenVal;
	private TextView tv_vipPay;

	VipServicesFragment vipServicesFragment;// 用于获取Context和回调调整viewpager高度
	/**
	 * The card's tier, 1 to 4; levels 2 to 4 are also encoded in the pay button's tag for the
	 * fragment's listener.
	 */
	private int currentLevel = 0; // 该view对应的会员等级 1-4
	private View.OnClickListener onClickListener; // 控制标题栏的listen
	/**
	 * 0 shows only the left arrow, 1 shows both, and any other value shows only the right; a
	 * hidden arrow gets no listener.
	 */
	int arrowType; // 标题栏控制箭头的显示
	/**
	 * Null for the level-1 card; it is read only when the user's level is below this card's.
	 */
	private VipServicePriceBean vipServicePriceBean; // 付款价格typebean
	private VipServiceNetBean vipNetBean; // serviceNetBean的bean
	String expireDate;// 到期日
	/**
	 * Zero until returnTopView has run.
	 */
	int viewHeight;// rl_vipInfo按比例算出的高度

	/**
	 * vipServicesFragment 用于传递viewHeight
	 * currentLevel 该view对应的等级，在1-4之间
	 * arrowType 0只显示左箭头，1显示两个箭头，其它只显示右箭头
	 */
	public VipServicesTopView(VipServicesFragment vipServicesFragment, int currentLevel, View.OnClickListener onClickListener, int arrowType,
			VipServicePriceBean vipServicePriceBean, VipServiceNetBean vipNetBean) {
		this.vipServicesFragment = vipServicesFragment;
		this.currentLevel = currentLevel;
		this.onClickListener = onClickListener;
		this.arrowType = arrowType;
		this.vipServicePriceBean = vipServicePriceBean;
		this.vipNetBean = vipNetBean;
	}

	public View returnTopView() {
		// Needs the fragment to be attached, since the context comes from it; each call inflates a
		// fresh view.
		mContext = vipServicesFragment.getContext();
		v = LayoutInflater.from(mContext).inflate(R.layout.vip_services_top_view, null);

		iv_leftArrow = (ImageView) v.findViewById(R.id.iv_leftArrow);
		iv_leftArrow.setTag(0);
		iv_rightArrow = (ImageView) v.findViewById(R.id.iv_rightArrow);
		iv_rightArrow.setTag(1);
		rl_vipInfo = (RelativeLayout) v.findViewById(R.id.rl_vipInfo);
		iv_serviceIcon = (ImageView) v.findViewById(R.id.iv_serviceIcon);
		iv_iconMine = (ImageView) v.findViewById(R.id.iv_iconMine);
		tv_vipName = (TextView) v.findViewById(R.id.tv_vipName);
		tv_vipVal = (TextView) v.findViewById(R.id.tv_vipVal);
		iv_contactCustomer = (ImageView) v.findViewById(R.id.iv_contactCustomer);
		tv_expireDate = (TextView) v.findViewById(R.id.tv_expireDate);
		ll_openVal = (LinearLayout) v.findViewById(R.id.ll_openVal);
		tv_vipOpenVal = (TextView) v.findViewById(R.id.tv_vipOpenVal);
		tv_vipPay = (TextView) v.findViewById(R.id.tv_vipPay);
		// Below, the pay button is tagged 10 + level for levels 2 to 4 only; the level-1 card
		// leaves it untagged.
		tv_vipPay.setOnClickListener(onClickListener);

		// 根据arrowType控制左右箭头的显示和点击
		if (arrowType == 0) {
			iv_leftArrow.setVisibility(View.VISIBLE);
			iv_leftArrow.setOnClickListener(onClickListener);
			iv_rightArrow.setVisibility(View.INVISIBLE);
		} else if (arrowType == 1) {
			iv_leftArrow.setVisibility(View.VISIBLE);
			iv_leftArrow.setOnClickListener(onClickListener);
			iv_rightArrow.setVisibility(View.VISIBLE);
			iv_rightArrow.setOnClickListener(onClickListener);
		} else {
			iv_leftArrow.setVisibility(View.INVISIBLE);
			iv_rightArrow.setVisibility(View.VISIBLE);
			iv_rightArrow.setOnClickListener(onClickListener);
		}
		// Reset on every call and filled only on the card that matches the user's level. It must
		// be set before bindVipVal, which prints it.
		expireDate = "";
		// 绑定当前view中的数据 区分用户，设置服务值，背景，icon，
		if (currentLevel == 1) {
			if (1 == vipNetBean.getVip_level()) {
				expireDate = vipNetBean.getVip_end_time();
			}
			tv_vipName.setText("认证用户");
			iv_serviceIcon.setImageResource(R.drawable.vip_services_0_in_icon);
			bindVipVal(R.drawable.vip_services_0_bg);

		} else if (currentLevel == 2) {
			if (2 == vipNetBean.getVip_level()) {
				expireDate = vipNetBean.getVip_end_time();
			}
			tv_vipName.setText("会员用户");
			// The fragment decodes tag 12 with % 10 to target level 2.
			tv_vipPay.setTag(1 * 10 + 2);
			iv_serviceIcon.setImageResource(R.drawable.vip_services_1_in_icon);
			bindVipVal(R.drawable.vip_services_1_bg);

		} else if (currentLevel == 3) {
			if (3 == vipNetBean.getVip_level()) {
				expireDate = vipNetBean.getVip_end_time();
			}
			tv_vipName.setText("黄金用户");
			tv_vipPay.setTag(1 * 10 + 3);
			iv_serviceIcon.setImageResource(R.drawable.vip_services_2_in_icon);
			bindVipVal(R.drawable.vip_services_2_bg);
		} else if (currentLevel == 4) {
			if (4 == vipNetBean.getVip_level()) {
				expireDate = vipNetBean.getVip_end_time();
			}
			tv_vipName.setText("铂金用户");
			tv_vipPay.setTag(1 * 10 + 4);
			iv_serviceIcon.setImageResource(R.drawable.vip_services_3_in_icon);
			bindVipVal(R.drawable.vip_services_3_bg);

		}
		ViewUtils.measureView(rl_vipInfo);
		int width = rl_vipInfo.getMeasuredWidth();// vipInfo当前的width
		// Integer arithmetic: a width of 1000 px gives 389000 / 833 = 466 px.
		viewHeight = width * 389 / 833;// 按833:389的宽高比计算高度
		rl_vipInfo.getLayoutParams().height = viewHeight;
		// Only the first card's call changes the pager height; later calls return at once.
		vipServicesFragment.changeViewpagerHeight();
		return v;
	}

	// 供fragment调整viewpager的高度
	public int getViewHeight() {
		// The fragment reads this from the first card only.
		return viewHeight;
	}

	// 绑定当前view中的数据 区分用户
	private void bindVipVal(int resourceId) {
		v.setBackgroundResource(resourceId);

		// User above this card: only the service value shows, with no price, pay button, own-tier
		// mark or expiry date.
		if (vipNetBean.getVip_level() > currentLevel) { // 用户等级高于该view等级的情况
			ll_openVal.setVisibility(View.GONE);
			tv_vipPay.setVisibility(View.GONE);
			iv_iconMine.setVisibility(View.GONE);
			tv_vipVal.setVisibility(View.VISIBLE);
			tv_expireDate.setVisibility(View.GONE);
			iv_contactCustomer.setVisibility(View.GONE);
		} else if (vipNetBean.getVip_level() == currentLevel) { // 用户等级等于该view等级的情况
			ll_openVal.setVisibility(View.GONE);
			tv_vipPay.setVisibility(View.GONE);
			iv_iconMine.setVisibility(View.VISIBLE);
			tv_vipVal.setVisibility(View.VISIBLE);
			tv_expireDate.setVisibility(View.VISIBLE);
			iv_contactCustomer.setVisibility(View.GONE);
			tv_expireDate.setVisibility(View.VISIBLE);
			tv_expireDate.setText("到期时间: " + expireDate);
		} else { // 用户等级低于该view等级的情况，显示升级价格
			ll_openVal.setVisibility(View.VISIBLE);
			tv_vipOpenVal.setText("升级服务:" + "¥ " + vipServicePriceBean.getPrice());
			tv_vipPay.setVisibility(View.VISIBLE);
			tv_vipVal.setVisibility(View.GONE);
			tv_expireDate.setVisibility(View.GONE);
			iv_contactCustomer.setVisibility(View.GONE);
			iv_iconMine.setVisibility(View.GONE);
		}
		// For level-4 users this overrides the branches above on every card: the contact icon
		// shows and the value text becomes the contact-support message.
		if (vipNetBean.getVip_level() == 4) {
			iv_contactCustomer.setVisibility(View.VISIBLE);
			tv_vipVal.setText("如需更多服务,请联系客服");
		}
		// Level-1 users see the purchase label on the pay button; all other users see the upgrade
		// label.
		if (vipNetBean.getVip_level() == 1) {
			tv_vipPay.setText("购买");

		} else {
			tv_vipPay.setText("升级");
		}

	}
}
