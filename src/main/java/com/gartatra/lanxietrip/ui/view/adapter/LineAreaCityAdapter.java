package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.LineAreaCityInfo;

import java.util.List;

/**
 * 线路、游记筛选中某国家下的城市，选中的城市显示蓝字和勾
 */
public class LineAreaCityAdapter extends BaseAdapter {

    private Context context;
    private List<LineAreaCityInfo> list;
    private Handler handler;

    public LineAreaCityAdapter(Context context, List<LineAreaCityInfo> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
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
        LineAreaCityInfo info = list.get(position);
        item_name.setText(info.getName());
        if (info.isSelect()) {
            item_name.setTextColor(Color.parseColor("#1f93ff"));
            item_icon.setVisibility(View.VISIBLE);
        } else {
            item_name.setTextColor(Color.parseColor("#282828"));
            item_icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
