/*
 * Pager adapter over prebuilt POI pages. Its constructor also hides the page indicator when there
 * is at most one page.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.gartatra.lanxietrip.ui.view.CirclePageIndicator;

import java.util.List;

/**
 * 目的地频道页POI图标的分页，每页是一个已建好的GridView；只有一页时不显示页码圆点
 */
public class PoiViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public PoiViewPagerAdapter(List<View> views, CirclePageIndicator indicator) {
        this.mViews = views;
        // Visibility is set only once, here, so replacing the list later does not update the
        // indicator.
        indicator.setVisibility(views.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the object returned by instantiateItem, which is the page view itself.
        container.removeView((View) object);
    }
}
