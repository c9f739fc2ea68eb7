/*
 * Lists the user's past invoice applications page by page, with pull-down to reload and pull-up to
 * load the next page. Every reply comes back through callback and is merged into one shared list
 * that the adapter reads directly. pullDirect decides whether a reply replaces the list or is
 * appended to it, and isRefresh blocks a second pull while one is pending. Tapping a row opens the
 * detail screen and passes it the tapped item.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDInvoiceApplyList;
import com.galnebex.client.bean.gson.DDInvoiceApplyListData;
import com.galnebex.client.bean.gson.DDInvoiceApplyListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class InvoiceHistoryActivity extends BaseActivity {
	private static final String TAG = "InvoiceHistoryActivity";

	/**
	 * Matched in callback to route list replies to handleInvoiceApplyList.
	 */
	private static final int REQUEST_TAG_INVOICE_APPLY_LIST = 0;

	private PullToRefreshListView pullToRefreshListView;
	private InvoiceHistoryAdapter invoiceHistoryAdapter;
	private List<DDInvoiceApplyListItem> invoiceApplyListItems;

	/**
	 * currentPage is the last page merged into the list. pullDirect is 0 to replace the list and 1
	 * to append to it. isRefresh is true while a pull request is pending.
	 */
	private int currentPage;
	private int pullDirect;
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_history);

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新加载第一页，替换已有列表
		pullDirect = 0;
		currentPage = 0;
		requestInvoiceApplyList(0);
	}

	private void requestInvoiceApplyList(int page) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		DDHttpUtils.postHttp("money.php?act=invoiceApplyList", params, REQUEST_TAG_INVOICE_APPLY_LIST, this);
	}

	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		switch (tag) {
			case REQUEST_TAG_INVOICE_APPLY_LIST:
				// The pull state is cleared before parsing, so failures and empty bodies also end
				// the refresh indicator and allow a new pull.
				isRefresh = false;
				setListPullGone(pullToRefreshListView);
				handleInvoiceApplyList(data);
				break;
			default:
				break;
		}
	}

	private void handleInvoiceApplyList(ResponseData data) {
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			String result = data.getResult();
			DDLog.i(TAG, result);
			if (TextUtils.isEmpty(result)) {
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
					// A code of 0 is a server-side failure and shows its message; any other code
					// is parsed again as the full list model.
					if (baseBean.getCode() == 0) {
						showToast(baseBean.getMsg());
					} else {
						DDInvoiceApplyList invoiceApplyList = gson.fromJson(result, DDInvoiceApplyList.class);
						DDInvoiceApplyListData invoiceApplyListData = invoiceApplyList.getData();
						int hase_nextpage = invoiceApplyListData.getHase_nextpage();
						// Only a flag of exactly 1 enables pull-up loading; any other value hides
						// it.
						boolean hasMoreData = hase_nextpage == 1;
						DDLog.i(TAG, "列表设置为可上拉? = " + hasMoreData);
						pullToRefreshListView.setHasMoreData(hasMoreData);
						pullToRefreshListView.setPullLoadEnabled(hasMoreData);

						List<DDInvoiceApplyListItem> items = invoiceApplyListData.getList();
						// currentPage only moves forward here, after an append succeeds. For
						// example, with currentPage 0, a pull-up requests page 1 and sets
						// currentPage to 1 on success, so the next pull-up asks for page 2. A
						// failed pull-up leaves the page unchanged.
						if (pullDirect == 0) {
							invoiceApplyListItems.clear();
						} else {
							currentPage++;
						}

						for (DDInvoiceApplyListItem i : items) {
							invoiceApplyListItems.add(i);
						}
						// The adapter already holds this same list object, so setList keeps the
						// reference and notifyDataSetChanged redraws the rows.
						invoiceHistoryAdapter.setList(invoiceApplyListItems);
						invoiceHistoryAdapter.notifyDataSetChanged();
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}
	}

	private void initView() {
		getTopView();
		mCenter.setText("开票历史记录");

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-up stays off until a reply reports a next page.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(true);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setHasMoreData(false);
		pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		pullToRefreshListView.setVerticalScrollBarEnabled(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull handlers ignore a new pull while isRefresh is set and show a toast
				// instead.
				if (isRefresh) {
					showToast("刷新中，请稍后...");
				} else {
					isRefresh = true;
					pullDirect = 0;
					currentPage = 0;
					requestInvoiceApplyList(currentPage);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRefresh) {
					showToast("刷新中，请稍后...");
				} else {
					isRefresh = true;
					pullDirect = 1;
					// The page number is requested without changing currentPage;
					// handleInvoiceApplyList advances it once the reply has been merged.
					requestInvoiceApplyList(currentPage + 1);
				}
			}
		});

		invoiceApplyListItems = new LinkedList<>();
		// The adapter shares this LinkedList, so clearing or appending here changes what it shows
		// after the next notify.
		invoiceHistoryAdapter = new InvoiceHistoryAdapter(this, invoiceApplyListItems);
		ListView listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(invoiceHistoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceHistoryDetailActivity.class);
				// The tapped item is handed to the detail screen under the key "bean"; position
				// indexes the same list the adapter draws from.
				intent.putExtra("bean", (Serializable) invoiceApplyListItems.get(position));
				startActivity(intent);
			}
		});
		listView.setDivider(getMyDrawable(R.color.transparent));
		listView.setDividerHeight(1);
		listView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Reads rows straight from the list it is given, showing each item's number and amount.
	 */
	private class InvoiceHistoryAdapter extends BaseAdapter {
		private final Context context;
		private List<DDInvoiceApplyListItem> list;

		InvoiceHistoryAdapter(Context context, List<DDInvoiceApplyListItem> list) {
			this.context = context;
			this.list = list;
		}

		public List<DDInvoiceApplyListItem> getList() {
			return list;
		}

		public void setList(List<DDInvoiceApplyListItem> list) {
			this.list = list;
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
			// Row ids are list positions, so the id of an item changes when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when no recycled view is given; its TextViews are cached
			// in a ViewHolder tag and reused on later calls.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history, parent, false);
				vh.invoiceIdTextView = (TextView) convertView.findViewById(R.id.invoiceIdTextView);
				vh.invoiceAmountTextView = (TextView) convertView.findViewById(R.id.invoiceAmountTextView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			DDInvoiceApplyListItem item = list.get(position);

			String money = item.getMoney();
			String no = item.getNo();
			vh.invoiceIdTextView.setText(no);
			vh.invoiceAmountTextView.setText(money);

			return convertView;
		}

		class ViewHolder {
			TextView invoiceIdTextView;
			TextView invoiceAmountTextView;
		}
	}
}
