/*
 * Feedback screen with two swipeable tabs, system messages and common questions, backed by a
 * ViewPager that TabLayout mirrors. The fragment and title lists are passed to the pager adapter
 * in the same order, so index 0 pairs the system-message fragment with its title.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSampleFragmentPagerAdapter;
import com.galnebex.client.fragment.BaseFragment;
import com.galnebex.client.fragment.DDQuestionFragment;
import com.galnebex.client.fragment.DDSystemMsgFragment;

import java.util.ArrayList;
import java.util.List;

public class DDFeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_feedback);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("意见反馈");
        ViewPager mViewPage = (ViewPager) findViewById(R.id.order_pager);
        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        List<BaseFragment> fragmentList = new ArrayList<>();
        DDSystemMsgFragment ddsystemmsgfragment = new DDSystemMsgFragment();
        DDQuestionFragment ddquestionfragment = new DDQuestionFragment();
        fragmentList.add(ddsystemmsgfragment);
        fragmentList.add(ddquestionfragment);
        List<String> listTitle = new ArrayList<>();
        listTitle.add("系统消息");
        listTitle.add("常见问题");
        DDSampleFragmentPagerAdapter pagerAdapter = new DDSampleFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, listTitle);
        mViewPage.setAdapter(pagerAdapter);
        // Linking the TabLayout to the pager builds one tab per adapter page, using titles from
        // the adapter.
        tablayout.setupWithViewPager(mViewPage);
        tablayout.setTabMode(TabLayout.MODE_FIXED);

        //设置选中状态
        TabLayout.Tab tabAt = tablayout.getTabAt(0);
        // getTabAt returns null when no tab exists at that index, so the first tab is selected
        // only after the check.
        if (tabAt != null) {
            tabAt.select();
        }
    }
}
