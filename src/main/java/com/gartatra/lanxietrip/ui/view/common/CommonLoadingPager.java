/*
 * A loading pager that swaps the default footer-style state views for the Common views, leaving
 * only createSuccessView to subclasses. Each factory runs once, during LoadingPager's constructor.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.view.View;

public abstract class CommonLoadingPager extends LoadingPager {
    public CommonLoadingPager(Context context) {
        super(context);
    }

    @Override
    protected View createLoadingView() {
        return new CommonLoadingView(getContext());
    }

    @Override
    protected View createNotNetWorkView() {
        return new CommonNetworkErrorView(getContext());
    }

    @Override
    protected View createNoDataView() {
        return new CommonNoDataView(getContext());
    }

    @Override
    protected View createErrorView() {
        return new CommonLoadingErrorView(getContext());
    }
}
