/*
 * Renders the plan options for a booked day as cards, drawing each card's checked or unchecked
 * background from the plan's current flag. Two kinds of plan get extra controls. A title
 * containing "结束行程" gets an end-city picker on the checked card, and a title containing "只接机" gets
 * airport and destination-point text, their distance and a destination picker. These controls read
 * state held by the hosting CharteredBookedActivity and report taps either as Messages on the
 * supplied Handler or by calling the activity directly, so the context must be that activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.BookedPlayInfo;
import com.gartatra.lanxietrip.ui.activity.index.CharteredBookedActivity;
import com.gartatra.lanxietrip.utils.DistanceUtils;

import java.util.List;

public class BookedPlayAdapter extends BaseAdapter {

    private Context context;
    private List<BookedPlayInfo> list;
    private Handler handler;

    public BookedPlayAdapter(Context context, List<BookedPlayInfo> list, Handler handler) {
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

        final HolderView holderView;

        // The holder constructor stores itself as the view's tag, which the line below reads back,
        // so the new instance doesn't need to be kept in a variable.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_booked_play_item, null);
            new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();

        final BookedPlayInfo bookedPlayInfo = list.get(position);
        // Removes CRLF pairs so they don't break the title across lines; a lone '\n' is left as it
        // is.
        holderView.item_play_title.setText(bookedPlayInfo.getTitle().replace("\r\n", ""));
        holderView.item_play_area.setText(bookedPlayInfo.getArea_description());
        holderView.item_play_genal.setText(bookedPlayInfo.getGenal_description());

        // The background resource id is copied into the layout's tag because the checks below, and
        // the point listener at tap time, read the tag to learn which state the card is showing.
        if (bookedPlayInfo.isCurrent()) {
            holderView.item_play_ll.setBackgroundResource(R.mipmap.booked_play_item_checked_icon);
            holderView.item_play_ll.setTag(R.mipmap.booked_play_item_checked_icon);
        } else {
            holderView.item_play_ll.setBackgroundResource(R.mipmap.booked_play_item_check_icon);
            holderView.item_play_ll.setTag(R.mipmap.booked_play_item_check_icon);
        }


        // End-trip controls appear only on the checked card. When unchecked, both are GONE. When
        // checked, the pick prompt shows until getEndCity returns a city for this plan's parent
        // index, and then the chosen city shows instead.
        if (bookedPlayInfo.getTitle().contains("结束行程")) {
            if (R.mipmap.booked_play_item_checked_icon != (Integer) holderView.item_play_ll.getTag()) {
                holderView.item_play_check.setVisibility(View.GONE);
                holderView.item_play_end_city.setVisibility(View.GONE);
            } else {
                String end_city = ((CharteredBookedActivity) context).getEndCity(bookedPlayInfo.getParent_current());
                if (TextUtils.isEmpty(end_city)) {
                    holderView.item_play_check.setVisibility(View.VISIBLE);
                    holderView.item_play_end_city.setVisibility(View.GONE);
                } else {
                    holderView.item_play_check.setVisibility(View.GONE);
                    holderView.item_play_end_city.setVisibility(View.VISIBLE);
                    holderView.item_play_end_city.setText("结束城市：" + end_city);
                }
                // Both controls post MSG_SELECT_CITY with the plan's link key, so tapping either
                // the prompt or the existing city opens the same choice. With a null handler, the
                // tap does nothing.
                holderView.item_play_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = ((CharteredBookedActivity) context).MSG_SELECT_CITY;
                            msg.obj = bookedPlayInfo.getLink_key();
                            handler.sendMessage(msg);
                        }
                    }
                });
                holderView.item_play_end_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = ((CharteredBookedActivity) context).MSG_SELECT_CITY;
                            msg.obj = bookedPlayInfo.getLink_key();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        } else {
            holderView.item_play_check.setVisibility(View.GONE);
            holderView.item_play_end_city.setVisibility(View.GONE);
        }


        // For these plans, the area line is replaced by the activity's airport name. Once a point
        // name is set, the name is appended and the separate point prompt is hidden, leaving only
        // the image.
        if (bookedPlayInfo.getTitle().contains("只接机")) {
            holderView.item_play_end_poi.setVisibility(View.VISIBLE);
            holderView.item_play_end_poi_img.setVisibility(View.VISIBLE);
            String title = ((CharteredBookedActivity) context).airport_name;
            if (!TextUtils.isEmpty(((CharteredBookedActivity) context).poi_name)) {
                title += " - " + ((CharteredBookedActivity) context).poi_name;
                holderView.item_play_end_poi.setVisibility(View.GONE);
            }
            holderView.item_play_area.setText(title);
            //计算距离
            if (!TextUtils.isEmpty(((CharteredBookedActivity) context).airport_lng)
                    && !TextUtils.isEmpty(((CharteredBookedActivity) context).airport_lat)
                    && !TextUtils.isEmpty(((CharteredBookedActivity) context).poi_lng)
                    && !TextUtils.isEmpty(((CharteredBookedActivity) context).poi_lat)) {
                // Runs only when all four coordinate strings are non-empty, and each must parse as
                // a double or binding throws NumberFormatException. Without them, the general line
                // keeps the plan's own description set above.
                double distance = DistanceUtils.getDistance(
                        Double.parseDouble(((CharteredBookedActivity) context).airport_lng),
                        Double.parseDouble(((CharteredBookedActivity) context).airport_lat),
                        Double.parseDouble(((CharteredBookedActivity) context).poi_lng),
                        Double.parseDouble(((CharteredBookedActivity) context).poi_lat)
                );
                // The value is divided by 1000 and rounded up to a whole number, so 1500 shows as
                // 2 and 1000 stays 1.
                holderView.item_play_genal.setText("距离：" + (int) Math.ceil((distance / 1000)) + "公里");
            }
            // On a checked card, a tap posts MSG_SELECT_POI with no payload, and this path does
            // not check for a null handler. On an unchecked card, the tap selects this plan
            // through setPlayOnClick instead, and any exception is only logged.
            holderView.item_play_end_poi_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (R.mipmap.booked_play_item_checked_icon == (Integer) holderView.item_play_ll.getTag()) {
                        Message msg = new Message();
                        msg.what = ((CharteredBookedActivity) context).MSG_SELECT_POI;
                        handler.sendMessage(msg);
                    } else {
                        try {
                            ((CharteredBookedActivity) context).setPlayOnClick(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Other plans hide both point controls, which also resets recycled rows that last
            // showed a pickup-only plan.
            holderView.item_play_end_poi.setVisibility(View.GONE);
            holderView.item_play_end_poi_img.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the card's child views; the constructor's setTag call is what getView relies on to
     * retrieve the holder.
     */
    class HolderView {

        LinearLayout item_play_ll;

        TextView item_play_title;
        TextView item_play_area;
        TextView item_play_genal;
        TextView item_play_check;
        TextView item_play_end_city;
        TextView item_play_end_poi;
        ImageView item_play_end_poi_img;

        public HolderView(View view) {
            item_play_ll = (LinearLayout) view.findViewById(R.id.item_booked_play_ll);
            item_play_title = (TextView) view.findViewById(R.id.item_booked_play_title);
            item_play_area = (TextView) view.findViewById(R.id.item_booked_play_area);
            item_play_genal = (TextView) view.findViewById(R.id.item_booked_play_genal);
            item_play_check = (TextView) view.findViewById(R.id.item_booked_play_check);
            item_play_end_city = (TextView) view.findViewById(R.id.item_booked_play_end_city);
            item_play_end_poi = (TextView) view.findViewById(R.id.item_booked_play_end_poi);
            item_play_end_poi_img = (ImageView) view.findViewById(R.id.item_booked_play_end_poi_img);
            view.setTag(this);
        }
    }
}
