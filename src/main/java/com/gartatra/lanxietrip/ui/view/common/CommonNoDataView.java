/*
 * Empty-result state view that inflates view_common_no_data. BaseCommonView sends its setText
 * calls to tv_no_more and its click listeners to the layout root.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.R;

public class CommonNoDataView extends BaseCommonView {
    public CommonNoDataView(Context context) {
        super(context);
    }

    public CommonNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_no_data;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_no_more;
    }
}
