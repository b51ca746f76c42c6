/*
 * Uses LineTabInfo's title as the row text for SelectTextAdapter and its isSelect flag to mark the
 * current entry.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.LineTabInfo;

import java.util.List;

/**
 * 线路列表页下拉的分类，与顶部标签一一对应，当前分类显示蓝字和勾
 */
public class LineTabAdapter extends SelectTextAdapter<LineTabInfo> {

    public LineTabAdapter(Context context, List<LineTabInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(LineTabInfo info) {
        return info.getTitle();
    }

    @Override
    protected boolean isSelect(LineTabInfo info) {
        return info.isSelect();
    }
}
