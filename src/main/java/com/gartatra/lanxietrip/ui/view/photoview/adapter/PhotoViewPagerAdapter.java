/*
 * Shows one large image per page. instantiateItem inflates the page, loads the image at the item's
 * getBimg through ImageLoaderManager with a default placeholder, and adds the page to the
 * container. destroyItem removes it again.
 */
package com.gartatra.lanxietrip.ui.view.photoview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;

import java.util.List;

/**
 * 图片预览：每页一张大图
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

    private List<PhotoDataBean> photoList;
    private Context context;

    public PhotoViewPagerAdapter(List<PhotoDataBean> photoList, Context context) {
        this.photoList = photoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page is matched to its key
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_view, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.item_photo_view_image);
        ImageLoaderManager.getInstance().displayImage(photoList.get(position).getBimg(), image,
                ImageLoaderManager.getImageOptions(R.mipmap.image_default_bg));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so it can be cast back to a View and
        // removed.
        container.removeView((View) object);
    }
}
