/*
 * Company detail screen: it requests company info, optionally for an employer_id from the intent,
 * then fills a header with logo, contact name and position and the company's full name. The parsed
 * bean also feeds two pager tabs, a company overview and a list of open jobs. The call order is
 * onCreate, initView, loadData, then callback, which stores homePageBean and builds the pager from
 * it. The share entry in the top bar builds a popup from the bean's share fields and refuses to
 * act until the bean has loaded.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSampleFragmentPagerAdapter;
import com.galnebex.client.bean.TinyHomePageBean;
import com.galnebex.client.fragment.BaseFragment;
import com.galnebex.client.fragment.TinyHomepageFsituationFragment;
import com.galnebex.client.fragment.TinyHomepageJobFragment;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DDBossWzyNewActivity extends BaseActivity {
    private RoundImageView riv_userPhoto;
    private TextView tv_userInfo;
    private TextView tv_userCompany;
    private ViewPager mViewPage;
    private TabLayout tablayout;

    /**
     * Null until a successful response; onClick checks it before sharing and loadViewPager reads
     * it without a check.
     */
    private TinyHomePageBean homePageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_new_bosswzy);

        initView();
        loadData();
    }

    private void initView() {
        getTopView();
        mCenter.setText("公司详情");
        mRightImg.setImageResource(R.drawable.img_shared);
        mFilterTv.setText("分享");
        mRightImg.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);

        riv_userPhoto = (RoundImageView) findViewById(R.id.riv_userPhoto);
        tv_userInfo = (TextView) findViewById(R.id.tv_userInfo);
        tv_userCompany= (TextView) findViewById(R.id.tv_userCompany);
        mViewPage = (ViewPager) findViewById(R.id.vp_content);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        String employer_id = getIntent().getStringExtra("employer_id");
        // A missing or blank id, as judged by isNull, sends the request with no employer_id
        // parameter.
        if (!DDStringUtils.isNull(employer_id)) {
            params.put("employer_id", employer_id);
        }
        // Tag 0 is the value matched in callback.
        DDHttpUtils.postHttp("employer_query_companyinfo_v2.php", params, 0, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the right-hand layout and the search image trigger the same share flow.
            case R.id.topRightLayout:
            case R.id.searchImageView:
                // Sharing before the response arrives only shows a toast asking to fetch the share
                // data.
                if(homePageBean==null){
                    showToast("请获取分享的数据");
                    return;
                }
                //分享到微信
                String sharetitle_weixin = homePageBean.getSharetitle_weixin();
                //分享到微博
                String sharetitle_weibo = homePageBean.getSharetitle_weibo();
                //分享到短信
                String sharetitle_sms = homePageBean.getSharetitle_sms();
                // The WeChat title fills the first two slots, then the Weibo and SMS titles;
                // shareWindow receives them in this order.
                String[] titles = {sharetitle_weixin, sharetitle_weixin, sharetitle_weibo,sharetitle_sms};

                String sharIcon = DDUtils.getLogoImgUrl(homePageBean.getLogo());
                String shareh5 = homePageBean.getShareh5();
                //拼接城市id
                shareh5 = DDStringUtils.addCityIdToShareH5(shareh5);
                PopupWindow popupWindow = DDShareUtil.init().shareWindow(this, DDUtils.getBaseUrl() + shareh5, titles, homePageBean.getSharedesc(), sharIcon);
                // The popup is anchored at the bottom of main_content.
                popupWindow.showAtLocation(this.findViewById(R.id.main_content), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    String result=baseJSONObject.toString();
                    // The whole "data" object is serialized back to text and parsed by Gson into
                    // the bean.
                    homePageBean=new Gson().fromJson(result,TinyHomePageBean.class);
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(homePageBean.getLogo()), riv_userPhoto,DDUtils.userIDToAvatar("", 1));
                    // Builds "name | position", using the unfilled label for any missing part;
                    // e.g. name "N", no custom position and position_name "P" gives "N | P".
                    String userInfo= DDStringUtils.isNull(homePageBean.getName())?"未填写 | ":homePageBean.getName()+" | ";
                    //自定义职务和职务名称都没有填写，则显示未填写
                    if(DDStringUtils.isNull(homePageBean.getPosition_customized_text())&&DDStringUtils.isNull(homePageBean.getPosition_name())){
                        userInfo+="未填写";
                        //优先显示自定义职务
                    }else if(!DDStringUtils.isNull(homePageBean.getPosition_customized_text())){
                        userInfo+=homePageBean.getPosition_customized_text();
                    }else {
                        userInfo+=homePageBean.getPosition_name();
                    }
                    tv_userInfo.setText(userInfo);
                    tv_userCompany.setText(homePageBean.getCompany_fullname());
                    // The pager is built only after homePageBean is set, because both fragments
                    // take their data from it.
                    loadViewPager();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化公司概况和招聘岗位
     */
    private void loadViewPager() {
        // Fragment order must match listTitle order: index 0 is the overview, index 1 the job
        // list.
        List<BaseFragment> fragmentList = new ArrayList<>();
        //公司概况的fragment
        TinyHomepageFsituationFragment tinyHomepageFsituationFragment = new TinyHomepageFsituationFragment();
        // Data is handed to the fragments through setters before the adapter attaches them.
        tinyHomepageFsituationFragment.setHomePageBean(homePageBean);

        //职位的fragment 招聘的职位列表
        TinyHomepageJobFragment tinyHomepageJobFragment = new TinyHomepageJobFragment();
        tinyHomepageJobFragment.setJobDataList(homePageBean.getJobs());

        //开始添加各种fragment数据
        //FSituation-企业概况
        fragmentList.add(tinyHomepageFsituationFragment);
        //Job-招聘职位数据
        fragmentList.add(tinyHomepageJobFragment);

        List<String> listTitle = new ArrayList<>();
        listTitle.add("公司概况");
        listTitle.add("招聘岗位");
        // Titles come from listTitle, which setupWithViewPager uses as the tab labels.
        DDSampleFragmentPagerAdapter pagerAdapter = new DDSampleFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, listTitle);
        mViewPage.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(mViewPage);
        // Fixed mode lays the two tabs out across the full width instead of scrolling.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        // getTabAt can return null, so the first tab is selected only when it exists.
        TabLayout.Tab tabAt = tablayout.getTabAt(0);
        if(tabAt!=null){
            tabAt.select();
        }
    }
}
