/*
 * Shows cities in a grid, marking each cell as selected or not from the city's own is_select flag.
 * The adapter never changes that flag. A click only posts a Message with what 1 and the city to
 * the handler, so for the mark to change, the flag has to be updated outside and the adapter
 * refreshed.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 多选城市页头部的热门城市格子，选中的城市显示蓝字和勾；点中一格向handler发送what=1，obj为该城市
 */
public class CityHeadHotMultipleAdapter extends BaseAdapter {

    private Context context;
    private List<GlobalCityInfo> list;
    private Handler handler;

    public CityHeadHotMultipleAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_grid_select, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_head_grid_name);
        ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_head_grid_icon);
        final GlobalCityInfo info = list.get(position);
        item_name.setText(info.getCity_cn());
        // Both branches set the colour and the icon because a recycled cell may still show the
        // previous city's selected look.
        if (info.is_select()) {
            item_name.setTextColor(Color.parseColor("#1f93ff"));
            item_icon.setVisibility(View.VISIBLE);
        } else {
            item_name.setTextColor(Color.parseColor("#282828"));
            item_icon.setVisibility(View.GONE);
        }
        // Set on every bind so a recycled cell reports the city now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null handler, clicks do nothing.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }
}
