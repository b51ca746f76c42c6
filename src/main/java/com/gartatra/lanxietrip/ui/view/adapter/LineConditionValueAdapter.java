/*
 * Adapts LineConditionValueInfo to SelectTextAdapter by name and selected flag. Whether one or
 * several values count as selected is decided by whoever sets those flags, not by this class.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.LineConditionValueInfo;

import java.util.List;

/**
 * 线路、游记筛选条件（天数、主题、价格等）的取值，选中的取值显示蓝字和勾
 */
public class LineConditionValueAdapter extends SelectTextAdapter<LineConditionValueInfo> {

    public LineConditionValueAdapter(Context context, List<LineConditionValueInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(LineConditionValueInfo info) {
        return info.getName();
    }

    @Override
    protected boolean isSelect(LineConditionValueInfo info) {
        return info.isSelect();
    }
}
