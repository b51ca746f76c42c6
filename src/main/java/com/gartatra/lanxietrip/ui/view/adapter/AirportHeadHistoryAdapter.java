/*
 * Reuses the hot-airport grid as it is; only the list of airports passed in differs.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.AirPortInfo;

import java.util.List;

/**
 * 机场页头部的历史选择格子，与热门格子同样显示和回调
 */
public class AirportHeadHistoryAdapter extends AirportHeadHotAdapter {

    public AirportHeadHistoryAdapter(Context context, List<AirPortInfo> list, Handler handler) {
        super(context, list, handler);
    }
}
