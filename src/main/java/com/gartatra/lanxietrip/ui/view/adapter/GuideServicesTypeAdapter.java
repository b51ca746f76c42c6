/*
 * Renders GuideServicesTypeInfo rows with a title, an area text and a general description. Each
 * row's background switches between a checked and an unchecked image according to the item's
 * isSelect flag. Selection lives in the model objects and no tap listener is set here, so the
 * owner toggles the flags and calls notifyDataSetChanged to redraw.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideServicesTypeInfo;

import java.util.List;

/**
 * 导游服务的服务类型：名称、区域说明和概要说明，选中的一项显示选中底图
 */
public class GuideServicesTypeAdapter extends BaseAdapter {

    private Context context;
    private List<GuideServicesTypeInfo> list;
    private Handler handler;

    public GuideServicesTypeAdapter(Context context, List<GuideServicesTypeInfo> list, Handler handler) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_services_type, null);
        }
        // The four views are looked up on each bind because no holder is cached on the row.
        View item_layout = convertView.findViewById(R.id.item_guide_services_type_layout);
        TextView item_title = (TextView) convertView.findViewById(R.id.item_guide_services_type_title);
        TextView item_area = (TextView) convertView.findViewById(R.id.item_guide_services_type_area);
        TextView item_genal = (TextView) convertView.findViewById(R.id.item_guide_services_type_genal);
        GuideServicesTypeInfo info = list.get(position);
        item_title.setText(info.getTitle());
        item_area.setText(info.getArea_description());
        item_genal.setText(info.getGenal_description());
        // Both branches set a background, so a recycled row cannot keep the previous item's
        // checked image. Several rows can show as checked at once because each flag is read
        // independently.
        if (info.isSelect()) {
            item_layout.setBackgroundResource(R.mipmap.booked_play_item_checked_icon);
        } else {
            item_layout.setBackgroundResource(R.mipmap.booked_play_item_check_icon);
        }
        return convertView;
    }
}
