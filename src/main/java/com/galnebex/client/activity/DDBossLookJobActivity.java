/*
 * Shows an employer their own posted job and lets them share it, edit it, or switch it between
 * open and hidden. Each onResume posts a request for the job named by the "job_id" extra, and the
 * tag 10 callback parses the response into ddbossselfsendjobinfo and fills the counter, job,
 * publisher, team, description and company views from it. The share, edit and visibility buttons
 * act only once that object is loaded. The visibility button flips the shared is_hidden string and
 * posts an edit request, whose tag 2 callback redraws the status label and icon. The load callback
 * also sets the isVerified flag, which setStatus checks before is_hidden, so the review image
 * takes priority over the hidden image.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDLabelAdapter;
import com.galnebex.client.bean.DDBossSelfSendJobInfo;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.JobInfoExpandHolder;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDGridViewForScrollView;
import com.galnebex.client.view.FlowLayout;
import com.galnebex.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老板查看自己发布的职位
 */
public class DDBossLookJobActivity extends BaseActivity {
    /**
     * Three counters filled by the tag 10 callback from getHits, getJobinterestedcount and
     * getHitsh5, in that order.
     */
    private TextView tv_cknum;
    private TextView tv_xqnum;
    private TextView tv_shanum;
    //职位信息
    private TextView mJobnameTv;
    private TextView mMoneyTv;
    private TextView mWorkTv;
    private TextView mAddressTv;
    private TextView mWorkyearTv;
    private TextView mXueLiTv;
    private FlowLayout mJobGv;
    private RelativeLayout mJobinfoLayout;
    //个人信息
    private RoundImageView mUserphotoIv;
    private ImageView mRenZhengIv;
    private TextView mUserNameTv;
    private TextView mWorkNumTv;
    private TextView mUserWorkTv;
    private LinearLayout mJobUserinfoLayout;
    //团队介绍
    private TextView mTeamintroTv;
    private DDGridViewForScrollView mTeamGv;
    private LinearLayout mTeamIntroduceLayout;
    //工作描述
    private TextView mShowWorkTv;
    private TextView mLookMoreTv;
    private LinearLayout mJobDescribeLayout;
    private TextView mPeopleNumTv;
    private TextView mNetTv;
    private TextView mGongsiAddressTv;
    private TextView GongsiNameTv;
    //公司信息
    private LinearLayout mCompanyInfoLayout;


    /**
     * Null until the first tag 10 response arrives; each button case in onClick checks it first,
     * so clicks before loading do nothing.
     */
    private DDBossSelfSendJobInfo ddbossselfsendjobinfo;
    private TextView show_job_tv;
    private ImageView iv_jobStatus;
    /**
     * Holds the icon for show_job_tv; it is replaced on every status redraw and given bounds
     * before use.
     */
    private Drawable drawable;
    /**
     * Set on each load to true when the server's isverified is "0"; while true, setStatus shows
     * the examine_faile image whatever the hidden state.
     */
    private boolean isVerified = true;

    /**
     * Stays empty when the intent has no "job_id" extra; both requests still send it as given.
     */
    private String job_id = "";
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dd_activity_bosslookjob);
        initView();
    }
    /**
     * Binds views and reads the job id only; the data request is sent from onResume, which runs
     * after onCreate, so the id is always read before the first request.
     */
    private void initView() {
    	getTopView();
        mCenter.setText("职位详情");
        mRightImg.setImageResource(R.drawable.img_shared);
        mFilterTv.setText("分享");
        mRightImg.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
        tv_cknum = (TextView) findViewById(R.id.tv_ck_number);
        tv_xqnum = (TextView) findViewById(R.id.tv_xq_number);
        tv_shanum = (TextView) findViewById(R.id.tv_sr_number);
        mJobnameTv = (TextView) findViewById(R.id.jobname_tv);
        mMoneyTv = (TextView) findViewById(R.id.money_tv);
        mWorkTv = (TextView) findViewById(R.id.work_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mWorkyearTv = (TextView) findViewById(R.id.workyear_tv);
        mXueLiTv = (TextView) findViewById(R.id.xueli_tv);
        mJobGv = (FlowLayout) findViewById(R.id.job_gv);
        mJobinfoLayout = (RelativeLayout) findViewById(R.id.layout_jobinfo);
        mUserphotoIv = (RoundImageView) findViewById(R.id.user_photo);
        mRenZhengIv = (ImageView) findViewById(R.id.renzheng_iv);
        mUserNameTv = (TextView) findViewById(R.id.username_tv);
        mWorkNumTv = (TextView) findViewById(R.id.worknum_tv);
        mUserWorkTv = (TextView) findViewById(R.id.userwork_tv);
        mJobUserinfoLayout = (LinearLayout) findViewById(R.id.layout_jobuserinfo);
        mTeamintroTv = (TextView) findViewById(R.id.teamintro_tv);
        mTeamGv = (DDGridViewForScrollView) findViewById(R.id.fuli_gv);
        mTeamIntroduceLayout = (LinearLayout) findViewById(R.id.layout_teamintroduce);
        mShowWorkTv = (TextView) findViewById(R.id.showwork_tv);
        mLookMoreTv = (TextView) findViewById(R.id.lookmore_tv);
        mJobDescribeLayout = (LinearLayout) findViewById(R.id.layout_jobdescribe);
        mPeopleNumTv = (TextView) findViewById(R.id.numpeople_tv);
        mNetTv = (TextView) findViewById(R.id.net_tv);
        mGongsiAddressTv = (TextView) findViewById(R.id.gsaddress_tv);
        GongsiNameTv = (TextView) findViewById(R.id.gongsiname_tv);
        mCompanyInfoLayout = (LinearLayout) findViewById(R.id.layout_companyinfo);
        show_job_tv = (TextView) findViewById(R.id.show_job_tv);
        iv_jobStatus = (ImageView) findViewById(R.id.iv_jobStatus);

        // Both layouts route to this activity's onClick, which dispatches by view id.
        findViewById(R.id.editjob_layout).setOnClickListener(this);
        findViewById(R.id.talk_layout).setOnClickListener(this);

        if (getIntent().hasExtra("job_id")) {
            job_id = getIntent().getExtras().getString("job_id");
        }
        startProgressDialog();
    }

    /**
     * Reloads on every resume, so coming back from the edit screen shows fresh data; city_id is
     * fixed at 121, and tag 10 routes the response to the full render branch of callback.
     */
    public void onResume() {
        super.onResume();
        //我发布的职位信息
        RequestParams rp = new RequestParams();
        rp.put("job_id", job_id);
        rp.put("city_id", 121);
        DDHttpUtils.postHttp("employer_view_myself_job.php", rp, 10, this);
    }

    /**
     * Share, edit and visibility actions; the shared super call runs first for the common top bar
     * handling.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.topRightLayout:
            case R.id.searchImageView:
                if (ddbossselfsendjobinfo != null) {
                    //加入微信二维码,微博,短信
                    String[] titles = new String[]{ddbossselfsendjobinfo.getSharetitle_weixin(),
                            ddbossselfsendjobinfo.getSharetitle_weixin(),
                            ddbossselfsendjobinfo.getSharetitle_weibo(),
                            ddbossselfsendjobinfo.getSharetitle_sms()};
                    //后台返回的分享地址中补充城市编号
                    String shareh5 = ddbossselfsendjobinfo.getShareh5();
                    // The backend share path gets the city id appended first; both the share URL
                    // and the logo are then made absolute by prefixing BASE_URL_DEFAULT.
                    shareh5 = DDStringUtils.addCityIdToShareH5(shareh5);
                    PopupWindow popupwindow = DDShareUtil.init().shareWindow1(this, IDDFieldConstants.BASE_URL_DEFAULT + shareh5,
                            titles, ddbossselfsendjobinfo.getSharedesc(), IDDFieldConstants.BASE_URL_DEFAULT + ddbossselfsendjobinfo.getSharelogo());
                    // mJobnameTv serves only as the anchor giving the window; Gravity.BOTTOM with
                    // zero offsets places the popup at the bottom edge of the screen.
                    popupwindow.showAtLocation(mJobnameTv, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.editjob_layout:
                if (ddbossselfsendjobinfo != null) {
                    Intent intent = new Intent(this, DDReleaseJobActivity.class);
                    // The intent carries no extras; the job object travels through the transfer
                    // cache under the key "ddbossselfsendjobinfo".
                    DDUtils.saveTransferCache("ddbossselfsendjobinfo", ddbossselfsendjobinfo);
                    startActivity(intent);
                }
                break;
            case R.id.talk_layout:
                if (ddbossselfsendjobinfo != null) {
                    startProgressDialog();
                    RequestParams requestparams = new RequestParams();
                    requestparams.put("job_id", job_id);
                    // The local flag is flipped before the response returns, and the tag 2 branch
                    // redraws from this new value. Example: an open job with "0" sends is_hidden=1
                    // and sets the field to "1", so the callback shows "开放职位" and the hidden
                    // image.
                    if (is_hidden.equals("0")) {
                        requestparams.put("is_hidden", "1");
                        is_hidden = "1";
                    } else {
                        requestparams.put("is_hidden", "0");
                        is_hidden = "0";
                    }
                    DDHttpUtils.postHttp("employer_edit_job.php", requestparams, 2, this);
                }
                break;
        }

    }

    /**
     * Any error only shows a toast and leaves views and is_hidden as they are; otherwise the tag
     * picks the branch: 2 for the visibility edit, 10 for the job load.
     */
    @Override
    public void callback(ResponseData responseData, int tag) {
        super.callback(responseData, tag);
        if(responseData.isErrorCaught()){
            showToast(responseData.getErrorMessage());
        } else {
            switch (tag) {
                case 2:
                // Drops the cached response of the all-jobs list so that list reloads with the
                // changed visibility.
                CatchUtils.deleteCatch("employer_view_myself_all_jobs.php");

                // "0" means the job is open now, so the label offers hiding it; this branch also
                // forces iv_jobStatus to GONE after setStatus(false), so the examine_faile image
                // set there does not stay shown.
                if (is_hidden.equals("0")) {
                    setStatus(false);
                    iv_jobStatus.setVisibility(View.GONE);
                    show_job_tv.setText("隐藏职位");
                    show_job_tv.setTextColor(getMyColor(R.color.colorPrimaryDark));
                    drawable = getMyDrawable(R.drawable.wjl_ck);
                }
                else {
                    setStatus(true);
                    show_job_tv.setText("开放职位");
                    show_job_tv.setTextColor(getMyColor(R.color.dd_font_tip));
                    drawable = getMyDrawable(R.drawable.img_nolook);
                }
                // setCompoundDrawables draws only within the drawable's own bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                show_job_tv.setCompoundDrawables(drawable, null, null, null);

                break;
                case 10:
                    BaseJSONObject bjson = responseData.getJsonResult();
                    BaseJSONObject jsondata = bjson.optBaseJSONObject("data");
                    // The parsed object replaces any earlier one, so share and edit always use the
                    // most recent load.
                    ddbossselfsendjobinfo = new DDBossSelfSendJobInfo(jsondata);
                    tv_cknum.setText(ddbossselfsendjobinfo.getHits());
                    tv_xqnum.setText(ddbossselfsendjobinfo.getJobinterestedcount());
                    tv_shanum.setText(ddbossselfsendjobinfo.getHitsh5());

                    mJobnameTv.setText(ddbossselfsendjobinfo.getJobtitle());
                    mMoneyTv.setText(ddbossselfsendjobinfo.getSalary());
                    mWorkTv.setText(ddbossselfsendjobinfo.getCategory());
                    mAddressTv.setText(ddbossselfsendjobinfo.getCity());
                    mWorkyearTv.setText(ddbossselfsendjobinfo.getExperience());
                    mXueLiTv.setText(ddbossselfsendjobinfo.getEdu());
                    is_hidden = ddbossselfsendjobinfo.getIshidden();
                    // Uses "0".equals so a missing isverified gives false instead of throwing.
                    isVerified = "0".equals(ddbossselfsendjobinfo.getIsverified()) ? true : false;
                    //工作技能
                    List<DDValue> jobskillrequirements = ddbossselfsendjobinfo.getJobskillrequirements();
                    // Skill values are copied into a string list, and one flow item is then
                    // inflated per skill at the same index.
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < jobskillrequirements.size(); i++) {
                        list.add(jobskillrequirements.get(i).getValue());
                    }
                    // Clearing first keeps the chips from piling up, since this branch runs again
                    // on every resume.
                    mJobGv.removeAllViews();
                    for (int i = 0; i < jobskillrequirements.size(); i++) {
                        RelativeLayout rl = (RelativeLayout)View.inflate(mJobGv.getContext(), R.layout.dd_item_jobflow, null);
                        TextView tv = (TextView)rl.findViewById(R.id.tv_item);
                        ImageView iv = (ImageView)rl.findViewById(R.id.iv_item);
                        tv.setText(list.get(i));
                        iv.setBackgroundResource(R.drawable.shape_round_gray_empty);
                        ViewUtils.setTextColor(mJobGv.getContext(),tv, R.color.light_gray);
                        mJobGv.addView(rl);
                    }
                    //用户基本信息
                    String urlIcon = ddbossselfsendjobinfo.getLogo();
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(urlIcon),mUserphotoIv,DDUtils.userIDToAvatar("", 1));
                    mRenZhengIv.setVisibility(View.VISIBLE);
                    mUserNameTv.setText(ddbossselfsendjobinfo.getEmployername());
                    mWorkNumTv.setVisibility(View.GONE);


                    // Builds "short name | position" and puts "未填写" in place of any part
                    // DDStringUtils.isNull flags. Example: short name "X" with no position gives
                    // "X | 未填写".
                    String text = "";
                    if (!DDStringUtils.isNull(ddbossselfsendjobinfo.getCompanyshortname())) {
                        text += ddbossselfsendjobinfo.getCompanyshortname();
                    } else {
                        text += "未填写";
                    }
                    if (!DDStringUtils.isNull(ddbossselfsendjobinfo.getPosition())){
                        text += " | " + ddbossselfsendjobinfo.getPosition();
                    } else {
                        text += " | " + "未填写";
                    }
                    mUserWorkTv.setText(text);

                    //团队介绍
                    mTeamintroTv.setText(ddbossselfsendjobinfo.getTeamintro());
                    // The grid's adapter is rebuilt from getTeamhighlights on each load.
                    DDLabelAdapter ddlabeladapter = new DDLabelAdapter(this, ddbossselfsendjobinfo.getTeamhighlights());
                    mTeamGv.setAdapter(ddlabeladapter);

                    //工作描述
                    mShowWorkTv.setTag(false);
                    ViewTreeObserver vto = mShowWorkTv.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            // The tag is set true after the first pass whatever the result, so if
                            // the layout is still null then, the "显示全部" link is not shown for this
                            // load.
                            boolean hasMeasuredAll = (Boolean) mShowWorkTv.getTag();
                            if (!hasMeasuredAll) {
                                //测量在状态改变时会被调用多次，直到宽高等数值稳定
                                Layout l = mShowWorkTv.getLayout();
                                if (l != null) {
                                    int lines = l.getLineCount();
                                    if (lines > 0) {
                                        //查看更多
                                        if (lines > 5) {
                                            mLookMoreTv.setVisibility(View.VISIBLE);
                                            mLookMoreTv.setOnClickListener(expandClickListener);
                                            JobInfoExpandHolder bean = new JobInfoExpandHolder(mShowWorkTv, false);
                                            mLookMoreTv.setTag(bean);
                                            mLookMoreTv.setText("显示全部");
                                        } else {
                                            mLookMoreTv.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                //给mShowWorkTv设置tag为true，使上面的处理只执行一次
                                mShowWorkTv.setTag(true);
                            }
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                    mShowWorkTv.setText(ddbossselfsendjobinfo.getJobdesc());
                    //公司简介
                    mPeopleNumTv.setText(ddbossselfsendjobinfo.getCompanysize());
                    mNetTv.setText(ddbossselfsendjobinfo.getCompanywebsite());
                    mGongsiAddressTv.setText(ddbossselfsendjobinfo.getCompanyaddress());
                    GongsiNameTv.setText(ddbossselfsendjobinfo.getCompanyfullname());

                    //ishidden = 0 开放职位，=1隐藏职位
                    if (ddbossselfsendjobinfo.getIshidden().equals("0")) {

                        setStatus(false);

                        show_job_tv.setText("隐藏职位");
                        show_job_tv.setTextColor(getMyColor(R.color.colorPrimaryDark));
                        drawable = getMyDrawable(R.drawable.wjl_ck);
                    } else {
                        setStatus(true);
                        show_job_tv.setText("开放职位");
                        show_job_tv.setTextColor(getMyColor(R.color.dd_font_tip));
                        drawable = getMyDrawable(R.drawable.img_nolook);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    show_job_tv.setCompoundDrawables(drawable, null, null, null);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Priority is review state, then the hidden flag. Example: isverified "0" with an open job
     * still shows examine_faile; isverified "1" with a hidden job shows hidden_job; isverified "1"
     * with an open job hides the icon.
     */
    private void setStatus(boolean isHidden) {
        if (isVerified) {
            iv_jobStatus.setVisibility(View.VISIBLE);
            iv_jobStatus.setImageResource(R.drawable.examine_faile);
        } else if (isHidden) {
            iv_jobStatus.setVisibility(View.VISIBLE);
            iv_jobStatus.setImageResource(R.drawable.hidden_job);
        } else {
            iv_jobStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Empty until the first load; afterwards "0" means open and "1" means hidden, and the toggle
     * can only run after a load because of the null check in onClick.
     */
    private String is_hidden = "";
    /**
     * Switches the description between a five-line ellipsized view and the full text; the current
     * state lives in the JobInfoExpandHolder stored as the link's tag.
     */
    private final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView expandTv = (TextView) v;
            JobInfoExpandHolder jobInfoExpandBean = (JobInfoExpandHolder) v.getTag();
            boolean isExpand = jobInfoExpandBean.isExpand();
            TextView tv = jobInfoExpandBean.getTv();
            if (isExpand == true) {
                // Collapsing restores five lines with an end ellipsis and sets the link back to
                // "显示全部".
                tv.setLines(5);
                String strPopularity = "显示全部";
                expandTv.setText(strPopularity);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                jobInfoExpandBean.setExpand(false);
            } else {
                String strPopularity = "收起";
                expandTv.setText(strPopularity);
                jobInfoExpandBean.setExpand(true);
                // Expanding turns off single-line mode and removes the ellipsis so the whole
                // description can show.
                tv.setSingleLine(false);
                tv.setEllipsize(null);
            }
            // Stores the same holder again, now with the flipped expand flag, for the next click.
            v.setTag(jobInfoExpandBean);
        }
    };
}
