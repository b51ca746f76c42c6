/*
 * Binds each search result to a shared result layout: the name goes on the first line, and the
 * English name and country, joined by a middle dot, go on the second. The views are looked up on
 * each bind, with no holder.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.SelectDestinationInfo;

import java.util.List;

/**
 * 目的地城市搜索结果：城市名、英文名和所属国家
 */
public class DestinationCitySearchAdapter extends BaseAdapter {

    private Context context;
    private List<SelectDestinationInfo> list;

    public DestinationCitySearchAdapter(Context context, List<SelectDestinationInfo> list) {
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
            // A recycled row is reused without any type check, which works because this adapter
            // has one row layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_search_result_name);
        TextView item_remark = (TextView) convertView.findViewById(R.id.item_search_result_remark);
        SelectDestinationInfo info = list.get(position);
        item_name.setText(info.getName());
        // A null English name or country is printed as the word null between the parts.
        item_remark.setText(info.getName_en() + " · " + info.getCountry());
        return convertView;
    }
}
