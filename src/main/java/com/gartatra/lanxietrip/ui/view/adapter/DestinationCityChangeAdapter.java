/*
 * Supplies plain city names to the shared select-text adapter, with the selection decided by
 * comparing each entry with one stored name.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;

import java.util.List;

/**
 * 修改某天到达城市时的城市列表，名称等于选中城市的行显示蓝字和勾
 */
public class DestinationCityChangeAdapter extends SelectTextAdapter<String> {

    private String select = "";

    public DestinationCityChangeAdapter(Context context, List<String> list) {
        super(context, list, null);
    }

    @Override
    protected String getName(String city) {
        return city;
    }

    @Override
    protected boolean isSelect(String city) {
        // Only an exact equals match is marked, so at most names equal to the stored one show as
        // selected.
        return city.equals(select);
    }

    public void setSelectItem(String select) {
        this.select = select;
        // Redraws at once so the mark moves without any call from the caller.
        notifyDataSetChanged();
    }
}
