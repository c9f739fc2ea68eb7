/*
 * Hosts the conversations tab: a header row that opens the system-message screen, a row that opens
 * a RongIM customer-service chat, and a RongIM conversation list embedded as a child fragment.
 * Whether the client runs as job seeker (version 0) or as employer decides the heading text, the
 * notification endpoint and which message screen opens. Every onResume posts a count query, and
 * callback turns the two returned counts into the summary line, showing the unread dot when either
 * count is above zero.
 */
package com.galnebex.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DDCattleMessageActivity;
import com.galnebex.client.activity.DDJobMessageActivity;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.im.ui.DDConversationListFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class DDConversationListFragment1 extends BaseFragment implements View.OnClickListener, IRequestCallback {

    private RelativeLayout mSystemLayout;
    private ImageView mshow_msg;
    /**
     * numshow_tv holds the count summary, mShowTv the heading above the recent contacts, and
     * mshow_msg the unread dot.
     */
    private TextView numshow_tv,mShowTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_conversationlist,container,false);

        mSystemLayout = (RelativeLayout) view.findViewById(R.id.systemmsg_layout);
        mSystemLayout.setOnClickListener(this);
        numshow_tv = (TextView) view.findViewById(R.id.numshow_tv);
        mshow_msg = (ImageView) view.findViewById(R.id.show_msg);
        mShowTv = (TextView) view.findViewById(R.id.show_tv);

        view.findViewById(R.id.customerservicechat_layout).setOnClickListener(this);

        // Version 0 is the job-seeker client, so its recent contacts are bosses; any other value
        // is handled as the employer side.
        if (DDUtils.getVersionForClient() == 0) {
            mShowTv.setText("最近联系的Boss");
        } else {
            mShowTv.setText("最近联系的牛人");
        }

        // The current user's id, name and logo come from stored preferences and are set on RongIM
        // before the list is built.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(PreferencesUtils.getUserId(),PreferencesUtils.getUserName(), Uri.parse(PreferencesUtils.getUserLogo()) ));
        DDConversationListFragment fragment = new DDConversationListFragment();

        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                .build();
        fragment.setUri(uri);

        // replace on the child manager means a recreated view swaps in a fresh list instead of
        // stacking a second one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rong_content, fragment);
        transaction.commit();
        return  view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Counts are queried again on every resume, so they pick up changes made while another
        // screen was shown.
        getHttpData();
    }

    public void getHttpData() {
        // Without a network nothing is sent and the last shown counts stay; the request tag 0 or 1
        // routes the reply in callback.
        if(DDUtils.isNetworkAvailable(getContext(), true)){
            RequestParams params = new RequestParams();
            int versionForClient = DDUtils.getVersionForClient();
            if(versionForClient == 0) {
                // 求职信息查询
                DDHttpUtils.postHttp("jobfinder_query_notifications_count.php", params, 0, this);
            }else {
                // 招聘信息查询
                DDHttpUtils.postHttp("employer_query_notifications_count.php", params, 1, this);
            }
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        //界面已销毁或正在关闭时，则不予处理
        if((getActivity()==null)||(getActivity().isFinishing())) {
            return ;
        }
        // Request errors only show a toast and leave the previous counts on screen.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }

        switch (tag) {
            case 0: {
                //求职信息查询
                BaseJSONObject data1 = data.getJsonResult().optBaseJSONObject("data");

                // Missing keys default to "0". For example, "3" viewed and "0" new makes the dot
                // visible and the text "3人看过您,0个新职位".
                String notification_resumeviewed_count = data1.optString("notification_resumeviewed_count", "0");
                String notification_newjobs_count = data1.optString("notification_newjobs_count", "0");

                try {
                    if((Integer.parseInt(notification_resumeviewed_count)>0)||(Integer.parseInt(notification_newjobs_count)>0)) {
                        mshow_msg.setVisibility(View.VISIBLE);
                    }
                    else {
                        mshow_msg.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A count that is not an integer hides the dot, but the raw strings still go
                    // into the summary text.
                    e.printStackTrace();
                    mshow_msg.setVisibility(View.GONE);
                }

                numshow_tv.setText(notification_resumeviewed_count+ "人看过您,"+ notification_newjobs_count + "个新职位");
                break;
            }
            // Employer counterpart of case 0, using the job-viewed and new-job-finder counts.
            case 1: {
                //招聘信息查询
                BaseJSONObject data1 = data.getJsonResult().optBaseJSONObject("data");
                String notification_jobviewed_count = data1.optString("notification_jobviewed_count", "0");
                String notification_newjobfinders_count = data1.optString("notification_newjobfinders_count", "0");
                try {
                    if((Integer.parseInt(notification_jobviewed_count) > 0) || (Integer.parseInt(notification_newjobfinders_count) > 0)) {
                        mshow_msg.setVisibility(View.VISIBLE);
                    }
                    else {
                        mshow_msg.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mshow_msg.setVisibility(View.GONE);
                }
                numshow_tv.setText(notification_jobviewed_count + "人看过您,"+ notification_newjobfinders_count + "个新牛人");
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.systemmsg_layout:
                // The same version check picks the message screen: job seekers open
                // DDCattleMessageActivity and the other side opens DDJobMessageActivity.
                int versionForClient = DDUtils.getVersionForClient();
                if(versionForClient == 0) {
                    // 牛人
                    startActivity(new Intent(getActivity(), DDCattleMessageActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), DDJobMessageActivity.class));
                }
                break;
            case R.id.customerservicechat_layout:
                String title = "官方客服";
                // The fixed customer-service id and title are handed to RongIM, which opens the
                // chat screen.
                String KEFU = "KEFU150001059796166";
                RongIM.getInstance().startCustomerServiceChat(getActivity(), KEFU, title, null);
                break;
        }
    }
}
