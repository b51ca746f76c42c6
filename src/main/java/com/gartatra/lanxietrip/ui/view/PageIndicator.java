/*
 * Contract for a ViewPager indicator that receives page changes itself, can be bound at a start
 * position, takes an extra listener and refreshes on request.
 */
package com.gartatra.lanxietrip.ui.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
