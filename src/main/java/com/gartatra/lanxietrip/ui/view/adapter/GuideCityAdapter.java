/*
 * Plugs GuideChauCountryCityInfo into SelectTextAdapter, which inflates and draws the row. Only
 * the display name and the selected flag come from this class.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;

import com.gartatra.lanxietrip.model.GuideChauCountryCityInfo;

import java.util.List;

/**
 * 导游筛选中的城市列表，选中的城市显示蓝字和勾
 */
public class GuideCityAdapter extends SelectTextAdapter<GuideChauCountryCityInfo> {

    public GuideCityAdapter(Context context, List<GuideChauCountryCityInfo> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    protected String getName(GuideChauCountryCityInfo info) {
        return info.getName();
    }

    @Override
    protected boolean isSelect(GuideChauCountryCityInfo info) {
        return info.isSelect();
    }
}
