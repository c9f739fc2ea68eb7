/*
 * Shows each chat partner's name and avatar in the conversation rows, taking them from local
 * storage and fetching missing ones from the server. bindView applies a stored record before the
 * base binding runs, or else calls queryUserInfo, which posts the partner id at most once while it
 * is pending. A successful reply is stored and the list redrawn, so the row binds again, this time
 * from the stored record.
 */
package com.galnebex.im.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONObject;

public class DDConversationListAdapter extends ConversationListAdapter {
    /** 正在向服务器查询昵称头像的用户 */
    private final Set<String> querying = new HashSet<>();

    public DDConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        DDUserInfoIM ddUserInfoIM = DDUtils.getDDUserInfo(data.getConversationTargetId());
        if (ddUserInfoIM != null) {
            UserInfo userInfo = new UserInfo(ddUserInfoIM.getUserId(), ddUserInfoIM.getUserName(), Uri.parse(ddUserInfoIM.getPortraiturl().toString()));
            // Updated before super.bindView so the row is drawn with these values.
            data.updateConversation(userInfo);
        } else {
            queryUserInfo(data.getConversationTargetId());
        }
        super.bindView(v, position, data);
    }

    /** 本地没有对方的昵称头像(对方先发起的会话)时，按融云用户id向服务器查询并存入本地 */
    private void queryUserInfo(final String userId) {
        // add returns false for an id already present, so a pending or finished lookup is not
        // repeated. An id leaves the set only on error.
        if (!querying.add(userId)) {
            return;
        }
        Map<String, String> params = OkHttpUtils.getPostParam();
        params.put("rongcloud_userid", userId);
        OkHttpUtils.post("user_query_profile_by_rongcloud_userid.php", params, Strategy.NET, 24 * 60 * 60L, new OkHttpCallback() {
            @Override
            public void ok(Call call, String json) {
                JSONObject data = null;
                try {
                    // Bad JSON or a missing "data" object leaves data null, so nothing is stored
                    // and the id stays in querying, which blocks retries.
                    data = new JSONObject(json).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    DDUtils.insertDDUserInfo(new DDUserInfoIM(userId, data.optString("name"), DDUtils.getLogoImgUrl(data.optString("logo"))));
                    // The rebind now finds the stored record in bindView.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void error(Call call, Exception e) {
                // Freed so the next bind of this row tries again.
                querying.remove(userId);
            }

            @Override
            public void cache(String json) {
            }
        });
    }
}
