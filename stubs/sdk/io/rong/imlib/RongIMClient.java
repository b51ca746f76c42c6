// Stand-in for RongCloud IM's RongIMClient: the chat service kept in memory in this process (conversations, messages, unread counts).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left is the number of messages still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** One conversation of one user. */
    private static class Entry {
        final String userId;
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();
        int unread;

        Entry(String userId, Conversation.ConversationType type, String targetId) {
            this.userId = userId;
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Keyed by user id, conversation type and target id; the last changed comes last. */
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private String currentUserId;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Any non-empty token connects; the user id is the token's text before its first '@' (the whole token when it has none). */
    public static void connect(final String token, final ConnectCallback callback) {
        instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    callback.onTokenIncorrect();
                    return;
                }
                int at = token.indexOf('@');
                String userId = at > 0 ? token.substring(0, at) : token;
                synchronized (instance) {
                    instance.currentUserId = userId;
                }
                callback.onSuccess(userId);
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
            }
        });
    }

    /** Disconnects: no current user until the next connect (the conversations stay, as on the server). */
    public synchronized void logout() {
        currentUserId = null;
        currentUserInfo = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** null until connect succeeds. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** When true, sent messages carry the current user info (MessageContent.getUserInfo). */
    public synchronized void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** Up to count messages of the conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> latest = null;
        synchronized (this) {
            if (currentUserId != null) {
                latest = getHistoryMessages(type, targetId);
                Collections.reverse(latest);
                latest = new ArrayList<Message>(latest.subList(0, Math.min(count, latest.size())));
            }
        }
        answer(callback, latest);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Integer count = null;
        synchronized (this) {
            if (currentUserId != null) {
                Entry entry = entries.get(key(type, targetId));
                count = entry == null ? 0 : entry.unread;
            }
        }
        answer(callback, count);
    }

    /** The unread messages of the current user's conversations of these types. */
    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Entry entry : entries.values()) {
            if (entry.userId.equals(currentUserId)) {
                for (Conversation.ConversationType type : types) {
                    total += type == entry.type ? entry.unread : 0;
                }
            }
        }
        return total;
    }

    /** The current user's conversations, the last changed first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Entry entry : entries.values()) {
            if (entry.userId.equals(currentUserId) && !entry.messages.isEmpty()) {
                list.add(0, new Conversation(entry.type, entry.targetId, entry.unread,
                        entry.messages.get(entry.messages.size() - 1)));
            }
        }
        return list;
    }

    /** All messages of the conversation, oldest first (empty when not connected). */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        Entry entry = currentUserId == null ? null : entries.get(key(type, targetId));
        return entry == null ? new ArrayList<Message>() : new ArrayList<Message>(entry.messages);
    }

    /** Marks the conversation's messages read (the conversation screen calls it when it shows them). */
    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry != null) {
            entry.unread = 0;
        }
    }

    /** The current user sends a text to the target; returns the stored message, null when not connected. */
    public synchronized Message sendTextMessage(Conversation.ConversationType type, String targetId, String text) {
        if (currentUserId == null) {
            return null;
        }
        TextMessage content = TextMessage.obtain(text);
        if (messageAttachedUserInfo) {
            content.setUserInfo(currentUserInfo);
        }
        long now = System.currentTimeMillis();
        Message message = new Message(type, targetId, currentUserId, content, now, now);
        entry(type, targetId).messages.add(message);
        return message;
    }

    /**
     * A text from the target arrives for the current user, as the IM server would push it: it is stored
     * unread and handed to the receive listener on the main thread. Returns null when not connected.
     */
    public Message receiveTextMessage(Conversation.ConversationType type, String targetId, String text) {
        final Message message;
        synchronized (this) {
            if (currentUserId == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            message = new Message(type, targetId, targetId, TextMessage.obtain(text), now, now);
            Entry entry = entry(type, targetId);
            entry.messages.add(message);
            entry.unread++;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onReceiveMessageListener != null) {
                    onReceiveMessageListener.onReceived(message, 0);
                }
            }
        });
        return message;
    }

    /** The current user's token connects on another device, as the IM server would tell this one: it goes offline. */
    public void kickOffline() {
        synchronized (this) {
            currentUserId = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                }
            }
        });
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return currentUserId + "/" + type + "/" + targetId;
    }

    /** The conversation, created if new, moved to the end as the last changed. */
    private Entry entry(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.remove(key(type, targetId));
        if (entry == null) {
            entry = new Entry(currentUserId, type, targetId);
        }
        entries.put(key(type, targetId), entry);
        return entry;
    }

    private <T> void answer(final ResultCallback<T> callback, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
