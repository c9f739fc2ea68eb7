/*
 * Stand-in for the RongCloud IM SDK: the connection of this device's user to the IM relay of the server
 * replacement (stubs/server ImApi: im_connect/im_send/im_poll/im_history/im_conversations/im_read.php). The relay's
 * address is the system property rong.server.url, else dd.base.url (with neither set, requests fail as with no
 * network). Requests run on one background thread; while connected it polls for new messages every second.
 * Callbacks run on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    public enum ErrorCode {
        /**
         * Only these three codes exist in this stub, while the SDK's ErrorCode has many more, each
         * with its own number.
         */
        UNKNOWN(-1, "未知错误"),
        NOT_CONNECTED(30001, "尚未连接"),
        RC_NET_UNAVAILABLE(30002, "网络不可用");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The relay does not know the token. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many of the messages received together are still to come */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rong-relay");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static OnReceiveMessageListener sReceiveListener;

    private volatile String token;
    private volatile String userId;
    private ScheduledFuture<?> poller;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(CommandMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Makes received messages of this type readable: its @MessageTag name maps to the class. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        // A class without @MessageTag fails here with an unchecked IllegalArgumentException,
        // whereas the SDK's registerMessageType declares the checked AnnotationNotFoundException.
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (TYPES) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    /** Resolves the token to its user id at the relay and, on success, starts receiving. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.disconnect();
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("im_connect.php", "token", token);
                    if (answer.optInt("code") != 1) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onTokenIncorrect();
                                }
                            }
                        });
                        return;
                    }
                    final String id = answer.getJSONObject("data").getString("userId");
                    INSTANCE.token = token;
                    INSTANCE.userId = id;
                    INSTANCE.startPolling();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(id);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    // Any failure, including an unreachable relay or an unset address, is reported
                    // once as RC_NET_UNAVAILABLE and is not retried, while the SDK reconnects by
                    // itself after losing the network.
                    Log.w(TAG, "connect: " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                    });
                }
            }
        });
        return INSTANCE;
    }

    /** Stops receiving and forgets the user. */
    public void disconnect() {
        synchronized (this) {
            if (poller != null) {
                poller.cancel(false);
                poller = null;
            }
        }
        token = null;
        userId = null;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Sends through RongIM, so that its send listener sees the message as with every other send. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        // pushContent and pushData are passed on, but the relay send below drops them, whereas the
        // SDK uses them as the push notification text and payload for a receiver who is offline.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (callback != null) {
                            callback.onSuccess(message.getMessageId());
                        }
                    }

                    @Override
                    public void onError(Message message, ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(message.getMessageId(), errorCode);
                        }
                    }
                });
    }

    /** Stores the message at the relay for its target (no send listener involved). */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // This method never calls onAttached, while the SDK calls it once the message is stored
        // locally and before it is sent. The id and sent time come only from the relay's answer.
        final String sendToken = token;
        final MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (sendToken == null || tag == null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, sendToken == null ? ErrorCode.NOT_CONNECTED : ErrorCode.UNKNOWN);
                    }
                }
            });
            return;
        }
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        final String content = new String(message.getContent().encode(), StandardCharsets.UTF_8);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error;
                try {
                    JSONObject answer = post("im_send.php", "token", sendToken, "to", message.getTargetId(),
                            "type", message.getConversationType().getName(), "objectName", tag.value(),
                            "flag", String.valueOf(tag.flag()), "content", content);
                    if (answer.optInt("code") == 1) {
                        JSONObject data = answer.getJSONObject("data");
                        message.setMessageId(data.getInt("id"));
                        message.setSentTime(data.getLong("time"));
                        error = null;
                    } else {
                        error = ErrorCode.UNKNOWN;
                    }
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "send: " + e);
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
                final ErrorCode result = error;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(message, result);
                        }
                    }
                });
            }
        });
    }

    /** The kept messages of the conversation with the target, oldest first. */
    public void getHistoryMessages(Conversation.ConversationType type, final String targetId,
                                   final ResultCallback<List<Message>> callback) {
        // The conversation type is ignored here, so the target alone picks the conversation and
        // every kept message comes back in one list. The SDK keys conversations by type and
        // target, and reads history in pages by oldest message id and count.
        request(callback, new Call<List<Message>>() {
            @Override
            public List<Message> run(String token) throws IOException, JSONException {
                JSONArray list = data(post("im_history.php", "token", token, "target", targetId)).getJSONArray("list");
                List<Message> messages = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    Message message = decode(list.getJSONObject(i));
                    if (message != null) {
                        messages.add(message);
                    }
                }
                return messages;
            }
        });
    }

    /** The user's conversations, latest first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        request(callback, new Call<List<Conversation>>() {
            @Override
            public List<Conversation> run(String token) throws IOException, JSONException {
                JSONArray list = data(post("im_conversations.php", "token", token)).getJSONArray("list");
                List<Conversation> conversations = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Conversation conversation = new Conversation();
                    conversation.setTargetId(item.getString("targetId"));
                    conversation.setConversationType(typeOf(item.getString("type")));
                    conversation.setUnreadMessageCount(item.getInt("unread"));
                    JSONObject last = item.optJSONObject("lastMessage");
                    conversation.setLatestMessage(last == null ? null : decode(last));
                    conversations.add(conversation);
                }
                return conversations;
            }
        });
    }

    /** Marks the conversation with the target read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, final String targetId,
                                          ResultCallback<Boolean> callback) {
        // The conversation type is ignored here too, and only the target is sent to the relay.
        request(callback, new Call<Boolean>() {
            @Override
            public Boolean run(String token) throws IOException, JSONException {
                return checked(post("im_read.php", "token", token, "target", targetId)) != null;
            }
        });
    }

    private interface Call<T> {
        T run(String token) throws IOException, JSONException;
    }

    private <T> void request(final ResultCallback<T> callback, final Call<T> call) {
        final String requestToken = token;
        if (requestToken == null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
            });
            return;
        }
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = call.run(requestToken);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "request: " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        }
                    });
                }
            }
        });
    }

    private synchronized void startPolling() {
        poller = IO.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /** Fetches the messages that arrived for the user since the last poll and hands them out on the main thread. */
    private void poll() {
        String pollToken = token;
        if (pollToken == null) {
            return;
        }
        final List<Message> received = new ArrayList<>();
        try {
            JSONArray list = data(post("im_poll.php", "token", pollToken)).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                Message message = decode(list.getJSONObject(i));
                if (message != null) {
                    received.add(message);
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "poll: " + e);
            return;
        }
        if (received.isEmpty()) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < received.size(); i++) {
                    Message message = received.get(i);
                    if (sReceiveListener != null) {
                        sReceiveListener.onReceived(message, received.size() - 1 - i);
                    }
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /** A message as the relay lists it, read back through its type's byte[] constructor; null for an unknown type. */
    private Message decode(JSONObject json) throws JSONException {
        String objectName = json.getString("objectName");
        Class<? extends MessageContent> type;
        synchronized (TYPES) {
            type = TYPES.get(objectName);
        }
        // An unregistered type is dropped here, while the SDK delivers it as an UnknownMessage.
        if (type == null) {
            Log.w(TAG, "unregistered message type " + objectName);
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class)
                    .newInstance((Object) json.getString("content").getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot read " + objectName + ": " + e);
            return null;
        }
        String from = json.getString("from");
        boolean mine = from.equals(userId);
        Message message = Message.obtain(mine ? json.getString("to") : from, typeOf(json.getString("type")), content);
        message.setMessageId(json.getInt("id"));
        message.setSenderUserId(from);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentTime(json.getLong("time"));
        return message;
    }

    private static Conversation.ConversationType typeOf(String name) {
        return Conversation.ConversationType.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static JSONObject checked(JSONObject answer) throws IOException {
        if (answer.optInt("code") != 1) {
            throw new IOException("relay refused: " + answer.optString("msg"));
        }
        return answer;
    }

    private static JSONObject data(JSONObject answer) throws IOException, JSONException {
        return checked(answer).getJSONObject("data");
    }

    private static JSONObject post(String name, String... params) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl() + name).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static String baseUrl() throws IOException {
        String url = System.getProperty("rong.server.url");
        if (url == null || url.isEmpty()) {
            url = System.getProperty("dd.base.url");
        }
        if (url == null || url.isEmpty()) {
            throw new IOException("no relay address: neither rong.server.url nor dd.base.url is set");
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
