/*
 * Adds a job-summary header above the chat message list and tells the chat partner which job the
 * chat is about. onCreateView inflates the header and binds its views. initFragment then reads the
 * partner id from the URI and takes one of three paths: it hides the header for one fixed id,
 * renders a job stored locally for that partner, or takes a stored job id and fetches the job over
 * HTTP. Every render goes through initData, which fills the header, re-attaches it and sends a
 * "setjob" command message. initFragment and initData use the views set in onCreateView, so those
 * must exist first.
 */
package com.galnebex.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.bean.DDGetJobId;
import com.galnebex.client.bean.DDWorkPosition;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.RoundImageView;

import io.rong.callkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;

public class DDConversationFragment extends ConversationFragment {
    private TextView mBossNameTv;
    private RoundImageView user_photo;
    private TextView talkaddress_tv,talkayear_tv,talkedu_tv,talkbossjob_tv,talkgongsi_tv,talkjob_tv,talkmoney_tv,talkjobtitle_tv;
    private AutoRefreshListView mList;
    /**
     * Partner id from the conversation URI, used both as the key for stored jobs and as the
     * message recipient.
     */
    String targetId;
    View mHeaderView;
    private View mMsgListView;

    /**
     * Fills the header from the job, re-attaches it and sends the job to the partner. It runs from
     * initFragment and again from the HTTP callback.
     */
    public void initData(DDWorkPosition mPosition) {
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(mPosition.getLogo()), user_photo,
                DDUtils.userIDToAvatar("", 1));
        mBossNameTv.setText(mPosition.getEmployername());

        talkjob_tv.setText(mPosition.getJobtitle());
        // Appending "" makes the argument a String, so setText shows the salary as text instead
        // of, if it is an int, reading it as a string resource id.
        talkmoney_tv.setText(mPosition.getSalary()+"");
        talkjobtitle_tv.setText(mPosition.getJobtitle());
        talkaddress_tv.setText(mPosition.getCity());
        talkayear_tv.setText(mPosition.getExperience());
        talkedu_tv.setText(mPosition.getEdu());
        talkbossjob_tv.setText("boss职位："+mPosition.getPosition());
        talkgongsi_tv.setText("公司名称："+mPosition.getCompanyfullname());

        try {
            // Removing before adding keeps a single copy of the header when initData runs more
            // than once. Removing a header that is not attached is harmless in a ListView.
            mList.removeHeaderView(mHeaderView);
            mList.addHeaderView(mHeaderView);
            // The payload pairs the current user id with this job's id and goes out as a "setjob"
            // command in the private chat with targetId. The outcome is only logged.
            DDGetJobId ddGetJobId = new DDGetJobId(PreferencesUtils.getUserId(), mPosition.getJobid());
            String content = ddGetJobId.toJSONData().toString();
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, CommandMessage.obtain("setjob", content), "", "", new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    Log.e("sendjobid", "SEND SUCCESS");
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.e("sendjobid", "SEND FAILE");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the job by id and stores it under targetId before rendering. A failed request
     * changes nothing.
     */
    public void getInfoHttp(final String jobid) {
        RequestParams requestParams=new RequestParams();
        requestParams.put("job_id",jobid);
        requestParams.put("city_id",121);
        String urlComplement = "jobfinder_notloggedin_view_job_v2.php";
        DDHttpUtils.getHttp(urlComplement, requestParams, 0, new IRequestCallback() {
            @Override
            public void callback(ResponseData responseData, int count) {
                if (!responseData.isErrorCaught()){
                    BaseJSONObject jsonObject = responseData.getJsonResult();
                    BaseJSONObject jsonObject1 = jsonObject.optBaseJSONObject("data");
                    DDWorkPosition ddWorkPositions = new DDWorkPosition(jsonObject1);
                    // Tagging the job with the partner id lets getDDGouTongJobById(targetId) find
                    // it just below and on later visits.
                    ddWorkPositions.setUserid(targetId);
                    DDUtils.insertDDGouTongJob(ddWorkPositions);
                    DDWorkPosition ddGouTongJobById = DDUtils.getDDGouTongJobById(targetId);
                    // Renders only a record with a non-empty job id, the same test initFragment
                    // uses.
                    if (ddGouTongJobById != null && ddGouTongJobById.getJobid() != null && !TextUtils.isEmpty(ddGouTongJobById.getJobid())) {
                        initData(ddGouTongJobById);
                        getMessageAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // If the URI has no targetId this is null and the equals call below throws.
        targetId = uri.getQueryParameter("targetId");
        // For this one id the header is dropped and no job is loaded or sent.
        if (targetId.equals("KEFU150001059796166")) {
            mList.removeHeaderView(mHeaderView);
        } else {
            DDWorkPosition ddGouTongJobById = DDUtils.getDDGouTongJobById(targetId);
            if (ddGouTongJobById != null && ddGouTongJobById.getJobid() != null && !TextUtils.isEmpty(ddGouTongJobById.getJobid())) {
                // Records the job id for this partner again so a later getDDJobId(targetId) finds
                // it.
                DDUtils.insertDDJobId(targetId,ddGouTongJobById.getJobid());
                initData(ddGouTongJobById);
            } else {
                try {
                    // Fallback when no full job is stored: the bare job id saved for the partner
                    // is fetched in full. Lookup or request failures are printed and ignored.
                    String ddJobId = DDUtils.getDDJobId(targetId);
                    getInfoHttp(ddJobId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        mMsgListView = findViewById(onCreateView, R.id.rc_layout_msg_list);
        mList = (AutoRefreshListView) findViewById(mMsgListView, R.id.rc_list);

        mHeaderView = inflater.inflate(com.galnebex.client.R.layout.dd_layout_chattingtop, container, false);
        // Added straight away, so until initData runs the header shows the layout's own defaults.
        mList.addHeaderView(mHeaderView);
        user_photo = (RoundImageView) mHeaderView.findViewById(com.galnebex.client.R.id.user_photo);
        mBossNameTv = (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.boss_name);
        talkjob_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkjob_tv);
        talkmoney_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkmoney_tv);
        talkjobtitle_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkjobtitle_tv);
        talkaddress_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkaddress_tv);
        talkayear_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkayear_tv);
        talkedu_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkedu_tv);
        talkbossjob_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkbossjob_tv);
        talkgongsi_tv= (TextView) mHeaderView.findViewById(com.galnebex.client.R.id.talkgongsi_tv);
        return onCreateView;
    }

    /**
     * Any String event refreshes the message rows; the event's value is not used.
     */
    public void onEventMainThread(String event) {
        getMessageAdapter().notifyDataSetChanged();
    }
}
