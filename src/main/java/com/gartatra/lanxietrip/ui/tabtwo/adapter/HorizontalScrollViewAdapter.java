/*
 * Supplies item views for a list of destinations. It has the count, item and view methods of an
 * Android adapter but extends no adapter type, so its caller drives it directly. Each item shows
 * an image at a fixed 115 × 150 dp, a Chinese title and an English title. A divider follows every
 * item except the last. Asking for a position past the end returns null instead of a view.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.tabtwo.model.FindModel;
import com.gartatra.lanxietrip.utils.Util;

import java.util.List;

public class HorizontalScrollViewAdapter {

    private List<FindModel.DestinationBean> mDatas;
    private LayoutInflater mInflater;
    private ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();

    /**
     * The inflater is created once from the given context. The list is kept by reference, so later
     * changes to it show up in getCount and getView.
     */
    public HorizontalScrollViewAdapter(Context context, List<FindModel.DestinationBean> data) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = data;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.find_hot_place_item_layout, parent, false);


            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.hot_place_iv);
            viewHolder.view = (View) convertView
                    .findViewById(R.id.diviler);
            //设置图片宽高
            ViewGroup.LayoutParams para = viewHolder.mImg.getLayoutParams();
            para.height = Util.dipToPixel(150);
            para.width = Util.dipToPixel(115);
            viewHolder.mImg.setLayoutParams(para);

            viewHolder.zh_tv = (TextView) convertView
                    .findViewById(R.id.hot_place_zh_tv);

            viewHolder.en_tv = (TextView) convertView
                    .findViewById(R.id.hot_place_en_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a position at or past the list size the method returns null, so the caller must
        // check for null before adding the result.
        if (position >= mDatas.size()) {
            convertView = null;
        } else {

            // The divider is hidden only on the last item and shown again on the others, because
            // reused views may carry a hidden divider from an earlier last position.
            if (position == mDatas.size() - 1) {
                viewHolder.view.setVisibility(View.GONE);
            } else {
                viewHolder.view.setVisibility(View.VISIBLE);
            }
            FindModel.DestinationBean model = mDatas.get(position);

            // default_bg is passed as the image option for this destination image.
            imageLoaderManager.displayImage(model.getImage(), viewHolder.mImg, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));

            viewHolder.zh_tv.setText(model.getTitle());
            viewHolder.en_tv.setText(model.getTitle_en());

        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
        View view;
        TextView zh_tv, en_tv;
    }

}
