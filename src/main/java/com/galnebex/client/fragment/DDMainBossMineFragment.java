/*
 * Fills the employer's own profile page and routes its entries to other screens. Each onResume
 * sends three requests: profile (code 0), company info (code 4) and all published jobs (code 10).
 * callback fills the views by request code. Tapping the activeness button sends a sign-in (code
 * 1), and its answer updates the activeness value and the button. onClick opens screens by view
 * id. The job-release entry depends on the profile and company info already loaded, and shows a
 * reminder dialog until they are complete.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBPersonInfoActivity;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDBossWzyNewActivity;
import com.galnebex.client.activity.DDLikeNbActivity;
import com.galnebex.client.activity.InterviewListActivity;
import com.galnebex.client.activity.MyJobsActivity;
import com.galnebex.client.activity.ResumeLibraryActivity;
import com.galnebex.client.activity.SettingActivity;
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.bean.DDPersonInfo;
import com.galnebex.client.bean.gson.DDEmployerQueryCompanyInfo;
import com.galnebex.client.bean.gson.DDEmployerQueryCompanyInfoData;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.dialog.LivenessInfoDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.LivenessView;
import com.galnebex.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DDMainBossMineFragment extends BaseFragment {
    private TextView tv_setting;
    private LinearLayout ll_editUserInfo, ll_releaseJob;
    private RoundImageView mIvHead;
    private LivenessView liveness;
    /**
     * Company info parsed from the code 4 response; it stays null until that succeeds, and the
     * job-release check treats null as incomplete.
     */
    private DDEmployerQueryCompanyInfoData ddcompanymian;

    private TextView tv_userName, tv_userInfo, tv_releasedJobCount,
            tv_companyHomepage, tv_interested, tv_twesumeManager,
            tv_invitationGift, tv_vipService, tv_livenessUp, tv_banlance;

    /**
     * Built on first use and reused for every reminder.
     */
    DialogRemind dialogRemind;
    /**
     * Created on the first code 10 response and cleared on later ones, so it holds only the latest
     * published-jobs result.
     */
    private List<DDBossSendJob> jobList;
    private RelativeLayout rl_wallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This fragment is the click listener for every entry, and onClick tells them apart by
        // view id.
        View localView = inflater.inflate(R.layout.dd_fragment_bossmine,
                container, false);
        ll_editUserInfo = (LinearLayout) localView
                .findViewById(R.id.ll_editUserInfo);
        mIvHead = (RoundImageView) localView
                .findViewById(R.id.userHeadImageView);
        tv_userName = (TextView) localView.findViewById(R.id.tv_userName);
        tv_userInfo = (TextView) localView.findViewById(R.id.tv_userInfo);
        liveness = (LivenessView) localView.findViewById(R.id.liveness);
        localView.findViewById(R.id.ll_livenessText)
                .setOnClickListener(this);
        tv_livenessUp = (TextView) localView.findViewById(R.id.tv_livenessUp);
        tv_livenessUp.setOnClickListener(this);
        ll_releaseJob = (LinearLayout) localView
                .findViewById(R.id.ll_releaseJob);
        tv_releasedJobCount = (TextView) localView
                .findViewById(R.id.tv_releasedJobCount);
        tv_interested = (TextView) localView.findViewById(R.id.tv_interested);
        tv_twesumeManager = (TextView) localView
                .findViewById(R.id.tv_twesumeManager);
        rl_wallet = (RelativeLayout) localView.findViewById(R.id.rl_wallet);
        tv_banlance = (TextView) localView.findViewById(R.id.tv_banlance);
        tv_companyHomepage = (TextView) localView
                .findViewById(R.id.tv_companyHomepage);
        tv_setting = (TextView) localView.findViewById(R.id.tv_setting);
        ll_editUserInfo.setOnClickListener(this);
        ll_releaseJob.setOnClickListener(this);
        tv_interested.setOnClickListener(this);
        tv_twesumeManager.setOnClickListener(this);
        localView.findViewById(R.id.tv_waitInterview).setOnClickListener(this);
        rl_wallet.setOnClickListener(this);
        tv_companyHomepage.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        return localView;
    }

    /**
     * 查询个人资料
     */
    public void netWorkRequests() {
        // Without a network only the profile request is skipped; onResume still sends the company
        // info and job requests.
        if (!DDUtils.isNetworkAvailable(getContext(), true)) {
            showToast(R.string.e_no_network);
            return;
        } else {
            RequestParams localRequestParams = new RequestParams();
            DDHttpUtils
                    .postHttp(
                            "employer_query_profile.php",
                            localRequestParams, 0, false, this);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the views reflect data changed on the screens this fragment
        // opens.
        super.onResume();
        netWorkRequests();
        getAllJobs();
        RequestParams requestParams = new RequestParams();
        requestParams.put("city_id", 121);
        DDHttpUtils.postHttp("employer_query_companyinfo.php", requestParams, 4, this);
    }

    /**
     * 查询已发布的全部职位
     */
    public void getAllJobs() {
        RequestParams localRequestParams = new RequestParams();
        DDHttpUtils.postHttp(
                "employer_view_myself_all_jobs.php",
                localRequestParams, 10, this);
    }

    /**
     * Null until the first successful profile response; onClick checks it before the job-release
     * and sign-in actions.
     */
    private DDPersonInfo mPersonInfo;

    @Override
    public void callback(ResponseData responseData, int requestCode) {
        super.callback(responseData, requestCode);
        // Any failed request only shows a toast, so the views keep whatever they showed before.
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
            return;
        }
        switch (requestCode) {
            case 0:
                try {
                    BaseJSONObject baseJSONObject = responseData.getJsonResult()
                            .optBaseJSONObject("data");
                    mPersonInfo = new DDPersonInfo(baseJSONObject);
                    if (mPersonInfo != null) {
                        // 活耀值
                        liveness.setLivenessVal(mPersonInfo.getActiveness());
                        // 签到
                        if (mPersonInfo.is_signined() == 1) {
                            tv_livenessUp.setTextColor(getResources().getColor(
                                    R.color.light_gray1));
                            tv_livenessUp.setText("已提升");
                            ViewUtils.setBackgroundResourceWithPadding(
                                    tv_livenessUp,
                                    R.drawable.shape_round_gray_empty1);
                        }
                        // Built as "short name | position", e.g. short name "S" and custom
                        // position "P" give "S | P". Without a short name it is just the position,
                        // and the custom position wins over the position name.
                        String companyintro = "";
                        // 用户姓名
                        ViewUtils.setText(tv_userName, mPersonInfo.getName(),
                                "未填写");
                        // 公司简称
                        if (!DDStringUtils.isNull(mPersonInfo
                                .getCompanyshortname()))
                            companyintro += mPersonInfo.getCompanyshortname()
                                    + " | ";
                        // 自定义职业介绍
                        if (!DDStringUtils.isNull(mPersonInfo
                                .getPositioncustomized()))
                            companyintro += mPersonInfo
                                    .getPositioncustomized();
                        else
                            companyintro += mPersonInfo.getPositionname();
                        ViewUtils.setText(tv_userInfo, companyintro);
                        // 显示头像
                        String urlIcon = mPersonInfo.getLogo();
                        // 保存用户姓名
                        PreferencesUtils.saveUserName(mPersonInfo.getName());
                        ImageLoaderUtil.displayImage(
                                DDUtils.getLogoImgUrl(urlIcon),
                                mIvHead,
                                DDUtils.userIDToAvatar("", 1));
                        // An empty balance is shown as "余额 ¥ 0.0".
                        ViewUtils.setText(tv_banlance, "余额 ¥ "
                                + (DDStringUtils.isNull(mPersonInfo
                                .getMoneybalance()) ? "0.0" : mPersonInfo
                                .getMoneybalance())
                        );
                        // Removes an empty positioncustomized key, or else an empty positionname,
                        // and an empty companyfinancing. current_jobid and email are always
                        // removed.
                        if (DDStringUtils
                                .isNull(baseJSONObject
                                        .getString("positioncustomized")))
                            baseJSONObject.remove("positioncustomized");
                        else if (DDStringUtils.isNull(baseJSONObject
                                .getString("positionname")))
                            baseJSONObject.remove("positionname");
                        if (DDStringUtils.isNull(baseJSONObject
                                .getString("companyfinancing")))
                            baseJSONObject.remove("companyfinancing");
                        baseJSONObject.remove("current_jobid");
                        baseJSONObject.remove("email");
                    }


                } catch (Exception e) {
                    // Any exception here stops the remaining view updates for this response
                    // without telling the user.
                    e.printStackTrace();
                }
                break;
            case 1:
                // The response's data is the new activeness value, 0 if absent. Marking
                // mPersonInfo as signed makes a later tap show a toast instead of sending another
                // sign-in.
                int livenVal = responseData.getJsonResult().optInt(
                        "data", 0);
                showToast("签到成功");
                liveness.setLivenessVal(livenVal);
                tv_livenessUp.setTextColor(getResources().getColor(
                        R.color.light_gray1));
                tv_livenessUp.setText("已提升");
                ViewUtils.setBackgroundResourceWithPadding(tv_livenessUp,
                        R.drawable.shape_round_gray_empty1);
                mPersonInfo.setIs_signined(1);
                break;
            case 4:
                String result = responseData.getResult();
                try {
                    Gson gson = new Gson();
                    // Parsed from the raw response string with Gson; on a syntax error
                    // ddcompanymian keeps its previous value.
                    DDEmployerQueryCompanyInfo companyInfo = gson.fromJson(result, DDEmployerQueryCompanyInfo.class);
                    ddcompanymian = companyInfo.getData();
                } catch (JsonSyntaxException e) {
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                }
                break;
            case 10:
                if (jobList == null)
                    jobList = new ArrayList<DDBossSendJob>();
                else
                    jobList.clear();
                BaseJSONArray dataArrayss = responseData.getJsonResult()
                        .optBaseJSONArray("data");
                // Only jobs with ishidden "0" and isverified "1" are counted, e.g. three jobs with
                // one hidden give 2.
                for (int i = 0; i < dataArrayss.length(); i++) {
                    DDBossSendJob mjob = new DDBossSendJob(
                            dataArrayss.getJSONObject(i));
                    // 只统计未隐藏且已审核的职位
                    if ("0".equals(mjob.getIshidden())
                            && "1".equals(mjob.getIsverified())) {
                        jobList.add(mjob);
                    }
                }
                boolean sizeIsOk = jobList != null;
                int sizes = sizeIsOk && jobList.size() > 0 ? jobList.size() : 0;
                tv_releasedJobCount.setText(sizes + "");
                break;
        }
    }

    /**
     * 请填写公司信息
     *
     * @param info 提示内容，为空时使用默认提示
     */
    public void showDialogRemind(String info) {
        if (dialogRemind == null) {
            dialogRemind = new DialogRemind(mActivity, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View v) {
                }

                @Override
                public void rightOnClick(View v) {
                }
            });
            dialogRemind.enableLeftBtn(false);
            dialogRemind.setRightBtnText(getString(R.string.all_confirm));
        }
        // An empty or null info uses the default "complete your profile" title; every call in this
        // file passes "".
        if (DDStringUtils.isNull(info)) {
            dialogRemind.setTitle("请先完善个人信息");
        } else {
            dialogRemind.setTitle(info);
        }
        dialogRemind.show();
    }

    LivenessInfoDialog livenessInfoDialog;

    /**
     * 提升活耀值
     */
    private void upLiveness() {
        // The result arrives in callback as request code 1.
        startProgressDialog();
        DDHttpUtils.postHttp("employer_signin.php", new RequestParams(), 1,
                this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_editUserInfo:
                intent = new Intent(mActivity, DDBPersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_releaseJob:
                // 完善职位信息
                if (mPersonInfo == null
                        || DDStringUtils.isNull(mPersonInfo.getLogo())
                        || DDStringUtils.isNull(mPersonInfo.getName())
                        || DDStringUtils.isNull(mPersonInfo
                        .getTeamhighlightscount())
                        || "0".equals(mPersonInfo.getTeamhighlightscount())
                        || DDStringUtils.isNull(mPersonInfo
                        .getCompanyshortname())
                        || DDStringUtils.isNull(mPersonInfo.getIndustry())
                        || DDStringUtils.isNull(mPersonInfo.getCompanysize())
                        || DDStringUtils.isNull(mPersonInfo
                        .getCompanyfullname())
                        || DDStringUtils.isNull(mPersonInfo.getCompanywebsite())
                        || DDStringUtils.isNull(mPersonInfo.getCompanyaddress())
                        || DDStringUtils.isNull(mPersonInfo.getTeamintro())) {
                    showDialogRemind("");
                } else if (DDStringUtils.isNull(mPersonInfo
                        .getPositioncustomized())
                        && DDStringUtils.isNull(mPersonInfo.getPositionname())) {
                    showDialogRemind("");
                } else if (ddcompanymian == null
                        || ddcompanymian.getCompanyshow() == null
                        || ddcompanymian.getCompanyshow().size() == 0) {
                    showDialogRemind("");
                } else {
                    startActivity(new Intent(mActivity, MyJobsActivity.class));
                }
                break;
            case R.id.tv_interested:
                startActivity(new Intent(mActivity, DDLikeNbActivity.class));
                break;
            case R.id.tv_twesumeManager:
                startActivity(new Intent(mActivity, ResumeLibraryActivity.class));
                break;
            case R.id.tv_waitInterview:
                startActivity(new Intent(getActivity(), InterviewListActivity.class));
                break;
            case R.id.rl_wallet:
                startActivity(new Intent(mActivity, DDBalanceActivity.class));
                break;
            case R.id.tv_companyHomepage:
                startActivity(new Intent(mActivity, DDBossWzyNewActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.ll_livenessText:
                // Created on first tap and reused afterwards.
                if (livenessInfoDialog == null)
                    livenessInfoDialog = new LivenessInfoDialog(mActivity);
                livenessInfoDialog.show();
                break;
            case R.id.tv_livenessUp:
                // Taps before the profile has loaded are ignored.
                if (mPersonInfo == null)
                    break;
                if (mPersonInfo.is_signined() == 1) {
                    showToast("今日提升已完成！");
                } else {
                    upLiveness();
                }
                break;
            default:
                break;
        }
    }

}
