/*
 * Stand-in for the RongCloud IM kit: a conversation as the conversation list shows it: its target, title
 * (the target id until user info names it), the summary of its latest message and its unread count.
 */
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri portraitUri;
    private Spannable content;
    private int unreadMessageCount;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.title = conversation.getTargetId();
        ui.unreadMessageCount = conversation.getUnreadMessageCount();
        ui.content = new SpannableString("");
        Message latest = conversation.getLatestMessage();
        if (latest != null) {
            MessageContent content = latest.getContent();
            IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                Spannable summary = provider.getContentSummary(content);
                if (summary != null) {
                    ui.content = summary;
                }
            }
        }
        return ui;
    }

    /** Takes the name and portrait of the user info when it is the target's. */
    public void updateConversation(UserInfo userInfo) {
        if (userInfo != null && targetId.equals(userInfo.getUserId())) {
            title = userInfo.getName();
            portraitUri = userInfo.getPortraitUri();
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return portraitUri;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return unreadMessageCount;
    }
}
