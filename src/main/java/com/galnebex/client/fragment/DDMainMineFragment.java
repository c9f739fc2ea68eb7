/*
 * Builds the job seeker's own profile page and reloads it each time the fragment resumes. The
 * reload fires three cached-then-network POSTs: the interview invitation count, the job seeker
 * profile and the resume. The profile reply fills the avatar, name, balance, summary line and
 * activity meter, and is kept in ddcattleinfo. The click handler reads ddcattleinfo to choose
 * between a toast and a sign-in request through DDHttpUtils with tag 1. That request is answered
 * in callback, which marks the profile as signed in and redraws the meter and button. Other clicks
 * open activities.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDBalanceActivity;
import com.galnebex.client.activity.DDCareAHangActivity;
import com.galnebex.client.activity.DDTwesumeActivity;
import com.galnebex.client.activity.InterviewListActivity;
import com.galnebex.client.activity.ResumeDeliverLibraryActivity;
import com.galnebex.client.activity.SettingActivity;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfile;
import com.galnebex.client.bean.gson.DDJobfinderQueryProfileData;
import com.galnebex.client.dialog.LivenessInfoDialog;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;
import com.galnebex.client.view.LivenessView;
import com.galnebex.client.view.RoundImageView;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DDMainMineFragment extends BaseFragment{
    private static final String TAG = "DDMainMineFragment";
    private LinearLayout ll_editUserInfo, ll_interview;
    private TextView tv_invitationGift ,tv_userName,tv_userInfo,tv_interviewCount,tv_banlance;
    private TextView tv_interested,tv_twesumeBack  ,tv_companyHomepage,tv_setting,tv_vipService,tv_livenessUp;
    private RoundImageView userHeadImageView;
    private LivenessView liveness;
    private RelativeLayout rl_wallet;
    /**
     * Profile from the latest handled profile reply; it stays null until one arrives, and the
     * sign-in click handler checks for that.
     */
    private DDJobfinderQueryProfileData ddcattleinfo;
    DDTouristWjlInfo ddtouristcattleinfo;
    /**
     * Created on the first tap of the activity text and reused after that.
     */
    LivenessInfoDialog livenessInfoDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View localView = inflater.inflate(R.layout.dd_fragment_mine, container, false);
    	
    	ll_editUserInfo =  (LinearLayout)localView.findViewById(R.id.ll_editUserInfo);
    	userHeadImageView = (RoundImageView)localView.findViewById(R.id.userHeadImageView);
    	tv_userName = (TextView)localView.findViewById(R.id.tv_userName);
    	tv_userInfo = (TextView)localView.findViewById(R.id.tv_userInfo);
    	liveness = (LivenessView)localView.findViewById(R.id.liveness);
    	// The activity text container is not kept in a field; only its click is wired.
    	localView.findViewById(R.id.ll_livenessText).setOnClickListener(this);
    	tv_livenessUp = (TextView)localView.findViewById(R.id.tv_livenessUp); 
    	tv_livenessUp.setOnClickListener(this);
    
    	ll_interview = (LinearLayout)localView.findViewById(R.id.ll_interview);
    	tv_interviewCount = (TextView)localView.findViewById(R.id.tv_interviewCount);
    	
    	tv_interested = (TextView)localView.findViewById(R.id.tv_interested);
    	tv_twesumeBack = (TextView)localView.findViewById(R.id.tv_twesumeBack);
    	
    	rl_wallet = (RelativeLayout)localView.findViewById(R.id.rl_wallet);
    	tv_banlance = (TextView)localView.findViewById(R.id.tv_banlance);
    	
    	tv_companyHomepage = (TextView)localView.findViewById(R.id.tv_companyHomepage);
    	tv_setting = (TextView)localView.findViewById(R.id.tv_setting);
    	
    	ll_editUserInfo.setOnClickListener(this);
    	ll_interview.setOnClickListener(this);
    	tv_interested.setOnClickListener(this);
    	tv_twesumeBack.setOnClickListener(this);
    	rl_wallet.setOnClickListener(this);
    	 
    	tv_setting.setOnClickListener(this);
    	
    	return localView;
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// Reloading on every resume means screens opened from here show fresh data once the user
    	// comes back.
    	getHttpData();
    }
   
    
    public void getHttpData(){
    // 面试邀请
    	Map<String, String> params = OkHttpUtils.getPostParam();
    	params.put("page", "0");
    	// Only the part before the first underscore is sent: a stored id "123_x" sends "123", and
    	// an id with no underscore is sent whole.
    	params.put("jobfinder_id",PreferencesUtils.getUserId().split("_")[0] );
    	// The cached copy and the network reply both go through bindInterviewCount, so the count
    	// can be written twice.
    	OkHttpUtils.post("interview.php?act=getInterviewList",params,Strategy.CACHE_AND_NET,604800L,new OkHttpCallback() {

			@Override
			public void ok(Call call, String result) {

				 bindInterviewCount( result);
			}

			@Override
			public void error(Call call, Exception e) {

			 	showToast(e.getMessage());
				DDLog.e(TAG,getString(R.string.netRequestError),e);
			}

			@Override
			public void cache(String result) {
				bindInterviewCount( result);
			}
		});
    	
    	Map<String, String> params1 = OkHttpUtils.getPostParam();
    	params1.put("city_id", String.valueOf(121));
    	// Each of the three callbacks dismisses the progress dialog before it does anything else.
    	OkHttpUtils.post("jobfinder_query_profile.php",params1,Strategy.CACHE_AND_NET,604800L,new OkHttpCallback() {

			@Override
			public void ok(Call call, String result) {
				 stopProgressDialog();
				 handleJobfinderQueryProfile(result);
			}

			@Override
			public void error(Call call, Exception e) {
				 stopProgressDialog();
			 	 showToast(e.getMessage());
				 DDLog.e(TAG,getString(R.string.netRequestError),e);
				
			}

			@Override
			public void cache(String result) {
				stopProgressDialog();
				handleJobfinderQueryProfile( result);
			}
		});
    	
    	
    	// Only the base post parameters are sent; the result goes to parseTwesume from both the
    	// cache and the network path.
    	OkHttpUtils.post("jobfinder_view_myself_resume_v2.php",OkHttpUtils.getPostParam(),Strategy.CACHE_AND_NET,604800L,new OkHttpCallback() {

			@Override
			public void ok(Call call, String result) {
				    parseTwesume( result);
			}

			@Override
			public void error(Call call, Exception e) {
				 stopProgressDialog();
				 showToast(e.getMessage());
				 DDLog.e(TAG,getString(R.string.netRequestError),e);
			}

			@Override
			public void cache(String result) {
				 parseTwesume( result);
			}
		});
    	
    	
    	
    	
    }
    
    
	/**
	 * Wraps the reply's "data" object in a DDTouristWjlInfo; on malformed JSON the trace is
	 * printed and the field keeps its old value.
	 */
	public void parseTwesume(String result) {
		try {
			BaseJSONObject dataJson = new BaseJSONObject(result)
			.optBaseJSONObject("data");
	   ddtouristcattleinfo=new DDTouristWjlInfo(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	
    /**
     * An empty reply gives a toast; code 0 is treated as failure and its msg is shown; any other
     * code reads data.count, so {"code":1,"data":{"count":3}} shows "3".
     */
    private void bindInterviewCount(String result) {
    	if (TextUtils.isEmpty(result)) {
    		DDUtils.showToast(getActivity(), "服务端返回数据为空");
    	} else {
    		try {
    			Gson gson = new Gson();
    			DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
    			if (baseBean.getCode() == 0) {
    				showToast(baseBean.getMsg());
    			} else {
    				try {
    					int interviewCount = new JSONObject(result).optJSONObject(
    							"data").getInt("count");
    					// The int is turned into a String first, because TextView.setText(int)
    					// would treat it as a string resource id.
    					tv_interviewCount.setText("" + interviewCount);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			}
    		} catch (JsonSyntaxException e) {
    			// Gson throws this when the body is not valid JSON, so a non-JSON reply gives a
    			// toast instead of a crash.
    			showToast(R.string.service_response_is_not_json);
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Parses the same body twice: first as DDBaseBean to check code and msg, then as the full
     * DDJobfinderQueryProfile when the code is not 0.
     */
    private void handleJobfinderQueryProfile(String result) {
    	DDLog.i(TAG,result);
    	if (TextUtils.isEmpty(result)) {
    		DDUtils.showToast(getActivity(), "服务端返回数据为空");
    	} else {
    		try {
    			Gson gson = new Gson();
    			DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
    			if (baseBean.getCode() == 0) {
    				showToast(baseBean.getMsg());
    			} else {
    				DDJobfinderQueryProfile jobfinderQueryProfile = gson.fromJson(result, DDJobfinderQueryProfile.class);
    				 ddcattleinfo = jobfinderQueryProfile.getData();
    				
    				 liveness.setLivenessVal(ddcattleinfo.getActiveness());
    				 // A signed-in flag of 1 shows the button in its greyed "raised" state, the
    				 // same state that callback sets after a sign-in succeeds.
    				 if (ddcattleinfo.getIs_signined()==1) {
    					 tv_livenessUp.setTextColor(getResources().getColor(
    							 R.color.light_gray1));
    					 tv_livenessUp.setText("已提升");
    					 ViewUtils.setBackgroundResourceWithPadding(tv_livenessUp, R.drawable.shape_round_gray_empty1);
    				 	 }
    				 
    				 String urlIcon =  ddcattleinfo.getLogo() ;
    				 // The resource id derived from sex is given to the image loader together with
    				 // the logo URL.
    				 int resId = DDUtils.userIDToAvatar(ddcattleinfo.getSex(),0);
    				 ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(urlIcon), userHeadImageView, resId);
    				 
    				 ViewUtils.setText(tv_userName, ddcattleinfo.getName());
    				 ViewUtils.setText(tv_banlance, "余额 ¥ "+ddcattleinfo.getMoneybalance());
    				 
    				 // The name is also persisted through PreferencesUtils.
    				 PreferencesUtils.saveUserName(ddcattleinfo.getName());

    				 // Joins whichever of sex, education and experience are present. For example,
    				 // sex "M", edu "BA" and experience "3y" give "M | BA | 工作3y". If experience
    				 // is missing, the text ends in " | ".
    				 String value = "" ;
    				 if (!DDStringUtils.isNull(ddcattleinfo.getSex())) {
    					 value = ddcattleinfo.getSex() +" | ";
    				 }
    				 if (!DDStringUtils.isNull(ddcattleinfo.getEdu())) {
    					 value = value + ddcattleinfo.getEdu() +" | ";
    				 }
    				 if (!DDStringUtils.isNull(ddcattleinfo.getExperience())) {
    					 value = value + "工作" +ddcattleinfo.getExperience();
    				 }
    				 
    				 
    				 ViewUtils.setText(tv_userInfo, value);
    			}
    		} catch (JsonSyntaxException e) {
    			showToast(R.string.service_response_is_not_json);
    			e.printStackTrace();
    		}
    	}
    }
    @Override
    public void callback(ResponseData data, int tag) {
    	super.callback(data, tag);
    	if (data.isErrorCaught()) {
    		showToast(data.getErrorMessage());
    	} else {
    		showToast("签到成功");
    		// Updating the kept profile makes the next tap show the "already done" toast without
    		// sending another request.
    		ddcattleinfo.setIs_signined(1);
    		int livenessVal = data.getJsonResult().optInt("data", 0);
    		liveness.setLivenessVal(livenessVal);
    		
    		 tv_livenessUp.setTextColor(getResources().getColor(
					 R.color.light_gray1));
			 tv_livenessUp.setText("已提升");
			 ViewUtils.setBackgroundResourceWithPadding(tv_livenessUp, R.drawable.shape_round_gray_empty1);
		 	 }
    }
    
    /**
     * Shows the progress dialog, then posts the sign-in with empty parameters and tag 1, with this
     * fragment as the callback receiver.
     */
    private void upLiveness () {
    	startProgressDialog();
    	DDHttpUtils.postHttp("jobfinder_signin.php", new RequestParams(),
    			1, this);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.ll_interview:
    		startActivity(new Intent(getActivity(), InterviewListActivity.class));
    		break;
        case R.id.ll_editUserInfo:
        	 startActivity(new Intent(getActivity(), DDTwesumeActivity.class));
            break;
        case R.id.tv_interested:
        	startActivity(new Intent(getActivity(), DDCareAHangActivity.class));
            break;
        case R.id.rl_wallet:
        	startActivity(new Intent(getActivity(), DDBalanceActivity.class));
            break;
        case R.id.tv_setting:
        	startActivity(new Intent(mActivity, SettingActivity.class));
            break;
        case R.id.tv_twesumeBack:
        	 startActivity(new Intent(getActivity(), ResumeDeliverLibraryActivity.class));
        	break;
        case R.id.ll_livenessText: {
        	if (livenessInfoDialog==null) {
        		livenessInfoDialog = new LivenessInfoDialog(mActivity);
			}
        	livenessInfoDialog.show();
        	
        }
        	break;
        case  R.id.tv_livenessUp :
        	// A tap before the profile has loaded is ignored.
        	if (ddcattleinfo == null) {
        		break;
        	}
        	if ( ddcattleinfo.getIs_signined() == 1) {
				showToast("今日提升已完成！");
			}else {
				upLiveness();
			}
        	break;
		default:
			break;
		}
    }
    	
}
