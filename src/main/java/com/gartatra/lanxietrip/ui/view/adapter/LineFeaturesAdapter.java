/*
 * Shows a caller-owned list of plain strings, one per inflated item_line_features row. getItem
 * returns the String itself.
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
 * 线路详情的线路特色，每行一条
 */
public class LineFeaturesAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public LineFeaturesAdapter(Context context, List<String> list) {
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
            // The row is inflated with a null parent and otherwise reused as given. The text is
            // rewritten on every bind, so recycled rows show the current string.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line_features, null);
        }
        TextView item_text = (TextView) convertView.findViewById(R.id.item_line_features_text);
        // A null entry leaves the row blank, because TextView.setText shows null as empty text.
        item_text.setText(list.get(position));
        return convertView;
    }
}
