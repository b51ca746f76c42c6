/*
 * Feeds airports to the shared head-grid adapter, which labels each cell with the text returned by
 * getName, here the airport's Chinese name.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.AirPortInfo;

import java.util.List;

/**
 * 机场页头部的热门机场格子；点中一格向handler发送what=1，obj为该机场
 */
public class AirportHeadHotAdapter extends HeadGridTextAdapter<AirPortInfo> {

    public AirportHeadHotAdapter(Context context, List<AirPortInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(AirPortInfo info) {
        return info.getName_cn();
    }
}
