/*
 * Loading-state view that inflates view_common_loading_yuan, sends setText to tv_loading and, once
 * inflated, gives its LoadingView the loading_rotate drawable.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.LoadingView;

public class CommonLoadingView extends BaseCommonView {
    public CommonLoadingView(Context context) {
        super(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_loading_yuan;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_loading;
    }

    @Override
    protected void onAfterInitView() {
        super.onAfterInitView();
        // onAfterInitView runs after initView has added the layout, which is why this lookup can
        // find lv_loading_image.
        LoadingView loadingView = (LoadingView) findViewById(R.id.lv_loading_image);
        loadingView.setDrawableResId(R.mipmap.loading_rotate);
    }
}
