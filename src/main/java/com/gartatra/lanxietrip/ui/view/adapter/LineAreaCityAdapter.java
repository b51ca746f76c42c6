/*
 * Maps LineAreaCityInfo to the name and selected flag that SelectTextAdapter draws. The flag is
 * read on each bind, so a change to it shows only after notifyDataSetChanged.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.LineAreaCityInfo;

import java.util.List;

/**
 * 线路、游记筛选中某国家下的城市，选中的城市显示蓝字和勾
 */
public class LineAreaCityAdapter extends SelectTextAdapter<LineAreaCityInfo> {

    public LineAreaCityAdapter(Context context, List<LineAreaCityInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(LineAreaCityInfo info) {
        return info.getName();
    }

    @Override
    protected boolean isSelect(LineAreaCityInfo info) {
        return info.isSelect();
    }
}
