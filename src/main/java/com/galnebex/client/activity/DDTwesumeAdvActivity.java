/*
 * Shows a highlights screen with two tabs, voice and text, in a ViewPager linked to a TabLayout.
 * onCreate reads the data from the launching intent. It hands the two voice beans to
 * DDTwesumeVoiceAdvFragment and the highlight list plus strengths text to
 * DDTwesumeTextAdvFragment, then stores both in fragmentList. The inner adapter serves pages from
 * that list, so the list order decides which fragment sits under which tab title.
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
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.fragment.DDTwesumeTextAdvFragment;
import com.galnebex.client.fragment.DDTwesumeVoiceAdvFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 亮点优势界面（语音微简历 / 文字微简历）
 */
public class DDTwesumeAdvActivity extends BaseActivity {

    /**
     * Index 0 holds the voice fragment and index 1 the text fragment, matching the order of
     * tabTitles.
     */
    private List<Fragment> fragmentList;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dd_activity_microresume);

        getTopView();

        Intent intent = getIntent();

        // Extras are read without checks, so a missing extra reaches its fragment as null.
        ArrayList<DDValue> listHighlights = (ArrayList<DDValue>) intent.getSerializableExtra("listHighlights");
        String mystrengthstext = intent.getStringExtra("mystrengthstext");
        DDTwesumeVoiceBean brightBean = (DDTwesumeVoiceBean) intent.getSerializableExtra("brightBean");
        DDTwesumeVoiceBean advBean = (DDTwesumeVoiceBean) intent.getSerializableExtra("advBean");

        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        mCenter.setText("亮点优势");

        // The adapter is created before fragmentList is filled. This works because getItem reads
        // the list only when the pager requests pages after setAdapter.
        SampleFragmentPagerAdapter pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                this);
        fragmentList = new ArrayList<>();
        DDTwesumeVoiceAdvFragment voiceAdvFragment = new DDTwesumeVoiceAdvFragment();
        voiceAdvFragment.setData(brightBean, advBean);
        fragmentList.add(voiceAdvFragment);

        DDTwesumeTextAdvFragment textAdvFragment = new DDTwesumeTextAdvFragment();
        textAdvFragment.setData(listHighlights, mystrengthstext);
        fragmentList.add(textAdvFragment);

        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);

        tablayout.setTabMode(TabLayout.MODE_FIXED);
        // Tab 0, the voice page, is selected explicitly.
        TabLayout.Tab tab = tablayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }

    }

    private class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must equal both the size of fragmentList and the length of tabTitles; otherwise getItem
         * or getPageTitle indexes past the end.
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
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }
}
