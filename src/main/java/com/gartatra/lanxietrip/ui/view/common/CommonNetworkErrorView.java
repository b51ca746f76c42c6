/*
 * No-network state view: it inflates view_common_network_error and sends setText to tv_no_more,
 * the same text id used by the error and no-data views.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.R;

public class CommonNetworkErrorView extends BaseCommonView {
    public CommonNetworkErrorView(Context context) {
        super(context);
    }

    public CommonNetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int createContentView() {
        return R.layout.view_common_network_error;
    }

    @Override
    protected int getTextViewId() {
        return R.id.tv_no_more;
    }
}
