/*
 * Lists the day summary strings of one itinerary, one item_stroke_page_days row per string.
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
 * 行程卡片上的每天概要（"第N天 城市"，超过3天末尾为"..."）；行程没有天数时list为null
 */
public class StrokePagerDaysAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public StrokePagerDaysAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The list then asks for no rows, so getItem and getView,
        // which do not check for null, are never reached.
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stroke_page_days, null);
        }
        TextView item_text = (TextView) convertView.findViewById(R.id.item_stroke_page_days_text);
        // The text is set on every bind so a recycled row shows its own day.
        item_text.setText(list.get(position));
        return convertView;
    }
}
