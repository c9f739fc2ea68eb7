/*
 * Shows a membership-tier screen: a four-page pager of tier cards sits above a grid of the
 * selected tier's services. getInstance turns the six upgrade prices into a map keyed "from-to"
 * and stores it, together with the server bean, both in fields and in the arguments Bundle.
 * onCreateView restores these if the fields are empty, then initDate builds the cards and per-tier
 * service lists before initView wires up the pager, indicator, grid and tab buttons. Paging swaps
 * the grid's data, and the pay button opens the payment screen with the chosen tier's price and
 * list. The first card to lay itself out resizes the pager once and, 500 ms later, moves it to the
 * user's own tier.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galnebex.client.R;
import com.galnebex.client.activity.VipServicePaymentActivity;
import com.galnebex.client.adapter.VipServicesAdapter;
import com.galnebex.client.adapter.VipViewPagerAdapter;
import com.galnebex.client.bean.VipServiceNetBean;
import com.galnebex.client.bean.VipServicePriceBean;
import com.galnebex.client.bean.VipServicesBean;
import com.galnebex.client.dialog.VipServicesDetialDialog;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDViewPagerForScrollView;
import com.galnebex.client.view.ViewPagerIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员服务页面
 */
public class VipServicesFragment extends BaseFragment{

	/**
	 * Server-side membership state: the current level, the expiry date, and the total and
	 * remaining counts for each service.
	 */
	private VipServiceNetBean serviceNetBean;
	/**
	 * Upgrade prices keyed "from-to", e.g. "2-4" for level 2 to level 4; only pairs with from < to
	 * exist, so a lookup such as "3-2" yields null.
	 */
	private Map<String, VipServicePriceBean> priceBeanMap;

	private DDViewPagerForScrollView viewPager;
	private ViewPagerIndicator vpi_vipName;
	private GridView gv_vipServices;
	private LinearLayout ll_bottomIndicator;

	/**
	 * One card per tier, with index i holding level i + 1, so pager page i matches tier i + 1.
	 */
	private List<VipServicesTopView> topViewList;
	/**
	 * Service lists keyed by level as the strings "1" to "4"; each list holds five entries in the
	 * same order: talk, online interview, background check, H5, on-site interview.
	 */
	private Map<String, List<VipServicesBean>> servicesBeanMap;
	private VipServicesAdapter vipServicesAdapter;

	/**
	 * Taken from serviceNetBean in initDate; it must be 1 to 4, because both the service-list
	 * lookup and the pager offset currentLevel - 1 depend on it.
	 */
	private int currentLevel; // 当前会员等级

	/**
	 * 等级 1认证用户 2会员用户 3黄金用户 4铂金用户
	 * priceBeanList按顺序对应 1-2,1-3,1-4,2-3,2-4,3-4 的升级价格
	 */
	public static VipServicesFragment getInstance(VipServiceNetBean serviceNetBean, List<VipServicePriceBean> priceBeanList) {
		// The list must hold at least six entries in the order given above, otherwise get(5)
		// throws.
		VipServicesFragment fragment = new VipServicesFragment();
		fragment.serviceNetBean = serviceNetBean;
		fragment.priceBeanMap = new HashMap<>();
		fragment.priceBeanMap.put("1-2", priceBeanList.get(0));
		fragment.priceBeanMap.put("1-3", priceBeanList.get(1));
		fragment.priceBeanMap.put("1-4", priceBeanList.get(2));
		fragment.priceBeanMap.put("2-3", priceBeanList.get(3));
		fragment.priceBeanMap.put("2-4", priceBeanList.get(4));
		fragment.priceBeanMap.put("3-4", priceBeanList.get(5));
		// The same objects go into the arguments so that a fragment rebuilt by the system, whose
		// fields start out null, can recover them in onCreateView.
		Bundle args = new Bundle();
		args.putSerializable("serviceNetBean", serviceNetBean);
		args.putSerializable("priceBeanMap", (Serializable) fragment.priceBeanMap);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.fragment_vip_services, container, false);
		// The fields are already set when the fragment came from getInstance; only a recreated
		// instance reads them back from the arguments.
		if (serviceNetBean == null && getArguments() != null) {
			serviceNetBean = (VipServiceNetBean) getArguments().getSerializable("serviceNetBean");
			priceBeanMap = (Map<String, VipServicePriceBean>) getArguments().getSerializable("priceBeanMap");
		}
		// initDate must run before initView, which reads topViewList, servicesBeanMap and
		// currentLevel.
		initDate();
		initView(localView);
		return localView;
	}

	private void initDate() {
		this.currentLevel = serviceNetBean.getVip_level();
		topViewList = new ArrayList<>();
		// The fourth argument is the arrow type: 2 shows only the right arrow on the first card, 1
		// shows both arrows on the middle two, and 0 shows only the left arrow on the last. The
		// level-1 card gets no price bean because no upgrade leads to level 1.
		topViewList.add(new VipServicesTopView(this, 1, topOnClickListener, 2, null, serviceNetBean));
		// The price key is "user level-card level". For a level-2 user this card looks up "2-2",
		// which is null, but a card reads its price only when the user's level is below the
		// card's.
		topViewList.add(new VipServicesTopView(this, 2, topOnClickListener, 1, priceBeanMap.get(currentLevel + "-2"), serviceNetBean));
		topViewList.add(new VipServicesTopView(this, 3, topOnClickListener, 1, priceBeanMap.get(currentLevel + "-3"), serviceNetBean));
		topViewList.add(new VipServicesTopView(this, 4, topOnClickListener, 0, priceBeanMap.get(currentLevel + "-4"), serviceNetBean));

		servicesBeanMap = new HashMap<>();
		// 1 认证用户
		List<VipServicesBean> authenticatedList = new ArrayList<>();
		authenticatedList.add(new VipServicesBean("主动沟通", R.drawable.vip_service_0_talk, "每天10次", 0, 0));
		authenticatedList.add(new VipServicesBean("在线面试", R.drawable.vip_service_interview, "未开启", 0, 0));
		authenticatedList.add(new VipServicesBean("背景调查", R.drawable.vip_service_bg_survey, "未开启", 0, 0));
		authenticatedList.add(new VipServicesBean("H5定制", R.drawable.vip_service_h5_made, "未开启", 0, 0));
		authenticatedList.add(new VipServicesBean("到场面试", R.drawable.vip_service_scene_interview, "未开启", 0, 0));
		servicesBeanMap.put("1", authenticatedList);

		// 2 会员用户
		List<VipServicesBean> vipList = new ArrayList<>();
		vipList.add(new VipServicesBean("主动沟通", R.drawable.vip_service_1_talk, "无限次数", -1, 0));
		vipList.add(new VipServicesBean("在线面试", R.drawable.vip_service_1_interview, "已开启", -2, 0));
		vipList.add(new VipServicesBean("背景调查", R.drawable.vip_service_1_bg_survey, "2人次", 2, 0));
		vipList.add(new VipServicesBean("H5定制", R.drawable.vip_service_1_h5_made, "1次", 1, 0));
		vipList.add(new VipServicesBean("到场面试", R.drawable.vip_service_scene_interview, "未开启", 0, 0));
		servicesBeanMap.put("2", vipList);

		// 3 黄金用户
		List<VipServicesBean> goldList = new ArrayList<>();
		goldList.add(new VipServicesBean("主动沟通", R.drawable.vip_service_2_talk, "无限次数", -1, 0));
		goldList.add(new VipServicesBean("在线面试", R.drawable.vip_service_2_interview, "已开启", -2, 0));
		goldList.add(new VipServicesBean("背景调查", R.drawable.vip_service_2_bg_survey, "5人次", 5, 0));
		goldList.add(new VipServicesBean("H5定制", R.drawable.vip_service_2_h5_made, "2次", 2, 0));
		goldList.add(new VipServicesBean("到场面试", R.drawable.vip_service_scene_interview, "未开启", 0, 0));
		servicesBeanMap.put("3", goldList);

		// 4 铂金用户
		List<VipServicesBean> platinumdList = new ArrayList<>();
		platinumdList.add(new VipServicesBean("主动沟通", R.drawable.vip_service_3_talk, "无限次数", -1, 0));
		platinumdList.add(new VipServicesBean("在线面试", R.drawable.vip_service_3_interview, "已开启", -2, 0));
		platinumdList.add(new VipServicesBean("背景调查", R.drawable.vip_service_3_bg_survey, "10次", 10, 0));
		platinumdList.add(new VipServicesBean("H5定制", R.drawable.vip_service_3_h5_made, "3次", 3, 0));
		platinumdList.add(new VipServicesBean("到场面试", R.drawable.vip_service_3_scene_interview, "5人次", 5, 0));
		servicesBeanMap.put("4", platinumdList);

		// The lists are rebuilt on every call, so only the current tier's list carries the server
		// counts set below; the other tiers keep their fixed display values.
		List<VipServicesBean> serviceList = servicesBeanMap.get("" + currentLevel);
		
		// 用接口返回的次数填充当前等级的服务
		serviceList.get(0).setSurplusCount(serviceNetBean.getTalk_count_surplus());
		serviceList.get(0).setServiceCount(serviceNetBean.getTalk_count());
		serviceList.get(0).setVal("剩余"+serviceNetBean.getTalk_count_surplus() +"人次");
		
		serviceList.get(2).setSurplusCount(serviceNetBean.getEntry_shift_surplus());
		serviceList.get(2).setServiceCount(serviceNetBean.getEntry_shift());
		
		serviceList.get(3).setSurplusCount(serviceNetBean.getH5_surplus());
		serviceList.get(3).setServiceCount(serviceNetBean.getH5());
		
		serviceList.get(4).setSurplusCount(serviceNetBean.getFace_surplus());
		serviceList.get(4).setServiceCount(serviceNetBean.getFace_to_face());
		
		// Above level 1, talks are unlimited: count -1 overrides the server values just set, and
		// -2 marks online interview as enabled, matching the fixed lists.
		if (currentLevel>1) {
			serviceList.get(0).setServiceCount(-1);
			serviceList.get(0).setSurplusCount(-1);
			serviceList.get(0).setVal("无限人次");
			serviceList.get(1).setServiceCount(-2);
			serviceList.get(1).setSurplusCount(-2);
		}

	}

	private void initView(View v) {
		viewPager = (DDViewPagerForScrollView) v.findViewById(R.id.vp_vipServices);// 滚动的view
		vpi_vipName = (ViewPagerIndicator) v.findViewById(R.id.vpi_vipName);// 控制标题栏的view
		gv_vipServices = (GridView) v.findViewById(R.id.gv_vipServices);
		// 设置title栏和viewpager双向交互
		vpi_vipName.setPagerOnChangeListener(pagerChangeListener);
		// Indicator positions are zero-based, so a level-3 user starts on position 2.
		vpi_vipName.setViewPager(viewPager, currentLevel - 1); // 偏移量
		// The grid starts on the user's own tier; pagerChangeListener later swaps in other tiers'
		// lists.
		vipServicesAdapter = new VipServicesAdapter(getContext(), servicesBeanMap.get("" + currentLevel));
		gv_vipServices.setAdapter(vipServicesAdapter);
		gv_vipServices.setVerticalSpacing(DisplayUtil.dpToPx(getContext(), 20));
		gv_vipServices.setOnItemClickListener(onItemClickListener);
		VipViewPagerAdapter pagerAdapter = new VipViewPagerAdapter(topViewList);
		viewPager.setAdapter(pagerAdapter);
		ll_bottomIndicator = (LinearLayout) v.findViewById(R.id.ll_bottomIndicator);
		v.findViewById(R.id.tv_vipService0).setOnClickListener(this);
		v.findViewById(R.id.tv_vipService1).setOnClickListener(this);
		v.findViewById(R.id.tv_vipService2).setOnClickListener(this);
		v.findViewById(R.id.tv_vipService3).setOnClickListener(this);

	}

	/**
	 * top view按833:389的宽高比算出高度后调用，根据top view和底部指示器的高度调整viewpager的高度，只调整一次
	 */
	public void changeViewpagerHeight() {
		// Each card calls this when it lays itself out, but the flag lets only the first call
		// resize the pager, so the first card's height is used for all of them.
		if (!hasChange) {
			hasChange = true;
			int topViewHeight = topViewList.get(0).getViewHeight(); // 获取其中一个view的高度
			ViewUtils.measureView(ll_bottomIndicator);
			int bottomHeight = ll_bottomIndicator.getMeasuredHeight();
			// Example: a card 833 px wide is 389 px high. With a 60 px indicator and 32 dp = 64 px
			// on a 2x screen, the pager gets 389 + 60 + 64 = 513 px.
			viewPager.getLayoutParams().height = topViewHeight + bottomHeight + DisplayUtil.dpToPx(getContext(), 32);
			handler.sendEmptyMessageDelayed(0, 500);
		}

	}

	/**
	 * Guards changeViewpagerHeight so the pager is resized at most once per fragment instance.
	 */
	boolean hasChange = false;
	/**
	 * Handles the delayed message from changeViewpagerHeight by selecting page currentLevel - 1,
	 * whatever the message's what value.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentLevel - 1);
		};
	};

	@Override
	public void onClick(View v) {
		// Base handling runs first; the tab ids below then map tabs 0 to 3 directly onto pager
		// pages 0 to 3.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_vipService0:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_vipService1:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_vipService2:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_vipService3:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * 点击左右箭头和付款按钮的控制事件
	 */
	private View.OnClickListener topOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cards set the tags: 0 on the left arrow, 1 on the right arrow, and 10 + target
			// level on the pay button, e.g. 13 for level 3.
			int type = (int) v.getTag();
			// Clicks take effect only while the clicked view is VISIBLE.
			if (v.getVisibility() == View.VISIBLE) {
				if (type == 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				} else if (type == 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					// Example: tag 14 gives level 4, so a level-2 user is sent the "2-4" price and
					// the level-4 service list.
					int level = type % 10; // 目标等级
					Intent intent = new Intent(getActivity(), VipServicePaymentActivity.class);
					intent.putExtra("VIP_PRICE", (Serializable) priceBeanMap.get(currentLevel + "-" + level));
					intent.putExtra("VIP_DETIAL", (Serializable) servicesBeanMap.get("" + level));
					// HAS_PAY is added only for users already above level 1.
					if (1 != serviceNetBean.getVip_level()) {
						intent.putExtra("HAS_PAY", true);
					}
					startActivity(intent);
				}
			}
		}
	};
	/**
	 * 详细条目的触发事件
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from whichever tier's list the grid currently shows.
			VipServicesDetialDialog dialog = new VipServicesDetialDialog(getActivity(), vipServicesAdapter.getItem(position));
			dialog.show();

		}
	};
	/**
	 * 监听滚动事件
	 */
	ViewPagerIndicator.PagerOnChangeListener pagerChangeListener = new ViewPagerIndicator.PagerOnChangeListener() {

		@Override
		public void onPageSelected(int position) { // 这里会把position传过来
			// Pager positions 0 to 3 map to level keys "1" to "4", which keeps the grid in step
			// with the visible card.
			vipServicesAdapter.setData(servicesBeanMap.get("" + (position + 1)));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
