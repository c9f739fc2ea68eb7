package com.galnebex.im.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.galnebex.client.bean.DDUserInfoIM;
import com.galnebex.client.util.DDUtils;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.UserInfo;

public class DDConversationListAdapter extends ConversationListAdapter {
    public DDConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        DDUserInfoIM ddUserInfoIM = DDUtils.getDDUserInfo(data.getConversationTargetId());
        if (ddUserInfoIM != null) {
            UserInfo userInfo = new UserInfo(ddUserInfoIM.getUserId(), ddUserInfoIM.getUserName(), Uri.parse(ddUserInfoIM.getPortraiturl().toString()));
            data.updateConversation(userInfo);
        }
        super.bindView(v, position, data);
    }
}
