/*
 * Stand-in for the RongCloud IM kit: the list of the user's conversations (of the types named in the URI given by
 * setUri), loaded from the relay when shown and whenever a message is sent or received; a click opens the
 * conversation.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnebex.client.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Uri mUri;
    private ListView mList;
    private ConversationListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mList = (ListView) view.findViewById(R.id.rc_conversation_list);
        mAdapter = new ConversationListAdapter(getActivity());
        mList.setAdapter(mAdapter);
        // Only a tap is handled, unlike the kit's list, where a long press offers to pin or delete
        // the conversation.
        mList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** rong://<package>/conversationlist?private=false&group=true…: the query names the types listed. */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof UIConversation) {
            UIConversation conversation = (UIConversation) item;
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getConversationTargetId(), conversation.getUIConversationTitle());
        }
    }

    /** A message sent or received (posted by the IM client): the list is loaded again. */
    public void onEventMainThread(Message message) {
        if (isResumed()) {
            refresh();
        }
    }

    private void refresh() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (getActivity() == null || mAdapter == null) {
                    return;
                }
                List<UIConversation> shown = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (mUri == null || mUri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                        shown.add(UIConversation.obtain(conversation));
                    }
                }
                mAdapter.clear();
                mAdapter.addCollection(shown);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
