/*
 * Shows each booked service day as a month/day label with an icon that is visible only when the
 * item's isSelect flag is true. Selection state lives in the GuideServicesTypeInfo items
 * themselves. A change to those flags appears only after the rows are rebound, for example via
 * notifyDataSetChanged.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideServicesTypeInfo;

import java.util.List;

/**
 * 展示每天服务的适配器
 */
public class GServicesTypeDaysAdapter extends BaseAdapter {

    private Context context;
    private List<GuideServicesTypeInfo> list;
    private Handler handler;

    public GServicesTypeDaysAdapter(Context context, List<GuideServicesTypeInfo> list, Handler handler) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // HolderView tags itself in its constructor, so the getTag call below serves both new and
        // recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_booked_days_item, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();

        GuideServicesTypeInfo item = list.get(position);
        // Only month and day are shown, so yyyy-MM-dd becomes MM月dd日. A date with fewer than three
        // hyphen-separated parts throws.
        String[] array_date = item.getDate().split("-");
        holderView.item_name.setText(array_date[1] + "月" + array_date[2] + "日");

        Drawable img_hook = context.getResources().getDrawable(R.mipmap.booked_days_current_icon);
        img_hook.setBounds(0 ,0 ,img_hook.getMinimumWidth() ,img_hook.getMinimumHeight());
        // INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or not a
        // day is selected. Both branches are needed because recycled rows carry the previous
        // visibility.
        if (item.isSelect()) {
            holderView.item_icon.setVisibility(View.VISIBLE);
        } else {
            holderView.item_icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class HolderView {
        TextView item_name;
        ImageView item_icon;

        public HolderView(View convertView) {
            item_name = (TextView) convertView.findViewById(R.id.item_booked_days_name);
            item_icon = (ImageView) convertView.findViewById(R.id.item_booked_days_icon);
            convertView.setTag(this);
        }
    }
}
