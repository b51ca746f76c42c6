/*
 * Shows each PassPortInfo with a numbered label, the traveller's name and the passport number.
 * Rows have no input fields or listeners, and the numbering comes from the row position rather
 * than the model.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.PassPortInfo;

import java.util.List;

/**
 * 订单详情中已填的出行人：姓名和护照号，只读
 */
public class PassPortViewAdapter extends BaseAdapter {

    private Context context;
    private List<PassPortInfo> list;

    public PassPortViewAdapter(Context context, List<PassPortInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pass_port_view, null);
        }
        TextView item_label = (TextView) convertView.findViewById(R.id.item_pass_port_view_label);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_pass_port_view_name);
        TextView item_card = (TextView) convertView.findViewById(R.id.item_pass_port_view_card);
        PassPortInfo info = list.get(position);
        // Labels are one-based: position 0 shows 出行人1: and position 2 shows 出行人3:. Reordering the
        // list therefore renumbers the travellers.
        item_label.setText("出行人" + (position + 1) + ":");
        item_name.setText(info.getName());
        // The passport string is displayed in full, exactly as stored in the model.
        item_card.setText(info.getPassport());
        return convertView;
    }
}
