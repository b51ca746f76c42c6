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
 * 全球城市列表，按城市拼音首字母分组；点中一行向handler发送what=1，obj为该城市
 */
public class GlobalCityAdapter extends BaseAdapter {

    private Context context;
    private List<GlobalCityInfo> list;
    private Handler handler;

    public GlobalCityAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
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
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_global_city, null);
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final GlobalCityInfo info = list.get(position);
        // 每组的第一行显示字母
        if (position == getPositionForSection(info.getSortLetters().charAt(0))) {
            holderView.item_letter.setVisibility(View.VISIBLE);
            holderView.item_letter.setText(info.getSortLetters());
        } else {
            holderView.item_letter.setVisibility(View.GONE);
        }
        holderView.item_name.setText(info.getCity_cn());
        holderView.item_country.setText(info.getCountry());
        holderView.item_layout.setOnClickListener(new View.OnClickListener() {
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

    /**
     * 该字母第一次出现的位置，没有时为-1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class HolderView {
        TextView item_letter;
        View item_layout;
        TextView item_name;
        TextView item_country;

        public HolderView(View view) {
            item_letter = (TextView) view.findViewById(R.id.item_global_city_letter);
            item_layout = view.findViewById(R.id.item_global_city_layout);
            item_name = (TextView) view.findViewById(R.id.item_global_city_name);
            item_country = (TextView) view.findViewById(R.id.item_global_city_country);
            view.setTag(this);
        }
    }
}
