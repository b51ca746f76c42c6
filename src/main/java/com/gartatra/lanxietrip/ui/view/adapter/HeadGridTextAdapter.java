/*
 * Base adapter for a grid of single-text cells. Subclasses only map an item to its label, while
 * this class inflates item_head_grid_text, fills the label and wires the tap. A tap is delivered
 * as a Message with what 1 and the tapped item in obj, so the receiving Handler casts obj back to
 * the subclass's item type.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

/**
 * 列表页头部的热门格子，每格一个名称；点中一格向handler发送what=1，obj为该项。子类给出每项的名称
 */
public abstract class HeadGridTextAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private Handler handler;

    public HeadGridTextAdapter(Context context, List<T> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    /**
     * Called on every bind, and the returned text is set on the cell unchanged.
     */
    protected abstract String getName(T info);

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_grid_text, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_head_grid_name);
        final T info = list.get(position);
        item_name.setText(getName(info));
        // The whole cell is clickable. The listener is re-created on each bind so the captured
        // item follows recycled views.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler, a tap does nothing.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }
}
