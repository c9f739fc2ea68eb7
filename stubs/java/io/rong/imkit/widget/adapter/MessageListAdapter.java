/*
 * Stand-in for the RongCloud IM kit: the messages of a conversation screen. Each item holds the view of the
 * provider registered for the message's type, on the sender's side of the list or centred.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnebex.client.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /** Adds the message when a provider is registered for its type; answers whether it was added. */
    public boolean add(UIMessage message) {
        if (RongIM.getInstance().getMessageTemplate(message.getContent().getClass()) == null) {
            return false;
        }
        for (UIMessage shown : mList) {
            if (shown.getMessage().getMessageId() == message.getMessage().getMessageId()) {
                return false;
            }
        }
        mList.add(message);
        return true;
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getMessage().getMessageId();
    }

    public IContainerItemProvider.MessageProvider<?> getProvider(UIMessage message) {
        return RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = getItem(position);
        IContainerItemProvider.MessageProvider<?> provider = getProvider(message);
        LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rc_item_message, parent, false);
        FrameLayout content = (FrameLayout) item.findViewById(R.id.rc_content);
        // showPortrait is never read, so no portrait, name or time is drawn beside a message,
        // unlike the kit, which shows the sender's portrait unless the tag turns it off.
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null && tag.centerInHorizontal()) {
            item.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            item.setGravity(Gravity.END);
        } else {
            item.setGravity(Gravity.START);
        }
        View view = provider.newView(mContext, content);
        content.addView(view);
        provider.bindView(view, position, message);
        return item;
    }
}
