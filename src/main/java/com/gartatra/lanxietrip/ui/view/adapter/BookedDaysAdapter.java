/*
 * Shows a compact list of booked days, each as a month-and-day label cut from its date string,
 * with an icon marking the day flagged as current.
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
import com.gartatra.lanxietrip.model.BookedDayInfo;

import java.util.List;

public class BookedDaysAdapter extends BaseAdapter {

    private Context context;
    private List<BookedDayInfo> list;
    private Handler handler;


    public BookedDaysAdapter(Context context, List<BookedDayInfo> list, Handler handler) {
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

        HolderView holderView = null;

        // The HolderView constructor sets itself as the tag, so the getTag call below works for
        // new and recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_booked_days_item, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();
        BookedDayInfo bookedDayInfo = list.get(position);

        // The date is split on '-' and read as year-month-day, so index 1 is the month and index 2
        // the day. A value with fewer than three parts throws ArrayIndexOutOfBoundsException, and
        // a null date throws NullPointerException.
        String[] array_date = bookedDayInfo.getDate().split("-");
        holderView.item_name.setText(array_date[1] + "月" + array_date[2] + "日");

        Drawable drawable = context.getResources().getDrawable(R.mipmap.booked_days_current_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Only days with isCurrent set show the icon. Others use INVISIBLE rather than GONE, which
        // keeps the icon's space so labels stay aligned across rows.
        if (bookedDayInfo.isCurrent()) {
            holderView.item_icon.setVisibility(View.VISIBLE);
        } else {
            holderView.item_icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the label and icon of one row and registers itself as the row's tag for reuse.
     */
    class HolderView {

        TextView item_name;
        ImageView item_icon;

        public HolderView(View view) {
            item_name = (TextView) view.findViewById(R.id.item_booked_days_name);
            item_icon = (ImageView) view.findViewById(R.id.item_booked_days_icon);
            view.setTag(this);
        }
    }
}
