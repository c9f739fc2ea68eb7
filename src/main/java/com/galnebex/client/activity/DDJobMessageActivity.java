/*
 * Shows the employer's notifications page by page, filtered by a notification type chosen from a
 * drop-down menu. The first load, pull-down and a filter change all reset page to 0 with isRefresh
 * set, pull-up advances page, and each path ends in getHttpForLook, whose reply reaches callback
 * as method 0. Tapping a row saves its position and posts a mark-read request as method 1; that
 * reply removes the row and opens the job finder's detail screen. The fields page, isRefresh, type
 * and position carry state from each request to its callback.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.dialog.MessagePop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板收到的通知（牛人查看了职位、对职位感兴趣、新的牛人），与牛人端的 DDCattleMessageActivity 对应
 */
public class DDJobMessageActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;

	private RelativeLayout mTopLayout;

	private TextView mErrorTv, mMsgTypeTv;
	/**
	 * Filter menu entries: each DDValue id is the type value sent to the server, and its text
	 * becomes the header label when the entry is picked.
	 */
	private List<DDValue> msgList;

	/**
	 * Shared by reference with jobMessageAdapter, so changes only need notifyDataSetChanged.
	 */
	private List<JobMessage> dataList;
	private JobMessageAdapter jobMessageAdapter;

	/**
	 * Zero-based page sent with each query. Pull-up increments it before the request, and a failed
	 * pull-up decrements it again, e.g. 2 → 3 → back to 2.
	 */
	private int page = 0;
	/**
	 * Read by the method 1 callback to pick the row to remove and open.
	 */
	private int position = 0; // 当前点击的消息位置
	/**
	 * When true, the next successful list reply replaces dataList instead of appending to it; it
	 * is cleared after each successful load.
	 */
	private boolean isRefresh = false;

	/**
	 * Current filter id; it is set to "3", the all-notifications entry of msgList, before the
	 * first request.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_cattlemessage);
		initView();
	}

	private void initView() {
		findViewById(R.id.arrowLayout).setOnClickListener(this);
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout_msg);
		mErrorTv = (TextView) findViewById(R.id.errorTextView);

		RelativeLayout mMsgTypeLayout = (RelativeLayout) findViewById(R.id.setmsgtype_layout);
		mMsgTypeTv = (TextView) findViewById(R.id.setmsgtype_tv);
		mMsgTypeLayout.setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
		// setHasMoreData stays false until a reply reports another page.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		mPullToRefreshListView.setHasMoreData(false);
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		mPullToRefreshListView.setVerticalScrollBarEnabled(true);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//是否有网络
				if (!DDUtils.isNetworkAvailable()) {
					// Without network only the pull indicator is closed; page and isRefresh stay
					// as they were.
					setListPullGone(mPullToRefreshListView);
				} else {
					page = 0;
					isRefresh = true;
					getHttpForLook();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//是否有网络
				if (!DDUtils.isNetworkAvailable()) {
					setListPullGone(mPullToRefreshListView);
				} else {
					// Appending: page moves to the next index before the request, and callback
					// rolls it back if the request fails.
					isRefresh = false;
					page++;
					getHttpForLook();
				}
			}
		});

		ListView mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);

		// Ids "0", "1" and "2" are the same codes the adapter switches on in JobMessage.type; "3"
		// is the entry covering all of them.
		msgList = new ArrayList<DDValue>();
		msgList.add(new DDValue("3", "全部通知"));
		msgList.add(new DDValue("2", "新的牛人"));
		msgList.add(new DDValue("0", "查看过我的职位"));
		msgList.add(new DDValue("1", "对我的职位感兴趣"));

		dataList = new ArrayList<JobMessage>();
		jobMessageAdapter = new JobMessageAdapter(this, dataList);
		mListView.setAdapter(jobMessageAdapter);

		// Initial load: all notifications from page 0, with a progress dialog; the reply fills the
		// still-empty list.
		type = "3";
		page = 0;
		isRefresh = true;
		startProgressDialog();
		getHttpForLook();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.arrowLayout:
				finish();
				break;
			case R.id.setmsgtype_layout:
				initPopupWindowView();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the current type and page as strings and tags the request as method 0, so callback
	 * treats the reply as a list page. Without network it closes the dialog and pull indicator and
	 * shows the no-network text instead.
	 */
	private void getHttpForLook() {
		//是否有网络
		if (!DDUtils.isNetworkAvailable(this, true)) {
			stopProgressDialog();
			setListPullGone(mPullToRefreshListView);
			statusData(true, getString(R.string.e_no_network));
		} else {
			RequestParams params = new RequestParams();
			params.put("type", String.valueOf(type));
			params.put("page", String.valueOf(page));
			DDHttpUtils.postHttp("employer_query_notifications.php", params, 0, this);
		}
	}

	/**
	 * 请求返回
	 */
	@Override
	public void callback(ResponseData responseData, int method) {
		super.callback(responseData, method);
		// Runs for every outcome, so the refresh header or footer never stays spinning.
		setListPullGone(mPullToRefreshListView);//关闭刷新或加载更多
		if (responseData.isErrorCaught()) {
			// Only a failed pull-up moved page forward, so only that case is undone; a refresh is
			// already at page 0.
			if (method == 0 && !isRefresh && page > 0) {// 上拉失败，回退页数
				page--;
			}
			// Errors from either request show the message both in the status text and as a toast.
			// For method 1 the row stays and no screen opens.
			statusData(true, responseData.getErrorMessage());
			showToast(responseData.getErrorMessage());
		} else {
			switch (method) {
				case 0:
					BaseJSONObject jsonObj = responseData.getJsonResult().optBaseJSONObject("data");
					BaseJSONArray item = jsonObj.optBaseJSONArray("notifications");
					// A refresh (first load, pull-down or filter change) drops the old rows; a
					// pull-up keeps them and appends.
					if (isRefresh) {
						dataList.clear();
					}
					for (int i = 0; i < item.length(); i++) {
						dataList.add(new JobMessage(item.getJSONObject(i)));
					}
					jobMessageAdapter.notifyDataSetChanged();
					// The status text follows the whole list, not just this page, so an empty
					// later page does not bring up the no-data text while rows exist.
					if (dataList.size() > 0) {
						statusData(false, "");
					} else {
						statusData(true, getString(R.string.e_no_data));
					}

					// A missing hasNextPage counts as 0 and turns scroll loading off; any non-zero
					// value turns it on.
					int hasNextPage = jsonObj.optInt("hasNextPage", 0);
					if (hasNextPage == 0) {
						mPullToRefreshListView.setScrollLoadEnabled(false);
						mPullToRefreshListView.setHasMoreData(false);
					} else {
						mPullToRefreshListView.setScrollLoadEnabled(true);
						mPullToRefreshListView.setHasMoreData(true);
					}
					// Later replies append unless another refresh sets the flag again.
					isRefresh = false;
					break;
				case 1:
					// Removes the row saved by onClickItem; the removed message still supplies the
					// id and name for the detail screen.
					JobMessage message = dataList.remove(position);
					jobMessageAdapter.notifyDataSetChanged();
					if (dataList.size() > 0) {
						statusData(false, "");
					} else {
						statusData(true, getString(R.string.e_no_data));
					}

					Intent intent = new Intent(this, DDTouristCattleInfoActivity.class);
					intent.putExtra("intent_jobfinder_id", message.userid);
					intent.putExtra("intent_jobfinder_name", message.name);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * flag true shows message in the error text view; false hides the view and ignores message.
	 */
	private void statusData(boolean flag, String message) {
		if (flag) {
			mErrorTv.setVisibility(View.VISIBLE);
			mErrorTv.setText(message);
		} else {
			mErrorTv.setVisibility(View.GONE);
		}
	}

	private MessagePop messagepop;

	/**
	 * A new MessagePop is built each time it opens, with the current type. It drops below the top
	 * bar, shifted right by a tenth of the screen width, e.g. 108 px on a 1080 px wide display.
	 */
	private void initPopupWindowView() {
		/**** 初始化PopupWindow *******/
		messagepop = new MessagePop(this, msgList, finderItemClick, this, type);
		messagepop.showAsDropDown(mTopLayout,
				DisplayUtil.getDisplayPxWidth(mContext) / 10, 0);
	}

	/**
	 * The listener's position parameter is the menu index into msgList; it shadows the field of
	 * the same name, which is left untouched.
	 */
	private final AdapterView.OnItemClickListener finderItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			messagepop.dismiss();// 隐藏
			DDValue ddvalue = msgList.get(position);
			// A filter change is a full refresh: back to page 0, and the list is replaced by the
			// new type's results.
			isRefresh = true;
			page = 0;
			mMsgTypeTv.setText(ddvalue.getValue());

			startProgressDialog();
			type = ddvalue.getId();
			getHttpForLook();
		}
	};

	/**
	 * 点击一条通知：设为已读，再打开该牛人的详情
	 */
	private void onClickItem(int position) {
		// Saved before the request so the method 1 callback knows which row to remove.
		this.position = position;
		JobMessage message = dataList.get(position);
		startProgressDialog();

		RequestParams params = new RequestParams();
		params.put("notificationid", message.notificationid);
		// Tagged as method 1, so the row is removed and the detail screen opened only after the
		// server reply succeeds.
		DDHttpUtils.postHttp("employer_set_notification_read.php", params, 1, this);
	}

	/**
	 * 老板收到的一条通知
	 */
	private static class JobMessage {
		/**
		 * Every field is read with optString and an empty-string fallback, so a missing key never
		 * leaves a field null and the adapter's string joins need no null checks.
		 */
		String notificationid;// 通知id
		String type;// 通知类型：0-查看了职位，1-对职位感兴趣，2-新的牛人
		String time;// 通知时间
		String jobtitle;// 相关的职位名称（类型0、1）
		String userid;// 牛人id
		String logo;// 牛人头像
		String name;// 牛人姓名
		String expectjobtitle;// 期望职位
		String expectsalary;// 期望薪资
		String expectcity;// 期望城市
		String experience;// 工作经验
		String edu;// 学历

		JobMessage(BaseJSONObject jsonObject) {
			notificationid = jsonObject.optString("notificationid", "");
			type = jsonObject.optString("type", "");
			time = jsonObject.optString("time", "");
			jobtitle = jsonObject.optString("jobtitle", "");
			userid = jsonObject.optString("userid", "");
			logo = jsonObject.optString("logo", "");
			name = jsonObject.optString("name", "");
			expectjobtitle = jsonObject.optString("expectjobtitle", "");
			expectsalary = jsonObject.optString("expectsalary", "");
			expectcity = jsonObject.optString("expectcity", "");
			experience = jsonObject.optString("experience", "");
			edu = jsonObject.optString("edu", "");
		}
	}

	/**
	 * 通知列表，每项的样式与牛人端通知相同
	 */
	private class JobMessageAdapter extends BaseAdapter {
		private final Context context;
		private final List<JobMessage> list;

		JobMessageAdapter(Context context, List<JobMessage> list) {
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewholder;
			// Row views are inflated once and their children are cached in a ViewHolder tag that
			// recycled rows reuse.
			if (view == null) {
				viewholder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.dd_item_cattlemsg, parent, false);
				viewholder.user_photo = (RoundImageView) view.findViewById(R.id.user_photo);
				viewholder.item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
				viewholder.title_tv = (TextView) view.findViewById(R.id.title_tv);
				viewholder.date_tv = (TextView) view.findViewById(R.id.date_tv);
				viewholder.img_type = (ImageView) view.findViewById(R.id.img_type);
				viewholder.msgcontent_tv = (TextView) view.findViewById(R.id.msgcontent_tv);
				viewholder.showmsg_tv = (TextView) view.findViewById(R.id.showmsg_tv);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			JobMessage message = list.get(position);
			ImageLoaderUtil.displayImage(message.logo, viewholder.user_photo, DDUtils.userIDToAvatar(message.userid, 0));
			// Joins the name and the expected job title with two tab characters.
			viewholder.title_tv.setText(message.name + "\t\t" + message.expectjobtitle);
			viewholder.date_tv.setText(message.time);
			// The type code picks the icon and the sentence: types 0 and 1 mention jobtitle, and
			// type 2 mentions the expected job title.
			switch (message.type) {
				case "0":
					viewholder.img_type.setImageResource(R.drawable.img_look);
					viewholder.showmsg_tv.setText("刚刚查看了您的职位" + message.jobtitle);
					break;
				case "1":
					viewholder.img_type.setImageResource(R.drawable.img_like);
					viewholder.showmsg_tv.setText("对您的职位" + message.jobtitle + "感兴趣");
					break;
				case "2":
					viewholder.img_type.setImageResource(R.drawable.img_new);
					viewholder.showmsg_tv.setText("新的牛人，期望" + message.expectjobtitle);
					break;
				default:
					break;
			}
			// Summary line: expected salary, city, experience and education, separated by
			// tab-bar-tab.
			viewholder.msgcontent_tv.setText(message.expectsalary + "\t|\t" + message.expectcity + "\t|\t"
					+ message.experience + "\t|\t" + message.edu);
			// A fresh listener is set on each bind, so a recycled row forwards the position it now
			// shows, not the one it was built for.
			viewholder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickItem(position);
				}
			});
			return view;
		}

		class ViewHolder {
			RelativeLayout item_layout;
			RoundImageView user_photo;
			TextView title_tv;
			TextView date_tv;
			ImageView img_type;
			TextView showmsg_tv;
			TextView msgcontent_tv;
		}
	}
}
