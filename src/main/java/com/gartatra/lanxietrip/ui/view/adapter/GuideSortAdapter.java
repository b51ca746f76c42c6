/*
 * Supplies LineSortInfo names and selected flags to SelectTextAdapter. Its behaviour matches
 * LineSortAdapter, which maps the same model type the same way.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.LineSortInfo;

import java.util.List;

/**
 * 导游、游记筛选中的排序或标签选项，选中的一项显示蓝字和勾
 */
public class GuideSortAdapter extends SelectTextAdapter<LineSortInfo> {

    public GuideSortAdapter(Context context, List<LineSortInfo> list, Handler handler) {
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
