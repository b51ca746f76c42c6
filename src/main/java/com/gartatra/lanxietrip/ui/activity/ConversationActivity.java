/*
 * Shows one Rong IM conversation as a two-sided chat list with a text box for sending. onCreate
 * reads the conversation type and target from the launching Uri. Every onResume reloads the stored
 * history into the shared messages list and marks it read. send() appends each sent message to
 * that same list. MessageAdapter renders the list, so any change to messages must be followed by
 * notifyDataSetChanged.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 会话页面：由 rong://<包名>/conversation/<private|customer_service>?targetId=..&title=.. 打开
 */
public class ConversationActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ConversationActivity";
    /** 会话页面是否打开 */
    public static boolean isShow = false;

    private Conversation.ConversationType type;
    private String targetId;
    private ListView conversation_list;
    private EditText conversation_input;
    /**
     * The single backing list for MessageAdapter; loadMessages replaces its contents and send
     * appends to it.
     */
    private List<Message> messages = new ArrayList<Message>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        isShow = true;
        // The Uri must be present, because the type, targetId and title all come from it.
        Uri uri = getIntent().getData();
        // PRIVATE is the fallback. The loop switches to the enum whose getName() equals the last
        // path segment, so a path ending in customer_service selects that type and an unknown
        // segment keeps PRIVATE.
        type = Conversation.ConversationType.PRIVATE;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        // The targetId decides which conversation is read and written, and it also decides the
        // bubble side in getItemViewType.
        targetId = uri.getQueryParameter("targetId");
        // The title shown is the raw title query parameter.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.conversation_title)).setText(uri.getQueryParameter("title"));
        conversation_list = (ListView) findViewById(R.id.conversation_list);
        adapter = new MessageAdapter();
        conversation_list.setAdapter(adapter);
        conversation_input = (EditText) findViewById(R.id.conversation_input);
        findViewById(R.id.conversation_send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        // History is reloaded on every resume, not only in onCreate, so messages that arrive while
        // another page is on top appear when the user returns.
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
    }

    /**
     * 读取会话的全部消息（从旧到新），并清除未读
     */
    private void loadMessages() {
        // Clearing first makes the reload replace the list instead of appending duplicates of the
        // messages already shown.
        messages.clear();
        messages.addAll(RongIMClient.getInstance().getHistoryMessages(type, targetId));
        // Unread status is cleared after the read, so the conversation counts as read once it has
        // been displayed.
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        adapter.notifyDataSetChanged();
        // This scrolls to the newest message, which is the last index, e.g. the 10th message is at
        // index 9.
        conversation_list.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.conversation_send:
                send();
                break;
        }
    }

    private void send() {
        // Input is trimmed, so text made only of spaces counts as empty and is refused with a
        // toast.
        String text = conversation_input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入消息内容");
            return;
        }
        // A null result is treated as "not connected". In that case the typed text stays in the
        // box so the user can retry.
        Message message = RongIMClient.getInstance().sendTextMessage(type, targetId, text);
        if (message == null) {
            ToastUtil.show("未连接，发送失败");
            return;
        }
        // The input is cleared only after a message object is returned. The message is then added
        // locally rather than reloaded from history.
        conversation_input.setText("");
        messages.add(message);
        adapter.notifyDataSetChanged();
        conversation_list.setSelection(messages.size() - 1);
    }

    /**
     * 自己发的消息在右边，对方的在左边
     */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A message whose sender is the conversation target gets type 1 (answer layout). Every
            // other sender, i.e. the current user, gets type 0 (ask layout).
            return messages.get(position).getSenderUserId().equals(targetId) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation happens only for a new row. A reused row already has the right layout
            // because recycling is keyed by view type.
            if (convertView == null) {
                convertView = LayoutInflater.from(ConversationActivity.this).inflate(getItemViewType(position) == 0
                        ? R.layout.activity_feedback_list_item_ask : R.layout.activity_feedback_list_item_answer, parent, false);
            }
            Message message = messages.get(position);
            // Non-text content, such as images, shows an empty string instead of failing the cast.
            TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            tv_message.setText(message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : "");
            return convertView;
        }
    }
}
