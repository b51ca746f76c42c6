/*
 * Shows CarTypeInfo entries as car-type items, each with a title, and draws each one as selected
 * or not from the item's own isSelect flag. The selection state lives in the data objects, so a
 * change shows up only after whoever changes the flags asks the adapter to rebind. The holder's
 * constructor registers itself as the row's tag, which is how getView gets it back after
 * inflating.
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
import com.gartatra.lanxietrip.model.CarTypeInfo;

import java.util.List;

public class SelectCarTypeAdapter extends BaseAdapter {

    private Context context;
    private List<CarTypeInfo> list;

    public SelectCarTypeAdapter(Context context, List<CarTypeInfo> list){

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

        if (convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_cartype_horlist, null);

            // The new holder is not kept in a variable because its constructor has already set it
            // as the view's tag, and the getTag call below retrieves it.
            new HolderView(convertView);
        }

        HolderView holderView = (HolderView) convertView.getTag();

        // getItem returns the list element for this position, cast back to CarTypeInfo.
        CarTypeInfo info = (CarTypeInfo) getItem(position);

        // A selected item hides itemt_cartype_img, darkens the name and shows the select image,
        // and an unselected item does the reverse. Both branches set all three so recycled rows
        // reset.
        if (info.isSelect()){ //选中

            holderView.itemt_cartype_img.setVisibility(View.GONE);
            holderView.itemt_cartype_name.setTextColor(Color.parseColor("#2b2b2b"));
            holderView.itemt_cartype_select.setVisibility(View.VISIBLE);

        }else {

            holderView.itemt_cartype_img.setVisibility(View.VISIBLE);
            holderView.itemt_cartype_name.setTextColor(Color.parseColor("#c0c0c0"));
            holderView.itemt_cartype_select.setVisibility(View.GONE);
        }

        holderView.itemt_cartype_name.setText(info.getTitle());

        return convertView;
    }

    /**
     * Looks up the row's views once and stores itself as the view's tag.
     */
    class HolderView{

        ImageView itemt_cartype_image;
        ImageView itemt_cartype_img;
        TextView itemt_cartype_name;
        ImageView itemt_cartype_select;

        public HolderView(View view){

            itemt_cartype_image = (ImageView) view.findViewById(R.id.itemt_cartype_image);
            itemt_cartype_img = (ImageView) view.findViewById(R.id.itemt_cartype_img);
            itemt_cartype_name = (TextView) view.findViewById(R.id.itemt_cartype_name);
            itemt_cartype_select = (ImageView) view.findViewById(R.id.itemt_cartype_select);

            view.setTag(this);
        }
    }
}
