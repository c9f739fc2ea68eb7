/*
 * Displays a job posting for a visitor who is not logged in, with the bottom action bar hidden.
 * onCreate takes the DDWorkPosition from the transfer cache under intent_jobinfo and consumes it,
 * and initView binds every text, skill tag, avatar, verification badge and team highlight from it.
 * The job description is measured once, on its first pre-draw. When it runs past five lines, a
 * toggle appears and expandClickListener switches the description between five ellipsized lines
 * and the full text, using a JobInfoExpandHolder stored as the toggle's tag. The top-right and
 * search buttons open a share popup built from the same posting.
 */
package com.galnebex.client.activity;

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

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDLabelAdapter;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.bean.JobInfoExpandHolder;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.util.DDShareUtil;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.DDGridViewForScrollView;
import com.galnebex.client.view.FlowLayout;
import com.galnebex.client.view.RoundImageView;

import java.util.List;

public class DDTouristJobInfoActivity extends BaseActivity {
    private RelativeLayout mJobinfoLayout;
    private TextView mJobnameTv, mMoneyTv, mWorkTv, mAddressTv, mWorkyearTv, mXueLiTv;
    private FlowLayout mJobGv;
    private RoundImageView mUserphotoIv;
    private ImageView mRenZhengIv;
    private TextView mUserNameTv, mWorkNumTv, mUserWorkTv;
    private LinearLayout mJobUserinfoLayout;
    private TextView mTeamintroTv;
    private DDGridViewForScrollView mTeamGv;
    private LinearLayout mTeamIntroduceLayout;
    private TextView mShowWorkTv, mLookMoreTv;
    private LinearLayout mJobDescribeLayout;
    private TextView mPeopleNumTv, mNetTv, mGongsiAddressTv, GongsiNameTv;
    private LinearLayout mCompanyInfoLayout;


    /**
     * Set only in onCreate. initView and onClick assume it is non-null, which onCreate ensures by
     * finishing and returning early otherwise.
     */
    private DDWorkPosition ddworkposition;
    /**
     * Handles taps on mLookMoreTv. The view's tag carries the JobInfoExpandHolder created in
     * onPreDraw, which holds the description TextView and whether it is currently expanded; each
     * tap flips that state and stores the holder back.
     */
    private final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView expandTv = (TextView) v;
            JobInfoExpandHolder jobHolder = (JobInfoExpandHolder) v.getTag();
            boolean isExpand = jobHolder.isExpand();
            TextView tv = jobHolder.getTv();
            // Collapse case: limits the text to 5 lines, the same threshold onPreDraw uses to
            // decide the toggle is needed, and ends it with an ellipsis.
            if (isExpand) {
                tv.setLines(5);
                expandTv.setText("显示全部");
                tv.setEllipsize(TextUtils.TruncateAt.END);
                jobHolder.setExpand(false);
            } else {
                // Expand case: allows multiple lines and removes ellipsizing so the full
                // description shows.
                expandTv.setText("收起");
                jobHolder.setExpand(true);
                tv.setSingleLine(false);
                tv.setEllipsize(null);
            }
            v.setTag(jobHolder);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dd_activity_touristjobinfo);

        ddworkposition = (DDWorkPosition) DDUtils.getTransferCache("intent_jobinfo");
        // A missing entry closes the page before initView, because every field below reads from
        // ddworkposition. Since the entry is removed after use, a later onCreate finds null unless
        // it is stored again.
        if (ddworkposition == null) {
            finish();
            return;
        } else {
            // 使用过后，将其移除
            DDUtils.removeTransferCache("intent_jobinfo");
        }
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText(ddworkposition.getJobtitle());

        mJobinfoLayout = (RelativeLayout) findViewById(R.id.layout_jobinfo);
        mJobnameTv = (TextView) findViewById(R.id.jobname_tv);
        mMoneyTv = (TextView) findViewById(R.id.money_tv);
        mWorkTv = (TextView) findViewById(R.id.work_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mWorkyearTv = (TextView) findViewById(R.id.workyear_tv);
        mXueLiTv = (TextView) findViewById(R.id.xueli_tv);
        mJobGv = (FlowLayout) findViewById(R.id.job_gv);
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

        // The tag is a one-shot Boolean flag for the pre-draw listener below. It must be set
        // before that listener first runs, because onPreDraw casts it to Boolean.
        mShowWorkTv.setTag(false);
        ViewTreeObserver vto = mShowWorkTv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Called before every frame but works only while the tag is false. The tag turns
                // true after the first pass even when getLayout() returned null, so the line count
                // is checked at most once.
                boolean hasMeasuredAll = (Boolean) mShowWorkTv.getTag();
                if (hasMeasuredAll == false) {
                    Layout l = mShowWorkTv.getLayout();
                    if (l != null) {
                        int lines = l.getLineCount();
                        if (lines > 0) {
                            // Above 5 lines the toggle is shown and wired to expandClickListener,
                            // with a holder that starts collapsed so the first tap expands. For
                            // example, 8 lines shows the toggle while 5 lines hides it.
                            if (lines > 5) {
                                mLookMoreTv.setVisibility(View.VISIBLE);
                                mLookMoreTv.setOnClickListener(expandClickListener);
                                JobInfoExpandHolder jobHolder = new JobInfoExpandHolder(mShowWorkTv, false);
                                mLookMoreTv.setTag(jobHolder);
                                mLookMoreTv.setText("显示全部");
                            } else {
                                mLookMoreTv.setVisibility(View.GONE);
                            }
                        }
                    }
                    mShowWorkTv.setTag(true);
                }
                // Returning true lets the current frame draw; the listener stays registered for
                // later frames.
                return true;
            }
        });

        // 隐藏底部栏
        findViewById(R.id.bottomLayout).setVisibility(View.GONE);

        ViewUtils.setText(mJobnameTv, ddworkposition.getJobtitle(), "未填写");
        ViewUtils.setText(mMoneyTv, ddworkposition.getSalary(), "未填写");
        ViewUtils.setText(mWorkTv, ddworkposition.getCategory(), "未填写");
        ViewUtils.setText(mAddressTv, ddworkposition.getCity(), "未填写");
        ViewUtils.setText(mWorkyearTv, ddworkposition.getExperience(), "未填写");
        ViewUtils.setText(mXueLiTv, ddworkposition.getEdu(), "未填写");
        ViewUtils.setText(mUserNameTv, ddworkposition.getEmployername(), "未填写");
        ViewUtils.setText(mTeamintroTv, ddworkposition.getTeamintro(), "未填写");
        // The description set here is the text onPreDraw measures on the next frame.
        ViewUtils.setText(mShowWorkTv, ddworkposition.getJobdesc(), "未填写");
        ViewUtils.setText(mPeopleNumTv, ddworkposition.getCompanysize(), "未填写");
        ViewUtils.setText(mNetTv, ddworkposition.getCompanywebsite(), "未填写");
        ViewUtils.setText(mGongsiAddressTv, ddworkposition.getCompanyaddress(), "未填写");
        ViewUtils.setText(GongsiNameTv, ddworkposition.getCompanyfullname(), "未填写");

        // Clearing first keeps tags from doubling if this runs again; a null skill list leaves the
        // flow empty.
        mJobGv.removeAllViews();
        List<String> jobskillrequirements = ddworkposition.getJobskillrequirements();
        if (jobskillrequirements != null) {
            for (int i = 0; i < jobskillrequirements.size(); i++) {
                // One inflated item per skill string, each with a green outline background and its
                // text in the primary color.
                RelativeLayout rl = (RelativeLayout) View.inflate(this, R.layout.dd_item_jobflow, null);
                TextView tv = rl.findViewById(R.id.tv_item);
                ImageView iv = rl.findViewById(R.id.iv_item);
                tv.setText(jobskillrequirements.get(i));
                iv.setBackgroundResource(R.drawable.shape_round_green_empty);
                ViewUtils.setTextColor(mJobGv.getContext(), tv, R.color.colorPrimary);
                mJobGv.addView(rl);
            }

        }

        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(ddworkposition.getLogo()), mUserphotoIv,
                DDUtils.userIDToAvatar("", 1));

        mRenZhengIv.setVisibility(View.VISIBLE);
        // Badge: 0 shows img_weirenzheng, 1 shows img_renzheng, and any other value hides the
        // badge with INVISIBLE so the layout keeps its space.
        if (ddworkposition.getIs_employer_verified() == 0) {
            mRenZhengIv.setImageResource(R.drawable.img_weirenzheng);
        } else if (ddworkposition.getIs_employer_verified() == 1) {
            mRenZhengIv.setImageResource(R.drawable.img_renzheng);
        } else {
            mRenZhengIv.setVisibility(View.INVISIBLE);
        }
        // For example, a jobsnum of 3 gives 共3个职位.
        mWorkNumTv.setText("共" + ddworkposition.getJobsnum() + "个职位");
        String text = "";
        // Builds short name and position joined by " | ", with 未填写 for either part that
        // DDStringUtils.isNull flags. For example, short name ABC with no position gives ABC |
        // 未填写.
        if (!DDStringUtils.isNull(ddworkposition.getCompanyshortname())) {
            text = text + ddworkposition.getCompanyshortname();
        } else {
            text = text + "未填写";
        }
        if (!DDStringUtils.isNull(ddworkposition.getPosition())) {
            text = text + " | " + ddworkposition.getPosition();
        } else {
            text = text + " | 未填写";
        }
        mUserWorkTv.setText(text);

        DDLabelAdapter ddlabeladapter = new DDLabelAdapter(this, ddworkposition.getTeamhighlights());
        mTeamGv.setAdapter(ddlabeladapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The top-right area and the search icon both open the same share popup.
        switch (v.getId()) {
            case R.id.topRightLayout:
            case R.id.searchImageView: {
                // The share link is IDDFieldConstants.BASE_URL_DEFAULT followed by the posting's
                // shareh5 value. The title is fixed, and the description is built from the job
                // title.
                PopupWindow popupwindow = DDShareUtil.init().shareWindow(this, IDDFieldConstants.BASE_URL_DEFAULT + ddworkposition.getShareh5(), "深圳快聘", ddworkposition.getJobtitle() + "职位快来看看吧!", DDUtils.getLogoImgUrl(ddworkposition.getLogo()));
                // mJobnameTv only supplies the window for showAtLocation; the popup is placed at
                // the bottom with zero offsets.
                popupwindow.showAtLocation(mJobnameTv, Gravity.BOTTOM, 0, 0);

                break;
            }
            default:
                break;
        }
    }
}
