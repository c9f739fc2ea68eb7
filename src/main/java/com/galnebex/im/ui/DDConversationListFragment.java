/*
 * Uses DDConversationListAdapter for the conversation list and opens a conversation only after the
 * server allows it. A tap strips "_jobfinder" from the partner id and posts it to
 * employer_query_talk.php. When "is_talked" is 0 or 1 the tap is handed to the base handler. Any
 * other value shows a reminder about the daily limit on starting chats, and failures show a toast.
 */
package com.galnebex.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class DDConversationListFragment extends ConversationListFragment {
    /**
     * Set in onCreateView; onItemClick reads rows from it.
     */
    DDConversationListAdapter adapter;
    DialogRemind remindDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new DDConversationListAdapter(getContext());
        setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row is read at tap time, before the request, so the later answer applies to that
        // row.
        final UIConversation item = adapter.getItem(position);
        // 查询是否还能主动沟通，可以则进入会话
        Map<String, String> postParam = OkHttpUtils.getPostParam();
        // Example: "123_jobfinder" becomes "123"; an id without the suffix is sent unchanged.
        String replace = item.getConversationTargetId().replace("_jobfinder", "");
        postParam.put("jobfinder_id", replace);
        OkHttpUtils.post("employer_query_talk.php", postParam, Strategy.NET, 24 * 60 * 60L, new OkHttpCallback() {
            @Override
            public void ok(Call call, String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject dataObject=jsonObject.optJSONObject("data");
                    // A missing "is_talked" gives 0, which opens the chat. A missing "data" object
                    // throws and ends in the toast below.
                    int isTelk=dataObject.optInt("is_talked");
                    if (isTelk==0||isTelk==1){
                        jumpToChat(parent, view, position, id);
                    }else{
                        showRemindDialog();
                    }
                }catch (Exception e){
                    DDUtils.showToast(DDApplication.getInstance().getApplicationContext(), e.getMessage());
                }
            }

            @Override
            public void cache(String cacheData) {

            }

            @Override
            public void error(Call call, Exception ex) {
                DDUtils.showToast(DDApplication.getInstance().getApplicationContext(), ex.getMessage());
            }
        });
    }
    
    /**
     * Runs the base click handling that onItemClick overrides, so the request callback can still
     * open the conversation.
     */
    public void jumpToChat(final AdapterView<?> parent, final View view, final int position, final long id){
        super.onItemClick(parent, view, position, id);
    }

    public void showRemindDialog() {
        // Built once and reused, while the texts below are set again on every show.
        if (remindDialog == null) {
            remindDialog = new DialogRemind(getContext(), new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View view) {
                    // The left button opens the main screen with SELECT_INDEX 1.
                    Intent intent = new Intent(getContext(), DDBossMainActivity.class);
                    intent.putExtra("SELECT_INDEX", 1);
                    startActivity(intent);
                }

                @Override
                public void rightOnClick(View view) {

                }
            });
        }
        remindDialog.setLeftBtnText("去看看");
        remindDialog.setRightBtnText(getString(R.string.all_cancel));
        remindDialog.enableLeftBtn(true);
        remindDialog.setTitle("今日主动沟通次数已达上限,可升级【服务】获得更多沟通次数。");
        remindDialog.show();
    }
}
