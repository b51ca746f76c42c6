/*
 * Feeds LineSortInfo names and selected flags into SelectTextAdapter, which draws selected rows in
 * blue with a check. The same model type also backs GuideSortAdapter.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.LineSortInfo;

import java.util.List;

/**
 * 线路排序弹窗的排序方式，选中的一项显示蓝字和勾
 */
public class LineSortAdapter extends SelectTextAdapter<LineSortInfo> {

    public LineSortAdapter(Context context, List<LineSortInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(LineSortInfo info) {
        return info.getName();
    }

    @Override
    protected boolean isSelect(LineSortInfo info) {
        return info.isSelect();
    }
}
