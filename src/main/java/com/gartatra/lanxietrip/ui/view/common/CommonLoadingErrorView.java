/*
 * Error-state view for the loading pager: it inflates view_common_loading_error and sends setText
 * to its tv_no_more text view.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.R;

public class CommonLoadingErrorView extends BaseCommonView {
    public CommonLoadingErrorView(Context context) {
        super(context);
    }

    public CommonLoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_loading_error;
    }

    @Override
    protected int getTextViewId() {
        // Without this id in the layout, textView stays null and setText has no effect.
        return R.id.tv_no_more;
    }
}
