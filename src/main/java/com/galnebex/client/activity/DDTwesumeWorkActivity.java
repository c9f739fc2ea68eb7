/*
 * Shows a job-history micro résumé as two swipeable tabs: a voice page fed the "workBean" extra
 * and a text page fed the "workexperienceArray" extra. The activity builds both fragments into
 * fragmentList, and the inner pager adapter serves pages straight from that shared list. The
 * adapter's fixed page count and title array must stay in step with the order of fragmentList.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.fragment.DDTwesumeTextWorkFragment;
import com.galnebex.client.fragment.DDTwesumeVoiceWorkFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 微简历-工作经历
 *
 */
public class DDTwesumeWorkActivity extends BaseActivity {
    /**
     * Read by the inner adapter's getItem. Index 0 holds the voice fragment and index 1 the text
     * fragment, matching tabTitles.
     */
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_microresume);
        getTopView();
        Intent intent = getIntent();
        ArrayList<DDWorkExperienceWJL> workexperienceArray = (ArrayList<DDWorkExperienceWJL>) intent
                .getSerializableExtra("workexperienceArray");
        DDTwesumeVoiceBean workBean = (DDTwesumeVoiceBean) intent
                .getSerializableExtra("workBean");

        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        mCenter.setText("工作经历");
        SampleFragmentPagerAdapter pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), this);
        // The list is filled before setAdapter because attaching the adapter lets the pager call
        // getItem, which reads fragmentList.
        fragmentList = new ArrayList<>();
        DDTwesumeVoiceWorkFragment voiceWorkFragment = new DDTwesumeVoiceWorkFragment();
        voiceWorkFragment.setData(workBean);
        fragmentList.add(voiceWorkFragment);
        DDTwesumeTextWorkFragment textWorkFragment = new DDTwesumeTextWorkFragment();
        textWorkFragment.setData(workexperienceArray);
        fragmentList.add(textWorkFragment);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per page, labelled from getPageTitle.
        tablayout.setupWithViewPager(viewPager);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab tab = tablayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    private class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the size of fragmentList and of tabTitles, or getItem and getPageTitle index
         * past their ends.
         */
        final int PAGE_COUNT = 2;
        private final String tabTitles[] = new String[]{"语音微简历", "文字微简历"};
        private final Context context;

        SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return tabTitles[position];
        }
    }
}
