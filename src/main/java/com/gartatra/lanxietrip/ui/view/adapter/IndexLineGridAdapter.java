/*
 * Binds StrokeLineInfo entries to cells that show a title, a price line and a background image
 * drawn by ImageViewRoundOval. The adapter reads the caller's list directly, so edits to that list
 * need a notifyDataSetChanged call. Rows are recycled through a holder kept in the view tag. Each
 * bind sets the title, price, image, scale type and rounding again, so a recycled cell keeps
 * nothing from the item it showed before.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;

import java.util.List;

/**
 * 首文交通接送
 *
 */
public class IndexLineGridAdapter extends BaseAdapter {

    private List<StrokeLineInfo> list;
    private Context context;
    private int select = 0;

    public IndexLineGridAdapter(Context context, List<StrokeLineInfo> list) {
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
            // Because no parent is passed, the inflater does not apply the layout parameters of
            // the item layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_linegrid, null);
            // the holder attaches itself to the view as its tag
            new HolderView(convertView);
        }

        HolderView holderView = (HolderView)convertView.getTag();

        StrokeLineInfo info= list.get(position);

        holderView.line_title.setText(info.getTitle());
        // The price is joined to fixed text as it is, so a price of 200 shows as "¥200起/车".
        holderView.line_amount.setText("¥" + info.getPrice() + "起/车");

        holderView.line_background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // An empty or null URL falls back to the bundled default_bg. Without this, a recycled cell
        // would keep another route's picture.
        if (!TextUtils.isEmpty(info.getImage())){
            ImageLoaderManager.getInstance().displayImage(info.getImage(),holderView.line_background);
        }else {
            holderView.line_background.setImageResource(R.mipmap.default_bg);
        }

        // setType and setRoundRadius are applied again on every bind, with 10 passed as the
        // radius. Their effect is defined inside ImageViewRoundOval.
        holderView.line_background.setType(1);
        holderView.line_background.setRoundRadius(10);

        return convertView;
    }




    /**
     * Stores the position and triggers notifyDataSetChanged so the visible cells are rebound.
     */
    public void setSelectItem(int position) {
        select = position;
        notifyDataSetChanged();
    }


    class HolderView{

        TextView line_title;
        TextView line_amount;
        ImageViewRoundOval line_background;

        public HolderView(View view) {
            line_title = (TextView) view.findViewById(R.id.index_item_line_title);
            line_amount = (TextView) view.findViewById(R.id.index_item_line_amount);
            line_background = (ImageViewRoundOval) view.findViewById(R.id.index_item_line_background);
            view.setTag(this);
        }
    }

}
