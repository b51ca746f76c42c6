/*
 * Lists car types, each with a selected or unselected marker, a price and its seat and luggage
 * capacity. At most defaultSize rows are shown until setShowAll expands the list to every entry.
 * Tapping a row's description control posts a Message with what set to 10 and no payload to the
 * supplied Handler.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.CarTypeInfo;

import java.util.List;

public class CarTypeSelectAdapter extends BaseAdapter {

    private Context context;

    private List<CarTypeInfo> list;

    private Handler handler;

    /**
     * The list starts collapsed and capped at four rows.
     */
    private boolean isAll = false;
    private int defaultSize = 4;

    public CarTypeSelectAdapter(Context context, List<CarTypeInfo> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // Example: with six types and defaultSize 4, the collapsed list shows 4 rows and the
        // expanded list shows 6. With three types, both states show 3.
        if (isAll) {
            return list.size();
        } else {
            if (list.size() > defaultSize) {
                return defaultSize;
            } else {
                return list.size();
            }
        }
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_select, null);
            holderView = new HolderView(convertView);
        }

        // The HolderView constructor set the tag for new rows, so this works for both fresh and
        // recycled views.
        holderView = (HolderView) convertView.getTag();

        CarTypeInfo carTypeInfo = list.get(position);

        // The icon follows only each item's select flag, which this adapter never changes, so a
        // new selection must be written into the list items before the adapter redraws.
        if(carTypeInfo.isSelect()){
            holderView.item_img.setImageResource(R.mipmap.car_type_checked);
        }else{
            holderView.item_img.setImageResource(R.mipmap.car_type_check);
        }

        holderView.item_title.setText(carTypeInfo.getTitle());
        holderView.item_amouont.setText("¥" + carTypeInfo.getSub_price());
        holderView.item_remark.setText("可乘坐" + carTypeInfo.getClient_seats()
                + "人 + 携带" + carTypeInfo.getLuggage_num() + "件行李");

        // The message carries no position, so the receiver can't tell from it which row was
        // tapped.
        holderView.item_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 10;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }



    /**
     * Calls notifyDataSetChanged at once so getCount's new limit takes effect.
     */
    public void setShowAll(boolean isShowAll) {
        this.isAll = isShowAll;
        notifyDataSetChanged();
    }

    /**
     * Unlike setShowAll, this doesn't call notifyDataSetChanged, so the new cap shows only on the
     * next refresh.
     */
    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    class HolderView {

        TextView item_title;
        ImageView item_img;
        TextView item_amouont;
        TextView item_remark;
        TextView item_desc;

        public HolderView(View view) {
            item_title = (TextView) view.findViewById(R.id.item_cartype_list_title);
            item_img = (ImageView) view.findViewById(R.id.item_cartype_list_img);
            item_amouont = (TextView) view.findViewById(R.id.item_cartype_list_amount);
            item_remark = (TextView) view.findViewById(R.id.item_cartype_list_remark);
            item_desc = (TextView) view.findViewById(R.id.item_cartype_list_desc);
            view.setTag(this);
        }
    }
}
