/*
 * Stand-in for the RongCloud IM kit: the app-facing entry. It connects through RongIMClient to the IM relay of the
 * server replacement, passes every send through the app's OnSendMessageListener, keeps the registered message types
 * and their item providers, tells unread-count observers the unread total of their conversation types, and opens
 * the conversation screen with the rong://<package>/conversation/<type>?targetId=…&title=… intent.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.calllib.RongCallClient;
import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public enum SentMessageErrorCode {
        UNKNOWN, NOT_CONNECTED
    }

    public interface OnSendMessageListener {
        /** Sees the message before it is sent; returning null drops it. */
        Message onSend(Message message);

        /** Sees the message once sent (error null) or failed. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES = new HashMap<>();
    private static OnSendMessageListener sSendListener;
    private static Context sContext;

    private final List<IUnReadMessageObserver> observers = new ArrayList<>();
    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> observedTypes = new HashMap<>();
    private UserInfo currentUserInfo;

    static {
        registerMessageTemplate(new TextMessageItemProvider());
        // 收到消息后重新统计未读数
        EventBus.getDefault().register(new Object() {
            public void onEventMainThread(Message message) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    INSTANCE.refreshUnreadCount();
                }
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts afresh: no connection, no observers, no call. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        RongIMClient.getInstance().disconnect();
        INSTANCE.observers.clear();
        INSTANCE.observedTypes.clear();
        RongCallClient.init(sContext);
    }

    public static RongIMClient connect(String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                INSTANCE.refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Registers the provider that draws the message type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (TEMPLATES) {
            TEMPLATES.put(tag.messageContent(), provider);
        }
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setSendMessageListener(OnSendMessageListener listener) {
        sSendListener = listener;
    }

    /** The provider registered for a message type, or null. */
    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (TEMPLATES) {
            return TEMPLATES.get(type);
        }
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Sends a message to its target through the relay. The send listener sees it first and again once sent; a sent
     * message is posted on the EventBus so that open conversation screens show it.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sSendListener;
        Message toSend = listener != null ? listener.onSend(message) : message;
        if (toSend == null) {
            return;
        }
        if (callback != null) {
            callback.onAttached(toSend);
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
            }

            @Override
            public void onSuccess(Message sent) {
                if (listener != null) {
                    listener.onSent(sent, null);
                }
                EventBus.getDefault().post(sent);
                if (callback != null) {
                    callback.onSuccess(sent);
                }
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onSent(sent, errorCode == RongIMClient.ErrorCode.NOT_CONNECTED
                            ? SentMessageErrorCode.NOT_CONNECTED : SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(sent, errorCode);
                }
            }
        });
    }

    /** The observer is told the unread total of those conversation types now and whenever it may have changed. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        observedTypes.put(observer, Arrays.asList(types));
        refreshUnreadCount();
    }

    /** Marks the conversation read at the relay, then recounts. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean cleared) {
                refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void refreshUnreadCount() {
        if (observers.isEmpty() || RongIMClient.getInstance().getCurrentUserId() == null) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (IUnReadMessageObserver observer : new ArrayList<>(observers)) {
                    List<Conversation.ConversationType> types = observedTypes.get(observer);
                    int count = 0;
                    for (Conversation conversation : conversations) {
                        if (types == null || types.isEmpty() || types.contains(conversation.getConversationType())) {
                            count += conversation.getUnreadMessageCount();
                        }
                    }
                    observer.onCountChanged(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** customServiceInfo: not used by this stand-in. */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title, Object customServiceInfo) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
