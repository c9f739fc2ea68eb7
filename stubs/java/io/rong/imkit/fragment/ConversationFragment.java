/*
 * Stand-in for the RongCloud IM kit: the conversation screen with one target (from the URI given by setUri, else
 * from the activity's rong://…/conversation/<type>?targetId=… data): the kept messages in a list, an input and a
 * send button. It loads the history from the relay, marks the conversation read, and adds messages sent or
 * received while it is shown (posted on the EventBus).
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galnebex.client.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Uri mUri;
    private boolean mInitialized;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private AutoRefreshListView mList;
    private EditText mInput;
    private MessageListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        // A plain ListView: pulling down loads nothing older, unlike the kit, which loads earlier
        // history as the list is pulled.
        mList = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        mAdapter = new MessageListAdapter(getActivity());
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Object data = parent.getItemAtPosition(position);
                if (data instanceof UIMessage) {
                    UIMessage message = (UIMessage) data;
                    IContainerItemProvider.MessageProvider provider = mAdapter.getProvider(message);
                    provider.onItemClick(item, position, message.getContent(), message);
                }
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
                Object data = parent.getItemAtPosition(position);
                if (data instanceof UIMessage) {
                    UIMessage message = (UIMessage) data;
                    IContainerItemProvider.MessageProvider provider = mAdapter.getProvider(message);
                    provider.onItemLongClick(item, position, message.getContent(), message);
                    return true;
                }
                return false;
            }
        });
        // Only a plain text box and send button are wired here, unlike the RongCloud kit, whose
        // input bar also offers voice, emoji and plugin panels.
        mInput = (EditText) view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mInitialized) {
            if (mUri == null && getActivity().getIntent() != null) {
                Uri data = getActivity().getIntent().getData();
                if (data != null && data.getQueryParameter("targetId") != null) {
                    mUri = data;
                }
            }
            if (mUri != null) {
                initFragment(mUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    /** Shows the conversation the URI names (rong://<package>/conversation/<type>?targetId=…). */
    public void setUri(Uri uri) {
        mUri = uri;
        if (getView() != null) {
            initFragment(uri);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public MessageListAdapter getMessageAdapter() {
        return mAdapter;
    }

    protected void initFragment(Uri uri) {
        mInitialized = true;
        mTargetId = uri.getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        final String targetId = mTargetId;
        RongIMClient.getInstance().getHistoryMessages(mConversationType, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (!targetId.equals(mTargetId)) {
                    return;
                }
                for (Message message : messages) {
                    mAdapter.add(UIMessage.obtain(message));
                }
                showLatest();
                RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** A message sent or received (posted by the IM client): shown when it is a kept message of this conversation. */
    public void onEventMainThread(Message message) {
        if (mTargetId == null || !mTargetId.equals(message.getTargetId())
                || message.getConversationType() != mConversationType) {
            return;
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        if (mAdapter.add(UIMessage.obtain(message))) {
            showLatest();
        }
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
        }
    }

    private void showLatest() {
        mAdapter.notifyDataSetChanged();
        mList.setSelection(mList.getCount() - 1);
    }

    private void sendText() {
        String text = mInput.getText().toString();
        if (mTargetId == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mInput.setText("");
        Message message = Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            // A failed send is dropped without a mark, unlike the kit, which shows the message as
            // failed with a button to resend it.
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
