/*
 * Lists the user's shared accounts and reloads them on every onResume by posting
 * "money.php?act=getShareAcountList" with tag 0. callback rebuilds shareAccountList from
 * data.list, appends a null entry, and tells the slide list not to slide that last position.
 * deleteListener posts the id held in the tapped view's tag with tag 1, and a successful reply
 * reloads the list. Tapping an account opens DDAddShareActivity with its id, remark and mobile,
 * and the top-right control opens the same screen empty.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.slidelistview.libary.MyOnItemOnClickListener;
import com.slidelistview.libary.XSlideListView;
import com.galnebex.client.R;
import com.galnebex.client.adapter.ShareAccountAdapter;
import com.galnebex.client.bean.ShareAccountBean;
import com.galnebex.client.http.DDHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DDShareAccountsActivity extends BaseActivity {

	private XSlideListView slideListView;
	private ShareAccountAdapter mAdapter;

	private LinearLayout mNoDataLayout;
	private TextView mErrorTv;

	protected boolean isPrepared = true;

	/**
	 * The adapter was built over this same list instance, so the list is cleared and refilled in
	 * place and then notifyDataSetChanged is called.
	 */
	private List<ShareAccountBean> shareAccountList = new ArrayList<ShareAccountBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_shareaccounts);
		initView();
	}

	private void initView() {

		getTopView();
		mCenter.setText("共享账户");
		mFilterTv.setText("添加");

		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageDrawable(getMyDrawable(R.drawable.white_plus));
		mRightLayout.setVisibility(View.VISIBLE);

		mNoDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);
		
		slideListView = (XSlideListView) findViewById(R.id.xSlideListView);
		// Pulling is disabled; the list refreshes only in onResume and after a delete.
		slideListView.setPullLoadEnable(false);
		slideListView.setPullRefreshEnable(false);
		mAdapter = new ShareAccountAdapter(this, shareAccountList,
				slideListView, deleteListener);
		slideListView.setAdapter(mAdapter);

		slideListView.setMyOnItemOnClickListener(new MyOnItemOnClickListener() {

			@Override
			public void onMyItemClick(View view, int position) {
				// The list position is offset by 1 from the list index. With two accounts the list
				// holds three entries, so positions 1 and 2 pass (0<2, 1<2), while position 3, the
				// null entry, fails (2<2).
				if (position - 1 < shareAccountList.size() - 1) {
					ShareAccountBean bean = shareAccountList.get(position - 1);
					Intent intent = new Intent(DDShareAccountsActivity.this,
							DDAddShareActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("remark", bean.getRemark());
					intent.putExtra("share_mobile", bean.getMobile());
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading in onResume shows accounts added or edited in DDAddShareActivity as soon as
		// the user comes back.
		loadData();
	}

	private void loadData() {
		startProgressDialog();
		RequestParams params = new RequestParams();

		DDHttpUtils.postHttp("money.php?act=getShareAcountList", params, 0,
				this);
	}

	@Override
	public void callback(ResponseData responseData, int tag) {
		super.callback(responseData, tag);
		if (responseData.isErrorCaught()) {
			showToast(responseData.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				// pageIndex is fixed at 0, so each load clears the list before adding.
				int pageIndex = 0;// 这里只会请求第一页
				if (pageIndex == 0) {
					shareAccountList.clear();
				}

				BaseJSONArray mBaseJsonArray = responseData.getJsonResult()
						.optBaseJSONObject("data").optBaseJSONArray("list");
				for (int i = 0; i < mBaseJsonArray.length(); i++) {

					ShareAccountBean shareAccountBean = new ShareAccountBean(
							mBaseJsonArray.getJSONObject(i));
					shareAccountList.add(shareAccountBean);
				}
				// 末尾追加一个空占位项
				shareAccountList.add(null);
				mAdapter.notifyDataSetChanged();
				// The size equals the null entry's index plus one, which matches the position-1
				// offset used in the click handler.
				slideListView.setPositionNotSlide(shareAccountList.size());
				// Because the null entry is always present, a size of 1 means no accounts, and the
				// no-data message is shown.
				if (shareAccountList.size() > 1) {
					statusData(false, "");
				} else {
					statusData(true, getString(R.string.e_no_data));
				}

				break;
			// 删除共享账户

			case 1:
				// After a delete the list is reloaded from the server rather than edited locally.
				loadData();
				showToast("删除成功");
				break;

			}
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.searchImageView:
		case R.id.topRightLayout:
			startActivity(new Intent(this, DDAddShareActivity.class));
			break;

		}

	}

	private void statusData(boolean isError, String msg) {
		if (isError) {
			mErrorTv.setText(msg);
			mNoDataLayout.setVisibility(View.VISIBLE);
			slideListView.setVisibility(View.GONE);

		} else {
			mNoDataLayout.setVisibility(View.GONE);
			slideListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除共享账户
	 */
	private final ShareAccountAdapter.DeleteListener deleteListener = new ShareAccountAdapter.DeleteListener() {
		@Override
		public void deleteClick(View view) {
			// The view's tag is cast to String, so it must hold the account id as a String.
			String id = (String) view.getTag();
			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("id", id);
			DDHttpUtils.postHttp("money.php?act=delShareAcount", params, 1,
					DDShareAccountsActivity.this);
		}
	};

}
