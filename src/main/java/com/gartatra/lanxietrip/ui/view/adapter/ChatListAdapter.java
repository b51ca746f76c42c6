package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.ChatListInfo;
import com.gartatra.lanxietrip.ui.view.CircleImageView;
import com.gartatra.lanxietrip.utils.DateUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Adapter for the chat list rows. Each row shows a name, a level label, an avatar and an unread
 * badge, plus a last-message preview and time that are filled in later by an async RongIMClient
 * lookup.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatListInfo> list;
    private int select = 0;

    public ChatListAdapter(Context context, List<ChatListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row gets its tag from the HolderView constructor, so the getTag()
        // below works for both new and recycled rows. That constructor must keep calling setTag.
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();
        // The anonymous callbacks need a final reference to write the preview and time into the
        // row.
        final HolderView finalHolderView = holderView;
        ChatListInfo chatListInfo = list.get(position);
        holderView.item_name.setText(chatListInfo.getGuide_name());

        // Guide rows look up a PRIVATE conversation and other rows a CUSTOMER_SERVICE one. Both
        // use getGuide_account() as the target id and ask for only the single newest message.
        if (chatListInfo.isGuide()) {
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, chatListInfo.getGuide_account(), 1, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages.size() > 0) {
                        String guobiaoMessage = "";
                        // For these object names the preview shows a fixed bracketed label, not
                        // message content.
                        if ("RC:VcMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[语音]";
                        } else if ("RC:ImgMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[图片]";
                        } else if ("RC:FileMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[文件]";
                        } else {
                            // Any other object name is cast to TextMessage. If the cast or
                            // getContent() throws, the preview stays an empty string.
                            try {
                                TextMessage textMessage = (TextMessage) messages.get(0).getContent();
                                guobiaoMessage = textMessage.getContent();
                            } catch (Exception e) {
                            }

                        }
                        finalHolderView.item_content.setText(guobiaoMessage);
                        // A sent time of 0 shows no time. Otherwise the time is formatted against
                        // the current clock.
                        finalHolderView.item_time.setText(messages.get(0).getSentTime() == 0 ? "" : DateUtils.getMsgShowDateTime(messages.get(0).getSentTime(), System.currentTimeMillis()));
                    } else {
                        finalHolderView.item_content.setText("暂无新消息");
                        finalHolderView.item_time.setText("");
                    }


                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    finalHolderView.item_content.setText("暂无新消息");
                    finalHolderView.item_time.setText("");
                }
            });
        } else {
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.CUSTOMER_SERVICE, chatListInfo.getGuide_account(), 1, new RongIMClient.ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    if (messages.size() > 0) {
                        String guobiaoMessage = "";
                        if ("RC:VcMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[语音]";
                        } else if ("RC:ImgMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[图片]";
                        } else if ("RC:FileMsg".equals(messages.get(0).getObjectName())) {
                            guobiaoMessage = "[文件]";
                        } else if ("RC:InfoNtf".equals(messages.get(0).getObjectName())) {
                            InformationNotificationMessage message = (InformationNotificationMessage) messages.get(0).getContent();
                            guobiaoMessage = message.getMessage();

                        } else if ("RC:TxtMsg".equals(messages.get(0).getObjectName())) {
                            TextMessage textMessage = (TextMessage) messages.get(0).getContent();
                            guobiaoMessage = textMessage.getContent();
                        }

                        finalHolderView.item_content.setText(guobiaoMessage);
                        finalHolderView.item_time.setText(messages.get(0).getSentTime() == 0 ? "" : DateUtils.getMsgShowDateTime(messages.get(0).getSentTime(), System.currentTimeMillis()));
                    } else {
                        finalHolderView.item_content.setText("暂无新消息");
                        finalHolderView.item_time.setText("");
                    }


                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    finalHolderView.item_content.setText("暂无新消息");
                    finalHolderView.item_time.setText("");
                }
            });
        }

        // Both branches set the text and the background, so a recycled row never keeps the
        // previous row's label.
        if (!chatListInfo.isGuide()) {
            holderView.item_level.setText("官方");
            holderView.item_level.setBackgroundResource(R.mipmap.chatlist_user_icon);
        } else {
            holderView.item_level.setText("LV1");
            holderView.item_level.setBackgroundResource(R.mipmap.chatlist_service_icon);
        }

        // A null or empty image URL shows the default avatar directly. The same drawable is also
        // the loader's placeholder.
        if (!TextUtils.isEmpty(chatListInfo.getImage())) {
            ImageLoaderManager.getInstance().displayImage(chatListInfo.getImage(), holderView.item_image, ImageLoaderManager.getImageOptions(R.mipmap.my_user_image_default));
        } else {
            holderView.item_image.setImageResource(R.mipmap.my_user_image_default);
        }


        // Counts of 100 or more show "99+", e.g. 150 -> "99+". Smaller counts are shown as the
        // number.
        if (chatListInfo.getUnreadCount() >= 100) {
            holderView.badge.setBadgeText("99+");
        } else {
            holderView.badge.setBadgeNumber(chatListInfo.getUnreadCount());
        }
        return convertView;
    }

    /**
     * Caches a row's views and its badge. The badge is created once per inflated row and reused
     * when the row is recycled.
     */
    class HolderView {

        CircleImageView item_image;
        TextView item_name;
        TextView item_level;
        TextView item_time;
        Badge badge;
        TextView item_content;

        public HolderView(View convertView) {
            item_image = (CircleImageView) convertView.findViewById(R.id.item_chat_list_image);
            item_name = (TextView) convertView.findViewById(R.id.item_chat_list_name);
            item_level = (TextView) convertView.findViewById(R.id.item_chat_list_level);
            item_time = (TextView) convertView.findViewById(R.id.item_chat_list_time);
            item_content = (TextView) convertView.findViewById(R.id.item_chat_list_content);
            // The badge is attached to the avatar image and placed at its top-right corner.
            badge = new QBadgeView(context).bindTarget(item_image);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(10, true);
            badge.setBadgePadding(3, true);

            badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                }
            });
            convertView.setTag(this);
        }
    }


    /**
     * Stores the selected position and redraws all visible rows.
     */
    public void setSelectItem(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

}
