package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 城市页头部的热门城市格子；点中一格向handler发送what=1，obj为该城市
 */
public class CityHeadHotAdapter extends BaseAdapter {

    private Context context;
    private List<GlobalCityInfo> list;
    private Handler handler;

    public CityHeadHotAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_grid_text, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_head_grid_name);
        final GlobalCityInfo info = list.get(position);
        item_name.setText(info.getCity_cn());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
