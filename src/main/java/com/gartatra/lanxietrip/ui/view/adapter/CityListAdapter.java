/*
 * Shows one flat list of strings in which entries that also appear in tags act as section headers
 * and the rest as cities. Both isEnabled and getView test tag membership, so headers show only
 * their text and are disabled for item clicks. currentPosition marks one row by index;
 * setCurrentPosition does not refresh the list, so notifyDataSetChanged is needed afterwards.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

/**
 * 国内城市列表：list中与tags相同的行是分组标题（"当前城市"、"A"…），其余是城市；
 * 当前选中的城市显示蓝字和勾，分组标题不可点。
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private List<String> tags;
    /**
     * 开始时选中第1行，即"当前城市"下的城市
     */
    private int currentPosition = 1;

    public CityListAdapter(Context context, List<String> list, List<String> tags) {
        this.context = context;
        this.list = list;
        this.tags = tags;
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
    public boolean isEnabled(int position) {
        // This is a linear lookup in tags on every call, and a city whose name equals a tag is
        // treated as a header.
        return !tags.contains(list.get(position));
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
        }
        TextView item_tag = (TextView) convertView.findViewById(R.id.item_city_list_tag);
        View item_layout = convertView.findViewById(R.id.item_city_list_layout);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_city_list_name);
        ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_city_list_icon);
        String text = list.get(position);
        if (tags.contains(text)) {
            // Header and city layouts are switched both ways because a recycled row may have been
            // the other kind.
            item_tag.setVisibility(View.VISIBLE);
            item_layout.setVisibility(View.GONE);
            item_tag.setText(text);
        } else {
            item_tag.setVisibility(View.GONE);
            item_layout.setVisibility(View.VISIBLE);
            item_name.setText(text);
            // The mark follows the index, not the name, so after the list changes it stays on the
            // same position.
            if (position == currentPosition) {
                item_name.setTextColor(Color.parseColor("#1f93ff"));
                item_icon.setVisibility(View.VISIBLE);
            } else {
                item_name.setTextColor(Color.parseColor("#282828"));
                item_icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
