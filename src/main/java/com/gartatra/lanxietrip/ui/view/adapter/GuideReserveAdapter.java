/*
 * Plain list adapter over a caller-owned List of GuideReserveInfo. getCount and getItem read that
 * list directly, so changes to it show only after the owner calls notifyDataSetChanged. Each row
 * shows the item's image resource and its title.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideReserveInfo;

import java.util.List;

/**
 * 司导可预订的服务（包车、接送机）：图标和名称
 */
public class GuideReserveAdapter extends BaseAdapter {

    private Context context;
    private List<GuideReserveInfo> list;

    public GuideReserveAdapter(Context context, List<GuideReserveInfo> list) {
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
            // The row is inflated without a parent, so its XML layout params are not applied.
            // Recycled rows skip this step, and their children are looked up again below on every
            // bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_reserve, null);
        }
        ImageView item_image = (ImageView) convertView.findViewById(R.id.item_guide_reserve_image);
        TextView item_title = (TextView) convertView.findViewById(R.id.item_guide_reserve_title);
        GuideReserveInfo info = list.get(position);
        // getImageID must return a valid drawable resource id. The image is set on every bind so a
        // recycled row gets this item's icon.
        item_image.setImageResource(info.getImageID());
        item_title.setText(info.getTitle());
        return convertView;
    }
}
