/*
 * Feeds cities to the shared head-grid adapter, which labels each cell with the text returned by
 * getName, here the city's Chinese name.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 城市页头部的热门城市格子；点中一格向handler发送what=1，obj为该城市
 */
public class CityHeadHotAdapter extends HeadGridTextAdapter<GlobalCityInfo> {

    public CityHeadHotAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(GlobalCityInfo info) {
        return info.getCity_cn();
    }
}
