/*
 * Shows an education-experience screen as a two-tab pager, voice on the first tab and text on the
 * second. onCreate reads two serializable extras from the launching intent. It gives the voice
 * bean to one fragment and the experience list to the other, and stores both in fragmentList. The
 * inner adapter reads that list by position, and the tab strip is then bound to the pager with the
 * first tab selected.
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
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.fragment.DDTwesumeTextEduFragment;
import com.galnebex.client.fragment.DDTwesumeVoiceEduFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育经历
 */
public class DDTwesumeEduActivity extends BaseActivity {
    /**
     * Filled in onCreate before the adapter is attached, and read by position in the adapter. Its
     * order (voice at 0, text at 1) must match tabTitles.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_microresume);
        getTopView();
        Intent intent = getIntent();
        // getSerializableExtra returns null when an extra is absent, so either value may be null
        // here; it is handed to the fragment unchanged.
        ArrayList<DDEduExperience> eduexperienceArray = (ArrayList<DDEduExperience>) intent.getSerializableExtra("eduexperienceArray");
        DDTwesumeVoiceBean eduBean = (DDTwesumeVoiceBean) intent.getSerializableExtra("eduBean");
        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        mCenter.setText("教育经历");

        // 获取FragmentManager
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 创建一个FragmentPagerAdapter
        SampleFragmentPagerAdapter sampleFragmentPagerAdapter = new SampleFragmentPagerAdapter(supportFragmentManager, this);
        // 创建要展示的Fragment: 语音和文字两个
        fragmentList = new ArrayList<>();
        DDTwesumeVoiceEduFragment fragment = new DDTwesumeVoiceEduFragment();
        fragment.setData(eduBean);
        fragmentList.add(fragment);

        DDTwesumeTextEduFragment fragmentOne = new DDTwesumeTextEduFragment();
        fragmentOne.setData(eduexperienceArray);
        fragmentList.add(fragmentOne);

        // 为viewPager添加适配器
        viewPager.setAdapter(sampleFragmentPagerAdapter);
        // 给Tablayout设置关联
        tablayout.setupWithViewPager(viewPager);
        // 为Tablayout设置模式
        tablayout.setTabMode(TabLayout.MODE_FIXED);

        // getTabAt returns null for an index with no tab, hence the check before selecting.
        TabLayout.Tab tab = tablayout.getTabAt(0);
        if (null != tab) {
            tab.select();
        }
    }

    private class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal both the size of fragmentList and the length of tabTitles, because getItem
         * and getPageTitle index them without bounds checks.
         */
        final int PAGE_COUNT = 2;
        private final String[] tabTitles = new String[]{"语音微简历", "文字微简历"};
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
            // Returns the instance built in onCreate. FragmentPagerAdapter only asks for an item
            // when it holds no fragment for that position.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
