/*
 * Shows each destination's address as the only text in its row. A row is inflated only when no
 * recycled view is given, and its text view is looked up each time.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.DestinationSingleInfo;

import java.util.List;

/**
 * 单程接送可选的终点地址
 */
public class DestinationSingleAdapter extends BaseAdapter {

    private Context context;
    private List<DestinationSingleInfo> list;

    public DestinationSingleAdapter(Context context, List<DestinationSingleInfo> list) {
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
        // The id is the position itself, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_destination_single, null);
        }
        TextView item_address = (TextView) convertView.findViewById(R.id.item_destination_single_address);
        // Reads the shared list at bind time, so changes to it appear once the adapter is told to
        // refresh.
        item_address.setText(list.get(position).getAddress());
        return convertView;
    }
}
