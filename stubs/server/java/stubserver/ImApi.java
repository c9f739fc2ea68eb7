/*
 * Part of the stand-in for the service's API: the IM relay that the RongCloud stand-in (stubs/java/io/rong) talks
 * to in place of RongCloud's servers. A client names itself by the IM token that *_query_rongcloud_token_v2.php
 * issued. Messages are kept in memory with an id and a time; each user has conversations (latest kept message,
 * unread count) and a pointer to the last message handed out by im_poll.php.
 *   im_connect.php       token                                  -> {userId}
 *   im_send.php          token, to, type, objectName, flag, content -> {id, time}
 *   im_poll.php          token[, since]                         -> {list: messages to the user not yet polled}
 *   im_history.php       token, target                          -> {list: kept messages between the two}
 *   im_conversations.php token                                  -> {list: {targetId, type, lastMessage, unread}}
 *   im_read.php          token, target                          -> "" (the conversation's unread count cleared)
 * flag: the message tag's bits, 1 kept in the conversation, 2 counted as unread.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

class ImApi {
    private static final int PERSISTED = 1;
    private static final int COUNTED = 2;

    /** A user's conversation with one target. */
    private static class Chat {
        String type;
        Map<String, Object> lastMessage;
        int unread;
    }

    private final DDStubServer server;
    private final Store store;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** user → target → conversation */
    private final Map<String, Map<String, Chat>> chats = new HashMap<>();
    /** user → id of the last message im_poll.php handed out */
    private final Map<String, Integer> polled = new HashMap<>();

    ImApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open("im_connect.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            return ok(Map.of("userId", user));
        });
        server.open("im_send.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            String to = r.get("to");
            String objectName = r.get("objectName");
            if (to.isEmpty() || objectName.isEmpty()) {
                return refuse("缺少接收者或消息类型");
            }
            int flag = r.get("flag").isEmpty() ? 0 : Integer.parseInt(r.get("flag"));
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", messages.size() + 1);
            message.put("from", user);
            message.put("to", to);
            message.put("type", r.get("type").isEmpty() ? "private" : r.get("type"));
            message.put("objectName", objectName);
            message.put("flag", flag);
            message.put("content", r.get("content"));
            message.put("time", System.currentTimeMillis());
            messages.add(message);
            if ((flag & PERSISTED) != 0) {
                chat(user, to, message).lastMessage = message;
                Chat received = chat(to, user, message);
                received.lastMessage = message;
                if ((flag & COUNTED) != 0) {
                    received.unread++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", message.get("id"));
            data.put("time", message.get("time"));
            return ok(data);
        });
        server.open("im_poll.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            int since = r.get("since").isEmpty() ? polled.getOrDefault(user, 0) : Integer.parseInt(r.get("since"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : messages) {
                if ((int) message.get("id") > since && user.equals(message.get("to"))) {
                    list.add(message);
                }
            }
            if (!list.isEmpty()) {
                int last = (int) list.get(list.size() - 1).get("id");
                polled.put(user, Math.max(last, polled.getOrDefault(user, 0)));
            }
            return ok(Map.of("list", list));
        });
        server.open("im_history.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            String target = r.get("target");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : messages) {
                boolean between = user.equals(message.get("from")) && target.equals(message.get("to"))
                        || target.equals(message.get("from")) && user.equals(message.get("to"));
                if (between && ((int) message.get("flag") & PERSISTED) != 0) {
                    list.add(message);
                }
            }
            return ok(Map.of("list", list));
        });
        server.open("im_conversations.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Chat> entry : chats.getOrDefault(user, Map.of()).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("targetId", entry.getKey());
                item.put("type", entry.getValue().type);
                item.put("lastMessage", entry.getValue().lastMessage);
                item.put("unread", entry.getValue().unread);
                list.add(item);
            }
            // 最近的会话在前
            list.sort((a, b) -> Integer.compare(id(b.get("lastMessage")), id(a.get("lastMessage"))));
            return ok(Map.of("list", list));
        });
        server.open("im_read.php", r -> {
            String user = store.imTokens.get(r.get("token"));
            if (user == null) {
                return refuse("token 无效");
            }
            Chat chat = chats.getOrDefault(user, Map.of()).get(r.get("target"));
            if (chat != null) {
                chat.unread = 0;
            }
            return ok("");
        });
    }

    private Chat chat(String user, String target, Map<String, Object> message) {
        Chat chat = chats.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(target, t -> new Chat());
        chat.type = (String) message.get("type");
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static int id(Object message) {
        return (int) ((Map<String, Object>) message).get("id");
    }
}
