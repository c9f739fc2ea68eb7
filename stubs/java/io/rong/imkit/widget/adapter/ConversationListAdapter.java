/*
 * Stand-in for the RongCloud IM kit: the conversations of the conversation list (portrait, title, latest message
 * summary, unread count). Subclasses may adjust an item in bindView.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    protected Context mContext;
    private final List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
    }

    public void addCollection(Collection<UIConversation> conversations) {
        mList.addAll(conversations);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    /**
     * No time of the latest message is drawn, unlike the kit's list item, which shows it beside
     * the title.
     */
    protected void bindView(View v, int position, UIConversation data) {
        ImageView portrait = (ImageView) v.findViewById(R.id.rc_conversation_portrait);
        portrait.setImageDrawable(null);
        if (data.getIconUrl() != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(data.getIconUrl().toString(), portrait);
        }
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
        TextView unread = (TextView) v.findViewById(R.id.rc_unread_message);
        if (data.getUnReadMessageCount() > 0) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(String.valueOf(data.getUnReadMessageCount()));
        } else {
            unread.setVisibility(View.GONE);
        }
    }
}
