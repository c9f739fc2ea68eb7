package com.galnebex.client.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnebex.client.R;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.dialog.DingdongToast;
import com.galnebex.client.fragment.DDConversationListFragment1;
import com.galnebex.client.fragment.DDMainCompanyFragment;
import com.galnebex.client.fragment.DDMainFindFragment;
import com.galnebex.client.fragment.DDMainMineFragment;
import com.galnebex.client.util.CommonUtil;
import com.galnebex.client.util.UpdateManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛人（求职者）的主页，包括职位，公司，消息，我的
 *
 */
public class DDMainActivity extends BaseActivity {

    private RelativeLayout mCurrentTab;
    private List<RelativeLayout> mLayoutList;
    private int mCurPageIndex = 0;

    private TextView mUnreadNumView;

    /**
     * 职位（首页）
     */
    private DDMainFindFragment mFindFragment;

    /**
     * 公司
     */
    private DDMainCompanyFragment mCompanyFragment;

    /**
     * 消息界面为了做的未读
     */
    private DDConversationListFragment1 mConversationFragment;

    /**
     * 我的
     */
    private DDMainMineFragment mMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        CommonUtil.requestUserSetCurrentRole(this);
        new UpdateManager(this).requestUpdate();
    }

    /**
     * 初始化
     */
    private void initView() {
        mUnreadNumView = (TextView) findViewById(R.id.unReadNumTextView);

        mLayoutList = new ArrayList<RelativeLayout>();
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_find_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_company_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_message_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_mine_layout));

        for (int k = 0; k < mLayoutList.size(); k++) {
            mLayoutList.get(k).setOnClickListener(this);
            mLayoutList.get(k).setTag(k);
        }

        mFindFragment = new DDMainFindFragment();
        mLayoutList.get(0).setSelected(true);
        mCurrentTab = mLayoutList.get(0);
        mCurPageIndex = 0;
        getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, mFindFragment).commit();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(DDMainActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE);
            }
        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 消息未读数
     */
    private void initData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                        Conversation.ConversationType.PRIVATE,
                        Conversation.ConversationType.DISCUSSION,
                        Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.SYSTEM,
                        Conversation.ConversationType.PUBLIC_SERVICE
                };
                RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
                    @Override
                    public void onCountChanged(int i) {
                        if (i == 0) {
                            mUnreadNumView.setVisibility(View.GONE);
                        } else if (i > 0 && i < 100) {
                            mUnreadNumView.setVisibility(View.VISIBLE);
                            mUnreadNumView.setText(String.valueOf(i));
                        } else {
                            mUnreadNumView.setVisibility(View.VISIBLE);
                            mUnreadNumView.setText("...");
                        }
                    }
                }, conversationTypes);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_find_layout:
            case R.id.main_company_layout:
            case R.id.main_message_layout:
            case R.id.main_mine_layout:
                int clickIndex = (int) v.getTag();
                if (mCurPageIndex != clickIndex) {
                    selectTab(clickIndex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换到指定的页面
     *
     * @param index 0-职位，1-公司，2-消息，3-我的
     */
    public void selectTab(int index) {
        RelativeLayout relativeLayout = mLayoutList.get(index);
        if (mCurrentTab == relativeLayout) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        // 修改当前选中的
        mCurrentTab.setSelected(false);
        relativeLayout.setSelected(true);
        mCurrentTab = relativeLayout;
        switch (index) {
            case 0:
                if (mFindFragment == null) {
                    mFindFragment = new DDMainFindFragment();
                    fragmentTransaction.add(R.id.realtabcontent, mFindFragment);
                } else {
                    fragmentTransaction.show(mFindFragment);
                }
                break;
            case 1:
                if (mCompanyFragment == null) {
                    mCompanyFragment = new DDMainCompanyFragment();
                    fragmentTransaction.add(R.id.realtabcontent, mCompanyFragment);
                } else {
                    fragmentTransaction.show(mCompanyFragment);
                }
                break;
            case 2:
                if (mConversationFragment == null) {
                    mConversationFragment = new DDConversationListFragment1();
                    fragmentTransaction.add(R.id.realtabcontent, mConversationFragment);
                } else {
                    fragmentTransaction.show(mConversationFragment);
                }
                break;
            case 3:
                if (mMineFragment == null) {
                    mMineFragment = new DDMainMineFragment();
                    fragmentTransaction.add(R.id.realtabcontent, mMineFragment);
                } else {
                    fragmentTransaction.show(mMineFragment);
                }
                break;
            default:
                break;
        }
        // 保存当前页面的Index
        mCurPageIndex = index;
        fragmentTransaction.commit();
    }

    /**
     * 将所有的Fragment都置为不显示状态。
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFindFragment != null) {
            transaction.hide(mFindFragment);
        }
        if (mCompanyFragment != null) {
            transaction.hide(mCompanyFragment);
        }
        if (mConversationFragment != null) {
            transaction.hide(mConversationFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    private long exitTime = 0;// 退出时间

    /**
     * 再次点击返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) < 2000) {// 两次间隔太短的话退出程序
                DDExitApplication.getInstance().exitApp(0);
                finish();
            } else {
                exitTime = System.currentTimeMillis();
                DingdongToast.makeText(getApplicationContext(), getString(R.string.onesAgainToExit), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
