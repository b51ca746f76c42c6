/*
 * Draws continent names from SelectDestinationInfo in item_line_area rows and highlights at most
 * one row, the one whose position equals the select field. Highlighting goes by index rather than
 * a model flag, so the caller moves it with setSelectItem, which also redraws the list.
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
import com.gartatra.lanxietrip.model.SelectDestinationInfo;

import java.util.List;

/**
 * 选择目的地页最左列的大洲，select所在的一行高亮
 */
public class SelectChauAdapter extends BaseAdapter {

    private Context context;
    private List<SelectDestinationInfo> list;
    /**
     * Starts at 0, so the first continent is highlighted before any call. A value outside 0 to
     * count minus 1 highlights no row.
     */
    private int select = 0;

    public SelectChauAdapter(Context context, List<SelectDestinationInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line_area, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_line_area_name);
        ImageView item_image = (ImageView) convertView.findViewById(R.id.item_line_area_image);
        item_name.setText(list.get(position).getName());
        // Every visual property is set in both branches so a recycled row drops an earlier
        // highlight. The chosen row gets blue text on white with the image visible; other rows get
        // dark text on grey with the image gone.
        if (select == position) {
            item_name.setTextColor(Color.parseColor("#1f93ff"));
            item_name.setBackgroundColor(Color.parseColor("#ffffff"));
            item_image.setVisibility(View.VISIBLE);
        } else {
            item_name.setTextColor(Color.parseColor("#282828"));
            item_name.setBackgroundColor(Color.parseColor("#eaeaea"));
            item_image.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectItem(int select) {
        this.select = select;
        // The redraw is needed because select is only read in getView. Without it, the old
        // highlight would stay until some other redraw.
        notifyDataSetChanged();
    }
}
