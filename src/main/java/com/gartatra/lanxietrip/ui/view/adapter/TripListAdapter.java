/*
 * Renders checklist items from TripListInfo as a check image plus a name. A status of exactly "1"
 * means done, shown with the checked image and grey text; any other status shows the unchecked
 * image and dark text. The status lives in the model, so the owner changes it and calls
 * notifyDataSetChanged to redraw.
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
import com.gartatra.lanxietrip.model.TripListInfo;

import java.util.List;

/**
 * 行程清单：每项一个名称，status为"1"的已完成项打勾变灰
 */
public class TripListAdapter extends BaseAdapter {

    private Context context;
    private List<TripListInfo> list;
    /**
     * Set through setBtnClick and may stay null.
     */
    private SetClick setClick;

    /**
     * Callback shape for row actions, keyed by list position.
     */
    public interface SetClick {
        void onClick(int position);
    }

    public TripListAdapter(Context context, List<TripListInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The row toggles through the list's own item click, so the callback is kept for the caller
     * and no view inside the row takes the tap from it.
     */
    public void setBtnClick(SetClick setClick) {
        this.setClick = setClick;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trip_list, null);
        }
        ImageView item_check = (ImageView) convertView.findViewById(R.id.item_trip_list_check);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_trip_list_name);
        TripListInfo info = list.get(position);
        item_name.setText(info.getName());
        // Putting the constant first keeps a null status from throwing. Null, "0" or any other
        // string counts as not done, and both branches reset the image and colour for recycled
        // rows.
        if ("1".equals(info.getStatus())) {
            item_check.setImageResource(R.mipmap.car_type_checked);
            item_name.setTextColor(Color.parseColor("#999999"));
        } else {
            item_check.setImageResource(R.mipmap.car_type_check);
            item_name.setTextColor(Color.parseColor("#282828"));
        }
        return convertView;
    }
}
