/*
 * Shows a paged, pull-to-refresh list of interviews from the server and opens a detail screen when
 * a row is tapped. onCreate reads the "interviewAll" extra and builds the views, and onResume
 * reloads page 0. Pull gestures ask for the first or the next page. callback clears the busy flag,
 * calls setListPullGone and hands the response to handleInterviewList, which parses the JSON,
 * replaces or appends rows, turns pull-up loading on or off and fills the hint text. pullDirect,
 * currentPage and isRefresh carry one request's context from the gesture into the response
 * handling, and interviewListItems is the same list the adapter reads.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.galnebex.client.bean.gson.DDInterviewList;
import com.galnebex.client.bean.gson.DDInterviewListData;
import com.galnebex.client.bean.gson.DDInterviewListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Runs in one of two modes chosen at launch: the pending list, filtered to state 3, or the full
 * list.
 */
public class InterviewListActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Set once from the "interviewAll" extra, which defaults to false. It picks the request
	 * filter, the title, the header menu and the hint wording.
	 */
	private boolean isInterviewAll;
	
	/**
	 * 上拉刷新标识，0:下拉刷新，1:上拉刷新
	 */
	private int pullDirect;

	/**
	 * 当前请求页数
	 */
	private int currentPage;

	/**
	 * 请求数据以及下拉刷新标志
	 */
	private static final int REQUEST_TAG_INTERVIEW_LIST = 0;

	/**
	 * 是否在刷新过程中
	 */
	private boolean isRefresh;

	/**
	 * The adapter is built over this same instance and setList passes it back again. Clearing or
	 * adding here changes the adapter's data directly, and notifyDataSetChanged makes it visible.
	 */
	private List<DDInterviewListItem> interviewListItems;
	private InterviewTodoListAdapter interviewTodoListAdapter;
	
	private TextView hintTextView;

	/**
	 * Log输出过滤标签
	 */
	private static final String TAG = "InterviewListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_list);
		isInterviewAll = getIntent().getBooleanExtra("interviewAll", false);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the first page every time the screen returns to the foreground. pullDirect
		// 0 makes the handler replace the rows rather than append to them.
		pullDirect = 0;
		currentPage = 0;
		requestInterviewList(0);
	}
	
	/**
	 * 获取面试列表
	 */
	private void requestInterviewList(int page) {
		RequestParams paramsInterviewList = new RequestParams();
		paramsInterviewList.put("page", page);// 当前请求页数
		// Only the part of the stored user id before the first "_" is sent. For example "12_abc"
		// gives "12". split drops trailing empty strings, so an id made only of underscores gives
		// an empty array and no request is sent.
		String[] jsonOwnerId = PreferencesUtils.getUserId().split("_");
		String owerId = "";
		if (jsonOwnerId.length > 0) {
			owerId = jsonOwnerId[0];
			// Client version 0 sends the id as jobfinder_id. Any other version sends it as
			// emplyoer_id.
			if(DDUtils.getVersionForClient() == 0) { //用户自己的面试列表
				paramsInterviewList.put("jobfinder_id", owerId);
			} else { //雇主管理面试列表
				paramsInterviewList.put("emplyoer_id", owerId);
			}
			if(!isInterviewAll) {
				//查找待面试的列表
				paramsInterviewList.put("state", 3);
			}
			// The reply arrives later in callback under REQUEST_TAG_INTERVIEW_LIST.
			DDHttpUtils.postHttp("interview.php?act=getInterviewList", paramsInterviewList, REQUEST_TAG_INTERVIEW_LIST, this);
		} else {
			DDLog.e(TAG, "获取用户id失败");
		}
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		switch (tag) {
		case REQUEST_TAG_INTERVIEW_LIST: {
			// The busy flag is cleared before the result is inspected, so the next pull gesture is
			// accepted whether this one succeeded or failed.
			isRefresh = false;
			setListPullGone(pullToRefreshListView);
			handleInterviewList(data);
		}
		break;
		}
	}
	
	private void handleInterviewList(ResponseData data) {
		if (data.isErrorCaught()) {// 捕获到异常
			showToast(data.getErrorMessage());
			// A failed pull-up undoes its page increment so the next pull-up asks for the same
			// page again. For example, a pull-up raises currentPage from 1 to 2; on failure it
			// drops back to 1, and the next pull-up requests 2 again.
			if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
				currentPage = currentPage - 1;
			}
		} else {
			String json = data.getResult();
			DDLog.i(TAG, json);
			if (TextUtils.isEmpty(json)) {// 请求成功，但是数据是空的
				showToast("服务端返回数据为空");
			} else {
				try {
					Gson gson = new Gson();
					// The body is parsed twice. First it is read as the base bean to check code
					// and msg, then, only when code is not 0, it is read as the full list bean.
					DDBaseBean baseBean = gson.fromJson(json, DDBaseBean.class);
					if (baseBean.getCode() == 0) {// 返回错误
						showToast(baseBean.getMsg());
						if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
							currentPage = currentPage - 1;
						}
					} else {
						DDInterviewList list = gson.fromJson(json,
								DDInterviewList.class);
						DDInterviewListData data2 = list.getData();
						boolean hasMoreData = false;
						// Only hase_nextpage == 1 turns on pull-up loading. Any other value
						// disables it, which ends paging.
						if (data2.getHase_nextpage() == 1) {
							hasMoreData = true;
						}
						DDLog.i(TAG, "列表设置为可上拉? = "
								+ hasMoreData);
						pullToRefreshListView.setHasMoreData(hasMoreData);
						pullToRefreshListView.setPullLoadEnabled(hasMoreData);
						List<DDInterviewListItem> interviews = data2.getList();
						// A pull-down or resume (0) replaces the rows, while a pull-up (1) appends
						// to them. For example, page 0 with 10 items and then page 1 with 10 items
						// leaves 20 rows.
						if (pullDirect == 0) {// 当前是下拉刷新
							interviewListItems.clear();
						}
						for (DDInterviewListItem bean : interviews) {
							interviewListItems.add(bean);
						}
						interviewTodoListAdapter.setList(interviewListItems);
						interviewTodoListAdapter.notifyDataSetChanged();
						String userName = PreferencesUtils.getUserName();
						int count = data2.getCount();
						// In both modes count is shown inside an HTML font tag that
						// ViewUtils.fromHtml turns into coloured text. The pending mode also
						// greets the user by the stored user name and formats with Locale.CHINA.
						if(isInterviewAll) {
							String content = String.format("您一共发出<font color='#30aead'>%s</font>个面试安排", count);
							Spanned hintContent = ViewUtils.fromHtml(content);
							hintTextView.setText(hintContent);
						} else {
							String content = String.format(Locale.CHINA,
									"尊敬的%s，您近期有<font color='#30aead'>%d</font>个面试安排",
									userName, count);
							Spanned hintContent = ViewUtils.fromHtml(content);
							hintTextView.setText(hintContent);
						}
					}
				} catch (JsonSyntaxException e) {
					showToast(R.string.service_response_is_not_json);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sets the title from the mode and client version. The pending mode also shows the right-hand
	 * menu labelled "全部" and routes its clicks to onClick. It then sets up the pull list, adapter,
	 * row clicks and hint.
	 */
	private void initView() {
		getTopView();
		if(isInterviewAll) {
			if(DDUtils.getVersionForClient() == 0) {
				mCenter.setText("我的面试邀请");
			} else {
				mCenter.setText("我发起的面试邀请");
			}
		} else {
			mCenter.setText("待面试");
			mRightLayout.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(R.drawable.dd_icon_interview_menu);
			mFilterTv.setText("全部");
			mRightImg.setOnClickListener(this);
		}
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		
		// Pull-up loading stays off until a response reports a next page, while pull-down is
		// available from the start.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setPullRefreshEnabled(true);
		pullToRefreshListView.setScrollLoadEnabled(false);
		
		pullToRefreshListView.setHasMoreData(false);
		pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
		pullToRefreshListView.setVerticalScrollBarEnabled(true);
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// isRefresh lets only one request run at a time. A gesture made while a request is
				// pending only shows a toast.
				if (isRefresh) {
					showToast("刷新中，请稍后...");
				} else {
					isRefresh = true;
					pullDirect = 0;
					currentPage = 0;
					requestInterviewList(currentPage);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRefresh) {
					showToast("刷新中，请稍后...");
				} else {
					isRefresh = true;
					pullDirect = 1;
					// The page is advanced before the request and rolled back in
					// handleInterviewList if the request fails.
					currentPage = currentPage + 1;
					requestInterviewList(currentPage);
				}
			}
		});
		interviewListItems = new LinkedList<DDInterviewListItem>();
		interviewTodoListAdapter = new InterviewTodoListAdapter(this, interviewListItems);
		ListView refreshableView = pullToRefreshListView.getRefreshableView();
		refreshableView.setAdapter(interviewTodoListAdapter);
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InterviewListActivity.this, InterviewDetailActivity.class);
				// The row position indexes interviewListItems directly, and the item is passed as
				// a Serializable extra under "bean".
				intent.putExtra("bean", (Serializable) interviewListItems.get(position));
				startActivity(intent);
			}
		});
		// The divider is transparent and module_padding tall, so rows are separated by a gap
		// rather than a line.
		refreshableView.setDivider(getMyDrawable(R.color.transparent));
		refreshableView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.module_padding));
		refreshableView.setVerticalScrollBarEnabled(false);
		
		hintTextView = (TextView) findViewById(R.id.hintTextView);
		// Only the full-list mode changes the hint's visibility: hidden for client version 0,
		// shown otherwise. The pending mode leaves the layout's default.
		if(isInterviewAll) {
			if(DDUtils.getVersionForClient() == 0) {
				hintTextView.setVisibility(View.GONE);
			} else {
				hintTextView.setVisibility(View.VISIBLE);
			}
		}
		// The hint stays blank until the first successful response fills it.
		clearView();
	}
	
	private void clearView() {
		hintTextView.setText("");
	}
	
	/**
	 * 用户单击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only a view with id searchImageView is handled here. Every other id is left to
		// super.onClick.
		case R.id.searchImageView:
			gotoInterviewOfMineActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 进入我的面试界面
	 */
	private void gotoInterviewOfMineActivity() {
		// Opens a new instance of this same screen in full-list mode.
		Intent intent = new Intent(InterviewListActivity.this, InterviewListActivity.class);
		intent.putExtra("interviewAll", true);
		startActivity(intent);
	}
	
	/**
	 * A view-holder adapter over the activity's shared list. Item ids are simply row positions.
	 */
	private class InterviewTodoListAdapter extends BaseAdapter {
		
		public List<DDInterviewListItem> getList() {
			return list;
		}

		public void setList(List<DDInterviewListItem> list) {
			this.list = list;
		}

		private final Context context;
		private List<DDInterviewListItem> list;
		
		InterviewTodoListAdapter(Context ctx, List<DDInterviewListItem> list) {
			super();
			this.context = ctx;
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated and its child views are looked up only when no recycled view is
			// given. The holder is stored in the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_interview_todo, parent, false);
				vh.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
				vh.contactInfoLayout = (LinearLayout) convertView.findViewById(R.id.contactInfoLayout);
				vh.timeLayout = (LinearLayout) convertView.findViewById(R.id.timeLayout);
				vh.locationLayout = (LinearLayout) convertView.findViewById(R.id.locationLayout);
				vh.bossLogoImageView = (RoundImageView) convertView.findViewById(R.id.bossLogoImageView);
				vh.bossNameTextView = (TextView) convertView.findViewById(R.id.bossNameTextView);
				vh.positionTextView = (TextView) convertView.findViewById(R.id.positionTextView);
				vh.interviewStatusTextView = (TextView) convertView.findViewById(R.id.interviewStatusTextView);
				vh.typeTextView = (TextView) convertView.findViewById(R.id.typeTextView);
				vh.contactInfoTextView = (TextView) convertView.findViewById(R.id.contactInfoTextView);
				vh.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
				vh.locationTextView = (TextView) convertView.findViewById(R.id.locationTextView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DDInterviewListItem item = list.get(position);
			String logo = item.getEmplogo();
			String imgPath = DDUtils.getLogoImgUrl(logo);
			// The logo URL is built from the item's emplogo, and the image for the third argument
			// comes from DDUtils.userIDToAvatar with an empty id and 1.
			ImageLoaderUtil.displayImage(imgPath, vh.bossLogoImageView, DDUtils.userIDToAvatar("", 1));
			vh.bossNameTextView.setText(item.getEmpname());
			vh.positionTextView.setText(item.getJob_title());
			
			String stateText = "";
			int stateBackgroundResId = 0;
			String state = item.getState();
			// State codes "1" to "6" map to fixed labels. Only "3" gets the orange background.
			// Every other code, including unrecognised ones and null, gets gray, and unrecognised
			// codes are labelled "未知状态".
			if("1".equals(state)) {
				stateText = "面试发起";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			} else if("2".equals(state)) {
				stateText = "被拒绝";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			} else if("3".equals(state)) {
				stateText = "待面试";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_orange;
			} else if("4".equals(state)) {
				stateText = "面试取消";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			} else if("5".equals(state)) {
				stateText = "面试结束";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			} else if("6".equals(state)) {
				stateText = "已经扣费";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			} else {
				stateText = "未知状态";
				stateBackgroundResId = R.drawable.shape_interview_hint_background_gray;
			}
			
			vh.interviewStatusTextView.setText(stateText);
			vh.interviewStatusTextView.setBackgroundResource(stateBackgroundResId);
			
			String typeText = "";
			String type = item.getType();
			// 复用的视图可能被上一项隐藏过，先恢复显示
			vh.contactInfoLayout.setVisibility(View.VISIBLE);
			vh.locationLayout.setVisibility(View.VISIBLE);
			// Only type "2" hides the contact and location rows. Type "1" and unknown types keep
			// both visible, and their texts are still set even when hidden.
			if("1".equals(type)) {
				typeText = "到场面试";
			} else if("2".equals(type)) {
				typeText = "在线面试";
				vh.contactInfoLayout.setVisibility(View.GONE);
				vh.locationLayout.setVisibility(View.GONE);
			} else {
				typeText = "未知类型";
			}
			
			vh.typeTextView.setText(typeText);
			vh.contactInfoTextView.setText(item.getLink_mobile());
			vh.timeTextView.setText(item.getInterviewdt());
			vh.locationTextView.setText(item.getAddress());
			return convertView;
		}
		
		/**
		 * Holds a row's child views, found once at inflation and reused each time the row is
		 * recycled.
		 */
		class ViewHolder {
			LinearLayout typeLayout;
			LinearLayout contactInfoLayout;
			LinearLayout timeLayout;
			LinearLayout locationLayout;
			RoundImageView bossLogoImageView;
			TextView bossNameTextView;
			TextView positionTextView;
			TextView interviewStatusTextView;
			TextView typeTextView;
			TextView contactInfoTextView;
			TextView timeTextView;
			TextView locationTextView;
		}
		
	}
	
}
