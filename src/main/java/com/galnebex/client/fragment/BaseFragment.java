/*
 * Base class for the app's fragments that wires up a shared title bar, shows and hides one
 * reusable progress dialog, and shows toasts. Network responses arriving through callback close
 * the dialog and cache successful results through PreferencesUtils. getSelectData fetches a filter
 * option list, turns it into DDValue items and hands them to the getDDValueList hook. refreshPage
 * and getDDValueList have empty bodies here for subclasses to override. mActivity is set in
 * onAttach, and the dialog and finish helpers depend on it.
 */
package com.galnebex.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.constant.IDDConstants;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.constant.IDDProtocalConstants;
import com.galnebex.client.dialog.DDProgressDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener,
		IRequestCallback, IDDFieldConstants, IDDProtocalConstants, IDDConstants {

	/**
	 * Title bar views. getTopView fills them, so they stay null until it has run on a view holding
	 * the shared title layout.
	 */
	protected TextView mCenter;

	protected TextView mFilterTv;

	protected RelativeLayout arrowLayout;

	protected ImageView leftTv;

	protected ImageView leftImageView;

	protected RelativeLayout mRightLayout;

	protected ImageView mLineIv;

	protected ImageView searchImageView;

	protected Handler mHandler = new Handler();

	/**
	 * Host activity cached when the fragment attaches. Dialog creation and finishing use it.
	 */
	protected Activity mActivity;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Assumes the host context is an Activity; any other context throws ClassCastException
		// here.
		this.mActivity = (Activity) context;
	}

	/**
	 * Caches the title bar views, shows the back arrow area, hides the right area and routes arrow
	 * clicks to onClick. If a lookup returns null, the next call on it throws, and the catch
	 * leaves every later field unset.
	 */
	public void getTopView(View view) {
		try {
			mCenter = (TextView) view.findViewById(R.id.center_textview);
			leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
			leftTv = (ImageView) view.findViewById(R.id.arrow_tv);
			arrowLayout = (RelativeLayout) view.findViewById(R.id.arrowLayout);
			mLineIv = (ImageView) view.findViewById(R.id.viewline_top);
			searchImageView = (ImageView) view.findViewById(R.id.searchImageView);
			arrowLayout.setVisibility(View.VISIBLE);
			mRightLayout = (RelativeLayout) view
					.findViewById(R.id.topRightLayout);
			mRightLayout.setVisibility(View.GONE);
			arrowLayout.setOnClickListener(this);
			leftTv.setOnClickListener(this);
			mFilterTv = (TextView) view.findViewById(R.id.filter_textView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the image loader's in-memory bitmap cache. Disk cache is untouched.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stopProgressDialog clears the field only when the dialog is showing, so the field is
		// nulled here as well so a hidden dialog is not held after destroy.
		stopProgressDialog();
		this.mPostingDialog = null;
	}

	@Override
	public void onClick(View v) {
		// Both the arrow image and its surrounding layout close the host activity after hiding the
		// keyboard.
		switch (v.getId()) {
		case R.id.arrow_tv:
			DDUtils.hideKeyBoard(mActivity);
			mActivity.finish();
			break;
		case R.id.arrowLayout:
			DDUtils.hideKeyBoard(mActivity);
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义toast
	 * 
	 * @param pMsg
	 *            msg
	 */
	public void showToast(String pMsg) {
		DDUtils.showToast(getContext(), pMsg);
	}
    /**
     * 自定义toast
     */
    public void showToast(@StringRes int resId) {
        DDUtils.showToast(getContext(), resId);
    }

	/**
	 * 自定义toast
	 *
	 * @param pMsg
	 *            msg
	 * @param pIsLong
	 *            isLong
	 */
	public void showToast(String pMsg, boolean pIsLong) {
		DDUtils.showToast(getContext(), pMsg, pIsLong);
	}
    /**
     * 自定义toast
     */
    public void showToast(@StringRes int resId, boolean pIsLong) {
        DDUtils.showToast(getContext(), resId, pIsLong);
    }

	/**
	 * Single dialog shared by both startProgressDialog overloads. It is reused while it exists and
	 * dropped after each dismiss.
	 */
	private DDProgressDialog mPostingDialog;

	@Override
	public void callback(ResponseData pResponseData, int requestCode) {
		// Responses arriving after the host is gone or finishing are ignored, so nothing touches a
		// dead window.
		if ((getActivity() == null) || getActivity().isFinishing()) {
			return;
		} else {
			stopProgressDialog();
		}
		if (pResponseData.isErrorCaught()) {
			return;
		} else {
			// Only error-free responses are cached, keyed by API name together with the request
			// parameters' string form.
			PreferencesUtils.saveApiData(pResponseData.getmApi(),
					pResponseData.getResult(),
					pResponseData.getmRequestParams().toString());
		}
	}

	public void startProgressDialog() {
		if (mActivity.isFinishing())
			return;
		// An existing dialog keeps its text. After startProgressDialog(text), this overload shows
		// that same text until the dialog is dismissed and recreated.
		if (mPostingDialog == null) {
			mPostingDialog = new DDProgressDialog(mActivity, "加载中···");
		}

		if (!mPostingDialog.isShowing()) {
			mPostingDialog.show();
		}
	}

	public void startProgressDialog(String pressText) {
		if (mActivity.isFinishing())
			return;
		if (mPostingDialog == null) {
			mPostingDialog = new DDProgressDialog(mActivity, "");
		}

		// The text is set on every call, so a dialog reused from an earlier request shows the new
		// message.
		mPostingDialog.setPressText(pressText);
		if (!mPostingDialog.isShowing()) {
			mPostingDialog.show();
		}
	}

	public void stopProgressDialog() {
		if ((mPostingDialog != null) && mPostingDialog.isShowing()) {
			mPostingDialog.dismiss();
			mPostingDialog = null;
		}
	}

	public void finish() {
		FragmentActivity ac = getActivity();
		// Checks getActivity rather than mActivity, so nothing happens once the fragment is
		// detached.
		if (ac != null) {
			mActivity.finish();
		}
	}

	public void refreshPage(String uid, int id) {
	}

	public void refreshPage() {
	}

	// 获取教育,薪资相关信息
	public void getSelectData(final int tag) {
		String api = "";
		// Tags 0 to 3 and 6 each choose an endpoint and a progress message. The tag also labels
		// every DDValue built from the reply.
		switch (tag) {

		case 0:
			// 获取所有学历
			startProgressDialog("正在获取所有学历···");
			api = "query_edu_for_filter.php";
			break;
		case 1:
			// 获取所有薪资要求
			startProgressDialog("正在获取所有薪资···");
			api = "query_salary_for_filter.php";
			break;
		case 2:
			// 获取求职状态
			startProgressDialog("正在获取求职状态···");
			api = "query_jobfinder_status.php";
			break;
		case 3:
			// 获取工作经验
			startProgressDialog("正在获取工作经验···");
			api = "query_experience_for_filter_for_employer.php";
			break;
		case 6:
			// 获取公司规模
			startProgressDialog("正在获取公司规模···");
			api = "query_companysize.php";
			break;
		default:
			break;
		}

		// Sent with empty parameters and request code 0, through its own callback instead of this
		// class's callback.
		DDHttpUtils.postHttp(api, new RequestParams(), 0,
				new IRequestCallback() {

					@Override
					public void callback(ResponseData pResponseData,
							int requestCode) {
						stopProgressDialog();
						if (pResponseData.isErrorCaught()) {
							showToast(pResponseData.getErrorMessage());
						} else {
							PreferencesUtils.saveApiData(
									pResponseData.getmApi(),
									pResponseData.getResult(),
									pResponseData.getmRequestParams()
											.toString());
							// Reads the "data" array. Each element becomes a DDValue carrying the
							// tag, and the list goes to getDDValueList on the main callback path.
							BaseJSONArray jsonArray = pResponseData
									.getJsonResult().optBaseJSONArray("data");
							List<DDValue> list = new ArrayList<DDValue>();
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(new DDValue(tag, jsonArray
										.getJSONObject(i)));
							}
							getDDValueList(tag, list);
						}
					}
				});
	}

	public void getDDValueList(int tag, List<DDValue> list) {

	}

	/**
	 * List下拉刷新文字
	 * 
	 * @param mPullToRefreshListView
	 */
	public void setListPullGone(PullToRefreshListView mPullToRefreshListView) {
		// Ends both pull-down and pull-up states, then stamps the header with the current refresh
		// time.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
	}
}
