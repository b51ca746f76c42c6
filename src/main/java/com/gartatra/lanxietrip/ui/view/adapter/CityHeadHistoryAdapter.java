/*
 * Reuses the hot-city grid as it is; only the list of cities passed in differs.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.GlobalCityInfo;

import java.util.List;

/**
 * 城市页头部的历史选择格子，与热门格子同样显示和回调
 */
public class CityHeadHistoryAdapter extends CityHeadHotAdapter {

    public CityHeadHistoryAdapter(Context context, List<GlobalCityInfo> list, Handler handler) {
        super(context, list, handler);
    }
}
