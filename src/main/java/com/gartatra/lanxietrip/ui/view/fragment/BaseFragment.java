/*
 * Calls lazyLoad each time the pager marks this fragment visible, storing the flag in isVisible
 * first so lazyLoad can read it.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment基类：在ViewPager中可见时调用lazyLoad()
 */
public abstract class BaseFragment extends Fragment {

    /** 当前是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Runs on every change to visible, not only the first one.
            lazyLoad();
        }
    }

    /**
     * 可见时加载数据，子类自行判断视图是否已创建
     */
    protected abstract void lazyLoad();
}
