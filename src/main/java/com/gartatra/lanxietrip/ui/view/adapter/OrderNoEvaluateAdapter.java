/*
 * Lists MyOrderInfo orders with their title and start date in item_order_no_evaluate rows. The
 * adapter only reads the list and sets no click behaviour of its own.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.MyOrderInfo;

import java.util.List;

/**
 * 评价成功页中其他待评价的订单：订单名称和出行日期
 */
public class OrderNoEvaluateAdapter extends BaseAdapter {

    private Context context;
    private List<MyOrderInfo> list;

    public OrderNoEvaluateAdapter(Context context, List<MyOrderInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_no_evaluate, null);
        }
        TextView item_title = (TextView) convertView.findViewById(R.id.item_order_no_evaluate_title);
        TextView item_date = (TextView) convertView.findViewById(R.id.item_order_no_evaluate_date);
        MyOrderInfo info = list.get(position);
        item_title.setText(info.getTitle());
        // The start date is appended to a fixed label by string concatenation, so a null date
        // shows as the text null. Any date format comes unchanged from the model.
        item_date.setText("出行日期：" + info.getStart_date());
        return convertView;
    }
}
