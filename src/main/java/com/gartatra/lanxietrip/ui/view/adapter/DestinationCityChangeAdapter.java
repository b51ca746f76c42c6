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
 * 修改某天到达城市时的城市列表，名称等于选中城市的行显示蓝字和勾
 */
public class DestinationCityChangeAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private String select = "";

    public DestinationCityChangeAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_select_text_name);
        ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_select_text_icon);
        String city = list.get(position);
        item_name.setText(city);
        if (city.equals(select)) {
            item_name.setTextColor(Color.parseColor("#1f93ff"));
            item_icon.setVisibility(View.VISIBLE);
        } else {
            item_name.setTextColor(Color.parseColor("#282828"));
            item_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectItem(String select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
