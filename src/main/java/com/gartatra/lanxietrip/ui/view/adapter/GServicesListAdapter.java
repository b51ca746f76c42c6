/*
 * Lists guide service days. Each row is labelled with a Chinese day ordinal and a line built from
 * city, date and title. The list shows at most five rows until setShowAll(true) is called, which
 * also triggers a rebind. getShowAll reports the current mode so a caller can toggle between
 * collapsed and full display.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideServicesTypeInfo;
import com.gartatra.lanxietrip.utils.IntToSmallChineseNumber;

import java.util.List;

public class GServicesListAdapter extends BaseAdapter {

    private Context context;
    private List<GuideServicesTypeInfo> list;
    private boolean isAll = false;
    private Handler handler;

    public GServicesListAdapter(Context context, List<GuideServicesTypeInfo> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // Collapsed mode caps the count, so 8 items show 5 rows and 3 items show 3. Expanded mode
        // shows every item.
        return isAll ? list.size() : (list.size() > 5 ? 5 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_services_list_item, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();

        // Day numbers are 1-based. position + 1 is converted by IntToSmallChineseNumber.ToCH and
        // wrapped as 第…天 with a trailing colon.
        String chinese_day = IntToSmallChineseNumber.ToCH(position + 1);
        String itemCity = "第" + chinese_day + "天";
        holderView.item_days.setText(itemCity + ":");
        GuideServicesTypeInfo item = list.get(position);
        // The date must be yyyy-MM-dd with hyphens and renders as yyyy年MM月dd日 between the city and
        // the title, separated by four spaces. A value with fewer than three hyphen-separated
        // parts throws ArrayIndexOutOfBoundsException.
        String[] array_date = item.getDate().split("-");
        holderView.item_city.setText(item.getCity() + "    " + array_date[0] + "年" + array_date[1] + "月" + array_date[2] + "日    " + item.getTitle());
        return convertView;
    }

    public void setShowAll(boolean isAll) {
        this.isAll = isAll;
        notifyDataSetChanged();
    }
    public boolean getShowAll() {
        return isAll;
    }

    class HolderView {
        TextView item_days;
        TextView item_city;

        public HolderView(View convertView) {
            item_days = (TextView) convertView.findViewById(R.id.item_guide_services_list_days);
            item_city = (TextView) convertView.findViewById(R.id.item_guide_services_list_city);
            convertView.setTag(this);
        }
    }
}
