/*
 * Shows a list of strings, one per row in a single text view. No holder is kept, so the text view
 * is looked up again on each bind.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

/**
 * 车型说明页的说明条目，每行一条
 */
public class CharteredInfoListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public CharteredInfoListAdapter(Context context, List<String> list) {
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
        // The id is just the position, so ids do not follow items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the layout params of the row's root from XML; a
            // recycled row is reused as it is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chartered_info, null);
        }
        TextView item_text = (TextView) convertView.findViewById(R.id.item_chartered_info_text);
        item_text.setText(list.get(position));
        return convertView;
    }
}
