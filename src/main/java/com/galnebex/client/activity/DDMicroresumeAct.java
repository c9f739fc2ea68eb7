/*
 * Hosts the voice and text micro-resume fragments in a two-tab ViewPager, remembers the chosen tab
 * per user, and tells the server which resume type is active whenever a page is selected. Every
 * onResume requests the current resume record (tag 2), and callback hands that reply to both
 * fragments. Tag 0 replies come from switching the type. The top-right layout and the search image
 * both submit the text fragment.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.fragment.DDMicroresumeWZFragment;
import com.galnebex.client.fragment.DDMicroresumeYYFragment;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微简历  编辑微简历
 */
public class DDMicroresumeAct extends BaseActivity
{
	/**
	 * Log tag used for the tag 0 responses.
	 */
	private static final String TAG = "DDMicroresumeAct";

	/** 缓存ViewPager当前打开的Tab标签 */
	private String selectedTabKey;

	// 是否是第一次选中
	private boolean isFirstSelect = true;

	private DDMicroresumeYYFragment speechResumeFragment;
	private DDMicroresumeWZFragment wordResumeFragment;
	/**
	 * Read lazily by the pager adapter's getItem, so it must be filled before the pager asks for
	 * pages; its order fixes which fragment each tab shows.
	 */
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_microresume);

		TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

		getTopView();
		mCenter.setText("编辑微简历");
		SampleFragmentPagerAdapter pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), this);
		fragmentList = new ArrayList<>();
		speechResumeFragment = new DDMicroresumeYYFragment();
		wordResumeFragment = new DDMicroresumeWZFragment();
		fragmentList.add(speechResumeFragment);
		fragmentList.add(wordResumeFragment);
		viewPager.setAdapter(pagerAdapter);
		tablayout.setupWithViewPager(viewPager);
		tablayout.setTabMode(TabLayout.MODE_FIXED);

		String userId = PreferencesUtils.getUserId();
		// The key includes the user id, so each account on the device restores its own last tab.
		selectedTabKey = userId + "_selectedTab";
		int tabNoPre = PreferencesUtils.getSelectTab(selectedTabKey);

		// Registered before the saved tab is selected below, so selecting a restored tab also goes
		// through changePage.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				changePage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

			private void changePage(int position)
			{
				// Position 0 is the voice tab and sets is_audio to 1; any other position sets
				// is_audio to 0.
				PreferencesUtils.saveSelectTab(selectedTabKey, position);

				if (position == 0)
				{
					requestChangeResumeType(1); // 语音简历
				}
				else
				{
					requestChangeResumeType(0); // 文字简历
				}
			}
		});

		// getTabAt returns null for an index outside the two tabs, in which case the pager stays
		// on its first page.
		TabLayout.Tab tab = tablayout.getTabAt(tabNoPre);

		if (tab != null)
		{
			tab.select();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every return to the screen, so both fragments are refreshed with the server's
		// current record.
		requestResumeInfo();
	}

	/**
	 * 请求返回当前的简历记录。
	 */
	private void requestResumeInfo()
	{
		startProgressDialog();

		RequestParams params = new RequestParams();
		DDHttpUtils.postHttp("jobfinder_view_myself_resume_v2.php", params, 2, false, this);
	}

	/**
	 * 去请求,切换微简历
	 * is_audio	是否设为语音型简历
	 */
	private void requestChangeResumeType(int is_audio)
	{
		if (isFirstSelect)
		{
			isFirstSelect = false;
		}

		RequestParams params = new RequestParams();
		// The switch request is authenticated with the stored mobile number and hashed password.
		params.put("mobile", PreferencesUtils.getMobilePhone());
		params.put("hashedpassword", PreferencesUtils.getHashedPassword());
		params.put("is_audio", is_audio);
		DDHttpUtils.postHttp("jobfinder_set_resume_audio_or_text.php", params, 0, this);
	}

	@Override
	public void callback(final ResponseData data, int tag)
	{
		super.callback(data, tag);

		if (data.isErrorCaught())
		{
			showToast(data.getErrorMessage());
		}
		else
		{
			switch (tag)
			{
				// A code of 0, which is also the value when code is missing, is shown to the user
				// and logged as an error; any other code is only logged with the full response.
				case 0: // 切换微简历
				{
					BaseJSONObject jsonResult = data.getJsonResult();

					int code = jsonResult.optInt("code", 0);
					String msg = jsonResult.optString("msg", "unknown message");

					if (code == 0)
					{
						showToast(msg);
						DDLog.e(TAG, msg);
					}
					else
					{
						DDLog.i(TAG, "callback: 请求切换简历类型 json = " + data.toString());
					}
				}
				break;

				case 2: // 当前的简历记录
					// The same response object is passed to both fragments, and each reads its own
					// part.
					speechResumeFragment.handleResumeInfo(data);
					wordResumeFragment.handleResumeInfo(data);
					break;

			}
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.topRightLayout:
				wordResumeFragment.submintData();
				break;
			case R.id.searchImageView:
				wordResumeFragment.submintData();
				break;
		}
	}

	private class SampleFragmentPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Must match the sizes of fragmentList and tabTitles, because getItem and getPageTitle
		 * index them directly.
		 */
		final int PAGE_COUNT = 2;

		private final String tabTitles[] = {"语音微简历", "文字微简历"};

		private final Context context;

		SampleFragmentPagerAdapter(FragmentManager fm, Context context)
		{
			super(fm);
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabTitles[position];
		}
	}
}
