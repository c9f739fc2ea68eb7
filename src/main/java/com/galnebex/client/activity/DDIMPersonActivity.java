/*
 * Lists the people the user has chatted with, as stored locally, and lets the user open or delete
 * an entry. On every onResume the list is read again from DDUtils.getDDTouristCattleList and a new
 * adapter is set. A tap opens DDTouristCattleInfoActivity with that person's id and name. A long
 * press stores the index and asks for confirmation; confirming deletes the entry by user id and
 * reloads the list.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDTouristCattleAdapter;
import com.galnebex.client.bean.DDTouristCattle;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

/***
 * 牛人聊天记录列表
 */
public class DDIMPersonActivity extends BaseActivity implements DDTouristCattleAdapter.DDOnClickSelectItemListener{

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TextView errorTv;// 错误信息
    private LinearLayout nodataLayout;
    private ArrayList<DDTouristCattle> dataList;
    /**
     * Index picked by a long press, kept until the dialog's positive button is pressed.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_likebn);
        errorTv = (TextView) findViewById(R.id.errorTextView);
        nodataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        initView();
    }


    // 初始化View
    private void initView(){
        getTopView();
        mCenter.setText("沟通过的牛人");

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        // Pull-down, pull-up and scroll loading are all turned off; the list is filled only by
        // initData.
        mPullToRefreshListView.setPullLoadEnabled(false);//是否启用上拉加载更多
        mPullToRefreshListView.setPullRefreshEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);// 去掉分割线
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        dataList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while another screen was open show up on
        // return.
        initData();
    }

    private void initData(){
        // Replaces the empty list made in initView with the stored list, cast to ArrayList.
        dataList = (ArrayList<DDTouristCattle>) DDUtils.getDDTouristCattleList();
        DDTouristCattleAdapter ddtouristcattleadapter = new DDTouristCattleAdapter(this, dataList, true);
        ddtouristcattleadapter.setDDOnClickSelectItemListener(this);
        mListView.setAdapter(ddtouristcattleadapter);
        ddtouristcattleadapter.notifyDataSetChanged();
        // An empty list switches to the no-data layout with the type-0 message.
        if (dataList.size() > 0){
            statusData(false, 0, "");
        }else {
            statusData(true, 0, "");
        }
    }


    /**
     * When iserror is true, type 0 shows the no-data layout with a fixed text and hides the list,
     * while any other type puts errorStr into the text but keeps the list visible. When iserror is
     * false, only the list is shown.
     */
    private void statusData(boolean iserror, int type, String errorStr) {
        if (iserror) {
            switch (type) {
                case 0:
                    errorTv.setText("暂无沟通的牛人");
                    nodataLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    errorTv.setText(errorStr);
                    nodataLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            nodataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickItem(int position) {
        Intent intent =new Intent(this, DDTouristCattleInfoActivity.class);
        // The info screen receives the person's user id and name under these two extra keys.
        intent.putExtra("intent_jobfinder_id", dataList.get(position).getUserid());
        intent.putExtra("intent_jobfinder_name", dataList.get(position).getName());
        startActivity(intent);
    }

    @Override
    public void onLongClickItem(int position) {
        this.position = position;
        showDialog("选择", "是否删除该条数据？");
    }

    @Override
    public void selectCheckPositiveButton() {
        super.selectCheckPositiveButton();
        // Deletes by user id rather than by index, then initData rebuilds both the list and the
        // adapter, so later indexes match the new contents.
        DDUtils.deleteDDTouristCattle(dataList.get(position).getUserid());
        initData();
    }
}
