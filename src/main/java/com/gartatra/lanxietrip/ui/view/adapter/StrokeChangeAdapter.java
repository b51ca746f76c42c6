/*
 * Shows itinerary rows, each with a city and a day count, plus an add button and a remove button.
 * Clicks are forwarded to the registered DayEventClick with the row position and type 1 for add or
 * 0 for remove. The adapter changes no counts itself. setNotifyDataSetChanged replaces the list
 * reference and redraws the rows.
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
import com.gartatra.lanxietrip.model.StrokeChangeInfo;

import java.util.List;

//行程调整
public class StrokeChangeAdapter extends BaseAdapter {

    private Context context;
    private List<StrokeChangeInfo> list;
    private LayoutInflater inflater;
    /**
     * Stays null until setAddEventClick is called. Until then both buttons ignore clicks because
     * of the null checks.
     */
    DayEventClick dayEventClick = null;

    public StrokeChangeAdapter(Context context, List<StrokeChangeInfo> list) {

        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);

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

        // The item is read before the view is reused, and the list is not locked, so position must
        // be within the current list.
        StrokeChangeInfo info = list.get(position);

        ChangeDay holder = null;
        if (convertView == null) {

            holder = new ChangeDay();
            convertView = inflater.inflate(R.layout.item_stroke_change_day, null);

            holder.stroke_change_city = (TextView) convertView.findViewById(R.id.stroke_change_city);
            holder.stroke_change_day_count = (TextView) convertView.findViewById(R.id.stroke_change_day_count);
            holder.stroke_change_add = (ImageView) convertView.findViewById(R.id.stroke_change_add);
            holder.stroke_change_reduction = (ImageView) convertView.findViewById(R.id.stroke_change_reduction);
            convertView.setTag(holder);

        } else {

            holder = (ChangeDay) convertView.getTag();

        }

        holder.stroke_change_city.setText(info.getCity());
        // The count is followed by the unit 天; a count of 3 shows 3天.
        holder.stroke_change_day_count.setText(info.getCount() + "天");

        //加天数
        holder.stroke_change_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dayEventClick != null){

                    // New listeners are created on every bind and replace the recycled view's old
                    // ones, so the final position captured here always matches the row now shown.
                    dayEventClick.onClick(position, 1);
                }
            }
        });

        //减天数
        holder.stroke_change_reduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dayEventClick != null){

                    // Type 0 is sent whatever the current count is. Any lower bound has to be
                    // enforced by the listener.
                    dayEventClick.onClick(position, 0);
                }
            }
        });

        return convertView;
    }

    /**
     * 更新
     */
    public void setNotifyDataSetChanged(List<StrokeChangeInfo> list) {
        // Replaces the stored reference instead of copying, so getCount and getView read the new
        // list from here on.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the city, the day-count and the two button views of one itinerary row, kept as the
     * row's tag.
     */
    class ChangeDay {

        ImageView stroke_change_add;
        TextView stroke_change_city;
        TextView stroke_change_day_count;
        ImageView stroke_change_reduction;

    }

    //添加天数
    public interface DayEventClick{

        void onClick(int position, int type);   //1 增加天数，0 减少天数
    }

    /**
     * Registers the one listener used by both the add and the remove buttons, replacing any
     * earlier one.
     */
    public void setAddEventClick(DayEventClick dayEventClick) {
        this.dayEventClick = dayEventClick;
    }
}
