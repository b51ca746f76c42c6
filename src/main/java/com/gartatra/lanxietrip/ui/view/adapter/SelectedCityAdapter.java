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
 * 选择目的地页底部横排的已选城市，点一个即取消该城市
 */
public class SelectedCityAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public SelectedCityAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selected_city, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_selected_city_name);
        item_name.setText(list.get(position));
        return convertView;
    }

    /**
     * Callers pass a position of the city grid or of this list after a change; no row is marked,
     * the strip is only redrawn from the list.
     */
    public void setSelectItem(int select) {
        notifyDataSetChanged();
    }
}
