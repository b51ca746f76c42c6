// Stand-in for RongCloud IMKit's RongIM: the in-process chat service, whose chat screens are the app's own (opened by a rong:// intent).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface OnReceiveUnreadCountChangedListener {
        /** count is the unread total of the watched conversation types. */
        void onMessageIncreased(int count);
    }

    private static final RongIM instance = new RongIM();
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;
    private final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private Conversation.ConversationType[] unreadCountTypes;

    static {
        // Incoming messages reach the app's listener, then the unread count listener.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                boolean handled = onReceiveMessageListener != null && onReceiveMessageListener.onReceived(message, left);
                OnReceiveUnreadCountChangedListener listener = instance.unreadCountListener;
                if (listener != null) {
                    listener.onMessageIncreased(RongIMClient.getInstance().getTotalUnreadCount(instance.unreadCountTypes));
                }
                return handled;
            }
        });
    }

    /** The service runs in this process; there is nothing to set up. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongIMClient.getInstance().setCurrentUserInfo(userInfo);
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        RongIMClient.getInstance().setMessageAttachedUserInfo(attached);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        // Only an incoming message makes this stub report the unread total; marking a conversation
        // read lowers the count without telling the listener, while IMKit also reports the count
        // when it drops as conversations are read.
        unreadCountListener = listener;
        unreadCountTypes = types;
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo info) {
        // The info argument is ignored in this stub, unlike IMKit, which passes the customer
        // service info on to the conversation screen.
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.., which the app's conversation screen handles. */
    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/" + type.getName().toLowerCase()
                + "?targetId=" + Uri.encode(targetId) + "&title=" + Uri.encode(title));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
