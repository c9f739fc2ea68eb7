package com.galnebex.client.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnebex.client.R;
import com.galnebex.client.application.DDExitApplication;
import com.galnebex.client.dialog.DingdongToast;
import com.galnebex.client.fragment.DDConversationListFragment1;
import com.galnebex.client.fragment.DDMainBossFindFragment;
import com.galnebex.client.fragment.DDMainBossMineFragment;
import com.galnebex.client.fragment.DDMainBossPrivilegeFragment;
import com.galnebex.client.util.CommonUtil;
import com.galnebex.client.util.UpdateManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** 
 * 老板的主页，包括首页的机位，消息，我的  
 * 
 */
public class DDBossMainActivity extends BaseActivity {
	
    // 全局数据存储参数信息
    private ViewGroup mCurrentTab;
    private List<RelativeLayout> mLayoutList;
    private int mCurPageIndex = 0;
    
    private TextView mUnreadNumView;
    
    /**
     * Find的首页
     */
    private DDMainBossFindFragment ddmainbossfindfragment;
     
	/**
	 * 特权界面的fragment
	 */
	private DDMainBossPrivilegeFragment privilegeFragment;
    
    /** 
     * 消息界面为了做的未读
     * support里面的fragment
     */
    private DDConversationListFragment1 mConversationFragment = null;
       
    /**
     * 我的
     */
    private DDMainBossMineFragment mMineFragment = null;
    
	/* @see android.app.Activity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_main);
        initView();
		CommonUtil.requestUserSetCurrentRole(this);
        new UpdateManager(this).requestUpdate();  
    }

    /**
     * 初始化
     */
    private void initView() {
    	mUnreadNumView=(TextView)findViewById(R.id.unReadNumTextView);

    	mLayoutList=new ArrayList<RelativeLayout>();
    	mLayoutList.add((RelativeLayout)findViewById(R.id.main_find_layout));
    	mLayoutList.add((RelativeLayout)findViewById(R.id.main_privilege_layout));
    	mLayoutList.add((RelativeLayout)findViewById(R.id.main_message_layout));
    	mLayoutList.add((RelativeLayout)findViewById(R.id.main_mine_layout));
    	
        for(int k=0;k<mLayoutList.size();k++){
        	mLayoutList.get(k).setOnClickListener(this);
        	mLayoutList.get(k).setTag(k);
        }
        
		if(getIntent().hasExtra("SELECT_INDEX")) {
		    int showTab = getIntent().getIntExtra("SELECT_INDEX",0);
		    mLayoutList.get(showTab).setSelected(true);
		    mCurrentTab = mLayoutList.get(showTab);;
		    mCurPageIndex=showTab;
		    if(showTab ==1) {
		    	privilegeFragment = new DDMainBossPrivilegeFragment();
		    	getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, privilegeFragment).commit();
		    }else if (showTab == 2) {
				mMineFragment = new DDMainBossMineFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, mMineFragment).commit();
			}
		} else {
			ddmainbossfindfragment=new DDMainBossFindFragment();
	    	mLayoutList.get(0).setSelected(true);
	        mCurrentTab = mLayoutList.get(0);;
	    	mCurPageIndex=0;
	    	getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, ddmainbossfindfragment).commit();
		}
        initData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if(mPermissionsChecker.judgePermissions(PERMISSIONS)){
                ActivityCompat.requestPermissions(DDBossMainActivity.this,PERMISSIONS,401);
            }
        } else {
            isRequireCheck = true;
        }
    }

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
		case R.id.main_privilege_layout:
		case R.id.main_message_layout:
		case R.id.main_mine_layout:
			int clickIndex = (int) v.getTag();
			if(mCurPageIndex!=clickIndex){
				this.setTabSelection(clickIndex);				
			}
			break;
		default:
			break;
		}
    }
    
    /** 
   	 * 设置点击事件 
   	 *   
   	 * @param index
   	 *            要切换到的页面index
   	 */
   	public void setTabSelection(int index) {
   		  try {
   	        FragmentManager fragmentManager = getSupportFragmentManager();
   	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			hideFragments(fragmentTransaction);
   	        RelativeLayout relativeLayout = mLayoutList.get(index);
   	        if (mCurrentTab != relativeLayout) {
   	        	// 修改当前选中的
   	        	mCurrentTab.setSelected(false);
   	        	// 修改成选中
   	        	relativeLayout.setSelected(true);
   	            mCurrentTab = relativeLayout;
	   	        switch (index) {
	   	        case 0:
					if(ddmainbossfindfragment==null){
						ddmainbossfindfragment = new DDMainBossFindFragment();
						fragmentTransaction.add(R.id.realtabcontent, ddmainbossfindfragment);
					}else {
						// 如果Fragment不为空，则直接将它显示出来  
						fragmentTransaction.show(ddmainbossfindfragment);
					}
					break;
				case 1:
					if(privilegeFragment==null){
						privilegeFragment = DDMainBossPrivilegeFragment.newInstance();
						fragmentTransaction.add(R.id.realtabcontent, privilegeFragment);
					}else {
						// 如果Fragment不为空，则直接将它显示出来
						fragmentTransaction.show(privilegeFragment);
					}
					break;
				case 2:
					if (mConversationFragment == null) {
						mConversationFragment = new DDConversationListFragment1();
						fragmentTransaction.add(R.id.realtabcontent, mConversationFragment);
					}else {
						// 如果Fragment不为空，则直接将它显示出来
						fragmentTransaction.show(mConversationFragment);
					}				
					break;
				case 3:
					if(mMineFragment==null){
						mMineFragment = new DDMainBossMineFragment();
						fragmentTransaction.add(R.id.realtabcontent, mMineFragment);
					}else {
						// 如果Fragment不为空，则直接将它显示出来
						fragmentTransaction.show(mMineFragment);
					}
					break;
				default:
				   break;
	   	        }   	        	
	   	      // 保存当前页面的Index
	        	mCurPageIndex=index;
			fragmentTransaction.commit();
   	        } 
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
   	/** 
     * 将所有的Fragment都置为不显示状态。 
     *  
     */  
    private void hideFragments(FragmentTransaction transaction) {
        // 如果此Fragment不为空，才会将他置为隐藏状态  
    	if(ddmainbossfindfragment != null){
   		 transaction.hide(ddmainbossfindfragment);   		
   	 	}
   	 	// 如果此Fragment不为空，才会将他置为隐藏状态  
   	 	if(mConversationFragment != null){
   		 transaction.hide(mConversationFragment);
   	 	}
   	 	// 如果此Fragment不为空，才会将他置为隐藏状态  
   	 	if(privilegeFragment != null){
   		 transaction.hide(privilegeFragment);
   	 	}
	   	 // 如果此Fragment不为空，才会将他置为隐藏状态
	   	 if(mMineFragment != null) {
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
