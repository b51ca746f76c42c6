/*
 * Template for single-column option lists. Subclasses map an item to its label and selected flag,
 * and this class inflates item_select_text, sets the label and toggles the blue colour and check
 * icon. Selection is read from the model on each bind, so the highlight moves when the owner
 * changes a flag and calls notifyDataSetChanged.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

/**
 * 筛选弹窗里的文字选项列表，选中的一项显示蓝字和勾；子类给出每项的名称和是否选中
 */
public abstract class SelectTextAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;
    private Handler handler;

    public SelectTextAdapter(Context context, List<T> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    /**
     * Called on every bind of a row, and the result is shown unchanged.
     */
    protected abstract String getName(T info);

    /**
     * Any number of items may report true, and each one is drawn highlighted on its own.
     */
    protected abstract boolean isSelect(T info);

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_text, null);
        }
        TextView item_name = (TextView) convertView.findViewById(R.id.item_select_text_name);
        ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_select_text_icon);
        T info = list.get(position);
        item_name.setText(getName(info));
        // Both branches reset colour and icon so a recycled row does not keep an earlier
        // selection.
        if (isSelect(info)) {
            item_name.setTextColor(Color.parseColor("#1f93ff"));
            item_icon.setVisibility(View.VISIBLE);
        } else {
            item_name.setTextColor(Color.parseColor("#282828"));
            item_icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
