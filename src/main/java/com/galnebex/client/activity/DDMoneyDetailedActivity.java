/*
 * Lists the account's income and expense records page by page in a pull-to-refresh list, with a
 * dropdown under the title to choose all, expense or income. The type (0 all, -1 expense, 1
 * income) and the page number go into every getDetailList request. callback replaces the list for
 * page 0, appends for later pages, and sets scroll loading from hase_nextpage. drawIcon tracks
 * whether the dropdown is open and picks the title arrow.
 */
package com.galnebex.client.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDMoneyDetailedAdapter;
import com.galnebex.client.bean.AccountDetailBean;
import com.galnebex.client.dialog.TopPop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出明细,收入明细
 */
public class DDMoneyDetailedActivity extends BaseActivity
{
	/**
	 * Filter sent to the server: 0 for all, -1 for expense, 1 for income, set from the dropdown
	 * position.
	 */
	private int type;
	private LinearLayout inc;
	private LinearLayout mNoDataLayout;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView mErrorTv;
	private DDMoneyDetailedAdapter mAdapter;
	/**
	 * Zero-based page sent with each request. It is reset to 0 for a new filter or a pull-down,
	 * and raised by one for a pull-up.
	 */
	private int page = 0;
	private List<AccountDetailBean> dataList = new ArrayList<AccountDetailBean>();
	private TopPop mPopupWindow;
	/**
	 * 是否绘制图标,是否选择
	 */
	private boolean drawIcon = false;

	/**
	 * Runs however the dropdown closes, including after an item tap, so the arrow always returns
	 * to the down state.
	 */
	private final PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener()
	{

		@Override
		public void onDismiss()
		{
			drawIcon = false;
			titleDrawableRight(drawIcon);
		}
	};

	/**
	 * Last chosen dropdown row, passed to each new TopPop.
	 */
	private int selectPos = 0;
	private final AdapterView.OnItemClickListener topOnclickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			selectPos = position;
			mPopupWindow.dismiss();
			switch (position)
			{
				case 0:
				{
					type = 0;
					mCenter.setText("收支明细");
				}
				break;
				case 1:
				{
					type = -1;
					mCenter.setText("支出明细");
				}
				break;
				case 2:
				{
					type = 1;
					mCenter.setText("收入明细");
				}
				break;
			}
			// Going back to page 0 makes callback clear the old rows, so records of the previous
			// filter are not mixed with the new ones.
			if (page != 0)
			{
				page = 0;
			}
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_detailed);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		getTopView();
		mCenter.setText("收支明细");
		mCenter.setOnClickListener(this);
		titleDrawableRight(drawIcon);
		inc = (LinearLayout) findViewById(R.id.inc);
		mNoDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Without a network, only the refresh indicators are hidden and page is left
				// unchanged.
				if (!DDUtils.isNetworkAvailable())
				{
					setListPullGone(mPullToRefreshListView);
				}
				else
				{
					page = 0;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (!DDUtils.isNetworkAvailable())
				{
					setListPullGone(mPullToRefreshListView);
				}
				else
				{
					// Increments before the request. If the request fails, callback undoes it so
					// the next pull-up asks for the same page again.
					page++;
					loadData();
				}
			}
		});
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(true);
		mAdapter = new DDMoneyDetailedAdapter(this, dataList);
		mListView.setAdapter(mAdapter);

		// The first load uses type 0 and page 0, matching the "收支明细" title.
		loadData();
	}

	/**
	 * 获取账户收支明细
	 */
	private void loadData()
	{
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("type", type);
		DDHttpUtils.postHttp("money.php?act=getDetailList", params, 0, this);
	}

	@Override
	public void callback(ResponseData data, int tag)
	{
		super.callback(data, tag);

		// The refresh indicators are hidden on every reply, success or error.
		setListPullGone(mPullToRefreshListView);

		if (data.isErrorCaught())
		{
			showToast(data.getErrorMessage());
			// A failed later page keeps the rows already shown and rolls page back. A failed first
			// page shows the error text in place of the list.
			if (page > 0)
			{
				page--;
			}
			else
			{
				statusData(true, data.getErrorMessage());
			}
		}
		else
		{
			if (page == 0)
			{
				dataList.clear();
			}
			BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
			BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("list");

			// Each entry of data.list becomes one AccountDetailBean appended to dataList, which
			// the adapter receives in full.
			for (int i = 0; i < baseJSONArray.length(); i++)
			{
				AccountDetailBean bean = new AccountDetailBean(baseJSONArray.getJSONObject(i));
				dataList.add(bean);
			}

			mAdapter.initData(dataList);

			// The empty layout shows only when the whole list, not just the latest page, is empty.
			if (dataList.size() > 0)
			{
				statusData(false, "");
			}
			else
			{
				statusData(true, getString(R.string.e_no_data));
			}

			// A missing hase_nextpage counts as 0, which turns off scroll loading and marks that
			// no more data is left.
			int hasNextPage = baseJSONObject.optInt("hase_nextpage", 0);
			mPullToRefreshListView.setScrollLoadEnabled(hasNextPage != 0);
			mPullToRefreshListView.setHasMoreData(hasNextPage != 0);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.center_textview:
			{
				// With the dropdown open, the tap only dismisses it, and onDismissListener then
				// resets drawIcon and the arrow. With it closed, the tap opens a new dropdown.
				if (drawIcon)
				{
					if (mPopupWindow != null)
					{
						mPopupWindow.dismiss();
					}
				}
				else
				{
					drawIcon = true;
					showWindow();
					titleDrawableRight(drawIcon);
				}
			}
			break;
		}
	}

	/***
	 * 初始化顶部下拉菜单
	 */
	private void showWindow()
	{
		List<String> selectList = new ArrayList<>();
		selectList.add("全部");
		selectList.add("支出");
		selectList.add("收入");
		mPopupWindow = new TopPop(this, selectList, topOnclickListener, selectPos);
		// Drops the menu below inc, shifted right by a quarter of the screen width; for example, a
		// 1080 px wide screen gives a 270 px offset.
		mPopupWindow.showAsDropDown(inc, DisplayUtil.getDisplayPxWidth(this) / 4, 0);
		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	/**
	 * 给TextView右边设置图片
	 */
	private void titleDrawableRight(boolean isUp)
	{
		if (isUp)
		{
			Drawable drawableRight = getMyDrawable(R.drawable.dd_icon_up);
			// setCompoundDrawables draws with the bounds already set on the drawable, so the
			// bounds are set to its minimum size first, or it would not show.
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			mCenter.setCompoundDrawables(null, null, drawableRight, null);
			mCenter.setCompoundDrawablePadding(15);
		}
		else
		{
			Drawable drawableRight = getMyDrawable(R.drawable.dd_icon_bottom);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			mCenter.setCompoundDrawables(null, null, drawableRight, null);
			mCenter.setCompoundDrawablePadding(15);
		}
	}

	/**
	 * 没有数据设置
	 */
	private void statusData(boolean isError, String errorText)
	{
		// Shows either the no-data layout with the given text or the list, never both at once.
		if (isError)
		{
			mErrorTv.setText(errorText);
			mNoDataLayout.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		else
		{
			mNoDataLayout.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}
}
