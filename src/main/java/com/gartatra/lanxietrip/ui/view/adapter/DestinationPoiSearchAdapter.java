/*
 * Binds each place search result to the shared result layout. The first line shows the Chinese
 * name, or the English one when the Chinese is null or empty. The second line shows the English
 * name and the city, joined by a middle dot. The views are found again on each bind.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.PoiInfo;

import java.util.List;

/**
 * 目的地（酒店、景点等）搜索结果：中文名（没有时为英文名）、英文名和所在城市
 */
public class DestinationPoiSearchAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> list;

    public DestinationPoiSearchAdapter(Context context, List<PoiInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_search_result_name);
        TextView item_remark = (TextView) convertView.findViewById(R.id.item_search_result_remark);
        PoiInfo info = list.get(position);
        // TextUtils.isEmpty treats null and an empty string alike; either falls back to the
        // English name, which then appears on both lines.
        item_name.setText(TextUtils.isEmpty(info.getName_cn()) ? info.getName_en() : info.getName_cn());
        // A null English name or city is printed as the word null.
        item_remark.setText(info.getName_en() + " · " + info.getCity());
        return convertView;
    }
}
