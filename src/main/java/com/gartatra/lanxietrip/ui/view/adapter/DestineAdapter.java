/*
 * Shows destination groups as list rows, each with a title, a more/less toggle and a non-scrolling
 * grid of cities built by DestineCityAdapter. Each DestinationInfo holds the list its grid
 * currently shows, while destineBean holds the full city list for the same position at
 * getData().get(position).getData().get(0).getData(). destineBean must therefore have an entry
 * with at least one inner element for every row. Tapping the toggle swaps the row's list in
 * refreshGridView and then calls notifyDataSetChanged. getView then rebuilds the label, icon and
 * grid from whichever list is now stored.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.DestinationInfo;
import com.gartatra.lanxietrip.model.DestineBean;
import com.gartatra.lanxietrip.ui.activity.DestinationChannelActivity;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;

import java.util.List;

public class DestineAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<DestinationInfo> mDatas;
    private DestineBean destineBean;

    public DestineAdapter(Context context, List<DestinationInfo> mDatas, DestineBean destineBean) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
        this.destineBean = destineBean;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_destination, parent, false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.more_tv = (TextView) convertView.findViewById(R.id.more_tv);

            holder.city_gridview = (NoSrcollGridView) convertView.findViewById(R.id.city_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DestinationInfo destinationInfo = mDatas.get(position);
        holder.title_tv.setText(destinationInfo.getChau_name());

        // A new grid adapter is made on every bind, so the grid always reflects the list currently
        // stored in destinationInfo.
        DestineCityAdapter gridBaseAdapter = new DestineCityAdapter(mContext, destinationInfo.getData());
        holder.city_gridview.setAdapter(gridBaseAdapter);
        // The row is expanded when its data is the full list from destineBean; label and icon follow it.
        List<DestineBean.DataBeanXX.DataBeanX.DataBean> fullList = destineBean.getData().get(position).getData().get(0).getData();
        // Compares references, not contents. After expanding, the stored list is the very object
        // from destineBean; after collapsing it is a subList view. So a collapsed row of two
        // cities still counts as not expanded even though it shows every city.
        boolean expanded = destinationInfo.getData() == fullList;
        Drawable moreIcon = mContext.getResources().getDrawable(expanded ? R.mipmap.destination_up_icon : R.mipmap.destination_down_icon);
        moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
        holder.more_tv.setCompoundDrawables(null, null, moreIcon, null);
        holder.more_tv.setText(expanded ? "" : "查看更多");
        final ViewHolder finalHolder1 = holder;
        holder.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label decides the direction: the more label expands, the empty label
                // collapses, and any other text changes nothing.
                String text = finalHolder1.more_tv.getText().toString();
                refreshGridView(text, position, finalHolder1.more_tv);
                // refreshGridView only swaps the data, label and icon. The rebind triggered here
                // is what builds a grid adapter over the new list.
                notifyDataSetChanged();
            }
        });

        holder.city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the stored list at click time, so index i matches whichever list, short or
                // full, the grid is showing, and the city's getName_cn value is passed on.
                List<DestineBean.DataBeanXX.DataBeanX.DataBean> gridBean = destinationInfo.getData();
                DestinationChannelActivity.start(mContext, gridBean.get(i).getName_cn());
            }
        });

        return convertView;
    }

    // toggles between the first three cities ("查看更多" shown) and the full list (empty label)
    private void refreshGridView(String text, int position, TextView moreTv) {
        if ("查看更多".equals(text)) {
            DestinationInfo destinationInfo = mDatas.get(position);
            // Stores the full list object itself, which makes the reference test in getView report
            // this row as expanded. The set call puts back the same object.
            destinationInfo.setData(destineBean.getData().get(position).getData().get(0).getData());
            mDatas.set(position, destinationInfo);


            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.destination_up_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTv.setCompoundDrawables(null, null, drawable, null);

            moreTv.setText("");


        } else if ("".equals(text)) {
            DestinationInfo destinationInfo = mDatas.get(position);


            // For example, a full list of five cities collapses to its first three, and a list of
            // two stays at two. The row's DestinationInfo is changed in place, so no set call is
            // needed.
            List<DestineBean.DataBeanXX.DataBeanX.DataBean> list = destineBean.getData().get(position).getData().get(0).getData();
            // Takes at most the first three cities of the full list. The result is a view backed
            // by that full list.
            destinationInfo.setData(list.subList(0, Math.min(3, list.size())));

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.destination_down_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTv.setCompoundDrawables(null, null, drawable, null);

            moreTv.setText("查看更多");
        }

    }


    /**
     * 管理item实例类
     */
    private class ViewHolder {
        /**
         * Filled by getView on first inflation and kept as the row's tag.
         */
        private TextView title_tv;
        private TextView more_tv;
        private NoSrcollGridView city_gridview;

    }

}
