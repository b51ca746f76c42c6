/*
 * Binds each BookedDayInfo to a row showing a day number with its city, a formatted date and, when
 * the day holds stored plan JSON, the area and general descriptions of its chosen plan. Edit and
 * delete taps are not handled here: they post a Message carrying the row position to the supplied
 * Handler. The what codes come from the hosting CharteredAddDayActivity, so the context must be
 * that activity. Positions sent back index the same list the owner passed in.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.BookedDayInfo;
import com.gartatra.lanxietrip.model.BookedPlayInfo;
import com.gartatra.lanxietrip.ui.activity.index.CharteredAddDayActivity;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.IntToSmallChineseNumber;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookedAddDaysAdapter extends BaseAdapter {

    private Context context;
    private List<BookedDayInfo> list;
    private Handler handler;


    public BookedAddDaysAdapter(Context context, List<BookedDayInfo> list, Handler handler) {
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

        HolderView holderView = null;

        // For a new row, the HolderView constructor stores itself as the view's tag, so the getTag
        // call below returns a holder for both new and recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_booked_add_days_item, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();

        final BookedDayInfo bookedDayInfo = list.get(position);

        // Days are numbered from one: row 0 passes 1 to ToCH.
        String chinese_day = IntToSmallChineseNumber.ToCH((position + 1));
        String itemCity = "第" + chinese_day + "天";
        // A blank or null city leaves only the day label, without the separator and city.
        if (!TextUtils.isEmpty(bookedDayInfo.getCity())) {
            itemCity += "：" + bookedDayInfo.getCity();
        }
        holderView.item_city.setText(itemCity);

        // Any failure while parsing or formatting the date, including a malformed or missing
        // value, falls back to showing the raw stored string after the label.
        try {
            String str_date = DateUtils.format(DateUtils.parseStringDate(bookedDayInfo.getDate()), "yyyy年MM月dd日");
            holderView.item_date.setText("日期：" + str_date);
        } catch (Exception e) {
            e.printStackTrace();
            holderView.item_date.setText("日期：" + bookedDayInfo.getDate());
        }

        // With no plan data, both description labels are hidden with INVISIBLE, which keeps their
        // space in the layout.
        if (TextUtils.isEmpty(bookedDayInfo.getData())) {
            holderView.item_area.setVisibility(View.INVISIBLE);
            holderView.item_genal.setVisibility(View.INVISIBLE);
        } else {
            holderView.item_area.setVisibility(View.VISIBLE);
            holderView.item_genal.setVisibility(View.VISIBLE);
            // The stored data holds a "data" array of plans, and child_current picks the chosen
            // one. An index outside that array throws JSONException, which is logged and clears the
            // plan labels.
            try {
                JSONObject jsonObject = new JSONObject(bookedDayInfo.getData());
                JSONArray playList = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                BookedPlayInfo bookedPlayInfo = gson.fromJson(playList.getJSONObject(bookedDayInfo.getChild_current()).toString(), BookedPlayInfo.class);
                holderView.item_area.setText(bookedPlayInfo.getArea_description());
                holderView.item_genal.setText(bookedPlayInfo.getGenal_description());
            } catch (JSONException e) {
                e.printStackTrace();
                holderView.item_area.setText("");
                holderView.item_genal.setText("");
            }
        }

        // Listeners are set on every bind, so a recycled row reports its current position rather
        // than the one it was first created for.
        holderView.item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message msg = new Message();
                // The cast needs the context to be a CharteredAddDayActivity; any other context
                // throws ClassCastException when the control is tapped.
                msg.what = ((CharteredAddDayActivity) context).MSG_DAYS_EDIT;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        // The first day can't be deleted: its delete control is hidden, and the listener below
        // checks for position 0 again.
        if (position == 0) {
            holderView.item_delelte.setVisibility(View.INVISIBLE);
        } else {
            holderView.item_delelte.setVisibility(View.VISIBLE);
        }

        holderView.item_delelte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    Message msg = new Message();
                    msg.what = ((CharteredAddDayActivity) context).MSG_DAYS_DELETE;
                    msg.obj = position;
                    handler.sendMessage(msg);
                }
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows; getView depends
     * on the constructor registering the holder as the view's tag.
     */
    class HolderView {

        TextView item_city;
        TextView item_edit;
        TextView item_delelte;
        TextView item_date;
        TextView item_area;
        TextView item_genal;

        public HolderView(View view) {
            item_city = (TextView) view.findViewById(R.id.item_booked_add_days_city);
            item_edit = (TextView) view.findViewById(R.id.item_booked_add_days_edit);
            item_delelte = (TextView) view.findViewById(R.id.item_booked_add_days_delete);
            item_date = (TextView) view.findViewById(R.id.item_booked_add_days_date);
            item_area = (TextView) view.findViewById(R.id.item_booked_add_days_area);
            item_genal = (TextView) view.findViewById(R.id.item_booked_add_days_genal);
            view.setTag(this);
        }
    }
}
