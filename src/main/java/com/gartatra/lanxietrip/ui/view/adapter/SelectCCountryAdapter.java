/*
 * Shows country rows with just a name and highlights the one row whose position equals the stored
 * select index. The index starts at 0, so the first row is highlighted until setSelectItem
 * supplies another value. The highlighted row gets black text, a light grey background and a
 * visible line image; every other row gets grey text, a white background and no line.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.SelectDestinationInfo;

import java.util.List;

public class SelectCCountryAdapter extends BaseAdapter {

    private Context context;
    private List<SelectDestinationInfo> list;
    /**
     * A value of 0 highlights the first row. A negative or out-of-range index matches no position,
     * so nothing is highlighted.
     */
    private int select = 0;

    public SelectCCountryAdapter(Context context, List<SelectDestinationInfo> list){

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

        HolderView holderView = null;

        if (convertView == null){

            holderView = new HolderView();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_country, null);

            holderView.itemt_text = (TextView) convertView.findViewById(R.id.itemt_text_country_name);
            holderView.item_layout = (RelativeLayout) convertView.findViewById(R.id.itemt_text_country_layout);
            holderView.item_line = (ImageView) convertView.findViewById(R.id.itemt_text_country_line);

            convertView.setTag(holderView);
        }else {

            holderView = (HolderView) convertView.getTag();
        }

        holderView.itemt_text.setText(list.get(position).getName());

        // Both branches set the text colour, the background and the line visibility, because a
        // recycled row may carry the highlighted look from another position.
        if (select == position){

            holderView.itemt_text.setTextColor(Color.parseColor("#000000"));
            holderView.item_layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
            holderView.item_line.setVisibility(View.VISIBLE);
        }else {

            holderView.itemt_text.setTextColor(Color.parseColor("#696969"));
            holderView.item_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            holderView.item_line.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stores the new index and calls notifyDataSetChanged, so the old row loses its highlight and
     * the new one gains it on rebind.
     */
    public void setSelectItem(int select){

        this.select = select;
        notifyDataSetChanged();
    }

    /**
     * Caches the name, the layout and the line views of one country row.
     */
    class HolderView{

        TextView itemt_text;
        RelativeLayout item_layout;
        ImageView item_line;
    }

}
