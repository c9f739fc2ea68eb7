/*
 * Shows a six-page guide in a ViewPager with a row of dot indicators, and asks for permissions
 * when the screen resumes. initView builds one DDGuideFragment per page, passing its index under
 * "intent_indexpage", then adds one dot per page. A page listener moves the highlighted dot and
 * hides the dot row on the last page. The back key is consumed, so it does not close the guide.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnebex.client.R;
import com.galnebex.client.fragment.DDGuideFragment;
import com.galnebex.client.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class DDGuideActivity extends BaseActivity{
    /**
     * Sets the fragment count, the dot count and the last-page test together; changing it changes
     * all three.
     */
    private final int indexLength = 6;

    private LinearLayout mGalleryPointLayout;
    private List<View> mDots;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_guide);
        // Set before the first onResume, so the permission check runs the first time the screen
        // appears.
        isRequireCheck = true;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set and judgePermissions(PERMISSIONS) returns true, the permissions are
        // requested with code 401. When it is clear, it is only reset to true, so the check runs
        // again on the next resume.
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 401);
            }
        } else {
            isRequireCheck = true;
        }
    }


    // 初始化View
    private void initView() {
        mGalleryPointLayout = (LinearLayout) findViewById(R.id.galleryPointsLayout);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < indexLength; i++) {
            DDGuideFragment fragment = new DDGuideFragment();
            Bundle data = new Bundle();
            data.putInt("intent_indexpage", i);
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        GuideViewPagerAdapter mViewPagerAdapter = new GuideViewPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(mViewPagerAdapter);

        mDots = new ArrayList<>();
        for (int i = 0; i < indexLength; i++) {
            LinearLayout.LayoutParams params;
            View view = new View(DDGuideActivity.this);
            // Dot 0 starts highlighted to match the pager's initial page; both branches use the
            // same DisplayUtil.getSize square.
            if (i == 0) {
                params = new LinearLayout.LayoutParams(DisplayUtil.getSize(DDGuideActivity.this), DisplayUtil.getSize(DDGuideActivity.this));
                view.setBackgroundResource(R.drawable.img_guide_pressed);
            } else {
                params = new LinearLayout.LayoutParams(DisplayUtil.getSize(DDGuideActivity.this), DisplayUtil.getSize(DDGuideActivity.this));
                view.setBackgroundResource(R.drawable.img_guide_nomel);
            }
            // The left and right margins are each getSize minus 10 pixels.
            params.setMargins(DisplayUtil.getSize(DDGuideActivity.this) - 10, 0, DisplayUtil.getSize(DDGuideActivity.this) - 10, 0);

            view.setLayoutParams(params);
            mGalleryPointLayout.addView(view);
            mDots.add(view);
        }


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Holds the previous page, so that only two dots are redrawn on each change; it starts
            // at 0, matching the first highlighted dot.
            private int oldPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 描绘被选中 滑动到了哪个Page 当前是position页
            @Override
            public void onPageSelected(int position) {
                mDots.get(oldPosition).setBackgroundResource(
                        R.drawable.img_guide_nomel);
                mDots.get(position).setBackgroundResource(
                        R.drawable.img_guide_pressed);

                oldPosition = position;

                // With six pages the last index is 5; arriving there hides the dots, and swiping
                // back shows them again.
                if (position == indexLength -1) {
                    mGalleryPointLayout.setVisibility(View.GONE);
                } else {
                    mGalleryPointLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Serves the prebuilt fragment list by index; getItemPosition simply defers to
     * FragmentPagerAdapter.
     */
    private class GuideViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> list;

        GuideViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity stays open.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
