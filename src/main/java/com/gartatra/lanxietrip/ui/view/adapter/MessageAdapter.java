/*
 * Binds MessageInfo objects from a caller-owned list to item_message rows, setting the title,
 * content and indate strings. No click listeners are set in this adapter.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.MessageInfo;

import java.util.List;

/**
 * 系统消息：标题、内容和时间
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageInfo> list;

    public MessageAdapter(Context context, List<MessageInfo> list) {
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
        if (convertView == null) {
            // Rows are reused when convertView is given. All three texts are rewritten on each
            // bind, so no stale message shows in a recycled row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
        }
        TextView item_title = (TextView) convertView.findViewById(R.id.item_message_title);
        TextView item_content = (TextView) convertView.findViewById(R.id.item_message_content);
        TextView item_time = (TextView) convertView.findViewById(R.id.item_message_time);
        MessageInfo info = list.get(position);
        item_title.setText(info.getTitle());
        item_content.setText(info.getContent());
        // The time text is shown exactly as the model supplies it, with no date formatting here.
        item_time.setText(info.getIndate());
        return convertView;
    }
}
