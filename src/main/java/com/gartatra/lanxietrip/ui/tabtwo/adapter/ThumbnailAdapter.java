/*
 * Grid adapter that shows each PhotoDataBean's small image in an item_thumbnail cell through
 * ImageLoaderManager, with a default background until the image loads.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;

import java.util.List;

/**
 * 图片墙：每格显示一张小图
 */
public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoDataBean> datas;

    public ThumbnailAdapter(Context context, List<PhotoDataBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled cells keep their layout, and the image call below replaces whatever picture the
        // cell showed before.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, viewGroup, false);
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_thumbnail_image);
        // The small image, not the big one, is loaded here. image_default_bg is the placeholder
        // shown while it loads.
        ImageLoaderManager.getInstance().displayImage(datas.get(i).getSimg(), image,
                ImageLoaderManager.getImageOptions(R.mipmap.image_default_bg));
        return view;
    }
}
